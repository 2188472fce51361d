package com.obrovik.usdk.util;

/** The POGO-pin power line of the back module. */
public class OtgUtils {
    /**
     * Off until setPOGOPINEnable(true); the state is only recorded and logged here.
     */
    private static boolean pogoPinOn = false;

    public static void setPOGOPINEnable(boolean enable) {
        pogoPinOn = enable;
        LogUtils.v("OtgUtils", "setPOGOPINEnable " + enable);
    }
}
