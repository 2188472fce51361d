/*
 * Reads the current screen width in pixels from the display metrics.
 */
package com.sytenix.threepart.tools;

import android.content.Context;

public class TUIUtils {

    /** Screen width in pixels. */
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
