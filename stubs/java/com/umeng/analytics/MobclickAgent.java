// Stand-in for the Umeng analytics SDK (no registry serves it): keeps the one setting the app makes.
package com.umeng.analytics;

public class MobclickAgent {
    private static boolean catchUncaughtExceptions = true;

    public static void setCatchUncaughtExceptions(boolean enable) {
        catchUncaughtExceptions = enable;
    }

    public static boolean isCatchUncaughtExceptions() {
        return catchUncaughtExceptions;
    }
}
