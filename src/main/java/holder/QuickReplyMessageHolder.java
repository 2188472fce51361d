/*
 * Shows a robot reply with its text and a flow of quick-reply tags. Tapping a tag sends that tag's
 * text as a new question through the session listener. Bind casts the content to
 * RobotQuickReplyMessage without checking, so this holder may only be bound to that content type.
 */
package holder;

import bravovio.BaseMessageHolder;

import android.view.View;
import android.widget.TextView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oskit.widget.tagview.TFlowTagLayout;
import com.sytenix.oslib.model.bean.QuickReplyTagInfo;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.RobotQuickReplyMessage;

import java.util.List;

import adapter.QuickReplyTagAdapter;
import tagview.OnTagClickListener;

public class QuickReplyMessageHolder extends BaseMessageHolder {
    private final TFlowTagLayout tagLayout;
    private TextView contentText;

    public QuickReplyMessageHolder(View itemView, SessionClickListener listener) {
        super(itemView, listener);
        contentText = itemView.findViewById(R.id.tvText);
        tagLayout = itemView.findViewById(R.id.ti_flow_layout);
    }

    @Override
    public void bind(OnlineMessage onlineMessage) {
        super.bind(onlineMessage);
        RobotQuickReplyMessage content = (RobotQuickReplyMessage) onlineMessage.getOnlineContent();
        contentText.setText(content.getContentText());
        // A new adapter is built and attached on every bind before any tags are set.
        QuickReplyTagAdapter tagAdapter = new QuickReplyTagAdapter(tagLayout.getContext());
        tagLayout.setAdapter(tagAdapter);
        List<QuickReplyTagInfo> tagList = content.getQuickReplyTagList();

        // 快捷回复 Tag 最多只显示8个
        if (tagList.size() > 8) {
            tagList = tagList.subList(0, 8);
        }
        tagAdapter.setTags(tagList);
        // The click handler indexes this same trimmed list the adapter shows, so position 3 sends
        // the text of the fourth shown tag.
        final List<QuickReplyTagInfo> shownTags = tagList;
        tagLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(TFlowTagLayout parent, View view, int position) {
                // The listener is read when the click happens, and nothing is sent if it is null.
                SessionClickListener clickListener = listener;
                if (clickListener != null) {
                    clickListener.onQuestionRequest((shownTags.get(position)).getText());
                }
            }
        });
    }
}
