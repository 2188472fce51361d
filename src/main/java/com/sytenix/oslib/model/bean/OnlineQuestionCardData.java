/*
 * Parses a question card from JSON into its name, click URL and a list of tabs, each tab parsed by
 * OnlineQuestionData.fromJson. tabList is always set to a list, which is empty when the "tabList"
 * key is missing or empty.
 */
package com.sytenix.oslib.model.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineQuestionCardData {

    /**
     * The only one of the three key constants visible outside the class.
     */
    public static final String CARD_NAME = "cardName";
    private static final String CARD_URL = "cardUrl";
    private static final String TAB_LIST = "tabList";

    //卡片标题
    private String cardName;

    //卡片点击链接
    private String cardUrl;

    private List<OnlineQuestionData> tabList;

    /**
     * Nothing is caught here: a null object, or a tab element that is not an object, throws out of
     * this method. Missing name or URL keys read as empty strings through optString.
     */
    public static OnlineQuestionCardData fromJson(JSONObject object) {
        OnlineQuestionCardData cardData = new OnlineQuestionCardData();
        cardData.setCardName(object.optString(CARD_NAME));
        cardData.setCardUrl(object.optString(CARD_URL));

        JSONArray tabArray = object.optJSONArray(TAB_LIST);
        List<OnlineQuestionData> dataList = new ArrayList<>();

        if (tabArray != null && tabArray.length() > 0) {
            for (int i = 0; i < tabArray.length(); i++) {
                JSONObject tabObject = tabArray.optJSONObject(i);
                dataList.add(OnlineQuestionData.fromJson(tabObject));
            }
        }

        cardData.setTabList(dataList);

        return cardData;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardUrl() {
        return cardUrl;
    }

    public List<OnlineQuestionData> getTabList() {
        return tabList;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }

    public void setTabList(List<OnlineQuestionData> tabList) {
        this.tabList = tabList;
    }

}
