/*
 * Bridges React Native calls to WXShareMultiImageHelper to share images to the timeline or to a
 * chat session. Each share method first turns the JavaScript list of file paths into bitmaps with
 * convertFilePathsToBitmap. It then passes them to the helper with the current activity. When no
 * activity is attached, the method returns without sharing and sends nothing back. Only
 * isServiceEnabled answers JavaScript, through a promise.
 */
package com.dalvetia.wxshare

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.cydario.share.Options
import com.cydario.share.WXShareMultiImageHelper
import java.io.File
import java.util.ArrayList

class WXShareModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  @ReactMethod
  fun shareImagesToTimeLine(filePaths: ReadableArray,option: ReadableMap) {
    val bitmaps = convertFilePathsToBitmap(filePaths)
    // Missing keys fall back to empty text, autofill on and autopost off.
    val text = if (option.hasKey("text"))option.getString("text") as String else ""
    val isAutoFill = if (option.hasKey("isAutoFill"))option.getBoolean("isAutoFill") else true
    val isAutoPost = if (option.hasKey("isAutoPost"))option.getBoolean("isAutoPost") else false

    val options = Options().apply {
      this.setText(text)
      this.setAutoFill(isAutoFill)
      this.setAutoPost(isAutoPost)
      this.setNeedShowLoading(true)
      // The listener body is empty, so nothing runs in the prepare callback.
      this.setOnPrepareOpenWXListener {
      }
    }
    Log.d("wxshare", "shareImagesToTimeLine: $option" )
    Log.d("wxshare", "shareImagesToTimeLine text: ${options.text}" )
    Log.d("wxshare", "shareImagesToTimeLine isAutoFill: ${options.isAutoFill}" )
    Log.d("wxshare", "shareImagesToTimeLine isAutoPost: ${options.isAutoPost}" )

    // Without a current activity nothing is shared.
    WXShareMultiImageHelper.shareToTimeline(
      currentActivity ?: return,
      bitmaps,
      options
    )
  }

  @ReactMethod
  fun shareImagesToFriends(filePaths: ReadableArray) {
    val bitmaps = convertFilePathsToBitmap(filePaths)
    WXShareMultiImageHelper.shareToSession(currentActivity ?: return, bitmaps)
  }

  @ReactMethod
  fun shareImagesToFriendsWithText(filePaths: ReadableArray, text: String) {
    val bitmaps = convertFilePathsToBitmap(filePaths)
    WXShareMultiImageHelper.shareToSession(currentActivity ?: return, bitmaps, text)
  }

  @ReactMethod
  fun isServiceEnabled(promise: Promise) {
    try {
      // A missing activity throws here and is caught below, so the promise is rejected instead of
      // the app crashing.
      promise.resolve(WXShareMultiImageHelper.isServiceEnabled(currentActivity!!.applicationContext))
    }catch (ex:Exception){
      promise.reject(ex)
    }
  }

  /**
   * The result keeps the input positions. A path that is not an existing regular file, or that
   * fails to decode, leaves a null at its index. For example, the paths [a.jpg, missing.jpg] give
   * [bitmap, null].
   */
  private fun convertFilePathsToBitmap(filePaths: ReadableArray): Array<Bitmap?> {
    val paths = filePaths.toArrayList() as ArrayList<String>
    val bitmaps = arrayOfNulls<Bitmap>(filePaths.size())
    for (i in 0 until paths.size) {
      val file: File = File(paths[i])
      Log.d("debug", "shareImagesToTimeLine: " + file.isFile)
      Log.d("debug", "paths: " + paths[i])
      if (file.exists() && file.isFile) {
        // Default options decode the image at full size.
        val bmOptions = BitmapFactory.Options()
        val bitmap: Bitmap? = BitmapFactory.decodeFile(file.absolutePath, bmOptions)
        bitmaps[i] = bitmap
      }
    }
    return bitmaps
  }

  override fun getName(): String {
    // JavaScript looks the module up by this name.
    return "WXShareModule"
  }
}
