/*
 * Wraps a chatInvestigation event and exposes its endMessage, cno and alreadyInvestigation values
 * through the base class's JSON accessors.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

public class ChatInvestigationMessage extends OnlineServiceMessage {
    @Override
    public String getEvent() {
        return "chatInvestigation";
    }


    public ChatInvestigationMessage(String json) {
        super(json);
    }

    public ChatInvestigationMessage(JSONObject object) {
        super(object);
    }
 
    /**
     * Set by the message list when this invitation is only shown as a notice row.
     */
    public boolean flag;

    public String getEndMessage() {
        return getString("endMessage");
    }

    public String getCno() {
        return getString("cno");
    }

    /**
     * A missing alreadyInvestigation reads as 0 instead of null, so callers can compare the value
     * directly.
     */
    public int getAlreadyInvestigation() {
        Integer already = getInteger("alreadyInvestigation");
        return already != null ? already : 0;
    }
}
