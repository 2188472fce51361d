/*
 * Keeps the trimmer's duration limits and compression level as static values shared by all
 * callers, and cuts a clip out of a video with FFmpegKit. The setters and getters only store and
 * return those values; trim does not read them. trim builds one ffmpeg command string, runs it
 * asynchronously, and reports the session's outcome to the listener exactly once, as finish,
 * cancel or error.
 */
package com.dalvetia.video.features.trim;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.ReturnCode;
import com.dalvetia.video.interfaces.VideoProcessListener;

import java.util.Locale;

/**
 * Limits for the trimmer (seconds) and the compression level (0 keeps the trimmed clip as it is,
 * above 0 compresses it), and the ffmpeg trim itself.
 */
public class VideoTrimmerUtil {
    /**
     * Defaults in seconds (15 max, 3 min); a setter replaces them for every later caller, since
     * the fields are static.
     */
    private static int sMaxTime = 15;
    private static int sMinTime = 3;
    private static int sCompressLevel = 1;

    public static void setVideoMaxTime(int seconds) {
        sMaxTime = seconds;
    }

    public static void setVideoMinTime(int seconds) {
        sMinTime = seconds;
    }

    public static void setCompressLevel(int level) {
        sCompressLevel = level;
    }

    public static int getVideoMaxTime() {
        return sMaxTime;
    }

    public static int getVideoMinTime() {
        return sMinTime;
    }

    public static int getCompressLevel() {
        return sCompressLevel;
    }

    /** Cuts [startMs, endMs) out of the input without re-encoding. */
    public static void trim(String inputFile, String outputFile, long startMs, long endMs, VideoProcessListener listener) {
        // "-ss" before "-i" seeks the input, and "-t" is a duration, not an end time: startMs 1500
        // and endMs 4250 give "-ss 1.500 ... -t 2.750". The quotes keep paths with spaces as one
        // argument, and "-y" overwrites an existing output file.
        String command = "-ss " + seconds(startMs) + " -i \"" + inputFile + "\" -t " + seconds(endMs - startMs)
                + " -c copy -avoid_negative_ts 1 -y \"" + outputFile + "\"";
        // Returns at once; the callback runs when the ffmpeg session ends, on a thread FFmpegKit
        // provides.
        FFmpegKit.executeAsync(command, session -> {
            if (ReturnCode.isSuccess(session.getReturnCode())) {
                listener.finish(outputFile);
            } else if (ReturnCode.isCancel(session.getReturnCode())) {
                listener.cancel();
            } else {
                // Any outcome that is neither success nor cancel, including a non-zero ffmpeg
                // exit, gets this fixed message.
                listener.error("视频裁剪失败");
            }
        });
    }

    private static String seconds(long ms) {
        // Locale.US forces a dot as the decimal separator, so locales that write "1,500" still
        // produce a number ffmpeg reads.
        return String.format(Locale.US, "%.3f", ms / 1000.0);
    }
}
