/*
 * Represents a knowledge-base file attachment sent as a chatMessage event, keeping a file key and
 * file name in the body. getUri turns them into a download address: each value is encoded for the
 * query string and a signature is appended.
 */
package com.sytenix.oslib.model.message.content;

import com.sytenix.oslib.Api;
import com.sytenix.oslib.common.OnlineMessageType;
import com.sytenix.oslib.utils.HttpParameterUtils;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ChatAttachmentMessage extends OnlineServiceMessage {

    public ChatAttachmentMessage(String json) {
        super(json);
    }

    public ChatAttachmentMessage(JSONObject object) {
        super(object);
    }

    /**
     * Always reports KNOWLEDGE_FILE, whatever messageType value the body may hold.
     */
    @Override
    public Integer getMessageType() {
        return OnlineMessageType.KNOWLEDGE_FILE;
    }

    @Override
    public String getEvent() {
        return "chatMessage";
    }

    public String getFileKey() {
        return getString("fileKey");
    }

    public String getFileName() {
        return getString("fileName");
    }

    public String getUri() {
        // generatorSignature is called on each getUri call, and its result is appended after a
        // bare ampersand without being encoded.
        String signature = HttpParameterUtils.generatorSignature();
        return Api.BASE_URL + "/api/kb/files/attachment?fileKey="
                + encodeQueryValue(getFileKey()) + "&fileName=" + encodeQueryValue(getFileName())
                + "&" + signature;
    }

    /**
     * Uses URLEncoder form rules, so "a b&c" becomes "a+b%26c". A null input is returned as null.
     * If UTF-8 is reported unsupported, the catch returns the raw value.
     */
    private static String encodeQueryValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }


    public void setFileKey(String fileKey) {
        put("fileKey", fileKey);
    }

    public void setFileName(String fileName) {
        put("fileName", fileName);
    }
}
