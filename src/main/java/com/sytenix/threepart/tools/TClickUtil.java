package com.sytenix.threepart.tools;

import android.os.SystemClock;

/**
 * Guards against repeated taps anywhere in the chat UI.
 */
public class TClickUtil {
    private static final long MIN_INTERVAL = 500;
    /**
     * Starting at -500 lets the first tap through even when elapsedRealtime is still below 500.
     */
    private static long lastClickTime = -MIN_INTERVAL;

    /** True when the last accepted tap was at least 500 ms ago; the tap is then recorded. */
    public static synchronized boolean isNotFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_INTERVAL) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
