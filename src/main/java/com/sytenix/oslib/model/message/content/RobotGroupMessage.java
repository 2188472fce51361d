/*
 * Wraps a robot answer sent as a chatMessage event whose content is a JSON array of parts.
 * getContentList parses those parts once and caches them. Each feedback method changes the body
 * and then copies the whole body into the extra field with setExtra, so the two stay in step.
 */
package com.sytenix.oslib.model.message.content;

import com.sytenix.oslib.model.bean.RobotGroupContentItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RobotGroupMessage extends OnlineServiceMessage {
    @Override
    public String getEvent() {
        return "chatMessage";
    }


    public RobotGroupMessage(String json) {
        super(json);
    }

    public RobotGroupMessage(JSONObject object) {
        super(object);
    }

    private List<RobotGroupContentItem> contentList;

    /**
     * The answer parts, parsed once from the JSON array in content.
     */
    public List<RobotGroupContentItem> getContentList() {
        // The list is built on the first call and then cached, so later changes to the content are
        // not seen.
        if (contentList == null) {
            contentList = new ArrayList<>();
            try {
                // Null or malformed content is caught, and the parts added before the failure are
                // kept. The returned list is never null and may be empty.
                JSONArray array = new JSONArray(getContent());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    // Array entries that are not JSON objects are skipped.
                    if (item != null) {
                        contentList.add(RobotGroupContentItem.fromJson(item));
                    }
                }
            } catch (JSONException | NullPointerException ignored) {
            }
        }
        return contentList;
    }

    public boolean isShowHelpful() {
        Boolean show = getBoolean("showHelpful");
        return show != null && show;
    }

    public String getAnswerSource() {
        return getString("answerSource");
    }

    public String getFeedback() {
        return getString("feedback");
    }

    /**
     * The comment box under an unhelpful answer shows until a comment has been given.
     */
    public boolean isShowBottomSubmitView() {
        // For example, feedback "UNHELPFUL" with neither feedbackContent nor
        // feedbackUnHelpfulItems set returns true. Setting either key through the update methods
        // below then hides the box.
        return "UNHELPFUL".equals(getFeedback()) && getString("feedbackContent") == null
                && getJSONArray("feedbackUnHelpfulItems") == null;
    }

    public void updateFeedback(String feedback) {
        getBody().remove("feedback");
        put("feedback", feedback);
        // Copying the body into extra after each change keeps the two consistent; the same step
        // follows every update method.
        setExtra(getBodyJson());
    }

    public void updateFeedbackContent(String content) {
        put("feedbackContent", content);
        setExtra(getBodyJson());
    }

    public void updateFeedbackUnHelpfulItems(JSONArray items) {
        put("feedbackUnHelpfulItems", items);
        setExtra(getBodyJson());
    }
}
