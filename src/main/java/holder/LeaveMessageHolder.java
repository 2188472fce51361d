/*
 * Shows the leave-message prompt. After the parent binds the text view, the bubble is styled by
 * sender type. The text is then replaced with the message's own tip, or with the ti_leave_tip
 * string when that tip is null or empty. Content of any other type keeps the text the parent set.
 */
package holder;

import util.BubbleStyle;

import android.text.TextUtils;
import android.view.View;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.ChatLeaveMessage;
import com.sytenix.oslib.model.message.content.OnlineServiceMessage;

/**
 * 消息：开启留言、留言前、留言后提示语
 */
public class LeaveMessageHolder extends TextViewHolder {
    public LeaveMessageHolder(View itemView, SessionClickListener listener) {
        super(itemView, listener);
    }

    @Override
    public void bind(OnlineMessage onlineMessage) {
        super.bind(onlineMessage);
        OnlineServiceMessage content = onlineMessage.getOnlineContent();
        // Styling runs for every content type, before the type check.
        BubbleStyle.apply(itemView.getContext(), content.getSenderType(), textView);
        if (content instanceof ChatLeaveMessage) {
            String text = ((ChatLeaveMessage) content).getLeaveTip();
            if (TextUtils.isEmpty(text)) {
                textView.setText(R.string.ti_leave_tip);
            } else {
                textView.setText(text);
            }
        }
    }
}
