package com.obrovik.usdk.util;

import android.util.Log;

/** The SDK's log switch: verbose lines go to logcat only while logging is enabled. */
public class LogUtils {
    /**
     * Logging starts on; enableLog(false) silences every later v call.
     */
    private static boolean enabled = true;

    public static void enableLog(boolean enable) {
        enabled = enable;
    }

    public static void v(String tag, String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }
    }
}
