/*
 * React Native bridge module registered as EcUserActionLib. Its one JavaScript method multiplies
 * two numbers and resolves the promise with the product.
 */
package com.dalvetia.ecuseractionlib

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class EcUserActionLibModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  @ReactMethod
  fun multiply(a: Double, b: Double, promise: Promise) {
    // Never rejects; for example 2.0 and 3.5 resolve 7.0.
    promise.resolve(a * b)
  }

  companion object {
    const val NAME = "EcUserActionLib"
  }

  override fun getName(): String {
    return NAME
  }
}
