// Stand-in for czxing's scan box: a framed square with a notice line below it.
package me.devilsen.czxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class ScanBoxView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int boxTopOffset;
    private String noticeText = "";

    public ScanBoxView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4);
        paint.setTextSize(40);
    }

    /** Moves the box up (negative) or down from the middle, in px. */
    public void setBoxTopOffset(int offset) {
        boxTopOffset = offset;
        invalidate();
    }

    public void setScanNoticeText(String text) {
        noticeText = text;
        invalidate();
    }

    public String getScanNoticeText() {
        return noticeText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = getWidth() * 2 / 3;
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2 + boxTopOffset;
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(left, top, left + size, top + size, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(noticeText, left, top + size + 60, paint);
    }
}
