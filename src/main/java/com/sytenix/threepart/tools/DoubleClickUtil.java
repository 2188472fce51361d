package com.sytenix.threepart.tools;

import android.os.SystemClock;
import android.view.View;

/**
 * Per-view double-tap guard: the time of the last tap is kept in a tag on the view.
 */
public class DoubleClickUtil {
    private static final long MIN_INTERVAL = 500;
    /**
     * setTag(int, Object) rejects keys whose top byte is below 2, and 0x7f passes that check. Each
     * view keeps its own time.
     */
    private static final int KEY = 0x7f5e0001;

    /** True when the view was tapped less than 500 ms ago; otherwise records this tap. */
    public static boolean isFastClick(View view) {
        long now = SystemClock.elapsedRealtime();
        Object last = view.getTag(KEY);
        if (last instanceof Long && now - (Long) last < MIN_INTERVAL) {
            return true;
        }
        // A rejected tap leaves the time unchanged, so the 500 ms counts from the last accepted
        // tap.
        view.setTag(KEY, now);
        return false;
    }
}
