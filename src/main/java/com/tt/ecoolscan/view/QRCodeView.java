/*
 * Holds a full-size SurfaceView with a ScanBoxView drawn over it, and drives the legacy Camera API
 * for it. startCamera opens the camera and starts the preview, attaching the surface only if it
 * already exists; otherwise surfaceCreated attaches it later. Every preview frame reaches
 * onPreviewFrame, which hands it to the subclass's processData only while startSpot's flag is set,
 * a Delegate is present and the interval has passed. stopCamera, also reached through onDestroy,
 * clears the flag and releases the camera, so startCamera must run again before frames flow.
 */
package com.tt.ecoolscan.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import cn.bingoogolapple.qrcode.core.ScanBoxView;

/**
 * Back camera preview with a scan box. While spotting, each preview frame goes to processData upright as
 * the screen shows it (on a portrait screen turned, its luminance only); the first decoded text goes to
 * the Delegate and spotting stops until startSpot. A result is taken no sooner than intervalTime ms
 * after the previous one.
 */
public abstract class QRCodeView extends RelativeLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {
    /**
     * Null whenever no camera is open; the start and flash methods check for this.
     */
    protected Camera mCamera;
    protected ScanBoxView mScanBoxView;
    protected Delegate mDelegate;
    private final SurfaceView mPreview;
    /**
     * Set only by startSpot; cleared on a decoded result and by stopCamera.
     */
    private boolean mSpotAble;
    /**
     * In milliseconds; zero never blocks a frame.
     */
    private int mIntervalTime;
    /**
     * uptimeMillis time of the last delivered result, starting at 0, so the first result is never
     * held back once uptime exceeds the interval.
     */
    private long mLastResultTime;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPreview = new SurfaceView(context);
        mPreview.getHolder().addCallback(this);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScanBoxView = new ScanBoxView(context);
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Decodes one preview frame (NV21, or its luminance turned upright on a portrait screen); null when it holds no code. */
    public abstract String processData(byte[] data, int width, int height, boolean isRetry);

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setIntervalTime(int intervalTime) {
        mIntervalTime = intervalTime;
    }

    public void showScanRect() {
        mScanBoxView.setVisibility(VISIBLE);
    }

    public void startCamera() {
        // Calling again while a camera is open does nothing, so no second open is attempted.
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
            // the landscape frame turned upright on a portrait screen, as onPreviewFrame hands it on
            mCamera.setDisplayOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 90 : 0);
            mCamera.setPreviewCallback(this);
            // The surface may not be created yet; surfaceCreated attaches it in that case.
            if (mPreview.getHolder().getSurface() != null && mPreview.getHolder().getSurface().isValid()) {
                mCamera.setPreviewDisplay(mPreview.getHolder());
            }
            mCamera.startPreview();
        } catch (Exception e) {
            // A camera that opened but then failed is released and the field reset, so a later
            // startCamera can try again.
            if (mCamera != null) {
                mCamera.release();
            }
            mCamera = null;
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    public void stopCamera() {
        mSpotAble = false;
        if (mCamera != null) {
            // The callback is cleared before stopping and releasing, so no frame arrives for a
            // released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void startSpot() {
        mSpotAble = true;
    }

    public void openFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        // Does nothing while no camera is open.
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(mode);
            mCamera.setParameters(parameters);
        }
    }

    public void onDestroy() {
        stopCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // With an interval of 1000, a last result at 5000 and a frame at 5600, 600 < 1000 and the
        // frame is dropped.
        if (!mSpotAble || mDelegate == null || SystemClock.uptimeMillis() - mLastResultTime < mIntervalTime) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A turned buffer is upright, so width and height are swapped for processData: a 1280x720
        // preview is decoded as 720 wide and 1280 high.
        String result = mScanBoxView.isTurned(size.width, size.height)
                ? processData(ScanBoxView.turn(data, size.width, new Rect(0, 0, size.width, size.height)), size.height, size.width, false)
                : processData(data, size.width, size.height, false);
        if (result != null) {
            // Spotting stops before the delegate runs, so later frames are ignored until startSpot
            // is called again.
            mSpotAble = false;
            mLastResultTime = SystemClock.uptimeMillis();
            mDelegate.onScanQRCodeSuccess(result);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Attaches the preview once the surface exists when startCamera ran first; failures here
        // are ignored.
        if (mCamera != null) {
            try {
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }
}
