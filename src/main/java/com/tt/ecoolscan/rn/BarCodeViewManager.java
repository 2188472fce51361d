/*
 * Exposes BarCodeView to React Native. The framework calls createViewInstance for each mounted
 * component, then calls the @ReactProp setters whenever a prop changes, and each setter passes its
 * value straight to the view.
 */
package com.tt.ecoolscan.rn;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.tt.ecoolscan.widget.BarCodeView;

/** JS component "BarCodeView": the zxing camera scanner with the full format list. */
public class BarCodeViewManager extends SimpleViewManager<BarCodeView> {
    /**
     * The application-wide context, handed to every view created here in addition to the themed
     * context the view is built with.
     */
    private final ReactApplicationContext reactContext;

    public BarCodeViewManager(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // JS looks the component up by this exact string, so renaming it breaks every JS user.
        return "BarCodeView";
    }

    @Override
    protected BarCodeView createViewInstance(ThemedReactContext context) {
        BarCodeView view = new BarCodeView(context);
        view.setReactApplicationContext(reactContext);
        return view;
    }

    /**
     * When JS omits or removes the prop, the default given here is passed: vibration on, and 1000
     * for intervalTime below.
     */
    @ReactProp(name = "vibrator", defaultBoolean = true)
    public void setVibrator(BarCodeView view, boolean vibrator) {
        view.setVibrator(vibrator);
    }

    @ReactProp(name = "intervalTime", defaultInt = 1000)
    public void setIntervalTime(BarCodeView view, int intervalTime) {
        view.setIntervalTime(intervalTime);
    }

    @ReactProp(name = "desc")
    public void setDesc(BarCodeView view, String desc) {
        view.setDesc(desc);
    }

    /**
     * With no explicit default, removing the prop passes false; desc above likewise receives null.
     */
    @ReactProp(name = "fullScreen")
    public void setFullScreen(BarCodeView view, boolean fullScreen) {
        view.setFullScreen(fullScreen);
    }

    @ReactProp(name = "isBarCode")
    public void setIsBarCode(BarCodeView view, boolean isBarCode) {
        view.setIsBarCode(isBarCode);
    }

    @ReactProp(name = "simpleCode")
    public void setSimpleCode(BarCodeView view, boolean simpleCode) {
        view.setSimpleCode(simpleCode);
    }
}
