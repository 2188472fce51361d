/*
 * Wraps a chatLeadingWords event; it adds no fields and only tags the JSON with its event name.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

public class ChatLeadingWordsMessage extends OnlineServiceMessage {
    @Override
    public String getEvent() {
        return "chatLeadingWords";
    }


    public ChatLeadingWordsMessage(String json) {
        super(json);
    }

    public ChatLeadingWordsMessage(JSONObject object) {
        super(object);
    }
}
