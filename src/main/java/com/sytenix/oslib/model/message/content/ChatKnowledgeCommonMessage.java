/*
 * Wraps a knowledge answer delivered as a chatMessage event; getClickList returns the clickList
 * array from the message JSON, read through the base class.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatKnowledgeCommonMessage extends OnlineServiceMessage {
    @Override
    public String getEvent() {
        return "chatMessage";
    }


    public ChatKnowledgeCommonMessage(String json) {
        super(json);
    }

    public ChatKnowledgeCommonMessage(JSONObject object) {
        super(object);
    }

    public JSONArray getClickList() {
        return getJSONArray("clickList");
    }
}
