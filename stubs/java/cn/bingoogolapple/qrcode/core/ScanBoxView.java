// Stand-in for BGA QRCode's scan box: a framed area in the middle of the preview; when only that area
// is decoded, it gives the area in preview coordinates.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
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

    /** Null when the whole frame is decoded (or the box is not laid out yet). */
    public Rect getScanBoxAreaRect(int previewHeight) {
        if (!onlyDecodeScanBoxArea || getHeight() == 0) {
            return null;
        }
        Rect box = box();
        float ratio = previewHeight / (float) getHeight();
        return new Rect((int) (box.left * ratio), (int) (box.top * ratio), (int) (box.right * ratio), (int) (box.bottom * ratio));
    }
}
