// Stand-in for FFmpegKit's FFprobeKit: runs the ffprobe program that org.bytedeco:ffmpeg ships.
package com.arthenica.ffmpegkit;

public class FFprobeKit {

    /** Probes the file synchronously (format and streams as JSON). */
    public static FFprobeSession getMediaInformation(String path) {
        FFprobeSession session = new FFprobeSession(new String[]{"-v", "error", "-hide_banner",
                "-print_format", "json", "-show_format", "-show_streams", path});
        session.run("ffprobe");
        session.readMediaInformation();
        return session;
    }
}
