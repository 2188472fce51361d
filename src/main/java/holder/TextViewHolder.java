/*
 * Renders text-like messages into one TextView and picks the text by content type. Plain text gets
 * emoji images and highlighted clickable spans; the other types get a fixed investigation string,
 * leave-message key/value lines, a close reason, or leading words. Only plain text messages
 * forward clicks and long clicks to the listener.
 */
package holder;

import bravovio.BaseMessageHolder;

import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.TOSClientKit;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.ChatCloseMessage;
import com.sytenix.oslib.model.message.content.ChatInvestigationMessage;
import com.sytenix.oslib.model.message.content.ChatLeadingWordsMessage;
import com.sytenix.oslib.model.message.content.ChatLeaveReceiveMessage;
import com.sytenix.oslib.model.message.content.OnlineServiceMessage;
import com.sytenix.oslib.model.message.content.TextMessage;
import com.sytenix.threepart.emoji.MoonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import util.BubbleStyle;
import util.ClickableSpanMovementMethod;
import util.TextHighlightUtils;

/**
 * 文本消息
 */
public class TextViewHolder extends BaseMessageHolder {
    protected TextView textView;
    protected TextView stateView;

    public TextViewHolder(View itemView, SessionClickListener listener) {
        super(itemView, listener);
        textView = itemView.findViewById(R.id.tvText);
        stateView = itemView.findViewById(R.id.state);
    }


    @Override
    public void bind(OnlineMessage message) {
        super.bind(message);
        OnlineServiceMessage onlineMessage = message.getOnlineContent();
        BubbleStyle.apply(itemView.getContext(), onlineMessage.getSenderType(), textView);
        // Some layouts lack the state view, hence the null check; when present it is hidden on
        // every bind.
        if (stateView != null) {
            stateView.setVisibility(View.GONE);
        }
        if (onlineMessage instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) onlineMessage;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(textMessage.getContent());
            // Emoji codes become bottom-aligned image spans first; highlight rules then run on the
            // same builder. With no kit config the rule list is empty, and the last argument is
            // whether the sender type equals 2.
            spannableStringBuilder = MoonUtils.identifyFaceExpression(itemView.getContext(), spannableStringBuilder,
                    textMessage.getContent(), ImageSpan.ALIGN_BOTTOM);
            TextHighlightUtils.highlight(textView.getContext(), spannableStringBuilder, listener, TOSClientKit.getTOSClientKitConfig() != null ? TOSClientKit.getTOSClientKitConfig().getTextHighLightRuleList() : new ArrayList<>(),
                    onlineMessage.getSenderType() == 2);
            textView.setText(spannableStringBuilder);
            // Needed so clickable spans added by highlighting respond to taps inside the TextView.
            textView.setMovementMethod(ClickableSpanMovementMethod.getInstance());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(itemView, message);
                    }
                }
            });
            textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onLongClick(itemView, message);
                    }
                    // Returning true consumes the long press, so no click fires after it.
                    return true;
                }
            });
        } else if (onlineMessage instanceof ChatInvestigationMessage) {
            textView.setText(R.string.ti_investigation_message);
        } else if (onlineMessage instanceof ChatLeaveReceiveMessage) {
            ChatLeaveReceiveMessage leaveMessage = (ChatLeaveReceiveMessage) onlineMessage;

            // Each map entry is formatted with the (key, value) string and joined by the separator
            // string. For entries name=A and phone=B the text reads "fmt(name, A) sep fmt(phone,
            // B)" in HashMap order, not insertion order. If parsing throws, only the raw content
            // is shown.
            StringBuilder stringBuilder = new StringBuilder();
            Map<String, String> leaveMsg = new HashMap<>();
            try {
                // getLeaveMessage 未声明受检异常，但可能抛出 JSONException
                if (false) {
                    throw (JSONException) null;
                }
                leaveMsg = leaveMessage.getLeaveMessage();
            } catch (JSONException exception) {
                stringBuilder.append(leaveMessage.getContent());
            }

            for (String key : leaveMsg.keySet()) {
                if (stringBuilder.length() != 0) {
                    stringBuilder.append(itemView.getContext().getString(R.string.ti_chat_leavve_receive_message_n));
                }
                stringBuilder.append(itemView.getContext().getString(R.string.ti_chat_leavve_receive_message, key, leaveMsg.get(key)));
            }
            textView.setText(stringBuilder.toString());
        } else if (onlineMessage instanceof ChatCloseMessage) {
            ChatCloseMessage chatCloseMessage = (ChatCloseMessage) onlineMessage;
            // Close types 1 to 4 each pick their own string; any other value sets no text.
            switch (chatCloseMessage.getCloseType()) {
                case 1:
                    textView.setText(R.string.ti_chat_close_by_system);
                    break;
                case 2:
                    textView.setText(R.string.ti_chat_close_by_online);
                    break;
                case 3:
                    textView.setText(R.string.ti_chat_close_by_client);
                    break;
                case 4:
                    textView.setText(R.string.ti_chat_close_by_robot);
                    break;
            }
        } else if (onlineMessage instanceof ChatLeadingWordsMessage) {
            ChatLeadingWordsMessage leadingWordsMessage = (ChatLeadingWordsMessage) onlineMessage;
            // This overload writes the emoji-parsed leading words straight into textView.
            MoonUtils.identifyFaceExpression(itemView.getContext(), textView,
                    leadingWordsMessage.getContent(), ImageSpan.ALIGN_BOTTOM);
        }
    }

}
