package com.obrovik.usdk.util;

/** The barcode scan head, switched off while the UHF module is in use. */
public class ScanHeadUtils {
    /**
     * Starts on; enableScanHead(false) switches it off while the UHF module is in use.
     */
    private static boolean scanHeadOn = true;

    public static void enableScanHead(boolean enable) {
        scanHeadOn = enable;
        LogUtils.v("ScanHeadUtils", "enableScanHead " + enable);
    }
}
