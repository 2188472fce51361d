/*
 * Read-only text and background colour of a tag, filled by fromJson; absent keys become empty
 * strings.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

public class QuickReplyTagInfo {
    private String text;
    private String bgColor;

    public static QuickReplyTagInfo fromJson(JSONObject jsonObject) {
        QuickReplyTagInfo bean = new QuickReplyTagInfo();
        bean.text = jsonObject.optString("text");
        bean.bgColor = jsonObject.optString("bgColor");
        return bean;
    }

    public String getText() {
        return text;
    }

    public String getBgColor() {
        return bgColor;
    }
}
