package com.sytenix.timclientlib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * One wrapper per preferences file name, cached for the life of the process.
 */
public class TSPUtils {
    /**
     * The map has no locking, so instances are expected to be obtained from one thread or after a
     * first call has populated the entry.
     */
    private static Map<String, TSPUtils> sSPMap = new HashMap<>();
    private SharedPreferences sp;

    public static TSPUtils getInstance(Context context) {
        // An empty name falls through to the shared default file.
        return getInstance(context, "");
    }

    public static TSPUtils getInstance(Context context, String name) {
        // Null, empty or whitespace-only names all map to the same default file.
        if (isSpace(name)) {
            name = "sytenix_online_sdk_spUtils";
        }
        TSPUtils spUtils = sSPMap.get(name);
        // The context is used only when the entry is first created. Later calls with another
        // context return the cached instance.
        if (spUtils == null) {
            spUtils = new TSPUtils(context, name);
            sSPMap.put(name, spUtils);
        }
        return spUtils;
    }

    private TSPUtils(Context context, String name) {
        // The application context is held so a cached instance does not keep an Activity alive.
        sp = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean contains(final String key) {
        return sp.contains(key);
    }

    public Map<String, ?> getAll() {
        return sp.getAll();
    }

    /**
     * Return the boolean value in SharedPreferences.
     *
     * @param key The key of SharedPreferences.
     * @return the boolean value in SharedPreferences
     */
    public boolean getBoolean(final String key) {
        return getBoolean(key, false);
    }

    /**
     * Return the boolean value in SharedPreferences.
     *
     * @param key          The key of SharedPreferences.
     * @param defaultValue The default value if the key doesn't exist in
     *                     SharedPreferences.
     * @return the boolean value in SharedPreferences
     */
    public boolean getBoolean(final String key, final boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    /**
     * Return the float value in SharedPreferences.
     *
     * @param key The key of SharedPreferences.
     * @return the float value in SharedPreferences
     */
    public float getFloat(final String key) {
        // A missing key reads as -1 here, not 0, so callers cannot tell -1 from absent. The int
        // and long forms below follow the same rule.
        return getFloat(key, -1f);
    }

    /**
     * Return the float value in SharedPreferences.
     *
     * @param key          The key of SharedPreferences.
     * @param defaultValue The default value if the key doesn't exist in
     *                     SharedPreferences.
     * @return the float value in SharedPreferences
     */
    public float getFloat(final String key, final float defaultValue) {
        return sp.getFloat(key, defaultValue);
    }

    /**
     * Return the int value in SharedPreferences.
     *
     * @param key The key of SharedPreferences.
     * @return the int value in SharedPreferences
     */
    public int getInt(final String key) {
        return getInt(key, -1);
    }

    /**
     * Return the int value in SharedPreferences.
     *
     * @param key          The key of SharedPreferences.
     * @param defaultValue The default value if the key doesn't exist in
     *                     SharedPreferences.
     * @return the int value in SharedPreferences
     */
    public int getInt(final String key, final int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    /**
     * Return the long value in SharedPreferences.
     *
     * @param key The key of SharedPreferences.
     * @return the long value in SharedPreferences
     */
    public long getLong(final String key) {
        return getLong(key, -1L);
    }

    /**
     * Return the long value in SharedPreferences.
     *
     * @param key          The key of SharedPreferences.
     * @param defaultValue The default value if the key doesn't exist in
     *                     SharedPreferences.
     * @return the long value in SharedPreferences
     */
    public long getLong(final String key, final long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    /**
     * Return the string value in SharedPreferences.
     *
     * @param key The key of SharedPreferences.
     * @return the string value in SharedPreferences
     */
    public String getString(final String key) {
        // A missing key reads as an empty string, not null.
        return getString(key, "");
    }

    /**
     * Return the string value in SharedPreferences.
     *
     * @param key          The key of SharedPreferences.
     * @param defaultValue The default value if the key doesn't exist in
     *                     SharedPreferences.
     * @return the string value in SharedPreferences
     */
    public String getString(final String key, final String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    /**
     * Return the set of string value in SharedPreferences.
     *
     * @param key The key of SharedPreferences.
     * @return the set of string value in SharedPreferences
     */
    public Set<String> getStringSet(final String key) {
        // The default is an immutable empty set; callers must copy before modifying it.
        return getStringSet(key, Collections.<String>emptySet());
    }

    /**
     * Return the set of string value in SharedPreferences.
     *
     * @param key          The key of SharedPreferences.
     * @param defaultValue The default value if the key doesn't exist in
     *                     SharedPreferences.
     * @return the set of string value in SharedPreferences
     */
    public Set<String> getStringSet(final String key,
                                    final Set<String> defaultValue) {
        return sp.getStringSet(key, defaultValue);
    }

    /**
     * Put the int value in SharedPreferences.
     *
     * @param key   The key of SharedPreferences.
     * @param value The value of SharedPreferences.
     */
    public void put(final String key, final int value) {
        // apply() writes to disk asynchronously. The in-memory value is visible to reads at once,
        // but a process kill right after may lose it. This holds for every put, remove and clear
        // below.
        sp.edit().putInt(key, value).apply();
    }

    /**
     * Put the long value in SharedPreferences.
     *
     * @param key   The key of SharedPreferences.
     * @param value The value of SharedPreferences.
     */
    public void put(final String key, final long value) {
        sp.edit().putLong(key, value).apply();
    }

    /**
     * Put the float value in SharedPreferences.
     *
     * @param key   The key of SharedPreferences.
     * @param value The value of SharedPreferences.
     */
    public void put(final String key, final float value) {
        sp.edit().putFloat(key, value).apply();
    }

    /**
     * Put the boolean value in SharedPreferences.
     *
     * @param key   The key of SharedPreferences.
     * @param value The value of SharedPreferences.
     */
    public void put(final String key, final boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * Put the string value in SharedPreferences.
     *
     * @param key   The key of SharedPreferences.
     * @param value The value of SharedPreferences.
     */
    public void put(final String key, final String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * Put the set of string value in SharedPreferences.
     *
     * @param key   The key of SharedPreferences.
     * @param value The value of SharedPreferences.
     */
    public void put(final String key, final Set<String> value) {
        sp.edit().putStringSet(key, value).apply();
    }

    /**
     * Remove the SharedPreferences in sp.
     *
     * @param key The key of sp.
     */
    public void remove(final String key) {
        sp.edit().remove(key).apply();
    }

    /**
     * Remove all SharedPreferences in sp.
     */
    public void clear() {
        sp.edit().clear().apply();
    }

    /**
     * Return whether the string is null or white space.
     *
     * @param s The string.
     * @return {@code true}: yes<br> {@code false}: no
     */
    private static boolean isSpace(final String s) {
        // null counts as blank, so it also selects the default file name.
        if (s == null) {
            return true;
        }
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
