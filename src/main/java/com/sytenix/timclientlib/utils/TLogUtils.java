/*
 * Static logger whose tag and on/off switch are process-wide; the Builder changes them for every
 * later call.
 */
package com.sytenix.timclientlib.utils;

import android.content.Context;
import android.util.Log;

/**
 * SDK log: every argument is joined into one line under the global tag, when the switch is on.
 */
public class TLogUtils {
    private static String globalTag = "TLogUtils";
    /**
     * Logging stays on until setLogSwitch(false) is called.
     */
    private static boolean logSwitch = true;

    public static void i(Object... contents) {
        if (logSwitch) {
            Log.i(globalTag, join(contents));
        }
    }

    public static void d(Object... contents) {
        if (logSwitch) {
            Log.d(globalTag, join(contents));
        }
    }

    public static void e(Object... contents) {
        if (logSwitch) {
            Log.e(globalTag, join(contents));
        }
    }

    /**
     * Arguments are appended with StringBuilder.append(Object), so null prints as "null". For
     * example, i("a", 1, null) logs "a 1 null", and a call with no arguments logs an empty line.
     */
    private static String join(Object... contents) {
        StringBuilder builder = new StringBuilder();
        for (Object content : contents) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(content);
        }
        return builder.toString();
    }

    /**
     * There is no build() step: each setter writes its static field at once, so a Builder instance
     * serves only to chain calls.
     */
    public static class Builder {
        public Builder setGlobalTag(String tag) {
            globalTag = tag;
            return this;
        }

        /**
         * The context is ignored.
         */
        public Builder setContext(Context context) {
            return this;
        }

        public Builder setLogSwitch(boolean on) {
            logSwitch = on;
            return this;
        }
    }
}
