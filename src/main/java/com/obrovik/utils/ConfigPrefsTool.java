/*
 * Thin static facade that pins every SharedPrefsTool read and write to the "Config_" preference
 * name, so callers pass only a key and a value or default. Overloads that take a Context forward
 * it to SharedPrefsTool, and the others leave the choice of context to SharedPrefsTool. The put
 * methods return SharedPrefsTool's boolean result unchanged.
 */
package com.obrovik.utils;

import android.content.Context;

/**
 * SharedPreferences存取操作工具类(Config_)
 * 
 */
public class ConfigPrefsTool {

	public static boolean getBoolean(String key, boolean defValue) {
		return SharedPrefsTool.getBoolean("Config_", key, defValue);
	}

	public static boolean putBoolean(String key, boolean value) {
		return SharedPrefsTool.putBoolean("Config_", key, value);
	}

	public static int getInt(String key, int defValue) {
		return SharedPrefsTool.getInt("Config_", key, defValue);
	}

	public static boolean putInt(String key, int value) {
		return SharedPrefsTool.putInt("Config_", key, value);
	}

	/**
	 * Reads the same "Config_" store as getInt(key, defValue), but with the caller's Context.
	 */
	public static int getInt(Context context, String key, int defValue) {
		return SharedPrefsTool.getInt(context, "Config_", key, defValue);
	}

	public static boolean putInt(Context context, String key, int value) {
		return SharedPrefsTool.putInt(context, "Config_", key, value);
	}

	public static long getLong(Context context, String key, long defValue) {
		return SharedPrefsTool.getLong(context, "Config_", key, defValue);
	}

	public static boolean putLong(Context context, String key, long value) {
		return SharedPrefsTool.putLong(context, "Config_", key, value);
	}

	public static long getLong(String key, long defValue) {
		return SharedPrefsTool.getLong("Config_", key, defValue);
	}

	public static boolean putLong(String key, long value) {
		return SharedPrefsTool.putLong("Config_", key, value);
	}

	public static float getFloat(String key, float defValue) {
		return SharedPrefsTool.getFloat("Config_", key, defValue);
	}

	public static boolean putFloat(String key, float value) {
		return SharedPrefsTool.putFloat("Config_", key, value);
	}

	public static String getString(String key, String defValue) {
		return SharedPrefsTool.getString("Config_", key, defValue);
	}

	public static boolean putString(String key, String value) {
		return SharedPrefsTool.putString("Config_", key, value);
	}

	public static String getString(Context context, String key, String defValue) {
		return SharedPrefsTool.getString(context, "Config_", key, defValue);
	}

	public static boolean putString(Context context, String key, String value) {
		return SharedPrefsTool.putString(context, "Config_", key, value);
	}
	/**
	 * A feature counts as open when its stored string equals "1". An absent key falls back to "1"
	 * and so reads as open, while any other stored value, such as "0", reads as closed.
	 */
	public static boolean isFunctionOpen(String key){
		return getString(key, "1").equals("1") ? true : false;
	}
}
