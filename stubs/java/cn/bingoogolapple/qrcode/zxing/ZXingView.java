// Stand-in for BGA QRCode's ZXingView: decodes preview frames with zxing (every format, or the hints of CUSTOM),
// whole or only the scan box's area of them, upright as the screen shows it.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.core.ScanBoxView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class ZXingView extends QRCodeView {
    private final MultiFormatReader mReader = new MultiFormatReader();

    public ZXingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZXingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupReader();
    }

    @Override
    protected void setupReader() {
        mReader.setHints(mBarcodeType == BarcodeType.CUSTOM ? mHintMap : null);
    }

    @Override
    public String processData(byte[] data, int width, int height, boolean isRetry) {
        Result result = null;
        try {
            Rect rect = mScanBoxView.getScanBoxAreaRect(width, height);
            if (rect == null) {
                rect = new Rect(0, 0, width, height);
            }
            PlanarYUVLuminanceSource source;
            if (!mScanBoxView.isTurned(width, height)) {
                source = new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
            } else {
                // the box's (or whole frame's) pixels upright, as the screen shows them
                int w = rect.height(), h = rect.width();
                source = new PlanarYUVLuminanceSource(ScanBoxView.turn(data, width, rect), w, h, 0, 0, w, h, false);
            }
            result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception ignored) {
        } finally {
            mReader.reset();
        }
        return result == null ? null : result.getText();
    }
}
