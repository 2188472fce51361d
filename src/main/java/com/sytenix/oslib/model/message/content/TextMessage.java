/*
 * Builds outgoing text chat messages. obtain starts from an empty body, stamps system info, then
 * writes the message type, the content and optionally a knowledge string. It finally copies the
 * body text into extra, so both forms match.
 */
package com.sytenix.oslib.model.message.content;

import com.sytenix.oslib.common.OnlineMessageType;

import org.json.JSONObject;

public class TextMessage extends OnlineServiceMessage {


    public TextMessage(JSONObject body) {
        super(body);
    }

    public TextMessage(String messageJson) {
        super(messageJson);
    }

    /**
     * Content is put after setSystemInfo, and setExtra runs last so that extra includes every
     * field written before it.
     */
    public static TextMessage obtain(String messageContent) {

        TextMessage textMessage = new TextMessage("");
        textMessage.setSystemInfo();
        textMessage.setEvent(textMessage.getEvent());
        textMessage.setMessageType();
        textMessage.setContent(messageContent);
        textMessage.setExtra(textMessage.getBody().toString());
        return textMessage;
    }

    /**
     * Same steps as the single-argument obtain, plus a knowledge entry; put skips a null
     * knowledgeStr.
     */
    public static TextMessage obtain(String messageContent, String knowledgeStr) {
        TextMessage textMessage = new TextMessage("");
        textMessage.setSystemInfo();
        textMessage.setEvent(textMessage.getEvent());
        textMessage.setMessageType();
        textMessage.setContent(messageContent);
        textMessage.setKnowledgeStr(knowledgeStr);
        textMessage.setExtra(textMessage.getBody().toString());
        return textMessage;
    }

    @Override
    public String getContent() {
        return getString(CONTENT);
    }

    /**
     * Always "chatMessage", whatever the body holds, so setSystemInfo stores that event for every
     * text message.
     */
    @Override
    public String getEvent() {
        return "chatMessage";
    }

    @Override
    public Integer getMessageType() {
        return getInteger(MESSAGE_TYPE);
    }

    /**
     * Writes content into the JSON body, where getContent reads it back.
     */
    @Override
    public void setContent(String content) {
        put(CONTENT, content);
    }

    public void setMessageType() {
        put(MESSAGE_TYPE, OnlineMessageType.TEXT);//文字信息格式是1
    }

}
