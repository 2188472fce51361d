/*
 * Builds the chatSwitchNext event, which carries an endpoint and a content string. Both are set
 * before the serialized body is copied into extra.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

public class ChatSwitchNextMessage extends OnlineServiceMessage {

    @Override
    public String getEvent() {
        return "chatSwitchNext";
    }

    public ChatSwitchNextMessage(String json) {
        super(json);
    }

    public ChatSwitchNextMessage(JSONObject object) {
        super(object);
    }

    public static ChatSwitchNextMessage obtain(String endPoint, String content) {
        ChatSwitchNextMessage message = new ChatSwitchNextMessage("");
        message.setSystemInfo();
        message.setEndpoint(endPoint);
        message.setContent(content);
        message.setExtra(message.getBody().toString());
        return message;
    }


    private static final String ENDPOINT = "endpoint";
    private static final String CONTENT = "content";


    @Override
    public void setContent(String content) {
        put(CONTENT, content);
    }

    public void setEndpoint(String endPoint) {
        put(ENDPOINT, endPoint);
    }
}
