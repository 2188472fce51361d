package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

public class ChatLeaveMessageReturnMessage extends OnlineServiceMessage {

    public ChatLeaveMessageReturnMessage(String json) {
        super(json);
    }

    public ChatLeaveMessageReturnMessage(JSONObject object) {
        super(object);
    }

    /**
     * Builds a "chatSwitchReturn" event with only system info. The extra holds the body's JSON
     * text.
     */
    public static ChatLeaveMessageReturnMessage obtain() {
        ChatLeaveMessageReturnMessage message = new ChatLeaveMessageReturnMessage("");
        message.setSystemInfo();
        message.setExtra(message.getBody().toString());
        return message;
    }

    @Override
    public String getEvent() {
        return "chatSwitchReturn";
    }
}
