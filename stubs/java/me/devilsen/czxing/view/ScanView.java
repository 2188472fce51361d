// Stand-in for czxing's ScanView: back camera preview (android.hardware.Camera) whose frames zxing decodes
// upright as the screen shows them, for the formats set; the first code goes to the ScanListener and scanning
// stops until startScan.
package me.devilsen.czxing.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import me.devilsen.czxing.code.BarcodeFormat;

public class ScanView extends FrameLayout implements Camera.PreviewCallback {
    private final SurfaceView preview;
    private final ScanBoxView scanBox;
    private final MultiFormatReader reader = new MultiFormatReader();
    private ScanListener scanListener;
    private ScanListener.AnalysisBrightnessListener brightnessListener;
    private Camera camera;
    private boolean scanning;

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new SurfaceView(context);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scanBox = new ScanBoxView(context);
        addView(scanBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScanListener(ScanListener listener) {
        scanListener = listener;
    }

    public void setAnalysisBrightnessListener(ScanListener.AnalysisBrightnessListener listener) {
        brightnessListener = listener;
    }

    public ScanBoxView getScanBox() {
        return scanBox;
    }

    public void setBarcodeFormat(BarcodeFormat... formats) {
        List<com.google.zxing.BarcodeFormat> list = new ArrayList<>();
        for (BarcodeFormat f : formats) {
            list.add(com.google.zxing.BarcodeFormat.valueOf(f.name()));
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, list);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    public void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // the landscape frame turned upright on a portrait screen, as onPreviewFrame decodes it
            camera.setDisplayOrientation(isPortrait() ? 90 : 0);
            camera.setPreviewCallback(this);
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            camera = null;
            if (scanListener != null) {
                scanListener.onOpenCameraError();
            }
        }
    }

    public void closeCamera() {
        scanning = false;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startScan() {
        scanning = true;
        scanBox.setVisibility(VISIBLE);
    }

    public void stopScan() {
        scanning = false;
    }

    public void resetZoom() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.isZoomSupported()) {
                parameters.setZoom(0);
                camera.setParameters(parameters);
            }
        }
    }

    public void onDestroy() {
        closeCamera();
        scanListener = null;
        brightnessListener = null;
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (!scanning || scanListener == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        if (brightnessListener != null) {
            long sum = 0;
            int pixels = size.width * size.height;
            for (int i = 0; i < pixels; i += 16) {
                sum += data[i] & 0xff;
            }
            brightnessListener.onAnalysisBrightness(sum * 16 / pixels < 60);
        }
        Result result = null;
        try {
            PlanarYUVLuminanceSource source;
            if (size.width > size.height && isPortrait()) {
                // upright, as the screen shows it
                source = new PlanarYUVLuminanceSource(cn.bingoogolapple.qrcode.core.ScanBoxView.turn(data, size.width,
                        new Rect(0, 0, size.width, size.height)), size.height, size.width, 0, 0, size.height, size.width, false);
            } else {
                source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
            }
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception ignored) {
        } finally {
            reader.reset();
        }
        if (result != null) {
            scanning = false;
            scanListener.onScanSuccess(result.getText(), BarcodeFormat.valueOf(result.getBarcodeFormat().name()));
        }
    }
}
