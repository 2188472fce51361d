/*
 * Reads a received leave-message reply whose content is a JSON object in string form, and turns
 * its top-level entries into a map of strings.
 */
package com.sytenix.oslib.model.message.content;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatLeaveReceiveMessage extends OnlineServiceMessage {

    public ChatLeaveReceiveMessage(String json) {
        super(json);
    }

    public ChatLeaveReceiveMessage(JSONObject object) {
        super(object);
    }

    public Map<String, String> getLeaveMessage() {
        Map<String, String> map = new HashMap<String, String>();
        // Uses the inherited getContent explicitly. An empty or null content skips parsing and
        // returns an empty map.
        String content = super.getContent();
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject object = new JSONObject(content);
                Iterator<String> keys = object.keys();
                if (keys != null) {
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = object.getString(key);
                        map.put(key, value);
                    }
                }
            } catch (JSONException e) {
                // A malformed content string or an unreadable value reaches the caller as the
                // original JSONException, even though the method declares no checked exception.
                throw sneakyThrow(e);
            }
        }
        return map;
    }

    // Rethrows a checked exception without declaring it in the method signature.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The RuntimeException return type is never produced; it lets the caller write throw so
        // the compiler sees the branch end.
        throw (T) thrown;
    }
}
