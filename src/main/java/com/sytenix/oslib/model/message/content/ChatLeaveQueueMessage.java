package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

public class ChatLeaveQueueMessage extends OnlineServiceMessage {

    @Override
    public String getEvent() {
        return "chatLeaveQueue";
    }

    public ChatLeaveQueueMessage(String json) {
        super(json);
    }

    public ChatLeaveQueueMessage(JSONObject object) {
        super(object);
    }

    /**
     * Builds a "chatLeaveQueue" event with only system info. The extra holds the body's JSON text.
     */
    public static ChatLeaveQueueMessage obtain() {
        ChatLeaveQueueMessage message = new ChatLeaveQueueMessage("");
        message.setSystemInfo();
        message.setExtra(message.getBody().toString());
        return message;
    }
}
