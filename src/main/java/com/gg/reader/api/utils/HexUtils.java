package com.gg.reader.api.utils;

/** Bytes to and from hex strings (one implementation with the tunnel library's HexUtils). */
public class HexUtils {

    /** Upper-case hex, two digits a byte: {0x0A, (byte) 0xFF} gives "0AFF". */
    public static String bytes2HexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // "& 0xFF" makes (byte) 0xFF print "FF"; without it, the sign-extended int prints
            // "FFFFFFFF". An empty array gives "".
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** "0AFF" or "0aff" gives {0x0A, (byte) 0xFF}: the tunnel library's conversion. */
    public static byte[] hexString2Bytes(String hex) {
        // Lower-case digits are accepted, as shown above. Null and odd-length input behave as the
        // tunnel library does.
        return com.bridara.RFID.tunnel.library.utils.HexUtils.hexString2Bytes(hex);
    }
}
