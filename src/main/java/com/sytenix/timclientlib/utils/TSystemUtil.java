/*
 * Returns the device brand, model and Android release string straight from the Build constants.
 */
package com.sytenix.timclientlib.utils;

import android.os.Build;

public class TSystemUtil {
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
