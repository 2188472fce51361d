/*
 * Static logging front end over android.util.Log. Every method drops the message when DEBUG is
 * false or the message is null or empty, and otherwise logs it at a fixed level. Overloads without
 * a tag use the shared "posLog" tag, and print picks the level at run time from the class's own
 * Level_ codes.
 */
package com.obrovik.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 
 * 日志打印辅助类
 * 
 * 
 */
public class LogHelper {
	/**
	 * These codes are local to this class and are only compared in print. They are never passed to
	 * Log, so their values need not match Log's priorities.
	 */
	public static final int Level_D = 3;
	public static final int Level_V = 5;
	public static final int Level_W = 6;
	public static final int Level_I = 1;
	public static final int Level_E = 4;
	private static final String TAG = "posLog";
	/**
	 * Public and mutable; setting it to false at run time silences every method here at once.
	 */
	public static boolean DEBUG = true;


	

	private LogHelper() {
		super();
	}

	public static void print(int level, String tag, String msg) {
		if (!DEBUG || TextUtils.isEmpty(msg)) {
			return;
		}
		switch (level) {
		case Level_D:
			Log.d(tag, msg);
			break;
		case Level_E:
			Log.e(tag, msg);
			break;
		case Level_I:
			Log.i(tag, msg);
			break;
		case Level_V:
			Log.v(tag, msg);
			break;
		case Level_W:
			Log.w(tag, msg);
			break;
		// Any code outside the five constants, such as 0 or 2, is logged as verbose.
		default:
			Log.v(tag, msg);
			break;
		}
	}

	public static void e(String msg) {
		if (!DEBUG || TextUtils.isEmpty(msg)) {
			return;
		}
		Log.e(TAG, msg);
	}

	/**
	 * The throwable is dropped along with the message when msg is empty, because the guard runs
	 * first.
	 */
	public static void e(String msg, Throwable throwable) {
		if (!DEBUG || TextUtils.isEmpty(msg)) {
			return;
		}
		Log.e(TAG, msg, throwable);
	}

	public static void e(String tag, String msg) {
		if (!DEBUG || TextUtils.isEmpty(msg)) {
			return;
		}
		Log.e(tag, msg);
	}

	public static void w(String msg) {
		if (!DEBUG || TextUtils.isEmpty(msg)) {
			return;
		}
		Log.w(TAG, msg);
	}

	public static void w(String msg, Throwable throwable) {
		if (!DEBUG || TextUtils.isEmpty(msg)) {
			return;
		}
		Log.w(TAG, msg, throwable);
	}

	public static void w(String tag, String msg) {
		if (!DEBUG || TextUtils.isEmpty(msg)) {
			return;
		}
		Log.w(tag, msg);
	}

	public static void i(String msg) {
		if (!DEBUG || TextUtils.isEmpty(msg)) {
			return;
		}
		Log.i(TAG, msg);
	}

	public static void i(String msg, Throwable throwable) {
		if (!DEBUG || TextUtils.isEmpty(msg)) {
			return;
		}
		Log.i(TAG, msg, throwable);
	}

	public static void i(String tag, String msg) {
		if (!DEBUG || TextUtils.isEmpty(msg)) {
			return;
		}
		Log.i(tag, msg);
	}

	public static void v(String tag, String msg) {
		if (!DEBUG || TextUtils.isEmpty(msg)) {
			return;
		}
		Log.v(tag, msg);
	}

}
