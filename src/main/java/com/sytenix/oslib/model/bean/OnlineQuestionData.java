/*
 * Parses one question tab from JSON into a name, a list of topic strings and an optional list of
 * OnlineKnowledgeItem entries. showTopics and currentPage are not touched by fromJson; they start
 * as null and 0 and change only through their setters.
 */
package com.sytenix.oslib.model.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineQuestionData {

    private static final String NAME = "name";
    private static final String TOPICS = "topics";
    private static final String KNOWLEDGE = "knowledge";
    private String name;

    private List<String> topics;

    private List<String> showTopics;

    /**
     * Starts at 0 for each new instance; nothing in this class bounds or advances it.
     */
    private int currentPage = 0;

    private List<OnlineKnowledgeItem> knowledgeList;

    /**
     * topics is always set, empty when the key is missing or empty, but knowledgeList is set only
     * for a non-empty "knowledge" array and otherwise stays null, so readers must null-check it. A
     * null object throws, since nothing here is caught.
     */
    public static OnlineQuestionData fromJson(JSONObject object) {
        OnlineQuestionData data = new OnlineQuestionData();
        data.setName(object.optString(NAME));

        JSONArray topicsArray = object.optJSONArray(TOPICS);
        List<String> topics = new ArrayList<>();
        if (topicsArray != null && topicsArray.length() > 0) {
            for (int i = 0; i < topicsArray.length(); i++) {
                // optString(i) turns a non-string element into its string form, so the number 3
                // becomes "3".
                String topic = topicsArray.optString(i);
                topics.add(topic);
            }
        }
        data.setTopics(topics);

        List<OnlineKnowledgeItem> knowledgeItems = new ArrayList<>();
        JSONArray knowledgeArray = object.optJSONArray(KNOWLEDGE);
        if (knowledgeArray != null && knowledgeArray.length() > 0) {
            for (int i = 0; i < knowledgeArray.length(); i++) {
                JSONObject knowledgeObject = knowledgeArray.optJSONObject(i);
                knowledgeItems.add(OnlineKnowledgeItem.fromJson(knowledgeObject));
            }
            data.setKnowledgeList(knowledgeItems);
        }
        return data;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<OnlineKnowledgeItem> getKnowledgeList() {
        return knowledgeList;
    }

    public String getName() {
        return name;
    }

    public List<String> getShowTopics() {
        return showTopics;
    }

    public List<String> getTopics() {
        return topics;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setKnowledgeList(List<OnlineKnowledgeItem> knowledgeList) {
        this.knowledgeList = knowledgeList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShowTopics(List<String> showTopics) {
        this.showTopics = showTopics;
    }

    public void setTopics(List<String> topics) {
        this.topics = topics;
    }

    @Override
    public String toString() {
        return "OnlineQuestionData{" +
                "name='" + name + '\'' +
                ", topics=" + topics +
                ", showTopics=" + showTopics +
                ", knowledgeList=" + knowledgeList +
                ", currentPage=" + currentPage +
                '}';
    }

}
