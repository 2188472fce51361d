/*
 * Represents an order button, with its label, type, content, link, target and an optional style,
 * and converts it to and from JSON in list form (fromJson, toJson) and single form
 * (fromSingleJson, toSingleJson). OnlineOrderButtonStyleBean parses, writes and applies the style.
 * setButtonContentAndStyle puts the label on a TextView and then lets the style, when present,
 * adjust that view.
 */
package com.sytenix.oslib.model.bean;

import android.content.Context;
import android.widget.TextView;

import java.io.Serializable;

import com.sytenix.oslib.utils.TJSONObjectUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单按钮实体类
 */
public class OnlineOrderButtonBean implements Serializable {

    private String text;//按钮名称
    private String type;//按钮类型
    private OnlineOrderButtonStyleBean style;
    private String content;
    private String linkUrl;
    private String target;

    /**
     * Returns null rather than an empty list when the array is null or when any element fails. A
     * non-object element gives a null jsonObject, whose optJSONObject call throws, and the whole
     * list is discarded. For example, [{"text":"Pay"},"x"] returns null.
     */
    public static List<OnlineOrderButtonBean> fromJson(JSONArray buttonsJsonArray) {
        if (buttonsJsonArray != null) {
            try {
                List<OnlineOrderButtonBean> buttons = new ArrayList<>();
                for (int i = 0; i < buttonsJsonArray.length(); i++) {
                    JSONObject jsonObject = buttonsJsonArray.optJSONObject(i);
                    OnlineOrderButtonBean button = new OnlineOrderButtonBean();
                    button.setText(TJSONObjectUtils.optString(jsonObject, "text"));
                    button.setType(TJSONObjectUtils.optString(jsonObject, "type"));
                    button.setContent(TJSONObjectUtils.optString(jsonObject, "content"));
                    button.setLinkUrl(TJSONObjectUtils.optString(jsonObject, "linkUrl"));
                    button.setTarget(TJSONObjectUtils.optString(jsonObject, "target"));
                    // A missing or non-object "style" passes null to
                    // OnlineOrderButtonStyleBean.fromJson.
                    button.setStyle(OnlineOrderButtonStyleBean.fromJson(jsonObject.optJSONObject("style")));
                    buttons.add(button);
                }
                return buttons;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * A null argument makes the style lookup throw, and the catch turns that into a null result.
     */
    public static OnlineOrderButtonBean fromSingleJson(JSONObject buttonJsonObject) {
        try {
            OnlineOrderButtonBean button = new OnlineOrderButtonBean();
            button.setText(TJSONObjectUtils.optString(buttonJsonObject, "text"));
            button.setType(TJSONObjectUtils.optString(buttonJsonObject, "type"));
            button.setContent(TJSONObjectUtils.optString(buttonJsonObject, "content"));
            button.setLinkUrl(TJSONObjectUtils.optString(buttonJsonObject, "linkUrl"));
            button.setTarget(TJSONObjectUtils.optString(buttonJsonObject, "target"));
            button.setStyle(OnlineOrderButtonStyleBean.fromJson(buttonJsonObject.optJSONObject("style")));
            return button;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null or empty list gives an empty array. If a put throws partway, the buttons already
     * added are kept and the rest are dropped.
     */
    public static JSONArray toJson(List<OnlineOrderButtonBean> onlineOrderButtonBeans) {
        if (onlineOrderButtonBeans == null || onlineOrderButtonBeans.isEmpty()) {
            return new JSONArray();
        }
        JSONArray buttonJsonArray = new JSONArray();
        try {
            for (OnlineOrderButtonBean orderButton : onlineOrderButtonBeans) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("text", orderButton.getText());
                jsonObject.put("type", orderButton.getType());
                jsonObject.put("content", orderButton.getContent());
                jsonObject.put("linkUrl", orderButton.getLinkUrl());
                jsonObject.put("target", orderButton.getTarget());
                // A null style is put as null, which with Android's org.json removes the key, so
                // the output has no "style" entry.
                jsonObject.put("style", orderButton.getStyle() != null ? OnlineOrderButtonStyleBean.toJson(orderButton.getStyle()) : null);
                buttonJsonArray.put(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buttonJsonArray;
    }

    /**
     * Writes the same keys as one element of toJson. A null bean gives an empty object.
     */
    public static JSONObject toSingleJson(OnlineOrderButtonBean onlineOrderButtonBean) {
        if (onlineOrderButtonBean == null) {
            return new JSONObject();
        }
        JSONObject orderButton = new JSONObject();
        try {
            orderButton.put("text", onlineOrderButtonBean.getText());
            orderButton.put("type", onlineOrderButtonBean.getType());
            orderButton.put("content", onlineOrderButtonBean.getContent());
            orderButton.put("linkUrl", onlineOrderButtonBean.getLinkUrl());
            orderButton.put("target", onlineOrderButtonBean.getTarget());
            orderButton.put("style", onlineOrderButtonBean.getStyle() != null ? OnlineOrderButtonStyleBean.toJson(onlineOrderButtonBean.getStyle()) : null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderButton;
    }

    public String getContent() {
        return content;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public OnlineOrderButtonStyleBean getStyle() {
        return style;
    }

    public String getTarget() {
        return target;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    //设置按钮内容和样式
    public void setButtonContentAndStyle(Context context, TextView textView) {
        // Nothing happens without a TextView. The label is set on every call, and the style is
        // applied afterwards only when present, so a button without a style changes only the
        // view's text.
        if (textView == null) {
            return;
        }
        textView.setText(text);
        if (style != null) {
            style.setCustomStyle(context, textView);
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setStyle(OnlineOrderButtonStyleBean style) {
        this.style = style;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "OnlineOrderButtonBean{" +
                "text='" + text + '\'' +
                ", type='" + type + '\'' +
                ", style=" + style +
                ", content='" + content + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                ", target='" + target + '\'' +
                '}';
    }
}
