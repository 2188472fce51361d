// Stand-in for FFmpegKit: runs the command with the ffmpeg program that org.bytedeco:ffmpeg ships.
package com.arthenica.ffmpegkit;

public class FFmpegKit {

    /** Runs the command on a thread of its own and hands the finished session to the callback. */
    public static FFmpegSession executeAsync(String command, FFmpegSessionCompleteCallback callback) {
        FFmpegSession session = new FFmpegSession(Session.parseArguments(command));
        new Thread(() -> {
            session.run("ffmpeg");
            callback.apply(session);
        }, "ffmpegkit").start();
        return session;
    }
}
