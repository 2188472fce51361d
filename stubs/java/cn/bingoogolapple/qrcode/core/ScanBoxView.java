// Stand-in for BGA QRCode's scan box: a framed area in the middle of the preview; when only that area
// is decoded, it gives the area on the camera frame.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class ScanBoxView extends View {
    private final Paint paint = new Paint();
    private boolean onlyDecodeScanBoxArea;
    private boolean isBarcode;

    public ScanBoxView(Context context) {
        super(context);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    public void setOnlyDecodeScanBoxArea(boolean onlyDecodeScanBoxArea) {
        this.onlyDecodeScanBoxArea = onlyDecodeScanBoxArea;
    }

    /** A barcode box is wide and low, a QR code box square. */
    public void setIsBarcode(boolean isBarcode) {
        this.isBarcode = isBarcode;
        invalidate();
    }

    /**
     * Fixed at two thirds of the width in this stub; BGA QRCode sizes the box from its view
     * attributes.
     */
    private Rect box() {
        int w = getWidth() * 2 / 3;
        int h = isBarcode ? w / 2 : w;
        int left = (getWidth() - w) / 2;
        int top = (getHeight() - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(box(), paint);
    }

    /**
     * The box on a frame upright as the screen shows it, at this view's scale (com.tt.ecoolscan's own ZXingView asks so).
     * Null when the whole frame is decoded (or the box is not laid out yet).
     */
    public Rect getScanBoxAreaRect(int previewHeight) {
        if (!onlyDecodeScanBoxArea || getHeight() == 0) {
            return null;
        }
        Rect box = box();
        float ratio = previewHeight / (float) getHeight();
        return new Rect((int) (box.left * ratio), (int) (box.top * ratio), (int) (box.right * ratio), (int) (box.bottom * ratio));
    }

    /**
     * The box on a previewWidth x previewHeight camera frame as the preview shows it, stretched over this
     * view: turned 90° clockwise on a portrait screen (see isTurned). Null as getScanBoxAreaRect(int).
     */
    public Rect getScanBoxAreaRect(int previewWidth, int previewHeight) {
        if (!onlyDecodeScanBoxArea || getHeight() == 0) {
            return null;
        }
        Rect box = box();
        if (!isTurned(previewWidth, previewHeight)) {
            float sx = previewWidth / (float) getWidth(), sy = previewHeight / (float) getHeight();
            return new Rect((int) (box.left * sx), (int) (box.top * sy), (int) (box.right * sx), (int) (box.bottom * sy));
        }
        // the frame's rows run down the screen and its columns from right to left
        float sx = previewHeight / (float) getWidth(), sy = previewWidth / (float) getHeight();
        return new Rect((int) (box.top * sy), (int) (previewHeight - box.right * sx),
                (int) (box.bottom * sy), (int) (previewHeight - box.left * sx));
    }

    /** A portrait screen shows the camera's landscape frame turned 90° clockwise. */
    public boolean isTurned(int previewWidth, int previewHeight) {
        return previewWidth > previewHeight
                && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * The luminance of rect on a width-wide frame turned 90° clockwise, upright as a portrait screen shows it
     * (rect.height() wide, rect.width() high).
     */
    public static byte[] turn(byte[] data, int width, Rect rect) {
        int w = rect.height(), h = rect.width();
        byte[] turned = new byte[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                turned[y * w + x] = data[(rect.bottom - 1 - x) * width + rect.left + y];
            }
        }
        return turned;
    }
}
