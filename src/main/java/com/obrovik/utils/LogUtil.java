package com.obrovik.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log lines that are also kept: each goes to LogHelper and is appended to a daily file in
 * LogPath.logfile once that folder is set.
 */
public class LogUtil {

    public static void printLog(String tag, String msg) {
        printLog(LogHelper.Level_I, tag, msg);
    }

    /**
     * Synchronized so that lines from several threads are not interleaved in the file.
     */
    public static synchronized void printLog(int level, String tag, String msg) {
        LogHelper.print(level, tag, msg);
        // Logcat gets every line; the file gets one only once the folder is set and the message
        // has text.
        if (TextUtils.isEmpty(LogPath.logfile) || TextUtils.isEmpty(msg)) {
            return;
        }
        // One Date serves both the file name and the time stamp, so a line written at midnight
        // lands in the file of its own day.
        Date now = new Date();
        File file = new File(LogPath.logfile, new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log");
        // Opened in append mode and closed after each line, so nothing is left in a buffer.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + tag + " " + msg + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
