/*
 * Maps each object in a JSON array to a name/value bean and back, so a list of these beans can be
 * read from and written to the same "name"/"value" shape.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One name/value line of an order's extra information.
 */
public class OnlineOrderExtraInfoBean implements Serializable {
    private String name;
    private String value;

    /**
     * A null array yields an empty list rather than null; entries that are not JSON objects are
     * skipped, and a missing key reads as the empty string that optString returns.
     */
    public static List<OnlineOrderExtraInfoBean> fromJson(JSONArray jsonArray) {
        List<OnlineOrderExtraInfoBean> beans = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.optJSONObject(i);
                if (item != null) {
                    OnlineOrderExtraInfoBean bean = new OnlineOrderExtraInfoBean();
                    bean.name = item.optString("name");
                    bean.value = item.optString("value");
                    beans.add(bean);
                }
            }
        }
        return beans;
    }

    /**
     * The list must not be null; every bean yields one object, even when put throws, because the
     * exception is swallowed and the item is still appended.
     */
    public static JSONArray toJson(List<OnlineOrderExtraInfoBean> beans) {
        JSONArray jsonArray = new JSONArray();
        for (OnlineOrderExtraInfoBean bean : beans) {
            JSONObject item = new JSONObject();
            try {
                item.put("name", bean.name);
                item.put("value", bean.value);
            } catch (JSONException ignored) {
            }
            jsonArray.put(item);
        }
        return jsonArray;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
