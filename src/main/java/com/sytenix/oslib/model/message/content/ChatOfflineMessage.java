/*
 * Builds the chatOffline event with only system info, then copies the serialized body into extra.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

public class ChatOfflineMessage extends OnlineServiceMessage {

    @Override
    public String getEvent() {
        return "chatOffline";
    }

    public ChatOfflineMessage(String json) {
        super(json);
    }

    public ChatOfflineMessage(JSONObject object) {
        super(object);
    }

    public static ChatOfflineMessage obtain() {
        ChatOfflineMessage message = new ChatOfflineMessage("");
        message.setSystemInfo();
        message.setExtra(message.getBody().toString());
        return message;
    }
}
