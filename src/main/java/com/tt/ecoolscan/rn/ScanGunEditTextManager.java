/*
 * Exposes ScanGunEditText to React Native. It declares no props, so the only setup each view gets
 * is the application context handed to it after construction.
 */
package com.tt.ecoolscan.rn;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.tt.ecoolscan.widget.ScanGunEditText;

/** JS component "ScanGunEditText": takes a scan gun's keystrokes (scanGunResult, onBackClick). */
public class ScanGunEditTextManager extends SimpleViewManager<ScanGunEditText> {
    /**
     * Each created view receives this context right after it is constructed.
     */
    private final ReactApplicationContext reactContext;

    public ScanGunEditTextManager(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "ScanGunEditText";
    }

    @Override
    protected ScanGunEditText createViewInstance(ThemedReactContext context) {
        ScanGunEditText view = new ScanGunEditText(context);
        view.setReactApplicationContext(reactContext);
        return view;
    }
}
