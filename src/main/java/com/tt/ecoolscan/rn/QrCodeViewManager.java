/*
 * Exposes the zxing QrCodeView to React Native with vibrate, interval and description props, each
 * forwarded unchanged to the view.
 */
package com.tt.ecoolscan.rn;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.tt.ecoolscan.zxing.QrCodeView;

/** JS component "QrCodeView": the zxing scanner on the library's own QRCodeView. */
public class QrCodeViewManager extends SimpleViewManager<QrCodeView> {
    /**
     * Passed to each new view so that it has the application-wide context.
     */
    private final ReactApplicationContext reactContext;

    public QrCodeViewManager(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "QrCodeView";
    }

    @Override
    protected QrCodeView createViewInstance(ThemedReactContext context) {
        QrCodeView view = new QrCodeView(context);
        view.setReactApplicationContext(reactContext);
        return view;
    }

    @ReactProp(name = "vibrator", defaultBoolean = true)
    public void setVibrator(QrCodeView view, boolean vibrator) {
        view.setVibrator(vibrator);
    }

    /**
     * There is no defaultInt, so an absent or removed prop sends ReactProp's default of 0, unlike
     * the 1000 used by BarCodeView and CZCodeView.
     */
    @ReactProp(name = "intervalTime")
    public void setIntervalTime(QrCodeView view, int intervalTime) {
        view.setIntervalTime(intervalTime);
    }

    @ReactProp(name = "desc")
    public void setDesc(QrCodeView view, String desc) {
        view.setDesc(desc);
    }
}
