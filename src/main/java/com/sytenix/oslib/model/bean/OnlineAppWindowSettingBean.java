/*
 * Models an app-window setting made of an enable flag plus optional lists of quick entries and
 * toolbars, and converts it to and from JSON. OnlineQuickEntryBean and OnlineToolbarBean parse and
 * write each list item. fromSingleJson and toSingleJson apply the single-object conversion to
 * every element of a JSON array. Every method catches its own exceptions, prints them and returns
 * whatever it built up to that point.
 */
package com.sytenix.oslib.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineAppWindowSettingBean implements Serializable {

    /**
     * quickEntries and toolbarList stay null when their key is absent, and toJson keeps this by
     * leaving the key out. An empty list instead round-trips as [].
     */
    private boolean enable;
    private List<OnlineQuickEntryBean> quickEntries;
    private List<OnlineToolbarBean> toolbarList;

    /**
     * optBoolean gives false when "enable" is missing or can't be read as a boolean. A list is set
     * only after all its items parse. If getJSONObject throws on a non-object element, that list
     * and every later section stay unset, but the partly filled bean is still returned.
     */
    public static OnlineAppWindowSettingBean fromJson(JSONObject jsonObject) {
        OnlineAppWindowSettingBean onlineAppWindowSettingBean = new OnlineAppWindowSettingBean();
        try {
            onlineAppWindowSettingBean.setEnable(jsonObject.optBoolean("enable"));

            JSONArray quickEntriesJsonArray = jsonObject.optJSONArray("quickEntries");
            if (quickEntriesJsonArray != null) {
                List<OnlineQuickEntryBean> quickEntries = new ArrayList<>();
                for (int i = 0; i < quickEntriesJsonArray.length(); i++) {
                    quickEntries.add(OnlineQuickEntryBean.fromJson(quickEntriesJsonArray.getJSONObject(i)));
                }
                onlineAppWindowSettingBean.setQuickEntries(quickEntries);
            }

            JSONArray toolbarListJsonArray = jsonObject.optJSONArray("toolbarList");
            if (toolbarListJsonArray != null) {
                List<OnlineToolbarBean> toolbars = new ArrayList<>();
                for (int i = 0; i < toolbarListJsonArray.length(); i++) {
                    toolbars.add(OnlineToolbarBean.fromJson(toolbarListJsonArray.getJSONObject(i)));
                }
                onlineAppWindowSettingBean.setToolbarList(toolbars);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return onlineAppWindowSettingBean;
    }

    /**
     * Takes an array of setting objects despite the name. On a bad element the list holds only the
     * items parsed before it.
     */
    public static List<OnlineAppWindowSettingBean> fromSingleJson(JSONArray jsonArray) {
        List<OnlineAppWindowSettingBean> onlineAppWindowSettingBeans = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                onlineAppWindowSettingBeans.add(OnlineAppWindowSettingBean.fromJson(jsonArray.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return onlineAppWindowSettingBeans;
    }

    /**
     * A null list makes the for-each throw, and the catch turns that into an empty array.
     */
    public static JSONArray toSingleJson(List<OnlineAppWindowSettingBean> appWindowSettings) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (OnlineAppWindowSettingBean appWindowSetting : appWindowSettings) {
                jsonArray.put(appWindowSetting.toJson());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    public List<OnlineQuickEntryBean> getQuickEntries() {
        return quickEntries;
    }

    public List<OnlineToolbarBean> getToolbarList() {
        return toolbarList;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setQuickEntries(List<OnlineQuickEntryBean> quickEntries) {
        this.quickEntries = quickEntries;
    }

    public void setToolbarList(List<OnlineToolbarBean> toolbarList) {
        this.toolbarList = toolbarList;
    }

    /**
     * Writes "enable" every time and each list only when it is non-null, so fromJson of the result
     * restores null and empty lists as they were.
     */
    public JSONObject toJson() {
        JSONObject onlineAppWindowSettingJsonObject = new JSONObject();
        try {
            onlineAppWindowSettingJsonObject.put("enable", enable);
            if (quickEntries != null) {
                JSONArray quickEntriesJsonArray = new JSONArray();
                for (OnlineQuickEntryBean quickEntry : quickEntries) {
                    quickEntriesJsonArray.put(quickEntry.toJson());
                }
                onlineAppWindowSettingJsonObject.put("quickEntries", quickEntriesJsonArray);
            }
            if (toolbarList != null) {
                JSONArray toolbarListJsonArray = new JSONArray();
                for (OnlineToolbarBean toolbar : toolbarList) {
                    toolbarListJsonArray.put(toolbar.toJson());
                }
                onlineAppWindowSettingJsonObject.put("toolbarList", toolbarListJsonArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return onlineAppWindowSettingJsonObject;
    }
}
