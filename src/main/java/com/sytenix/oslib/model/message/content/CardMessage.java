/*
 * Builds and reads a chatMessage event whose content is a JSON object and whose message type the
 * caller picks. obtain fills the body, then copies the serialized body into extra.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

public class CardMessage extends OnlineServiceMessage {

    @Override
    public String getEvent() {
        return "chatMessage";
    }

    public CardMessage(String json) {
        super(json);
    }

    public CardMessage(JSONObject object) {
        super(object);
    }

    /**
     * setExtra runs last, so the string from getBody().toString() already holds the event, type
     * and content. A put made after obtain returns would not show up in that string.
     */
    public static CardMessage obtain(JSONObject content, int messageType) {
        CardMessage message = new CardMessage("");
        message.setSystemInfo();
        message.setEvent(message.getEvent());
        message.setMessageType(messageType);
        message.setContent(content);

        message.setExtra(message.getBody().toString());
        return message;
    }

    @Override
    public String getContent() {
        return getString("content");
    }

    @Override
    public Integer getMessageType() {
        return getInteger("messageType");
    }


    public void setContent(JSONObject content) {
        put("content", content);
    }

    public void setMessageType(int messageType) {
        put("messageType", messageType);
    }
}
