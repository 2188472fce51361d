/*
 * Wraps a chatQueue event and its queue details. leaveQueue is a plain field held only in this
 * object and not in the JSON, while location is read from and written to the message body.
 */
package com.sytenix.oslib.model.message.content;

import org.json.JSONObject;

public class ChatQueueMessage extends OnlineServiceMessage {
    @Override
    public String getEvent() {
        return "chatQueue";
    }


    public ChatQueueMessage(String json) {
        super(json);
    }

    public ChatQueueMessage(JSONObject object) {
        super(object);
    }

    private boolean leaveQueue;

    public boolean isLeaveQueue() {
        return leaveQueue;
    }

    public void setLeaveQueue(boolean leaveQueue) {
        this.leaveQueue = leaveQueue;
    }

    /**
     * A missing abandonEnabled value reads as false.
     */
    public boolean getAbandonEnabled() {
        Boolean enabled = getBoolean("abandonEnabled");
        return enabled != null && enabled;
    }

    public String getLocation() {
        return getString("location");
    }

    public void setLocation(String location) {
        put("location", location);
    }
}
