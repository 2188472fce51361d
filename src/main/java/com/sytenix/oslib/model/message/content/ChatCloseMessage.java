/*
 * Represents the chatClose event. obtain builds an outgoing close with system info and extra. The
 * getters read the close type, the reason and an optional end message from a received body.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

public class ChatCloseMessage extends OnlineServiceMessage {

    @Override
    public String getEvent() {
        return "chatClose";
    }

    public ChatCloseMessage(String json) {
        super(json);
    }

    public ChatCloseMessage(JSONObject object) {
        super(object);
    }

    public static ChatCloseMessage obtain() {
        ChatCloseMessage message = new ChatCloseMessage("");
        message.setSystemInfo();
        message.setExtra(message.getBody().toString());
        return message;
    }

    private static final String CLOSE_TYPE = "closeType";
    private static final String REASON = "reason";
    private static final String ENDMESSAGE = "endMessage";

    public int getCloseType() {
        // Unboxes the Integer from getInteger, so the closeType key must resolve to a value; a
        // null here throws NullPointerException.
        return getInteger(CLOSE_TYPE);
    }

    public String getEndMessage() {
        return getString(ENDMESSAGE);
    }

    public String getReason() {
        return getString(REASON);
    }

    public boolean hasEndMessage() {
        // Checks only that the key exists, so a key present with an empty or null value still
        // counts.
        if (getBody().has(ENDMESSAGE)) {
            return true;
        }
        return false;
    }


}
