/*
 * Exposes CZCodeView to React Native with vibrate, interval, description and format props; each
 * setter forwards its value to the view unchanged.
 */
package com.tt.ecoolscan.rn;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.tt.ecoolscan.widget.CZCodeView;

/** JS component "CZCodeView": the czxing camera scanner (format 0 QR, 1 barcodes, else both). */
public class CZCodeViewManager extends SimpleViewManager<CZCodeView> {
    /**
     * Given to every created view alongside its themed context.
     */
    private final ReactApplicationContext reactContext;

    public CZCodeViewManager(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // Must match the name that JS requires.
        return "CZCodeView";
    }

    @Override
    protected CZCodeView createViewInstance(ThemedReactContext context) {
        CZCodeView view = new CZCodeView(context);
        view.setReactApplicationContext(reactContext);
        return view;
    }

    @ReactProp(name = "vibrator", defaultBoolean = true)
    public void setVibrator(CZCodeView view, boolean vibrator) {
        view.setVibrator(vibrator);
    }

    /**
     * 1000 is passed whenever the prop is absent or removed.
     */
    @ReactProp(name = "intervalTime", defaultInt = 1000)
    public void setIntervalTime(CZCodeView view, int intervalTime) {
        view.setIntervalTime(intervalTime);
    }

    @ReactProp(name = "desc")
    public void setDesc(CZCodeView view, String desc) {
        view.setDesc(desc);
    }

    /**
     * 3 is passed when JS omits or removes the prop. Values are forwarded without a range check,
     * so any int reaches the view.
     */
    @ReactProp(name = "format", defaultInt = 3)
    public void setFormat(CZCodeView view, int format) {
        view.setFormat(format);
    }
}
