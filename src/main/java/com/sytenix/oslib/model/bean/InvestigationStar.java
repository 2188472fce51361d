/*
 * fromJson reads star (0 when missing or not numeric) and desc (empty string when missing) into a
 * bean with no setters.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONObject;

/**
 * One satisfaction level: its star count and its words.
 */
public class InvestigationStar {
    private int star;
    private String desc;

    public static InvestigationStar fromJson(JSONObject jsonObject) {
        InvestigationStar bean = new InvestigationStar();
        bean.star = jsonObject.optInt("star");
        bean.desc = jsonObject.optString("desc");
        return bean;
    }

    public int getStar() {
        return star;
    }

    public String getDesc() {
        return desc;
    }
}
