/*
 * Registers the scanner view managers with React Native and no native modules.
 */
package com.tt.ecoolscan.rn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Gives JS the scanner views: the camera views and the scan-gun input, each emitting its results as
 * device events.
 */
public class ScanPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // A new manager is created per call for each of the five components. ZBarCodeViewManager
        // and BarCodeViewManager both manage a class named BarCodeView from different packages,
        // and JS tells them apart only by their distinct getName strings.
        return Arrays.<ViewManager>asList(
                new BarCodeViewManager(reactContext),
                new CZCodeViewManager(reactContext),
                new ZBarCodeViewManager(reactContext),
                new QrCodeViewManager(reactContext),
                new ScanGunEditTextManager(reactContext));
    }
}
