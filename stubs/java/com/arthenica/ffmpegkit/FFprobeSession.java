// Stand-in for FFmpegKit's ffprobe session: holds the media information read from ffprobe's JSON.
package com.arthenica.ffmpegkit;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FFprobeSession extends Session {
    private MediaInformation mediaInformation;

    FFprobeSession(String[] arguments) {
        super(arguments);
    }

    void readMediaInformation() {
        if (!ReturnCode.isSuccess(getReturnCode())) {
            return;
        }
        try {
            JSONObject json = new JSONObject(getOutput());
            List<StreamInformation> streams = new ArrayList<>();
            JSONArray array = json.optJSONArray("streams");
            for (int i = 0; array != null && i < array.length(); i++) {
                streams.add(new StreamInformation(array.getJSONObject(i)));
            }
            mediaInformation = new MediaInformation(json.getJSONObject("format"), streams);
        } catch (Exception e) {
            mediaInformation = null;
        }
    }

    /** Null when ffprobe could not read the file. */
    public MediaInformation getMediaInformation() {
        return mediaInformation;
    }
}
