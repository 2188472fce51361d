/*
 * Wraps a chatOpen event; it adds no fields beyond the event name and passes the JSON to the base
 * class.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

public class ChatOpenMessage extends OnlineServiceMessage {
    @Override
    public String getEvent() {
        return "chatOpen";
    }


    public ChatOpenMessage(String json) {
        super(json);
    }

    public ChatOpenMessage(JSONObject object) {
        super(object);
    }
}
