package manager;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Card types that have their own row (the logistics card). A card message's content is JSON; its
 * "type" field names the card type.
 */
public class CardSupportTypeManager {
    /**
     * Synchronized so any thread can read it; it holds only "logistics".
     */
    private static final Set<String> SUPPORTED = Collections.synchronizedSet(new HashSet<>(Collections.singleton("logistics")));

    /** True when the card content's type is one with its own row. */
    public static boolean contains(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        try {
            // Content that is not JSON, or has no "type", gives false. For example,
            // {"type":"logistics"} gives true.
            String type = new JSONObject(content).optString("type");
            return !TextUtils.isEmpty(type) && SUPPORTED.contains(type);
        } catch (JSONException e) {
            return false;
        }
    }
}
