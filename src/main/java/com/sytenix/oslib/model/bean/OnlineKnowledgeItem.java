package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

public class OnlineKnowledgeItem {

    public static OnlineKnowledgeItem fromJson(JSONObject jsonObject) {
        OnlineKnowledgeItem bean = new OnlineKnowledgeItem();
        return bean;
    }
}
