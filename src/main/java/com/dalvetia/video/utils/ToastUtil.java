/*
 * Shows a long-duration Android toast with the given text.
 */
package com.dalvetia.video.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void longShow(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
