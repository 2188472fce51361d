/*
 * Holds one message and converts it to and from JSON. fromJson fills missing keys with defaults
 * and always builds TextMessage content, whatever the type key says; toJson writes the fields back
 * and leaves out those that are null. obgain makes a bare message with only msgFrom, content and
 * type set, so ids, sender, receiver and time stay null until their setters are called. uniqueId
 * has no setter, so only the ten-argument constructor or fromJson can fill it.
 */
package com.sytenix.timclientlib.model.bean;

import com.sytenix.timclientlib.model.message.TextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The message envelope sent and received over MQTT: ids, sender, receiver, status and content.
 * Status: 0 sending, 1 sent, -1 failed. Direction: 1 sent by this user, 2 received.
 */
public class TIMMessage {
    private String uniqueId;
    private String msgId;
    private String messageUUID;
    private String type;
    private TIMMesageContent content;
    private String senderId;
    private String receiverId;
    private int msgFrom;
    private int status;
    /**
     * A boxed Long so that a missing time can stay null: fromJson leaves it null when the key is
     * absent, and toJson then omits the key.
     */
    private Long sendTime;
    /**
     * Stays 0 after the no-argument constructor or obgain until setMessageDirection is called.
     */
    private int messageDirection;

    public TIMMessage() {
    }

    public TIMMessage(String uniqueId, String msgId, String type, TIMMesageContent content, String senderId,
                      String receiverId, int msgFrom, int status, Long sendTime, int messageDirection) {
        this.uniqueId = uniqueId;
        this.msgId = msgId;
        this.type = type;
        this.content = content;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.msgFrom = msgFrom;
        this.status = status;
        this.sendTime = sendTime;
        this.messageDirection = messageDirection;
    }

    /**
     * type is fixed to "text" for any content subclass. status and messageDirection keep the int
     * default 0, which for status matches "sending".
     */
    public static TIMMessage obgain(int msgFrom, TIMMesageContent content) {
        TIMMessage message = new TIMMessage();
        message.msgFrom = msgFrom;
        message.content = content;
        message.type = "text";
        return message;
    }

    /**
     * Only text content is carried on the wire; a message without a content object gives null.
     */
    public static TIMMessage fromJson(JSONObject jsonObject) {
        // optJSONObject gives null both when the key is absent and when its value is not an
        // object, such as a string; either case makes the whole message null.
        JSONObject content = jsonObject.optJSONObject("content");
        if (content == null) {
            return null;
        }
        // Defaults for absent keys are type "text", status 1, messageDirection 2 and msgFrom 0.
        // For example, {"content":{"content":"hi"}} yields a received text message with status
        // sent, null ids and a null sendTime. has() is checked first because optLong would turn an
        // absent key into 0.
        TIMMessage message = new TIMMessage(jsonObject.optString("uniqueId", null), jsonObject.optString("msgId", null),
                jsonObject.optString("type", "text"), TextMessage.fromJson(content), jsonObject.optString("senderId", null),
                jsonObject.optString("receiverId", null), jsonObject.optInt("msgFrom"), jsonObject.optInt("status", 1),
                jsonObject.has("sendTime") ? jsonObject.optLong("sendTime") : null, jsonObject.optInt("messageDirection", 2));
        // The constructor takes no messageUUID, so it is set afterwards with the same null
        // fallback.
        message.messageUUID = jsonObject.optString("messageUUID", null);
        return message;
    }

    /**
     * putOpt skips a null value, so null string fields, a null sendTime and null content produce
     * no key rather than JSON null, while the three int fields are always written. Passing the
     * result to fromJson restores each written field, but a message with null content comes back
     * as null.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("uniqueId", getUniqueId());
            jsonObject.putOpt("msgId", getMsgId());
            jsonObject.putOpt("messageUUID", getMessageUUID());
            jsonObject.putOpt("type", getType());
            // Content serialises itself, and its object is nested under "content", the shape that
            // fromJson and TextMessage.fromJson read back.
            jsonObject.putOpt("content", getContent() != null ? getContent().toJson() : null);
            jsonObject.putOpt("senderId", getSenderId());
            jsonObject.putOpt("receiverId", getReceiverId());
            jsonObject.put("msgFrom", getMsgFrom());
            jsonObject.put("status", getStatus());
            jsonObject.putOpt("sendTime", getSendTime());
            jsonObject.put("messageDirection", getMessageDirection());
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMessageUUID() {
        return messageUUID;
    }

    public void setMessageUUID(String messageUUID) {
        this.messageUUID = messageUUID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public TIMMesageContent getContent() {
        return content;
    }

    public void setContent(TIMMesageContent content) {
        this.content = content;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public int getMsgFrom() {
        return msgFrom;
    }

    public void setMsgFrom(int msgFrom) {
        this.msgFrom = msgFrom;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getSendTime() {
        return sendTime;
    }

    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
    }

    public int getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(int messageDirection) {
        this.messageDirection = messageDirection;
    }
}
