/*
 * Sends the topic to listener.onQuestionRequest when there is a listener and the topic is
 * non-empty. Otherwise the tap does nothing.
 */
package util;

import android.text.TextUtils;

import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oslib.model.bean.OnlineKnowledgeItem;

import java.util.List;

/**
 * A tapped suggested topic is asked as a question.
 */
public class KnowledgeUtils {

    public static void showKnowledgeList(List<OnlineKnowledgeItem> knowledgeList, SessionClickListener listener, String topic, int page, int position) {
        if (listener != null && !TextUtils.isEmpty(topic)) {
            listener.onQuestionRequest(topic);
        }
    }
}
