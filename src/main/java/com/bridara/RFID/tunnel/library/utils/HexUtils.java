package com.bridara.RFID.tunnel.library.utils;

/**
 * Hex and binary text forms of byte arrays for the tunnel's serial frames.
 */
public class HexUtils {

    /**
     * "0106" gives {0x01, 0x06}; two hex digits per byte, either case.
     */
    public static byte[] hexString2Bytes(String hex) {
        // An odd length drops the last character: "abc" gives {0xAB}. A non-hex pair throws
        // NumberFormatException.
        int len = hex.length() / 2;
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * Eight "0"/"1" characters per byte, highest bit first: {0x00, 0xFF} gives "0000000011111111".
     */
    public static String bytes2BinaryString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            for (int bit = 7; bit >= 0; bit--) {
                // The shift sign-extends negative bytes, but & 1 keeps only the wanted bit, so
                // 0xFF still prints as eight 1s.
                builder.append((b >> bit) & 1);
            }
        }
        return builder.toString();
    }
}
