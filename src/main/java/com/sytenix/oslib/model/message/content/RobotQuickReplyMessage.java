/*
 * Wraps a robot reply with quick-reply tags, sent as a chatMessage event; the text comes from the
 * content key and the tags from the quickReplyTagList array.
 */
package com.sytenix.oslib.model.message.content;

import com.sytenix.oslib.model.bean.QuickReplyTagInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RobotQuickReplyMessage extends OnlineServiceMessage {
    @Override
    public String getEvent() {
        return "chatMessage";
    }


    public RobotQuickReplyMessage(String json) {
        super(json);
    }

    public RobotQuickReplyMessage(JSONObject object) {
        super(object);
    }

    public String getContentText() {
        return getString("content");
    }

    /**
     * Builds a new list on every call. A missing array gives an empty list, and entries that are
     * not objects are skipped.
     */
    public List<QuickReplyTagInfo> getQuickReplyTagList() {
        List<QuickReplyTagInfo> tags = new ArrayList<>();
        JSONArray array = getJSONArray("quickReplyTagList");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    tags.add(QuickReplyTagInfo.fromJson(item));
                }
            }
        }
        return tags;
    }
}
