/*
 * Activity version of BarCodeActivity built on ZXingView, the ZXing-based QRCodeView, with its own
 * layout. onStart requests camera permission and, once granted, starts recognition, the camera and
 * the scan box; onStop and onDestroy release them. Each non-blank result vibrates the device,
 * restarts recognition and shows the text in a toast. The activity itself listens for taps on the
 * flashlight icon.
 */
package com.tt.ecoolscan.zxing;

import android.Manifest.permission;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.tt.ecoolscan.R;
import com.tt.ecoolscan.utils.ToastUtil;
import com.tt.ecoolscan.view.QRCodeView;

import rx.functions.Action1;

public class QrCodeActivity extends AppCompatActivity implements QRCodeView.Delegate, View.OnClickListener {


    ZXingView mZxingview;
    ImageView mIvLight;
    /**
     * Holds the torch state; it starts false, so the first tap opens the light.
     */
    private boolean isTurnOnLight = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_zxing_bill);
        mZxingview = findViewById(R.id.zxingview);
        mIvLight = findViewById(R.id.iv_light);
        mZxingview.setDelegate(this);
        // The activity is the click listener, and onClick decides what to do by view id.
        mIvLight.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Permission is requested each time onStart runs, and the camera starts only in the
        // granted branch.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(permission.CAMERA)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            mZxingview.startSpot();
                            mZxingview.startCamera();
                            mZxingview.showScanRect();
                        } else {
                            ToastUtil.show(getApplicationContext(), "没有照相机权限");
                        }
                    }
                });

    }

    @Override
    protected void onStop() {
        // The camera is released before the superclass stops the activity, and onStart reopens it.
        mZxingview.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZxingview.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // A whitespace-only result counts as a failure and returns before startSpot is called.
        if (TextUtils.isEmpty(result.trim())) {
            ToastUtil.show(this, "扫码失败");
            return;
        }
        vibrate();
        // Recognition restarts before the toast is shown, so scanning goes on while the result is
        // displayed.
        mZxingview.startSpot();
        ToastUtil.show(this, "扫码结果:" + result);
        Log.e("scan","扫码结果:" + result);
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtil.show(this, "打开摄像头失败");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only taps on the light icon are handled; any other id does nothing.
        if (id == R.id.iv_light) {
            if (isTurnOnLight) {
                mZxingview.closeFlashlight();
                mIvLight.setImageResource(R.mipmap.flashlight_on);
            } else {
                mZxingview.openFlashlight();
                mIvLight.setImageResource(R.mipmap.flashlight_off);
            }
            isTurnOnLight = !isTurnOnLight;
        }
    }
}
