/*
 * Builds the chatSubmitInquiry event, putting a caller-supplied map under payloads before the
 * serialized body is copied into extra.
 */
package com.sytenix.oslib.model.message.content;

import java.util.Map;

import org.json.JSONObject;

public class ChatSubmitInquiryMessage extends OnlineServiceMessage {

    @Override
    public String getEvent() {
        return "chatSubmitInquiry";
    }

    public ChatSubmitInquiryMessage(String json) {
        super(json);
    }

    public ChatSubmitInquiryMessage(JSONObject object) {
        super(object);
    }

    private static final String PAYLOADS = "payloads";

    public static ChatSubmitInquiryMessage obtain(Map<String, Object> map) {
        ChatSubmitInquiryMessage message = new ChatSubmitInquiryMessage("");
        message.setSystemInfo();
        message.setPayloads(map);
        message.setExtra(message.getBody().toString());
        return message;
    }

    public void setPayloads(Map<String, Object> map) {
        // Stores the map as given. How it is turned into JSON is left to the inherited put.
        put(PAYLOADS, map);
    }
}
