/*
 * Hosts a ZXing camera scanner inside a React Native layout and sends every decoded string to
 * JavaScript as a "scanResult" event through RCTDeviceEventEmitter. The constructor inflates the
 * layout, sets up the barcode formats and attaches click listeners. Camera work follows window
 * visibility: when the view becomes visible it asks for CAMERA permission through RxPermissions
 * and starts the camera only if permission is granted; when hidden it stops the camera. After each
 * decode it may vibrate, emits the event, and starts recognition again after intervalTime
 * milliseconds. Public setters change the formats, scan area, description text, vibration and
 * restart delay.
 */
package com.tt.ecoolscan.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tt.ecoolscan.R;
import com.tt.ecoolscan.utils.ContextUtls;
import com.tt.ecoolscan.utils.ToastUtil;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import rx.functions.Action1;

public class BarCodeView extends RelativeLayout implements QRCodeView.Delegate {

    /**
     * Only set through setReactApplicationContext; sendEvent in this class emits through the
     * constructor's context instead.
     */
    private ReactApplicationContext reactApplicationContext;

    private ZXingView mZXingView;
    private ImageView mIvLight;
    private TextView mTvDesc;
    private LinearLayout llFocusMode;
    private TextView tvFocusMode;
    /**
     * When true, each successful decode triggers a 200 ms vibration before the event is sent.
     */
    private boolean vibrator = true;
    /**
     * Delay in milliseconds before startSpot is called again after a result; the default 1000
     * resumes recognition one second after each decode.
     */
    private int intervalTime = 1000;
    /**
     * Tracks the flashlight state for the toggle button and is flipped only after the open or
     * close call, so the icon and the flag change together.
     */
    private boolean isTurnOnLight = false;
    /**
     * True means only the scan box area is decoded; the focus-mode click flips it before applying,
     * so the first tap switches to full-screen decoding.
     */
    private boolean isBoxAreaFocus = true;

    private View rootView;
    private ReactContext context;

    /**
     * initView must run before initListener, because the listeners are attached to mIvLight and
     * llFocusMode, which initView assigns.
     */
    public BarCodeView(ReactContext context) {
        super(context);
        this.context = context;
        initView(context);
        initListener();
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children to this RelativeLayout, so
        // rootView is this view and the later lookups search it.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_bar_code_scan, this);
        mZXingView = rootView.findViewById(R.id.zxingview);
        mIvLight = rootView.findViewById(R.id.iv_light);
        mTvDesc = rootView.findViewById(R.id.tv_desc);
        llFocusMode = rootView.findViewById(R.id.ll_focus_mode);
        tvFocusMode = rootView.findViewById(R.id.tv_focus_mode);
        // Makes onScanQRCodeSuccess and the other delegate callbacks arrive here;
        // onWindowVisibilityChanged sets it again each time the view becomes visible.
        mZXingView.setDelegate(this);

        setSpotType();
        // The focus-mode toggle starts hidden, although initListener still registers its click
        // handler.
        llFocusMode.setVisibility(GONE);
    }

    /**
     * 扫描类型：单码或者混码,需要把类型设置为CUSTOM
     */
    private void setSpotType() {
        // A raw Map is used because the hint values have mixed types: a format list, a Boolean and
        // a String.
        Map hints = new EnumMap<>(DecodeHintType.class);
        // 可以识别的条码格式
        List<BarcodeFormat> formats = new ArrayList<>();
        formats.add(BarcodeFormat.CODE_93);
        formats.add(BarcodeFormat.CODE_128);
        formats.add(BarcodeFormat.AZTEC);
        formats.add(BarcodeFormat.CODABAR);
        formats.add(BarcodeFormat.CODE_39);
        formats.add(BarcodeFormat.DATA_MATRIX);
        formats.add(BarcodeFormat.EAN_8);
        formats.add(BarcodeFormat.EAN_13);
        formats.add(BarcodeFormat.ITF);
        formats.add(BarcodeFormat.MAXICODE);
        formats.add(BarcodeFormat.PDF_417);
        formats.add(BarcodeFormat.QR_CODE);
        formats.add(BarcodeFormat.RSS_14);
        formats.add(BarcodeFormat.RSS_EXPANDED);
        formats.add(BarcodeFormat.UPC_A);
        formats.add(BarcodeFormat.UPC_E);
        formats.add(BarcodeFormat.UPC_EAN_EXTENSION);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats); // 可以扫描的类型

