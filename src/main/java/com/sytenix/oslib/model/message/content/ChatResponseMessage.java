/*
 * Wraps an event named "response"; it adds no fields and only passes the JSON to the base class.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

public class ChatResponseMessage extends OnlineServiceMessage {
    @Override
    public String getEvent() {
        return "response";
    }


    public ChatResponseMessage(String json) {
        super(json);
    }

    public ChatResponseMessage(JSONObject object) {
        super(object);
    }
}
