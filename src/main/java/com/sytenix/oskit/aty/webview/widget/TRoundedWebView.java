/*
 * WebView that clips its drawing to a rounded rectangle matching its size, with the corner radius
 * read from a dimension resource. onSizeChanged rebuilds the shared path, and onDraw applies it
 * around the normal drawing.
 */
package com.sytenix.oskit.aty.webview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.sytenix.onlineservicesdk.R;

public class TRoundedWebView extends WebView {

    /**
     * Every constructor overwrites this initial value through initClipPath.
     */
    private float cornerRadius = 16.0f;

    private Path clipPath;

    public TRoundedWebView(Context context) {
        super(context);
        initClipPath();
    }

    private void initClipPath() {
        cornerRadius = getResources().getDimension(R.dimen.wv_content_radius);
        clipPath = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Restoring to the saved count limits the clip to this draw pass.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Reset drops the rectangle for the previous size before the new one is added.
        clipPath.reset();
        clipPath.addRoundRect(0, 0, w, h, cornerRadius, cornerRadius, Path.Direction.CW);
        clipPath.close();
    }

    public TRoundedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClipPath();
    }

    public TRoundedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClipPath();
    }
}
