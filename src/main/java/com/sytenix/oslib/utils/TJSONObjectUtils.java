package com.sytenix.oslib.utils;

import org.json.JSONObject;

public class TJSONObjectUtils {
    /**
     * The string under key, or "" when it is missing or JSON null (optString would give "null").
     */
    public static String optString(JSONObject jsonObject, String key) {
        // A null object is allowed and also gives "", so callers need no null check.
        if (jsonObject == null || !jsonObject.has(key) || jsonObject.isNull(key)) {
            return "";
        }
        return jsonObject.optString(key);
    }
}
