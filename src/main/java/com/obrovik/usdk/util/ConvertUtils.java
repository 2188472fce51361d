package com.obrovik.usdk.util;

/** Hex conversions for EPCs, passwords and tag data, and the PC word of an EPC. */
public class ConvertUtils {

    /** "0A1B" gives {0x0A, 0x1B}; null, empty, odd-length or non-hex text gives null. */
    public static byte[] hexStringToBytes(String hex) {
        // Odd lengths are refused rather than padded, since half a byte has no place in the
        // result.
        if (hex == null || hex.isEmpty() || hex.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            // The first digit fills the upper four bits: 'A' and 'B' give 0xAB.
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    /** Upper-case hex of len bytes of data from start. */
    public static String bytesToHexString(byte[] data, int start, int len) {
        StringBuilder sb = new StringBuilder();
        // Stops at the end of data, so a len past it gives a shorter string instead of an
        // exception.
        for (int i = start; i < start + len && i < data.length; i++) {
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }

    /** The PC word for an EPC: its length in 16-bit words in the top five bits ("3000" for 6 words). */
    public static String getPC(String epc) {
        // Digits short of a full word are dropped: a 26-digit EPC counts as 6 words.
        int words = epc.length() / 4;
        // Only five bits hold the word count, and the result is masked to 16 bits, so 32 words
        // give "0000".
        return String.format("%04X", (words << 11) & 0xFFFF);
    }
}
