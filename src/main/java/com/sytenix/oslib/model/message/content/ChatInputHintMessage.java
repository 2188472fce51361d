/*
 * Builds and reads an inputHint event that carries a content string, with the extra string taken
 * once the other fields are set.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

public class ChatInputHintMessage extends OnlineServiceMessage {

    public ChatInputHintMessage(String json) {
        super(json);
    }

    public ChatInputHintMessage(JSONObject object) {
        super(object);
    }

    public static ChatInputHintMessage obtain(String content) {
        ChatInputHintMessage message = new ChatInputHintMessage("");
        message.setEvent("inputHint");
        message.put("content", content);
        message.setSystemInfo();
        // Taken last so the serialized body already includes the event, content and system info.
        message.setExtra(message.getBody().toString());
        return message;
    }


    @Override
    public String getEvent() {
        return "inputHint";
    }
}
