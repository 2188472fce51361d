/*
 * Builds one item of a robot reply group from a JSON object and serves its text either as an HTML
 * page or as a resource URI. fromJson fills the fields through the setters. It chooses between
 * question card data, question data and form collection data by the shape of the data entry and by
 * the type code. getRichText and getUri both need the owning OnlineServiceMessage, whose robot
 * provider and sender type go to ResourceUtils; with a null message both return the raw text.
 * getUri keeps the resolved URI in a field, so the first cached call fixes the value that later
 * cached calls return.
 */
package com.sytenix.oslib.model.bean;

import android.text.TextUtils;

import com.sytenix.oslib.common.OnlineMessageType;
import com.sytenix.oslib.model.message.content.OnlineServiceMessage;
import com.sytenix.oslib.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 机器人用的item
 */
public class RobotGroupContentItem {
    /**
     * JSON keys read by fromJson; the server payload must use these exact names for the values to
     * be picked up.
     */
    private static final String TYPE = "type";
    private static final String TEXT = "text";
    private static final String NAME = "name";
    private static final String CARDS = "cards";
    private static final String DATA = "data";
    private static final String KNOWLEDGE = "knowledge";
    private static final String ANSWER_SOURCE = "answerSource";
    private int type;
    /**
     * 内容
     */
    private String text;
    /**
     * Cache for getUri when useCache is true; it is filled on first use and nothing in this class
     * clears it.
     */
    private String uri;
    private String name;
    private List<String> cards;
    private List<OnlineKnowledgeItem> knowledgeList;
    private String subType;
    private List<OnlineQuestionData> onlineQuestionDataList;
    private List<OnlineQuestionCardData> onlineQuestionCardDataList;
    private RobotFormCollectionData formCollectionData;
    private String answerSource;

