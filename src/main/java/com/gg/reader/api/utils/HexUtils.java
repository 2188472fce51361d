package com.gg.reader.api.utils;

/** Bytes to and from hex strings. */
public class HexUtils {

    /** Upper-case hex, two digits a byte: {0x0A, (byte) 0xFF} gives "0AFF". */
    public static String bytes2HexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** "0AFF" or "0aff" gives {0x0A, (byte) 0xFF}; an odd last digit is ignored. */
    public static byte[] hexString2Bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
