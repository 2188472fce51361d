/*
 * A clickable text span that forwards clicks to an optional listener and draws its text in a set
 * color, blue unless given, without underline.
 */
package ui;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class LinkSpan extends ClickableSpan {
    private View.OnClickListener listener;
    private int color = Color.BLUE;
    /**
     * No member sets this to true, so link text is never underlined.
     */
    private boolean underlined = false;


    public LinkSpan(View.OnClickListener listener) {
        this.listener = listener;
    }


    public LinkSpan(int color, View.OnClickListener listener) {
        this.color = color;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A span built with a null listener draws as a link but ignores clicks.
        if (listener != null) {
            listener.onClick(v);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(underlined);
    }
}
