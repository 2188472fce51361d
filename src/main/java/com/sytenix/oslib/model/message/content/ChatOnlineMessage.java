/*
 * Builds the chatOnline event with only system info, then copies the serialized body into extra.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

public class ChatOnlineMessage extends OnlineServiceMessage {

    @Override
    public String getEvent() {
        return "chatOnline";
    }

    public ChatOnlineMessage(String json) {
        super(json);
    }

    public ChatOnlineMessage(JSONObject object) {
        super(object);
    }

    public static ChatOnlineMessage obtain() {
        ChatOnlineMessage message = new ChatOnlineMessage("");
        message.setSystemInfo();
        message.setExtra(message.getBody().toString());
        return message;
    }
}
