// Stand-in for FFmpegKit's ffmpeg session.
package com.arthenica.ffmpegkit;

public class FFmpegSession extends Session {
    FFmpegSession(String[] arguments) {
        super(arguments);
    }
}
