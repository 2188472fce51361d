package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

/**
 * A voice message; its behaviour comes from OnlineMediaMessage, and the constructors only forward
 * the JSON.
 */
public class VoiceMessage extends OnlineMediaMessage {

    public VoiceMessage(String json) {
        super(json);
    }

    public VoiceMessage(JSONObject object) {
        super(object);
    }
}
