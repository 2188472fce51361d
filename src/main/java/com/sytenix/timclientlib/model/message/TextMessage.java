/*
 * Text content that serialises to an object with "content" and "extra" keys. obtain sets only the
 * text, fromJson reads both keys, and TIMMessage.fromJson uses it for every incoming message.
 */
package com.sytenix.timclientlib.model.message;

import com.sytenix.timclientlib.model.bean.TIMMesageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text content: the shown text and an extra string that carries the application's own data.
 */
public class TextMessage extends TIMMesageContent {
    protected String content;
    protected String extra;

    /**
     * extra stays null here. Android's JSONObject.put removes a key whose value is null, so toJson
     * then writes no "extra" key.
     */
    public static TextMessage obtain(String content) {
        TextMessage message = new TextMessage();
        message.content = content;
        return message;
    }

    public static TextMessage fromJson(JSONObject jsonObject) {
        TextMessage message = new TextMessage();
        // optString without a fallback returns "" for an absent key, so neither field is ever null
        // after parsing. For example, an obtain message with null extra comes back from a
        // toJson/fromJson round trip with extra "".
        message.content = jsonObject.optString("content");
        message.extra = jsonObject.optString("extra");
        return message;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content", content);
            jsonObject.put("extra", extra);
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
