/*
 * QRCodeView subclass that decodes camera preview frames with ZXing. It builds one
 * MultiFormatReader at construction using QRCodeDecoder.HINTS. processData decodes either the
 * scan-box region or the whole frame and returns the decoded text, or null when no code is found.
 */
package com.tt.ecoolscan.zxing;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.tt.ecoolscan.view.QRCodeView;

public class ZXingView extends QRCodeView {
    private MultiFormatReader mMultiFormatReader;

    public ZXingView(Context context, AttributeSet attrs) {
        // Passing a default style of 0 means both constructors reach initMultiFormatReader.
        this(context, attrs, 0);
    }

    public ZXingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMultiFormatReader();
    }

    private void initMultiFormatReader() {
        mMultiFormatReader = new MultiFormatReader();
        mMultiFormatReader.setHints(QRCodeDecoder.HINTS);
    }

    @Override
    public String processData(byte[] data, int width, int height, boolean isRetry) {
        Result rawResult = null;
        try {
            PlanarYUVLuminanceSource source = null;

            // The scan box gives its region for this frame height. A null rect means there is no
            // box, and the whole frame is decoded.
            Rect rect = mScanBoxView.getScanBoxAreaRect(height);
            if (rect != null) {
                // PlanarYUVLuminanceSource reads only the luminance (Y) plane inside the given
                // rectangle; false means the image is not flipped horizontally.
                source = new PlanarYUVLuminanceSource(
                        data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
            } else {
                // 全屏扫码
                source = new PlanarYUVLuminanceSource(
                        data, width, height, 0, 0, width, height, false);
            }

            // 识别二维码
            rawResult = mMultiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception e) {
            // When no code is found or decoding fails, the exception lands here and rawResult
            // stays null.
            e.printStackTrace();
        } finally {
            // reset runs in finally, so the reader's state is cleared after every frame, whether
            // decoding succeeded or not.
            mMultiFormatReader.reset();
        }

        // A null return tells the caller that this frame held no readable code.
        return rawResult == null ? null : rawResult.getText();
    }
}
