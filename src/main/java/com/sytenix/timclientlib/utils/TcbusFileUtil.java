/*
 * Hashes text to a lower-case MD5 hex string.
 */
package com.sytenix.timclientlib.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class TcbusFileUtil {
    /**
     * Lower-case hex MD5 of the UTF-8 bytes; "" when the input is null.
     */
    public static String md5Encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff gives the byte's unsigned value 0–255, which %02x pads to two digits;
                // for example, 10 becomes "0a".
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
