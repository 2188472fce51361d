/*
 * Static helpers for hex and raw byte data: two parsers turn pairs of hex digits into bytes, three
 * formatters produce uppercase two-digit hex with or without spaces, one maps bytes to chars one
 * for one, and two search byte arrays for a prefix or for a sub-array anywhere.
 */
package com.milerio.reader.util;

public class Util {
    /**
     * 16进制表示的字符串转换为字节数组
     *
     * @param s 16进制表示的字符串
     * @return byte[] 字节数组
     */
    public static byte[] convert2HexArray(String s) {
        // Reads the string two characters at a time, so a trailing odd character is ignored: "ABC"
        // yields the single byte 0xAB, and a non-hex pair makes Integer.parseInt throw
        // NumberFormatException.
        int m = 0, n = 0;
        int l = s.length() / 2; // l为s的长度的一半
        String[] hexs = new String[l];
        byte[] bytes = new byte[l];
        char[] chars = s.toCharArray();

        for (int i = 0; i < l; i++) {
            m = i * 2;
            n = m + 1;
            hexs[i] = "" + chars[m] + chars[n];
            bytes[i] = (byte) Integer.parseInt(hexs[i], 16);
        }
        return bytes;
    }

    public static byte[] convert2HexArray(String hexString, int len) {
        int m = 0, n = 0;
        int l = hexString.length() / 2; // l为hexString的长度的一半
        // Returns null when the string holds fewer than len byte pairs; characters past len pairs
        // are ignored, e.g. "0A0B0C" with len 2 gives {0x0A, 0x0B}.
        if (l < len) {
            return null;
        }

        String[] hexs = new String[len];
        byte[] bytes = new byte[len];
        char[] chars = hexString.toCharArray();

        for (int i = 0; i < len; i++) {
            m = i * 2;
            n = m + 1;
            hexs[i] = "" + chars[m] + chars[n];
            bytes[i] = (byte) Integer.parseInt(hexs[i], 16);
        }
        return bytes;
    }

    /**
     * 字节数组转换为16进制字符串
     */
    public static String bytes2HexString(byte[] bArray, int bytesLen) {
        // Reads the first bytesLen bytes, so bytesLen must not exceed bArray.length; a bytesLen of
        // 0 gives an empty string.
        String ret = "";
        for (int i = 0; i < bytesLen; i++) {
            // Masking with 0xFF turns a negative byte into 0..255, e.g. (byte)0xFE gives "fe"
            // rather than "fffffffe"; a single digit such as "a" is padded to "0A" below.
            String sTmp = Integer.toHexString(0xFF & bArray[i]);
            if (sTmp.length() == 1) {
                sTmp = "0" + sTmp;
            }
            ret += sTmp.toUpperCase();
        }
        return ret;
    }

    /**
     * 字节数组转换为16进制字符串
     */
    public static String bytes2HexString(byte[] src) {
        if (src == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < src.length; i++) {
            String hexStr = Integer.toHexString(0xFF & src[i]);
            if (hexStr.length() == 1) {
                hexStr = '0' + hexStr;
            }
            sb.append(hexStr.toUpperCase());
        }
        return sb.toString();
    }

    public static String bytes2HexStringWithSpace(byte[] src) {
        if (src == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < src.length; i++) {
            String hexStr = Integer.toHexString(0xFF & src[i]);
            if (hexStr.length() == 1) {
                hexStr = '0' + hexStr;
            }
            sb.append(hexStr.toUpperCase());
            // Adds a separator only between bytes, so {0x01, 0xAB} becomes "01 AB" with no
            // trailing space.
            if (i != (src.length - 1)) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    public static String bytes2AsciiString(byte[] bytes) {
        StringBuffer ascii = new StringBuffer();
        for (byte b : bytes) {
            // The cast sign-extends, so 0x41 becomes 'A' but a byte at or above 0x80 becomes a
            // char from U+FF80 to U+FFFF rather than a Latin-1 character.
            char c = (char) b;
            ascii.append(c);
        }
        return ascii.toString();
    }


    public static boolean startsWith(byte[] payload, byte[] startWith) {
        if (payload == null
                || startWith == null
        ) {
            return false;
        }
        // An empty startWith always matches, because the loop below never runs.
        if (payload.length < startWith.length) {
            return false;
        } else {
            for (int i = 0; i < startWith.length; i++) {
                if (payload[i] != startWith[i]) {
                    return false;
                }
            }
            return true;
        }
    }


    public static boolean containBytes(byte[] payload, byte[] startWith) {
        if (payload == null
                || startWith == null
        ) {
            return false;
        }
        if (payload.length < startWith.length) {
            return false;
        } else {
            // Tries every start from 0 to payload.length - startWith.length, so i + j stays in
            // range; a 5-byte payload and 2-byte pattern check starts 0 to 3, and an empty pattern
            // matches at start 0.
            for (int i = 0; i <= (payload.length - startWith.length); i++) {
                boolean isMatch = true;
                for (int j = 0; j < startWith.length; j++) {
                    if (startWith[j] != payload[i + j]) {
                        isMatch = false;
                        break;
                    }
                }

                if (isMatch) {
                    return true;
                }
            }
            return false;
        }
    }
}
