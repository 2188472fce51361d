/*
 * Writes to the Android error log under one shared tag, and dumps FFmpegKit media information
 * there.
 */
package com.dalvetia.video.utils;

import android.util.Log;

import com.arthenica.ffmpegkit.MediaInformation;
import com.arthenica.ffmpegkit.StreamInformation;

public class TLog {
    private static final String TAG = "VideoModule";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    /** Logs format, duration, size and bitrate, then each stream's type, codec and size. */
    public static void logVideoInfo(MediaInformation info) {
        // A null probe result logs a single line instead of throwing.
        if (info == null) {
            e("无视频信息");
            return;
        }
        // One summary line for the container, then one line per stream; duration, size and bitrate
        // are printed as FFmpegKit returns them.
        e("格式:" + info.getFormat() + " 时长:" + info.getDuration() + "s 大小:" + info.getSize() + " 码率:" + info.getBitrate());
        for (StreamInformation stream : info.getStreams()) {
            e(stream.getType() + " " + stream.getCodec() + " " + stream.getWidth() + "x" + stream.getHeight() + " 码率:" + stream.getBitrate());
        }
    }
}
