/*
 * Wraps a czxing ScanView in a React Native layout and forwards each recognised code to JavaScript
 * as a "scanResult" event. The constructor loads a default sound, registers this view for scan and
 * brightness callbacks, moves the scan box and enables all formats. Window visibility drives the
 * camera: visible requests CAMERA permission, then opens the camera and starts scanning; hidden
 * stops scanning and closes the camera. Detaching destroys the ScanView, releases the sound and
 * clears isViewActivity, which the delayed post-scan restart checks before touching the view.
 */
package com.tt.ecoolscan.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tt.ecoolscan.R;
import com.tt.ecoolscan.utils.ContextUtls;
import com.tt.ecoolscan.utils.ToastUtil;

import javax.annotation.Nullable;

import me.devilsen.czxing.code.BarcodeFormat;
import me.devilsen.czxing.util.BarCodeUtil;
import me.devilsen.czxing.util.SoundPoolUtil;
import me.devilsen.czxing.view.ScanBoxView;
import me.devilsen.czxing.view.ScanListener;
import me.devilsen.czxing.view.ScanView;

import rx.functions.Action1;

public class CZCodeView extends RelativeLayout implements ScanListener, ScanListener.AnalysisBrightnessListener {
    private ScanView mScanView;
    private boolean vibrator = true;
    private int intervalTime = 1000;
    private boolean isTurnOnLight = false;

    private View rootView;
    private ReactContext context;
    private ReactApplicationContext reactApplicationContext;

    /** 添加声音类 */
    private SoundPoolUtil mSoundPoolUtil;
    public CZCodeView(ReactContext context) {
        super(context);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_czqr_code_scan, this);
        mScanView = rootView.findViewById(R.id.surface_view_scan);

        // The default sound is loaded once here so that play() in onScanSuccess has a sample;
        // onDetachedFromWindow releases it.
        mSoundPoolUtil = new SoundPoolUtil();
        mSoundPoolUtil.loadDefault(context);

        mScanView.setScanListener(this); // 扫码结果回调
        mScanView.setAnalysisBrightnessListener(this); // 亮度分析

