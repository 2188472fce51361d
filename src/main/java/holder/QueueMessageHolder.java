/*
 * Renders a queue-position line. bind only runs the base binding, so the text comes solely from
 * bindQueue, which the caller has to invoke on its own. While connected, still queued and allowed
 * to abandon, the location is followed by an abandon suffix whose last four characters become a
 * clickable span. A tap notifies the listener, flags the message as left and rebinds it, so the
 * row falls back to the plain location text.
 */
package holder;

import bravovio.BaseMessageHolder;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.ChatQueueMessage;
import com.sytenix.oslib.model.message.content.OnlineServiceMessage;

public class QueueMessageHolder extends BaseMessageHolder {

  protected TextView notificationView;

  public QueueMessageHolder(View itemView, SessionClickListener listener) {
    super(itemView, listener);
    notificationView = itemView.findViewById(R.id.tvNotification);
  }

  @Override
  public void bind(OnlineMessage message) {
    super.bind(message);

  }

  /**
   * isConnect is unboxed here, so it must not be null. Content that is not a ChatQueueMessage
   * leaves the view untouched.
   */
  public void bindQueue(OnlineMessage message, Boolean isConnect) {
    OnlineServiceMessage content = message.getOnlineContent();
    if (content instanceof ChatQueueMessage) {
      ChatQueueMessage queueMessage = (ChatQueueMessage) content;
      if (isConnect && !queueMessage.isLeaveQueue()) {
        if (queueMessage.getAbandonEnabled()) {
          String suffix = itemView.getContext().getString(R.string.ti_abandon_queue);
          String desc = queueMessage.getLocation() + suffix;
          SpannableString spannableString = new SpannableString(desc);

          ClickableSpan clickableSpan =
              new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                  if (listener != null) {
                    listener.cancelQueue();
                  }
                  // Setting the flag before rebinding makes bindQueue skip the span branch. The
                  // flag stays on the message for every later bind.
                  queueMessage.setLeaveQueue(true);
                  bindQueue(message, false);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                  // linkColor is set before calling super, which then takes the text colour from
                  // it.
                  ds.linkColor = ContextCompat.getColor(itemView.getContext(), R.color.ti_line_up_text_color);
                  super.updateDrawState(ds);
                }
              };

          spannableString.setSpan(clickableSpan, desc.length() - 4, desc.length(),
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

          notificationView.setText(spannableString);
          // Without this movement method the span would be drawn but would never receive the tap.
          notificationView.setMovementMethod(util.ClickableSpanMovementMethod.getInstance());

        } else {
          notificationView.setText(queueMessage.getLocation());
        }
      } else {
        notificationView.setText(queueMessage.getLocation());
      }
    }
  }


}
