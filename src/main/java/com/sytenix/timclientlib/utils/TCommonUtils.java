/*
 * Small static helpers: a random six-digit string, a foreground check for this app's process, and
 * local date formatting.
 */
package com.sytenix.timclientlib.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TCommonUtils {

    /**
     * A six-digit number from 100000 to 999999.
     */
    public static String getRand() {
        // Math.random() is in [0,1), so 1 + r*9 is in [1,10), and multiplied by 100000 it is in
        // [100000,1000000). The cast truncates; for example, r = 0.5 gives 550000.
        return String.valueOf((int) ((1 + Math.random() * 9) * 100000));
    }

    /**
     * True when this app's process is in the foreground.
     */
    public static boolean isForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly like the package counts; secondary processes whose
            // names carry a ":name" suffix are not matched.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static String getDate(long time) {
        // Formats in the device's default time zone and locale. A new formatter is made for each
        // call because SimpleDateFormat is not thread-safe to share.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }
}
