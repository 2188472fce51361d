/*
 * Shows short or long toasts and does nothing when the context is null. Toast needs a looper
 * thread, so callers use the main thread.
 */
package com.sytenix.timclientlib.utils;

import android.content.Context;
import android.widget.Toast;

public class TToastUtils {
    public static void showShortToast(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLongToast(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
