/*
 * Wraps a chatLocation event; both constructors hand the JSON to the base class, and getLocation
 * reads its location value back.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

public class ChatLocationMessage extends OnlineServiceMessage {
    @Override
    public String getEvent() {
        return "chatLocation";
    }


    public ChatLocationMessage(String json) {
        super(json);
    }

    public ChatLocationMessage(JSONObject object) {
        super(object);
    }

    public String getLocation() {
        return getString("location");
    }
}
