/*
 * React Native view that wraps the same QRCodeView layout as BarCodeActivity but follows window
 * visibility instead of the activity lifecycle. When the view becomes visible it finds the hosting
 * Activity, requests camera permission through it and starts recognition. When it is hidden it
 * stops the camera and destroys the scanner. Each non-blank result is sent to JavaScript as a
 * "scanResult" event carrying a "result" string, and recognition is then restarted so scanning
 * continues. setReactApplicationContext must be called before the first result, because sendEvent
 * uses that context.
 */
package com.tt.ecoolscan.zbar;

import android.Manifest.permission;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tt.ecoolscan.R;
import com.tt.ecoolscan.utils.ContextUtls;
import com.tt.ecoolscan.utils.ToastUtil;
import com.tt.ecoolscan.view.QRCodeView;

import rx.functions.Action1;

public class BarCodeView extends RelativeLayout implements QRCodeView.Delegate {
    private boolean vibrator = true;
    private boolean isTurnOnLight = false;
    private String desc = "";
    /**
     * This is the target for events sent to JavaScript. It stays null until
     * setReactApplicationContext is called, and sendEvent uses it directly.
     */
    ReactApplicationContext reactApplicationContext;
    View rootView;
    QRCodeView mQRCodeView;
    ImageView mIvLight;
    TextView mTvDesc;
    /**
     * Context passed to the constructor; it is used only to get the application context for the
     * permission-denied toast.
     */
    ReactContext context;

    public BarCodeView(ReactContext context) {
        super(context);
        this.context = context;
        // Inflating with this view as root attaches the layout as its children, so the lookups
        // below find views inside this RelativeLayout.
        rootView = View.inflate(getContext(), R.layout.activity_qr_code_bill, this);
        mQRCodeView = rootView.findViewById(R.id.zbarview);
        mIvLight = rootView.findViewById(R.id.iv_light);
        mTvDesc = rootView.findViewById(R.id.tv_desc);
        mQRCodeView.setDelegate(this);
        mIvLight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTurnOnLight) {
                    mQRCodeView.closeFlashlight();
                    // The icon shows the new light state: the off icon after closing, the on icon
                    // after opening.
                    mIvLight.setImageResource(R.mipmap.flashlight_off);
                } else {
                    mQRCodeView.openFlashlight();
                    mIvLight.setImageResource(R.mipmap.flashlight_on);
                }
                isTurnOnLight = !isTurnOnLight;
            }
        });

    }

    public void setReactApplicationContext(ReactApplicationContext reactApplicationContext) {
        this.reactApplicationContext = reactApplicationContext;
    }

    public void setVibrator(boolean vibrator) {
        this.vibrator = vibrator;
    }

    /**
     * The text goes straight into the tv_desc label of the inflated layout.
     */
    public void setDesc(String desc) {
        mTvDesc.setText(desc);
    }

    /**
     * The value is passed on to QRCodeView, which decides its unit and effect.
     */
    public void setIntervalTime(int time) {
        mQRCodeView.setIntervalTime(time);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            // RxPermissions needs an Activity, and a ReactContext is not one, so the Activity is
            // found from the view. If none is found, the camera is not started and only an error
            // is logged.
            Activity activity = ContextUtls.getActivityFromView(rootView);
            if (activity != null) {
                RxPermissions rxPermissions = new RxPermissions(activity);
                rxPermissions.request(permission.CAMERA)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                // Same order as the activities: recognition is enabled, then the
                                // camera is opened, then the scan box overlay is shown.
                                if (granted) {
                                    mQRCodeView.startSpot();
                                    mQRCodeView.startCamera();
                                    mQRCodeView.showScanRect();
                                } else {
                                    ToastUtil.show(context.getApplicationContext(), "没有照相机权限");
                                    Log.e("scan", "没有照相机权限");
                                }
                            }
                        });
            } else {
                Log.e("scan", "内部错误1");
            }
        } else {
            // Any state other than VISIBLE releases the camera and calls onDestroy. Each return to
            // VISIBLE therefore runs the whole permission-and-start sequence again.
            mQRCodeView.stopCamera();
            mQRCodeView.onDestroy();
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Blank or whitespace-only results are only logged, and no event reaches JavaScript.
        if (TextUtils.isEmpty(result.trim())) {
            Log.e("scan", "扫码失败");
            return;
        }
        Log.e("scan", "到的内容:" + result);
        // The payload is a map with one key, "result"; JavaScript receives it by listening for
        // "scanResult" on the device event emitter.
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("result", result);
        sendEvent(reactApplicationContext, "scanResult", writableMap);
        // Restarting recognition after each hit keeps the view emitting one event per code it
        // reads.
        mQRCodeView.startSpot();// 继续识别
    }


    @Override
    public void onScanQRCodeOpenCameraError() {
        // A failure to open the camera is only logged; JavaScript receives no event for it.
        Log.e("scan", "打开相机失败");
    }

    private void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
        Log.e("scan", "发送的内容:" + params.toString());
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
}
