/*
 * Reads and writes one typed SharedPreferences value per call, chosen by file name and key. Every
 * public method goes through prefs, which remembers the application context from any call that
 * passes one and opens the named file in private mode. Each write uses commit, which writes
 * synchronously and returns whether it succeeded.
 */
package com.obrovik.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences by file name. The calls without a Context use the application context of the
 * last call that gave one; before any, reads give the default and writes return false.
 */
public class SharedPrefsTool {

    /**
     * Static state shared by all calls: once set, it changes only when a later call passes a
     * non-null context, and nothing clears it.
     */
    private static Context sContext;

    private static SharedPreferences prefs(Context context, String name) {
        if (context != null) {
            // Uses the application context when there is one, falling back to the given context
            // when getApplicationContext returns null.
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        // null means no context has been seen yet, and every caller turns that into defValue or
        // false.
        return sContext == null ? null : sContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * getBoolean, putBoolean, getFloat and putFloat have no Context overload, so they only work
     * after an int, long or string call has passed a context.
     */
    public static boolean getBoolean(String name, String key, boolean defValue) {
        SharedPreferences sp = prefs(null, name);
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public static boolean putBoolean(String name, String key, boolean value) {
        SharedPreferences sp = prefs(null, name);
        // The && stops at a null sp, so no editor is created and the method returns false.
        return sp != null && sp.edit().putBoolean(key, value).commit();
    }

    public static int getInt(String name, String key, int defValue) {
        // Passes null so the remembered context is used.
        return getInt(null, name, key, defValue);
    }

    public static boolean putInt(String name, String key, int value) {
        return putInt(null, name, key, value);
    }

    public static int getInt(Context context, String name, String key, int defValue) {
        SharedPreferences sp = prefs(context, name);
        // Example: before any context is known, getInt("cfg", "power", 30) returns 30.
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public static boolean putInt(Context context, String name, String key, int value) {
        SharedPreferences sp = prefs(context, name);
        return sp != null && sp.edit().putInt(key, value).commit();
    }

    public static long getLong(String name, String key, long defValue) {
        return getLong(null, name, key, defValue);
    }

    public static boolean putLong(String name, String key, long value) {
        return putLong(null, name, key, value);
    }

    public static long getLong(Context context, String name, String key, long defValue) {
        SharedPreferences sp = prefs(context, name);
        return sp == null ? defValue : sp.getLong(key, defValue);
    }

    public static boolean putLong(Context context, String name, String key, long value) {
        SharedPreferences sp = prefs(context, name);
        return sp != null && sp.edit().putLong(key, value).commit();
    }

    public static float getFloat(String name, String key, float defValue) {
        SharedPreferences sp = prefs(null, name);
        return sp == null ? defValue : sp.getFloat(key, defValue);
    }

    public static boolean putFloat(String name, String key, float value) {
        SharedPreferences sp = prefs(null, name);
        return sp != null && sp.edit().putFloat(key, value).commit();
    }

    public static String getString(String name, String key, String defValue) {
        return getString(null, name, key, defValue);
    }

    public static boolean putString(String name, String key, String value) {
        return putString(null, name, key, value);
    }

    public static String getString(Context context, String name, String key, String defValue) {
        SharedPreferences sp = prefs(context, name);
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public static boolean putString(Context context, String name, String key, String value) {
        SharedPreferences sp = prefs(context, name);
        return sp != null && sp.edit().putString(key, value).commit();
    }
}
