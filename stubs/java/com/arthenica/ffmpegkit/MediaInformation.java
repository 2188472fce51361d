// Stand-in for FFmpegKit's MediaInformation, over the "format" part of ffprobe's JSON.
package com.arthenica.ffmpegkit;

import org.json.JSONObject;

import java.util.List;

public class MediaInformation {
    private final JSONObject format;
    private final List<StreamInformation> streams;

    MediaInformation(JSONObject format, List<StreamInformation> streams) {
        this.format = format;
        this.streams = streams;
    }

    public String getFormat() {
        return format.optString("format_name", null);
    }

    /** Seconds, as ffprobe writes them. */
    public String getDuration() {
        return format.optString("duration", null);
    }

    public String getSize() {
        return format.optString("size", null);
    }

    /** Bits per second. */
    public String getBitrate() {
        return format.optString("bit_rate", null);
    }

    public List<StreamInformation> getStreams() {
        return streams;
    }
}
