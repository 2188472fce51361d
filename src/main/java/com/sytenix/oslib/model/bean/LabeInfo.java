package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

/**
 * A label that a label row (adapter.LabelAdapter) shows by its name.
 */
public class LabeInfo {
    private String name;

    /**
     * A missing name reads as an empty string, never as null.
     */
    public static LabeInfo fromJson(JSONObject jsonObject) {
        LabeInfo bean = new LabeInfo();
        bean.name = jsonObject.optString("name");
        return bean;
    }

    public String getName() {
        return name;
    }
}
