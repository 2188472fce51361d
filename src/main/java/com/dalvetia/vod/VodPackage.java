package com.dalvetia.vod;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers VodModule with React Native. It provides exactly one native module and no view managers.
 */
public class VodPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // A new VodModule for each React context, so a reload gets one bound to the new context.
    return Collections.singletonList(new VodModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // An empty list rather than null.
    return Collections.emptyList();
  }

}
