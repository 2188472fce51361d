/*
 * React Native view that puts ZXingView in the zxing layout and ties scanning to window
 * visibility. When the window becomes visible it finds the hosting Activity, asks for camera
 * permission through it and starts recognition, the camera and the scan box. When the window is
 * hidden it stops the camera and destroys the scanner. Each non-blank result is sent to JavaScript
 * as a "scanResult" event with a "result" string, and recognition then restarts. The view also
 * handles the flashlight tap and forwards its hint text and interval settings to the layout and
 * scanner.
 */
package com.tt.ecoolscan.zxing;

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

public class QrCodeView extends RelativeLayout implements QRCodeView.Delegate, View.OnClickListener {
    private boolean vibrator = true;
    private boolean isTurnOnLight = false;
    /**
     * Stays null until setReactApplicationContext is called, and sendEvent uses it directly, so it
     * must be set before the first code is read.
     */
    ReactApplicationContext reactApplicationContext;
    View rootView;
    ZXingView mZxingview;
    ImageView mIvLight;
    TextView mTvDesc;
    /**
     * Used only to get the application context for the permission-denied toast.
     */
    ReactContext mContext;

    public QrCodeView(ReactContext context) {
        super(context);
        mContext = context;
        // The layout is inflated with this view as root, so the views found below are its own
        // children.
        rootView = View.inflate(getContext(), R.layout.activity_qr_zxing_bill, this);
        mZxingview = rootView.findViewById(R.id.zxingview);
        mIvLight = rootView.findViewById(R.id.iv_light);
        mTvDesc = rootView.findViewById(R.id.tv_desc);
        mZxingview.setDelegate(this);
        mIvLight.setOnClickListener(this);
    }

    public void setReactApplicationContext(ReactApplicationContext reactApplicationContext) {
        this.reactApplicationContext = reactApplicationContext;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            // RxPermissions needs an Activity, and a ReactContext is not one, so the Activity is
            // found from the view. If none is found, the camera stays off and only an
            // internal-error message is logged.
            Activity activity = ContextUtls.getActivityFromView(rootView);
            if (activity != null) {

                RxPermissions rxPermissions = new RxPermissions(activity);
                rxPermissions.request(permission.CAMERA)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                if (granted) {
                                    // Recognition is enabled first, then the camera is opened,
                                    // then the scan box overlay is shown.
                                    mZxingview.startSpot();
                                    mZxingview.startCamera();
                                    mZxingview.showScanRect();
                                } else {
                                    Log.e("scan", "没有照相机权限");
                                    ToastUtil.show(mContext.getApplicationContext(), "没有照相机权限");
                                }
                            }
                        });
            } else {
                Log.e("scan", "内部错误2");
            }
        } else {
            // Becoming INVISIBLE or GONE releases both the camera and the scanner, so the next
            // VISIBLE state repeats the whole permission flow.
            mZxingview.stopCamera();
            mZxingview.onDestroy();
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // An empty or whitespace-only result is only logged; no event is sent and recognition is
        // not restarted.
        if (TextUtils.isEmpty(result.trim())) {
            Log.e("scan", "扫码失败");
            return;
        }

        // The event carries a single key, "result", holding the decoded text.
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("result", result);
        sendEvent(reactApplicationContext, "scanResult", writableMap);

        Log.e("scan", "扫码结果:" + result);
        // Recognition restarts after each event is sent, so continuous scanning sends one event
        // per code read.
        mZxingview.startSpot();

    }

    public void setVibrator(boolean vibrator) {
        this.vibrator = vibrator;
    }

    /**
     * The value is passed on to ZXingView, which decides its unit and effect.
     */
    public void setIntervalTime(int time) {
        mZxingview.setIntervalTime(time);
    }

    /**
     * The text is shown in the tv_desc label of the layout.
     */
    public void setDesc(String desc) {
        mTvDesc.setText(desc);
    }


    @Override
    public void onScanQRCodeOpenCameraError() {
        // A camera-open failure is only logged; JavaScript gets no event for it.
        Log.e("scan", "打开摄像头失败");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_light) {
            if (isTurnOnLight) {
                mZxingview.closeFlashlight();
                // The icon shows the new light state: the off icon after closing, the on icon
                // after opening.
                mIvLight.setImageResource(R.mipmap.flashlight_off);
            } else {
                mZxingview.openFlashlight();
                mIvLight.setImageResource(R.mipmap.flashlight_on);
            }
            isTurnOnLight = !isTurnOnLight;
        }
    }

    private void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
        Log.e("scan", "发送结果:" + params.toString());
        // JavaScript subscribers registered for eventName on RCTDeviceEventEmitter receive params.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

}
