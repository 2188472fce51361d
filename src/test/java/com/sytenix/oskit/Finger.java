package com.sytenix.oskit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A finger's tap on the middle of a view that shows: the touch goes in at the outermost laid-out
 * view that holds that point and travels down as Android delivers it, so it reaches whichever view
 * takes it there (the view itself, or the container around a view that takes no taps).
 */
public final class Finger {
    private Finger() {
    }

    public static void tap(View view) {
        // Runs pending layout and posted work so sizes and positions are current.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view + " does not show", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        // The tap point starts at the view's centre, in its own coordinates.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        View at = view;
        while (at.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) at.getParent();
            // Moves into the parent's coordinates: add the child's offset, then subtract the
            // parent's scroll.
            float px = x + at.getLeft() - parent.getScrollX();
            float py = y + at.getTop() - parent.getScrollY();
            // A point outside the parent stops the climb, so the touch enters at the last view
            // that holds it.
            if (px < 0 || py < 0 || px >= parent.getWidth() || py >= parent.getHeight()) {
                break;
            }
            x = px;
            y = py;
            at = parent;
        }
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // DOWN then UP at the same instant, with no idling between them.
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            at.dispatchTouchEvent(event);
            event.recycle();
        }
        // The click is posted on UP; idling runs it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
