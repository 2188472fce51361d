/*
 * Full-screen activity that scans codes with QRCodeView and reports each result in a toast.
 * onCreate wires the view and a flashlight toggle. onStart asks for camera permission each time
 * the activity becomes visible, and only starts recognition, camera and scan box once permission
 * is granted. onStop and onDestroy release the camera. QRCodeView reports back, as the Delegate,
 * through onScanQRCodeSuccess or onScanQRCodeOpenCameraError.
 */
package com.tt.ecoolscan.zbar;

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

public class BarCodeActivity extends AppCompatActivity implements QRCodeView.Delegate {


    QRCodeView mQRCodeView;
    ImageView mIvLight;
    /**
     * Holds the torch state and is flipped after each tap, so the next tap picks open or close; it
     * starts false, so the first tap opens the light.
     */
    private boolean isTurnOnLight = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_bill);
        mQRCodeView = findViewById(R.id.zbarview);
        mIvLight = findViewById(R.id.iv_light);
        // Registering this activity as the delegate routes scan results and camera-open failures
        // to the two callbacks at the end of the class.
        mQRCodeView.setDelegate(this);
        mIvLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isTurnOnLight){
                    mQRCodeView.closeFlashlight();
                    mIvLight.setImageResource(R.mipmap.flashlight_on);
                }else {
                    mQRCodeView.openFlashlight();
                    mIvLight.setImageResource(R.mipmap.flashlight_off);
                }
                isTurnOnLight = !isTurnOnLight;
            }
        });
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // A 200 ms buzz is the only feedback on a valid scan besides the toast.
        vibrator.vibrate(200);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The request sits in onStart rather than onCreate, so the permission is checked again
        // each time the activity returns; the camera is only started inside the granted branch.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(permission.CAMERA)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            mQRCodeView.startSpot();
                            mQRCodeView.startCamera();
                            mQRCodeView.showScanRect();
                        } else {
                            ToastUtil.show(getApplicationContext(),"没有照相机权限");
                        }
                    }
                });

    }

    @Override
    protected void onStop() {
        // The camera is released before the superclass stops the activity, so it is freed while
        // the activity is hidden; the next onStart opens it again.
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mQRCodeView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Trimming first makes a whitespace-only result count as empty. Such a result gets a
        // failure toast and returns before vibrating or showing any text.
        if(TextUtils.isEmpty(result.trim())){
            ToastUtil.show(this,"扫码失败");
            return;
        }
        vibrate();
        Log.e("scan","到的内容:"+result);
        ToastUtil.show(this,"到的内容:"+result);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtil.show(this,"打开相机失败");
    }
}
