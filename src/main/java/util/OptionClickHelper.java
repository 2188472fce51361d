package util;

import android.text.TextUtils;

import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oslib.model.bean.SessionInfo;

/**
 * A tapped robot option is asked as a question, as a tapped topic is (KnowledgeUtils); the message
 * takes the session from the client when it is sent.
 */
public class OptionClickHelper {

    /**
     * Empty text or a null listener does nothing; otherwise the text is sent as the question.
     */
    public static void onOptionClick(SessionInfo session, SessionClickListener listener, String text) {
        if (listener != null && !TextUtils.isEmpty(text)) {
            listener.onQuestionRequest(text);
        }
    }
}
