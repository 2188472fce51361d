/*
 * Fills one notification line in the chat list from an OnlineMessage. It checks the content's send
 * status first and only then its concrete message type. Each branch sets the view's visibility
 * itself, so a recycled row never keeps the visibility left by the message bound before it.
 * bindTime routes to the same bind.
 */
package holder;

import bravovio.BaseMessageHolder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.ChatCloseMessage;
import com.sytenix.oslib.model.message.content.ChatInvestigationMessage;
import com.sytenix.oslib.model.message.content.OnlineServiceMessage;
import com.sytenix.oslib.model.message.content.TextMessage;
import com.sytenix.threepart.emoji.MoonUtils;

public class NotificationMessageHolder extends BaseMessageHolder {

  protected TextView notificationView;

  public NotificationMessageHolder(View itemView, SessionClickListener listener) {
    super(itemView, listener);
    notificationView = itemView.findViewById(R.id.tvNotification);
  }

  @Override
  public void bind(OnlineMessage message) {
    super.bind(message);
    OnlineServiceMessage content = message.getOnlineContent();
    // Send status 3 takes priority over every content type. The null check must come first,
    // because comparing the boxed status with 3 unboxes it and would throw on null.
    if (content.getSendStatus() != null && content.getSendStatus() == 3) {
      notificationView.setText(R.string.ti_cancel_send_message_by_online);
      notificationView.setVisibility(View.VISIBLE);
    } else if (content instanceof TextMessage) {
      TextMessage textMessage = (TextMessage) content;
      // Empty text hides the row instead of leaving a blank line. Non-empty text goes to MoonUtils
      // together with the view, rather than to setText.
      if (!TextUtils.isEmpty(textMessage.getContent())) {
        MoonUtils.identifyFaceExpression(itemView.getContext(), notificationView,
            textMessage.getContent(), 0);
        notificationView.setVisibility(View.VISIBLE);
      } else {
        notificationView.setVisibility(View.GONE);
      }
    } else if (content instanceof ChatInvestigationMessage) {
      ChatInvestigationMessage investigationMessage = (ChatInvestigationMessage) content;
      notificationView.setText(investigationMessage.getEndMessage());
      notificationView.setVisibility(View.VISIBLE);
    } else if (content instanceof ChatCloseMessage) {
      ChatCloseMessage closeMessage = (ChatCloseMessage) content;
      if (closeMessage.hasEndMessage()) {
        notificationView.setText(closeMessage.getEndMessage());
        notificationView.setVisibility(View.VISIBLE);
      } else {
        notificationView.setVisibility(View.GONE);
      }
    } else {
      // Any other content shows its text as it is, with no sender styling or HTML parsing.
      notificationView.setText(content.getContent());
      notificationView.setVisibility(View.VISIBLE);
    }
  }


  @Override
  public void bindTime(OnlineMessage message, OnlineMessage lastMessage) {
    // The previous message is ignored, so these rows are never compared with their neighbour for a
    // time header.
    bind(message);
  }

}
