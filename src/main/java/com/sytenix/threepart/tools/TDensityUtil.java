/*
 * Converts dp to pixels using the screen density, rounding to the nearest pixel by adding 0.5
 * before the cast truncates.
 */
package com.sytenix.threepart.tools;

import android.content.Context;

public class TDensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
