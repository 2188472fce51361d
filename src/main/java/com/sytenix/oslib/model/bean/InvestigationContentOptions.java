/*
 * fromJson reads name (empty string when absent) and the star array, passing each object entry to
 * InvestigationContentOptionsStar.fromJson; entries that are not objects are dropped.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One rated item of the survey, with its labels per star count.
 */
public class InvestigationContentOptions {
    private String name;
    private List<InvestigationContentOptionsStar> star = new ArrayList<>();

    public static InvestigationContentOptions fromJson(JSONObject jsonObject) {
        InvestigationContentOptions bean = new InvestigationContentOptions();
        bean.name = jsonObject.optString("name");
        JSONArray array = jsonObject.optJSONArray("star");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    bean.star.add(InvestigationContentOptionsStar.fromJson(item));
                }
            }
        }
        return bean;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the live list in JSON order; it is empty, never null, when star is absent.
     */
    public List<InvestigationContentOptionsStar> getStar() {
        return star;
    }
}