        // The scan box is cached for setDesc, which relies on it being assigned here in the
        // constructor.
        scanBox = mScanView.getScanBox();
        // Passes -100 dp, converted to pixels for the screen density, as the box's top offset; on
        // a 3.0-density screen that is about -300 px.
        scanBox.setBoxTopOffset(BarCodeUtil.dp2px(CZCodeView.this.context,-100));
        // Any value other than 0 or 1 selects the full list, so 3 enables QR plus all the
        // one-dimensional formats.
        setFormat(3); // 默认all
        isViewActivity = true;
    }

    /**
     * Gates the delayed restart in onScanSuccess: set true when the view becomes visible, set
     * false on detach so a runnable that fires after destruction does not call into the ScanView.
     */
    private boolean isViewActivity = true;
    /**
     * 屏幕宽度
     */
    private int getScreenW() {

        if (context.getCurrentActivity() != null) {

            DisplayMetrics metrics = new DisplayMetrics();
            context.getCurrentActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            //metrics 会把屏幕所有装饰栏（导航栏、状态栏）展开
            return metrics.widthPixels;
        }
        return 0;
    }
    /**
     * 屏幕高度
     */
    private int getScreenH() {
        // Same as getScreenW but returns the height, and also 0 without a current Activity.
        if (context.getCurrentActivity() != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            context.getCurrentActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            //metrics 会把屏幕所有装饰栏（导航栏、状态栏）展开
            return metrics.heightPixels;
        }
        return 0;
    }

    /**
     * 0 selects QR only, 1 selects the nine one-dimensional formats, and every other value,
     * negatives included, selects QR together with those nine.
     */
    public void setFormat(int format) {
        if (format == 0){
            mScanView.setBarcodeFormat(me.devilsen.czxing.code.BarcodeFormat.QR_CODE);
        }else if (format == 1){
            mScanView.setBarcodeFormat(me.devilsen.czxing.code.BarcodeFormat.CODABAR,
            me.devilsen.czxing.code.BarcodeFormat.CODE_39, me.devilsen.czxing.code.BarcodeFormat.CODE_93,
            me.devilsen.czxing.code.BarcodeFormat.CODE_128, me.devilsen.czxing.code.BarcodeFormat.EAN_8,
            me.devilsen.czxing.code.BarcodeFormat.EAN_13,me.devilsen.czxing.code.BarcodeFormat.UPC_A,
            me.devilsen.czxing.code.BarcodeFormat.UPC_E,me.devilsen.czxing.code.BarcodeFormat.UPC_EAN_EXTENSION);
        }else {
            mScanView.setBarcodeFormat(me.devilsen.czxing.code.BarcodeFormat.QR_CODE,
                    me.devilsen.czxing.code.BarcodeFormat.CODABAR,
                    me.devilsen.czxing.code.BarcodeFormat.CODE_39,me.devilsen.czxing.code.BarcodeFormat.CODE_93,
                    me.devilsen.czxing.code.BarcodeFormat.CODE_128,me.devilsen.czxing.code.BarcodeFormat.EAN_8,
                    me.devilsen.czxing.code.BarcodeFormat.EAN_13,me.devilsen.czxing.code.BarcodeFormat.UPC_A,
                    me.devilsen.czxing.code.BarcodeFormat.UPC_E,me.devilsen.czxing.code.BarcodeFormat.UPC_EAN_EXTENSION);
        }
    }

    public void setReactApplicationContext(ReactApplicationContext reactApplicationContext) {
        this.reactApplicationContext = reactApplicationContext;
    }

    public void setVibrator(boolean vibrator) {
        this.vibrator = vibrator;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }


    ScanBoxView scanBox;
    public void setDesc(String desc) {
        // Concatenation shows a null argument as the text "null" rather than passing null.
        scanBox.setScanNoticeText(""+desc);
    }

    /**
     * 震动一下
     */
    private void vibrate() {
        // Fixed 200 ms vibration, triggered on every successful scan in onScanSuccess.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            isViewActivity = true;
            Activity activity = ContextUtls.getActivityFromView(rootView);
            if (null != activity) {

                RxPermissions rxPermissions = new RxPermissions(activity);
                rxPermissions.request(Manifest.permission.CAMERA)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                Log("scan", granted + "");
                                if (granted) {
                                    Log("scan", "授权成功");
                                    mScanView.openCamera(); // 打开后置摄像头开始预览，但是并未开始识别
                                    mScanView.startScan(); // 显示扫描框，并开始识别
                                } else {
                                    ToastUtil.show(context.getApplicationContext(), "没有照相机权限");
                                    Log("scan", "没有照相机权限");
                                }
                            }
                        });
            } else {
                Log("scan", "内部错误1");
            }
        } else {
            // Scanning is stopped before the camera is closed. A later VISIBLE change opens the
            // camera and starts scanning again.
            mScanView.stopScan();
            mScanView.closeCamera();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The ScanView and sound are released before super, and the flag is cleared so any restart
        // already posted from onScanSuccess does nothing.
        mScanView.onDestroy();
        mSoundPoolUtil.release();// 释放声音
        isViewActivity = false;
        super.onDetachedFromWindow();
    }




    /** 日志输出，当前不打印任何内容 */
    private void Log(String methodsName,String contentInfo) {
    }


    /**
     * Emits through the field context when it is non-null and falls back to the argument
     * otherwise; the only caller here passes that same field.
     */
    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           @Nullable WritableMap params) {
        Log("scan", "发送结果:" + params.toString());
        if (this.context != null) {
            this.context
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        } else {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }
    }

    @Override
    public void onScanSuccess(String result, BarcodeFormat format) {
        // Plays the sound, emits the result, vibrates, and schedules a restart 1500 ms later on
        // this view's message queue.
        mSoundPoolUtil.play();
        WritableMap map = Arguments.createMap();
        map.putString("result", result);
        sendEvent(context, "scanResult", map);

        vibrate();

        // 延迟后重新开始识别
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Zoom is reset before scanning restarts, and both steps are skipped once the view
                // has been detached.
                if (isViewActivity){
                    mScanView.resetZoom();
                    mScanView.startScan(); // 显示扫描框，并开始识别
                }
            }
        }, 1500);
    }

    @Override
    public void onOpenCameraError() {
        Log("onOpenCameraError", "onOpenCameraError");
    }


    @Override
    public void onAnalysisBrightness(boolean isDarkEnv) {
        if (isDarkEnv) {
            Log("analysisBrightness", "您处于黑暗的环境，建议打开手电筒");
        } else {
            Log("analysisBrightness", "正常环境，如果您打开了手电筒，可以关闭");
        }
    }
}