    /**
     * Reads a server JSON object into a new item. Missing keys give the org.json defaults: type 0,
     * and the empty string for text, name and answerSource. List fields stay null rather than
     * empty when their key is missing or their array has no entries.
     */
    public static RobotGroupContentItem fromJson(JSONObject groupContentItem) {
        final int type = groupContentItem.optInt(TYPE);
        RobotGroupContentItem item = new RobotGroupContentItem();
        item.setType(type);
        item.setText(groupContentItem.optString(TEXT));
        item.setName(groupContentItem.optString(NAME));
        final JSONArray cardsJSONArray = groupContentItem.optJSONArray(CARDS);
        if (cardsJSONArray != null && cardsJSONArray.length() > 0) {
            List<String> question = new ArrayList<>();
            for (int i = 0; i < cardsJSONArray.length(); i++) {
                // optString turns non-string entries into their string form, so a cards array such
                // as [1, "a"] yields the two strings "1" and "a".
                final String questionItem = cardsJSONArray.optString(i);
                question.add(questionItem);
            }
            item.setCards(question);
        }
        final JSONArray dataJSONArray = groupContentItem.optJSONArray(DATA);
        if (dataJSONArray != null && dataJSONArray.length() > 0) {
            // Only the first entry decides the shape. If it has a cardName key, the whole array is
            // read as card data; otherwise it is read as question data. So at most one of the two
            // lists is set, and every entry goes through the same reader.
            if (dataJSONArray.optJSONObject(0).has("cardName")) {
                List<OnlineQuestionCardData> onlineQuestionCardDataList = new ArrayList<>();
                for (int i = 0; i < dataJSONArray.length(); i++) {
                    final OnlineQuestionCardData onlineQuestionCardData = OnlineQuestionCardData.fromJson(dataJSONArray.optJSONObject(i));
                    onlineQuestionCardDataList.add(onlineQuestionCardData);
                }
                item.setOnlineQuestionCardDataList(onlineQuestionCardDataList);
            } else {
                List<OnlineQuestionData> onlineQuestionDataList = new ArrayList<>();
                for (int i = 0; i < dataJSONArray.length(); i++) {
                    final OnlineQuestionData onlineQuestionData = OnlineQuestionData.fromJson(dataJSONArray.optJSONObject(i));
                    onlineQuestionDataList.add(onlineQuestionData);
                }
                item.setOnlineQuestionDataList(onlineQuestionDataList);
            }
        }
        final JSONArray knowledgeJSONArray = groupContentItem.optJSONArray(KNOWLEDGE);
        if (knowledgeJSONArray != null && knowledgeJSONArray.length() > 0) {
            List<OnlineKnowledgeItem> knowledgeList = new ArrayList<>();
            for (int i = 0; i < knowledgeJSONArray.length(); i++) {
                final OnlineKnowledgeItem onlineKnowledgeItem = OnlineKnowledgeItem.fromJson(knowledgeJSONArray.optJSONObject(i));
                knowledgeList.add(onlineKnowledgeItem);
            }
            item.setKnowledgeList(knowledgeList);
        }
        // Form collection items read data as an object. When data is an object, optJSONArray above
        // returned null, so no question list was built from the same key.
        if (type == OnlineMessageType.ROBOT_FORM_COLLECTION) {
            item.setFormCollectionData(RobotFormCollectionData.fromJson(groupContentItem.optJSONObject(DATA)));
        }

        item.setAnswerSource(groupContentItem.optString(ANSWER_SOURCE));
        return item;
    }


    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getName() {
        return name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getCards() {
        return cards;
    }

    public void setCards(List<String> cards) {
        this.cards = cards;
    }

    public List<OnlineKnowledgeItem> getKnowledgeList() {
        return knowledgeList;
    }

    public void setKnowledgeList(List<OnlineKnowledgeItem> knowledgeList) {
        this.knowledgeList = knowledgeList;
    }

    public List<OnlineQuestionData> getOnlineQuestionDataList() {
        return onlineQuestionDataList;
    }

    public void setOnlineQuestionDataList(List<OnlineQuestionData> onlineQuestionDataList) {
        this.onlineQuestionDataList = onlineQuestionDataList;
    }

    public List<OnlineQuestionCardData> getOnlineQuestionCardDataList() {
        return onlineQuestionCardDataList;
    }

    public void setOnlineQuestionCardDataList(List<OnlineQuestionCardData> onlineQuestionCardDataList) {
        this.onlineQuestionCardDataList = onlineQuestionCardDataList;
    }

    public RobotFormCollectionData getFormCollectionData() {
        return formCollectionData;
    }

    public void setFormCollectionData(RobotFormCollectionData formCollectionData) {
        this.formCollectionData = formCollectionData;
    }

    public String getAnswerSource() {
        return answerSource;
    }

    public void setAnswerSource(String answerSource) {
        this.answerSource = answerSource;
    }

    /**
     * Wraps the text in a full HTML page for a web view. The script binds a click on each img and
     * video element to the sytenix.viewImage and sytenix.videoPlay handlers, which must be exposed to
     * the page under the name "sytenix". With no message, the raw text is returned unwrapped.
     */
    public String getRichText(OnlineServiceMessage message) {
        if (message == null) {
            return text;
        }
        // The text passes through ResourceUtils.htmlEncoding with the message's robot provider
        // before it goes into the body. The style forces images to full width and gives videos a
        // size relative to the viewport width. In the script, src is declared const inside each
        // loop body, so every click handler keeps the src of its own element rather than the last
        // one.
        return "<!DOCTYPE html>\n" + "<html>\n" + "\n" + "<head>\n" + "  <meta charset=\"utf-8\">\n" + "  <meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no, width=device-width,viewport-fit=cover\">\n" + "  <meta name=\"format-detection\" content=\"telphone=no, email=no\" />\n" + "  <meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\" />\n" + "  <meta-data android:name=\"android.max_aspect\" android:value=\"ratio_float\" />\n" + "  <title>sytenix</title>\n" +
                "  <style type=\"text/css\">\n" +
                "   img{\n" +
                "      width: 100% !important;\n" +
                "   }\n" +
                "   video{\n" +
                "      height: 75vw;\n" +
                "      width: 95vw;\n" +
                "      background-color: #000;\n" +
                "   }\n" +
                "  body{\n" +
                "     display: flex;\n" +
                "     flex-wrap: wrap;\n" +
                "   }" +
                "  </style>\n" +
                "</head>\n" +
                "\n" +
                "\n" +
                "\n" +
                "<body>\n" +
                "" + ResourceUtils.htmlEncoding(text, message.getRobotProvider()) + "" +
                "</body>\n" +
                "<script>\n" +
                "    var imgs = document.getElementsByTagName(\"img\");\n" +
                "    for(var i = 0;i<imgs.length;i++){\n" +
                "        const src = imgs.item(i).getAttribute('src')\n" +
                "        imgs.item(i).addEventListener('click', () => {\n" +
                "          sytenix.viewImage(src)\n" +
                "        })" +
                "    }\n" +

                "    var videos = document.getElementsByTagName(\"video\");\n" +
                "    for(var i = 0;i<videos.length;i++){\n" +
                "        const src = videos.item(i).getAttribute('src')\n" +
                "        videos.item(i).addEventListener('click', () => {\n" +
                "          sytenix.videoPlay(src)\n" +
                "        })" +
                "    }\n" +


                "</script>\n" +
                "</html>";
    }

    /**
     * Same as getUri with the cache enabled.
     */
    public String getUri(OnlineServiceMessage message) {
        return getUri(message, true);
    }

    /**
     * Resolves the item's text and name into a URI through ResourceUtils, passing whether type
     * equals 2 as the last flag. With useCache false, the lookup runs on every call with its cache
     * flag false, and the uri field is neither read nor written.
     */
    public String getUri(OnlineServiceMessage message, boolean useCache) {
        if (message == null) {
            return text;
        }
        if (!useCache) {
            return ResourceUtils.getUri(text, name, message.getRobotProvider(), false, message.getSenderType(), 2 == type);
        } else {
            // An empty cached value counts as unset, so a lookup that returned null or an empty
            // string is repeated on the next call. Once the value is non-empty, it is returned
            // even if a different message is passed later.
            if (TextUtils.isEmpty(uri)) {
                uri = ResourceUtils.getUri(text, name, message.getRobotProvider(), true, message.getSenderType(), 2 == type);
            }
            return uri;
        }
    }
}
