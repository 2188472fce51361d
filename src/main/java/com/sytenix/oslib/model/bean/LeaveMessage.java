package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

public class LeaveMessage {

    public static LeaveMessage fromJson(JSONObject jsonObject) {
        LeaveMessage bean = new LeaveMessage();
        return bean;
    }
}
