/*
 * fromJson turns a form JSON into a link and an ordered list of IntentsBean entries, each holding
 * a type and a desc.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A robot's form: the page link and the reply for each outcome (intents by type).
 */
public class RobotFormCollectionData {
    private String link;
    private List<IntentsBean> intents = new ArrayList<>();

    public static RobotFormCollectionData fromJson(JSONObject jsonObject) {
        RobotFormCollectionData bean = new RobotFormCollectionData();
        // A null input gives an empty bean with link still null, whereas an object lacking link
        // gives an empty string.
        if (jsonObject == null) {
            return bean;
        }
        bean.link = jsonObject.optString("link");
        JSONArray array = jsonObject.optJSONArray("intents");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that are not objects are skipped; repeated types are all kept, in order.
                if (item != null) {
                    IntentsBean intent = new IntentsBean();
                    intent.type = item.optInt("type");
                    intent.desc = item.optString("desc");
                    bean.intents.add(intent);
                }
            }
        }
        return bean;
    }

    public String getLink() {
        return link;
    }

    public List<IntentsBean> getIntents() {
        return intents;
    }

    public static class IntentsBean {
        private int type;
        private String desc;

        public int getType() {
            return type;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * The only setter, so a caller can replace an intent's reply text after parsing.
         */
        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
