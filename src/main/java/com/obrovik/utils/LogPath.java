/*
 * Keeps the log and error directory paths in static fields for other code to read, creates both
 * directories and opens their permissions with chmod 777 through Runtime.exec. createDefaultFile
 * uses a fixed layout under external storage and does its work at most once per process because of
 * isInit. createFile takes the caller's paths, falls back to defaults and runs every time it is
 * called.
 */
package com.obrovik.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class LogPath {
	public static String logfile = "";
	public static String errfile = "";
	/**
	 * Set only when createDefaultFile reaches its end; an exception leaves it false, so a later
	 * call retries. createFile never changes it.
	 */
	public static boolean isInit = false;

	/**
	 * @Title: isSDcard
	 * @Description: 判断SD卡是否已挂载
	 * @param
	 * @return boolean 返回类型
	 * @throws
	 */
	public static boolean isSDcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static void createDefaultFile(Context mContext) {


		try {
			if (isInit) {
				return;
			}

			File root = new File(Environment.getExternalStorageDirectory(),"URVLOG");

			// With an external root of /sdcard, for example, this gives
			// /sdcard/URVLOG/RfidLogFile/log, and the next line gives the matching err directory.
			logfile =root.getAbsolutePath()+File.separator+"RfidLogFile"+File.separator+"log";

			errfile =root.getAbsolutePath()+File.separator+"RfidLogFile"+File.separator+"err";

			File file = new File(logfile);
			File err = new File(errfile);
			if (!file.exists()) {
				file.mkdirs();
			}
			if (!err.exists()) {
				err.mkdirs();
			}

			String command = "chmod 777 " + file.getAbsolutePath();
			String command1 = "chmod 777 " + err.getAbsolutePath();
			Runtime runtime = Runtime.getRuntime();
			// The chmod processes are started but not waited on, so the permission change may
			// finish after this method returns.
			Process proc = runtime.exec(command);
			Process proc1 = runtime.exec(command1);
			isInit = true;
		} catch (Exception e) {
			e.printStackTrace();
			isInit = false;
		}

	}

	/**
	 * @Title: createFile
	 * @Description: 创建log目录
	 * @param
	 * @return void 返回类型
	 * @throws
	 */
	public static void createFile(Context mContext, String logfilePath,
			String errfilePath) {// /mnt/sdcard/pos/urovo/log/
		// /data/data/package name/files
		try {
			// Non-empty arguments are used as given. The default log path appends the app's files
			// directory path to the external-storage prefix, while the error default is a fixed
			// directory.
			if (TextUtils.isEmpty(logfilePath)) {
				logfile = Environment.getExternalStorageDirectory().getPath()
						+ "/pos/urovo/log/" + mContext.getFilesDir();
			} else {
				logfile = logfilePath;
			}

			if (TextUtils.isEmpty(errfilePath)) {
				errfile = Environment.getExternalStorageDirectory().getPath()
						+ "/pos/urovo/err/";
			} else {
				errfile = errfilePath;
			}

			File file = new File(logfile);
			File err = new File(errfile);
			if (!file.exists()) {
				file.mkdirs();
			}
			if (!err.exists()) {
				err.mkdirs();
			}

			String command = "chmod 777 " + file.getAbsolutePath();
			String command1 = "chmod 777 " + err.getAbsolutePath();
			Runtime runtime = Runtime.getRuntime();
			Process proc = runtime.exec(command);
			Process proc1 = runtime.exec(command1);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
