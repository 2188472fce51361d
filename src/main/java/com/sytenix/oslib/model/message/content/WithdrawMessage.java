/*
 * Builds withdraw messages that name an earlier message by its messageUniqueId and uuid. Each is
 * stamped with a time from TNtpUtils and with the system info fields, and the finished body is
 * copied into extra.
 */
package com.sytenix.oslib.model.message.content;

import com.sytenix.timclientlib.utils.TNtpUtils;

import org.json.JSONObject;

public class WithdrawMessage extends OnlineServiceMessage {

    private static final String MESSAGE_UNIQUE_ID = "messageUniqueId";
    private static final String TIME = "time";
    private static final String UUID = "uuid";

    public WithdrawMessage(JSONObject body) {
        super(body);
    }

    public WithdrawMessage(String messageJson) {
        super(messageJson);
    }

    /**
     * put leaves out null ids, and setExtra runs last so that extra holds every field.
     */
    public static WithdrawMessage obtain(String messageUniqueId, String uuid) {
        WithdrawMessage withdrawMessage = new WithdrawMessage("");
        withdrawMessage.setSystemInfo();
        withdrawMessage.setEvent(withdrawMessage.getEvent());
        withdrawMessage.setTime(TNtpUtils.getRealTimeMillis());
        withdrawMessage.setMessageUniqueId(messageUniqueId);
        withdrawMessage.setUuid(uuid);
        withdrawMessage.setExtra(withdrawMessage.getBody().toString());
        return withdrawMessage;
    }

    /**
     * Fixed to "withdraw", so setSystemInfo writes that event into the body.
     */
    @Override
    public String getEvent() {
        return "withdraw";
    }

    /**
     * Reads messageUniqueId only, without the parent's fallback to uuid, messageUUID and uniqueId;
     * the inherited getId still falls back to uniqueId when this is empty.
     */
    @Override
    public String getMessageUniqueId() {
        return getString(MESSAGE_UNIQUE_ID);
    }

    @Override
    public void setMessageUniqueId(String uuid) {
        put(MESSAGE_UNIQUE_ID, uuid);
    }

    public void setTime(Long time) {
        put(TIME, time);
    }

    public void setUuid(String uuid) {
        put(UUID, uuid);
    }

}
