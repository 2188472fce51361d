/*
 * Every touch on the text is mapped to a character offset. Only a touch landing on a ClickableSpan
 * is consumed, and the span fires on finger up. Any other touch returns false, so the row's own
 * click and long press handlers get the event.
 */
package util;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Lets the clickable spans of a message take their taps while taps elsewhere in the text (and
 * long presses) still reach the row.
 */
public class ClickableSpanMovementMethod extends LinkMovementMethod {
    /**
     * Created lazily and shared by all TextViews, which works because the method keeps no
     * per-widget state. getInstance takes no lock.
     */
    private static ClickableSpanMovementMethod instance;

    public static ClickableSpanMovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickableSpanMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Converts the touch from view coordinates to layout coordinates by removing the padding
        // and adding the scroll offset.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        // Offset of the character nearest x on the line at height y. A touch past the end of a
        // line maps to that line's last offset.
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        // Returning false leaves the event unhandled, so it bubbles to the row.
        if (spans.length == 0) {
            return false;
        }
        // DOWN and MOVE over a span return true, so the text view keeps the gesture, but only UP
        // fires the click. When several spans overlap, only the first one returned fires. super is
        // never called, so LinkMovementMethod's own handling does not run.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            spans[0].onClick(widget);
        }
        return true;
    }
}
