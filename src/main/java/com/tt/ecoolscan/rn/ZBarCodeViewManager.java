/*
 * Exposes the zbar BarCodeView to React Native with vibrate, interval and description props, each
 * forwarded unchanged.
 */
package com.tt.ecoolscan.rn;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.tt.ecoolscan.zbar.BarCodeView;

/** JS component "ZBarCodeView": the scanner of the zbar package, on the library's own QRCodeView. */
public class ZBarCodeViewManager extends SimpleViewManager<BarCodeView> {
    /**
     * Handed to each created view alongside its themed context.
     */
    private final ReactApplicationContext reactContext;

    public ZBarCodeViewManager(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // Distinct from "BarCodeView", which BarCodeViewManager uses for the other class of the
        // same simple name.
        return "ZBarCodeView";
    }

    @Override
    protected BarCodeView createViewInstance(ThemedReactContext context) {
        BarCodeView view = new BarCodeView(context);
        view.setReactApplicationContext(reactContext);
        return view;
    }

    @ReactProp(name = "vibrator", defaultBoolean = true)
    public void setVibrator(BarCodeView view, boolean vibrator) {
        view.setVibrator(vibrator);
    }

    /**
     * There is no defaultInt, so an omitted or removed prop sends 0.
     */
    @ReactProp(name = "intervalTime")
    public void setIntervalTime(BarCodeView view, int intervalTime) {
        view.setIntervalTime(intervalTime);
    }

    @ReactProp(name = "desc")
    public void setDesc(BarCodeView view, String desc) {
        view.setDesc(desc);
    }
}
