/*
 * Models a tag as a text plus an optional OnlineOrderButtonStyleBean style, with converters for
 * both a JSON array of tags and a single tag object. The array and single forms share the keys
 * "text" and "style" and delegate the style to OnlineOrderButtonStyleBean. The readers return null
 * when the input is null or parsing throws. The writers return an empty JSON array or object for
 * null input, not null.
 */
package com.sytenix.oslib.model.bean;

import com.sytenix.oslib.utils.TJSONObjectUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineOrderTagBean implements Serializable {

    private String text;

    private OnlineOrderButtonStyleBean style;

    /**
     * A non-object element leaves jsonObject null, so reading it throws and the whole list is
     * dropped in favour of null; an empty array yields an empty list.
     */
    public static List<OnlineOrderTagBean> fromJson(JSONArray jsonArray) {
        if (jsonArray != null) {
            try {
                List<OnlineOrderTagBean> policies = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    OnlineOrderTagBean policy = new OnlineOrderTagBean();

                    policy.setText(TJSONObjectUtils.optString(jsonObject, "text"));
                    policy.setStyle(OnlineOrderButtonStyleBean.fromJson(jsonObject.optJSONObject("style")));
                    policies.add(policy);
                }

                return policies;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Unlike fromJson there is no null check up front; a null object still ends in null, because
     * the failing call is caught below.
     */
    public static OnlineOrderTagBean fromSingleJson(JSONObject jsonObject) {
        try {
            OnlineOrderTagBean policy = new OnlineOrderTagBean();
            policy.setText(TJSONObjectUtils.optString(jsonObject, "text"));
            policy.setStyle(OnlineOrderButtonStyleBean.fromJson(jsonObject.optJSONObject("style")));
            return policy;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JSONArray toJson(List<OnlineOrderTagBean> data) {
        if (data == null || data.isEmpty()) {
            return new JSONArray();
        }

        JSONArray jsonArray = new JSONArray();
        try {
            for (OnlineOrderTagBean bean : data) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("text", bean.getText());
                // A null style makes put drop the key, so the written tag then carries only
                // "text", or nothing if the text is null as well.
                jsonObject.put("style", bean.getStyle() != null ? OnlineOrderButtonStyleBean.toJson(bean.getStyle()) : null);
                jsonArray.put(jsonObject);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * A null bean gives an empty object, matching how toJson answers a null or empty list.
     */
    public static JSONObject toSingleJson(OnlineOrderTagBean bean) {
        if (bean == null) {
            return new JSONObject();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", bean.getText());
            jsonObject.put("style", bean.getStyle() != null ? OnlineOrderButtonStyleBean.toJson(bean.getStyle()) : null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public OnlineOrderButtonStyleBean getStyle() {
        return this.style;
    }

    public String getText() {
        return this.text;
    }

    public void setStyle(OnlineOrderButtonStyleBean style) {
        this.style = style;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "OnlineOrderButtonBean{" +
                "text='" + text + '\'' +
                ", style=" + style +
                '}';
    }
}
