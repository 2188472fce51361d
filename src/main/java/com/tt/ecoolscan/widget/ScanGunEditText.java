/*
 * Receives codes from a hardware scanner through key events and forwards them to JavaScript. A
 * focused EditText with no input type sends every key event to ScanGunHelper, which reports a
 * finished code through onScanSuccess; that code is emitted as "scanGunResult". A back-key press
 * emits "onBackClick". Both events go through reactApplicationContext, so
 * setReactApplicationContext must be called before any key arrives.
 */
package com.tt.ecoolscan.widget;

import android.content.Context;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tt.ecoolscan.R;
import com.tt.ecoolscan.utils.ScanGunHelper;

import javax.annotation.Nullable;

public class ScanGunEditText extends LinearLayout implements View.OnKeyListener, ScanGunHelper.OnScanSuccessListener {

    /**
     * Target for both emitted events; sendEvent dereferences it, so it must be set through the
     * setter first.
     */
    private ReactApplicationContext reactApplicationContext;

    private Context mContext;
    private ScanGunHelper mScanGunHelper;

    private EditText etScanGun;

    public ScanGunEditText(ReactContext context) {
        super(context);
        mContext = context;
        initView(context);

    }

    public void setReactApplicationContext(ReactApplicationContext reactApplicationContext) {
        this.reactApplicationContext = reactApplicationContext;
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_scan_gun, this);
        etScanGun = view.findViewById(R.id.etScanGun);
        etScanGun.setOnKeyListener(this);
        // Focus is requested so that key events from the scanner reach this EditText's listener.
        etScanGun.requestFocus();

        // TYPE_NULL makes the field non-text input, so no soft keyboard opens when it is focused.
        etScanGun.setInputType(InputType.TYPE_NULL);
        etScanGun.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // The helper is given this view as its success listener, which is how onScanSuccess gets
        // called.
        mScanGunHelper = new ScanGunHelper(this);

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Every event is passed to the helper, including key-down and key-up for the back key,
        // before the back check below.
        mScanGunHelper.analysisKeyEvent(event);
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            WritableMap map = Arguments.createMap();
            sendEvent(reactApplicationContext, "onBackClick", map);
        }
        // Returning true marks every key as handled by this view, so the EditText never inserts
        // the typed characters itself.
        return true;
    }

    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           @Nullable WritableMap params) {
        Log.e("scan", "发送结果:" + params.toString());
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @Override
    public void onScanSuccess(String barcode) {
        // Called by ScanGunHelper with the assembled code, which is sent under the "result" key.
        Log.e("********",barcode);
        WritableMap map = Arguments.createMap();
        map.putString("result", barcode);
        sendEvent(reactApplicationContext, "scanGunResult", map);
    }
}
