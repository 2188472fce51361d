/*
 * Marks a visitor-timeout event; fromJson ignores its JSON and returns an empty instance.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

public class VisitorTimeout {

    public static VisitorTimeout fromJson(JSONObject jsonObject) {
        VisitorTimeout bean = new VisitorTimeout();
        return bean;
    }
}
