/*
 * Converts between bytes and hex text and computes frame CRCs; CrcCall goes through
 * bigEndianConvert and bytes2HexString, so every multi-byte value here shares the low-byte-first
 * order.
 */
package com.obrovik.utils;

/**
 * Hex and byte helpers for the module frames. Frame lengths and CRCs go low byte first.
 */
public class ByteUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static byte[] hexString2Bytes(String hex) {
        // An odd-length string loses its last character and a non-hex pair throws
        // NumberFormatException; "0A1B" gives {0x0A, 0x1B}.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static String bytes2HexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Upper case, two characters per byte, so {0x0A, -1} gives "0AFF".
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * 0 when the first len bytes of both arrays are equal.
     */
    public static int comparabytes(byte[] a, byte[] b, int len) {
        for (int i = 0; i < len; i++) {
            if (a[i] != b[i]) {
                // Bytes compare unsigned, so 0xFF ranks above 0x01; both arrays must hold at least
                // len bytes.
                return (a[i] & 0xFF) - (b[i] & 0xFF);
            }
        }
        return 0;
    }

    /**
     * CRC-16 (polynomial 0x8005 reflected, start 0) over the length field and payload of a frame,
     * as hex text low byte first, the order it takes in the frame.
     */
    public static String CrcCall(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        // A CRC of 0x1234 comes out as "3412".
        return bytes2HexString(bigEndianConvert(crc, 2));
    }

    /**
     * The value in len bytes, low byte first (the order of a frame's length field).
     */
    public static byte[] bigEndianConvert(int value, int len) {
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            // Value 0x0102 with len 2 gives {0x02, 0x01}.
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    /**
     * Reads the first len bytes as a number, low byte first.
     */
    public static int bigEndianConvertToInt(byte[] bytes, int len) {
        int value = 0;
        for (int i = len - 1; i >= 0; i--) {
            // Undoes bigEndianConvert: {0x02, 0x01} with len 2 gives 0x0102; past four bytes the
            // oldest bytes are shifted out of the int.
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    public static String addZeroToLeft(String str, int len) {
        StringBuilder sb = new StringBuilder(str);
        // A string already len long or longer comes back unchanged.
        while (sb.length() < len) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }
}
