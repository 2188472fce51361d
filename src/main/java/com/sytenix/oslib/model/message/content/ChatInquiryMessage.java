/*
 * Wraps a server message as the chatInquiry event; both constructors pass the raw JSON to the base
 * class.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

public class ChatInquiryMessage extends OnlineServiceMessage {
    @Override
    public String getEvent() {
        return "chatInquiry";
    }


    public ChatInquiryMessage(String json) {
        super(json);
    }

    public ChatInquiryMessage(JSONObject object) {
        super(object);
    }
}
