package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

/**
 * A video message; its behaviour comes from OnlineMediaMessage, and the constructors only forward
 * the JSON.
 */
public class VideoMessage extends OnlineMediaMessage {

    public VideoMessage(String json) {
        super(json);
    }

    public VideoMessage(JSONObject object) {
        super(object);
    }
}
