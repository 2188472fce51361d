/*
 * fromJson returns a new empty instance and reads nothing from the JSON.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

public class ClientTimeout {

    public static ClientTimeout fromJson(JSONObject jsonObject) {
        ClientTimeout bean = new ClientTimeout();
        return bean;
    }
}
