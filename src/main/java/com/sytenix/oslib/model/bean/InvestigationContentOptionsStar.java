/*
 * fromJson copies the tabBar array into a list of strings; an absent array leaves the list empty.
 */
package com.sytenix.oslib.model.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The labels offered for one star count of a survey option.
 */
public class InvestigationContentOptionsStar {
    private List<String> tabBar = new ArrayList<>();

    public static InvestigationContentOptionsStar fromJson(JSONObject jsonObject) {
        InvestigationContentOptionsStar bean = new InvestigationContentOptionsStar();
        JSONArray array = jsonObject.optJSONArray("tabBar");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Each entry is taken as text, so the list keeps the array's length and order; a
                // number becomes its text.
                bean.tabBar.add(array.optString(i));
            }
        }
        return bean;
    }

    public List<String> getTabBar() {
        return tabBar;
    }
}