        // TRY_HARDER tells ZXing to spend more decoding time in exchange for accuracy.
        hints.put(DecodeHintType.TRY_HARDER, true); // 优化精度
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); // 编码
        mZXingView.setType(BarcodeType.CUSTOM, hints); // 识别上面列出的类型
    }

    /**
     * 只识别 CODE_93、CODE_128、CODE_39、EAN_13 几种条形码
     *
     * @param setOnlySimpleCode 为true时才切换识别类型
     */
    public void setSimpleCode(boolean setOnlySimpleCode) {
        // Passing false changes nothing, so the previous format list stays in force; for example
        // setSimpleCode(true) then setSimpleCode(false) keeps only the four formats.
        if (setOnlySimpleCode) {
            Map hints = new EnumMap<>(DecodeHintType.class);
            // 可以识别的条码格式
            List<BarcodeFormat> formats = new ArrayList<>();
            formats.add(BarcodeFormat.CODE_93);
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.CODE_39);
            formats.add(BarcodeFormat.EAN_13);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats); // 可以扫描的类型

            hints.put(DecodeHintType.TRY_HARDER, true); // 优化精度
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); // 编码
            mZXingView.setType(BarcodeType.CUSTOM, hints); // 识别上面列出的类型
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

    public void setFullScreen(final boolean isFullScreen) {
        // The change is applied 500 ms later on the ZXingView's message queue. Full screen hides
        // the scan rectangle and decodes the whole preview; otherwise decoding is limited to the
        // box and the rectangle is shown.
        mZXingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFullScreen) {
                    mZXingView.hiddenScanRect();
                    mZXingView.getScanBoxView().setOnlyDecodeScanBoxArea(false);
                } else {
                    mZXingView.getScanBoxView().setOnlyDecodeScanBoxArea(true);//只识别扫描框内的条形码
                    mZXingView.showScanRect();
                }
            }
        }, 500);

    }

    public void setDesc(String desc) {
        // Concatenating with an empty string turns a null argument into the text "null" instead of
        // passing null to setText.
        mTvDesc.setText("" + desc);
    }

    private void initListener() {
        mIvLight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTurnOnLight) {
                    mZXingView.closeFlashlight();
                    mIvLight.setImageResource(R.mipmap.flashlight_off);
                } else {
                    mZXingView.openFlashlight();
                    mIvLight.setImageResource(R.mipmap.flashlight_on);
                }

                isTurnOnLight = !isTurnOnLight;

            }
        });
        llFocusMode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first and the new mode applied afterward, so the label and
                // decode area always match the updated value.
                isBoxAreaFocus = !isBoxAreaFocus;

                if (isBoxAreaFocus) {
                    mZXingView.getScanBoxView().setOnlyDecodeScanBoxArea(true);//只识别扫描框内的条形码
                    mZXingView.showScanRect();
                    tvFocusMode.setText("聚焦：扫描框");
                } else {
                    mZXingView.getScanBoxView().setOnlyDecodeScanBoxArea(false);//全屏识别
                    mZXingView.hiddenScanRect();
                    tvFocusMode.setText("聚焦：全屏");
                }
            }
        });
    }

    /**
     * 设置扫描框是否为条码样式
     *
     * @param isBarcode true为条形码，false为二维码
     */
    public void setIsBarCode(boolean isBarcode) {
        if (mZXingView != null) {
            mZXingView.getScanBoxView().setIsBarcode(isBarcode);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The permission result arrives asynchronously, and the camera and spotting start only
        // inside the granted branch.
        if (visibility == VISIBLE) {
            mZXingView.setDelegate(this);
            // RxPermissions is built from an Activity. If none is found from the root view, the
            // failure is only logged and the camera is not started.
            Activity activity = ContextUtls.getActivityFromView(rootView);
            if (null != activity) {
                RxPermissions rxPermissions = new RxPermissions(activity);
                rxPermissions.request(Manifest.permission.CAMERA)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                Log.e("scan", granted + "");
                                if (granted) {
                                    mZXingView.startCamera();
                                    mZXingView.startSpotAndShowRect();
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
            // Hiding the window stops the camera and calls onDestroy; becoming visible again goes
            // back through the permission request and startCamera.
            mZXingView.stopCamera();
            mZXingView.onDestroy();
        }

    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Steps run in this order: optional vibration, event emission, then a delayed startSpot so
        // recognition resumes intervalTime milliseconds after the result.
        Log.d("-----", result);
        if (vibrator) {
            vibrate();
        }
        WritableMap map = Arguments.createMap();
        map.putString("result", result);
        sendEvent(context, "scanResult", map);
        // The Handler is bound to the looper of the thread running this callback, and the runnable
        // restarts spotting on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mZXingView.startSpot();
            }
        }, intervalTime);
    }


    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // A camera open failure is reported through ToastUtil; nothing else is reset or retried.
        ToastUtil.show(context.getApplicationContext(), "打开相机出错");
    }

    /**
     * Wraps the params map under eventName and emits it through the JavaScript
     * RCTDeviceEventEmitter module of the given context after logging it.
     */
    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           @Nullable WritableMap params) {
        Log.d("scan", "发送结果:" + params.toString());
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

}
