package com.obrovik.usdk.util;

/**
 * The 53R handle: a detachable grip that carries the UHF module and is powered over OTG. Only a
 * device declared to support it (isSupport53R) switches OTG and waits for the module to boot.
 */
public class Handle53R {
    private static final String TAG = "Handle53R";
    private static boolean support53R = false;
    private static boolean otgOn = false;
    private static boolean handleConnected = false;

    public static void isSupport53R(boolean isSupport) {
        support53R = isSupport;
    }

    /** Switches OTG power; returns the milliseconds to wait for the module (0 without a handle). */
    public static int HandleEnableOtg(boolean enable) {
        // Without handle support nothing is switched, so callers have nothing to wait for.
        if (!support53R) {
            return 0;
        }
        otgOn = enable;
        LogUtils.v(TAG, "HandleEnableOtg " + enable);
        // Only switching on needs the 1500 ms boot wait; switching off returns at once.
        return enable ? 1500 : 0;
    }

    public static void connect53RHandle() {
        // Counts as connected only if OTG was switched on first, so HandleEnableOtg(true) must
        // come before this call.
        handleConnected = support53R && otgOn;
        LogUtils.v(TAG, "connect53RHandle " + handleConnected);
    }

    public static void disConnect53RHandle() {
        handleConnected = false;
        LogUtils.v(TAG, "disConnect53RHandle");
    }
}
