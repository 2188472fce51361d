/*
 * Holds one rated survey option, a name and a star count, and builds a JSON object with "name" and
 * "star" keys from them; a JSONException from either put is swallowed and the object is still
 * returned.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One rated item of a submitted survey.
 */
public class ChatInvestigationSaveOption {
    private String name;
    private int star;

    public ChatInvestigationSaveOption(String name, int star) {
        this.name = name;
        this.star = star;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("star", star);
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }
}
