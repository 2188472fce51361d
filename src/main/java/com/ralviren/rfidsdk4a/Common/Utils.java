package com.ralviren.rfidsdk4a.Common;

/**
 * Conversions between the native library's fixed byte buffers and the SDK's strings.
 */
public class Utils {

    /** Text of a C string buffer: the bytes before the first '\0' (all of them if there is none). */
    public static String bytesToStringTrimSlashZero(byte[] buf) {
        // Null gives "" rather than null, like the other helpers here.
        if (buf == null) {
            return "";
        }
        int len = 0;
        while (len < buf.length && buf[len] != 0) {
            len++;
        }
        // Decoded with the platform default charset, which is UTF-8 on Android.
        return new String(buf, 0, len);
    }

    /** Upper-case hex of the first {@code len} bytes of {@code buf}. */
    public static String bytesToHexString(byte[] buf, int len) {
        if (buf == null) {
            return "";
        }
        // len is clamped to the range 0 to buf.length, so a negative or oversized len never
        // throws.
        int n = Math.max(0, Math.min(len, buf.length));
        StringBuilder sb = new StringBuilder(n * 2);
        for (int i = 0; i < n; i++) {
            sb.append(String.format("%02X", buf[i] & 0xFF));
        }
        return sb.toString();
    }

    /** Bytes of a hex string, two digits a byte ("1A2B" gives 0x1A, 0x2B; a last odd digit is a byte's top half); null or "" gives none. */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        // Spaces are removed first, so "1A 2B" reads as "1A2B".
        String s = hex.replace(" ", "");
        if (s.length() % 2 != 0) {
            // The padding "0" becomes the low half of the last byte: "ABC" gives 0xAB, 0xC0.
            s += "0";
        }
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Any other non-hex character throws NumberFormatException.
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
