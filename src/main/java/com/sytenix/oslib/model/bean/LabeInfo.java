package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

public class LabeInfo {

    public static LabeInfo fromJson(JSONObject jsonObject) {
        LabeInfo bean = new LabeInfo();
        return bean;
    }
}
