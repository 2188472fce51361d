/*
 * The quoted message of a reply, built straight from a JSON object; fromJson is just a named
 * constructor call.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

/**
 * The message a reply quotes.
 */
public class RepliedMessage extends OnlineServiceMessage {

    public RepliedMessage(JSONObject object) {
        super(object);
    }

    public static RepliedMessage fromJson(JSONObject jsonObject) {
        return new RepliedMessage(jsonObject);
    }
}
