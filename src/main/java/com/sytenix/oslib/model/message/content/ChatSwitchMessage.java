/*
 * Wraps a chatSwitch event; it adds no fields and only passes the JSON to the base class.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

public class ChatSwitchMessage extends OnlineServiceMessage {
    @Override
    public String getEvent() {
        return "chatSwitch";
    }


    public ChatSwitchMessage(String json) {
        super(json);
    }

    public ChatSwitchMessage(JSONObject object) {
        super(object);
    }
}
