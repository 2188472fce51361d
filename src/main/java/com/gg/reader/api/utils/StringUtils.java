package com.gg.reader.api.utils;

public class StringUtils {

    /** True when s is null or "". */
    public static boolean isNullOfEmpty(String s) {
        // Null is checked first so that isEmpty() is never called on null. " " counts as not
        // empty.
        return s == null || s.isEmpty();
    }
}
