/*
 * Wraps a message under the generic chatMessage event name with no extra accessors; both
 * constructors forward the JSON to the base class.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

public class UnknownMessage extends OnlineServiceMessage {
    @Override
    public String getEvent() {
        return "chatMessage";
    }


    public UnknownMessage(String json) {
        super(json);
    }

    public UnknownMessage(JSONObject object) {
        super(object);
    }
}
