package com.obrovik.usdk.util;

/** Hex helpers for reader buffers and log lines. */
public class StringTool {

    /** Upper-case hex of every byte. */
    public static String bytes2HexString(byte[] data) {
        // Null data throws NullPointerException.
        return ConvertUtils.bytesToHexString(data, 0, data.length);
    }

    /** The value of a hex string ("1F" gives 31). */
    public static int hexStringToAlgorism(String hex) {
        // Empty or non-hex text throws NumberFormatException, and so does anything above
        // Integer.MAX_VALUE, such as "80000000".
        return Integer.parseInt(hex, 16);
    }

    /** len bytes from start as space-separated hex, for logs. */
    public static String byteArrayToString(byte[] data, int start, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < start + len && i < data.length; i++) {
            // The space goes before every byte but the first: {0x01, 0xAB} gives "01 AB".
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }
}
