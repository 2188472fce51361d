package com.obrovik.usdk.rfid.util;

import com.obrovik.usdk.util.ConvertUtils;

/** Hex text to bytes for masks. */
public class DataTransform {

    /** "0A1B" gives {0x0A, 0x1B}; text that is not whole hex bytes gives null. */
    public static byte[] hexStringToBytes(String hex) {
        return ConvertUtils.hexStringToBytes(hex);
    }

    /** As hexStringToBytes, but an odd digit count is completed with a trailing 0 ("ABC" gives AB C0). */
    public static byte[] hexStringToBytes2(String hex) {
        // A null string passes through unchanged. The 0 goes on the right so that the digits given
        // stay at the high end: "ABC" gives AB C0.
        if (hex != null && hex.length() % 2 != 0) {
            hex = hex + "0";
        }
        return ConvertUtils.hexStringToBytes(hex);
    }
}
