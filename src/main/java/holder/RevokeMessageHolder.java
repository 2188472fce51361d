/*
 * Shows a revoked-message notice, naming either the current user or the agent's default name
 * depending on the message direction. A revoked text message of direction 1 that is younger than
 * one day also shows the re-edit view with a click handler attached. Every other case hides that
 * view.
 */
package holder;

import bravovio.BaseMessageHolder;

import android.view.View;
import android.widget.TextView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.threepart.tools.TClickUtil;
import com.sytenix.timclientlib.utils.TNtpUtils;

public class RevokeMessageHolder extends BaseMessageHolder {

  private TextView messageView;
  private TextView reEditView;

  public RevokeMessageHolder(View itemView, SessionClickListener listener) {
    super(itemView, listener);
    messageView = itemView.findViewById(R.id.tvNotification);
    reEditView = itemView.findViewById(R.id.tvReEdit);
  }

  @Override
  public void bind(OnlineMessage message) {
    super.bind(message);

    // Direction 1 gets the revoke text with the ti_you argument, the other party's with the agent's
    // default name. Every other path hides the re-edit view and clears its listener, so a reused
    // row keeps no old handler.
    if (message.getMessageDirection() == 1) {
      messageView.setText(itemView.getContext().getString(R.string.ti_revoke_message,
          itemView.getContext().getString(R.string.ti_you)));
      if (("text").equals(message.getType())) {
        // 1000 * 60 * 60 * 24 is 86,400,000 ms, one day, measured against
        // TNtpUtils.getRealTimeMillis. A message sent 23 hours ago passes; one sent 25 hours ago
        // does not.
        boolean isReEdit = TNtpUtils.getRealTimeMillis() - message.getSendTime() < 1000 * 60 * 60 * 24;
        if (isReEdit) {
          reEditView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              // The fast-click guard is checked only when a listener is set. A repeat tap that
              // TClickUtil reports as too fast returns early.
              if (listener != null) {
                // 防止双击
                if (!TClickUtil.isNotFastClick()) {
                  return;
                }
              }
            }
          });
          reEditView.setVisibility(View.VISIBLE);
        } else {
          reEditView.setOnClickListener(null);
          reEditView.setVisibility(View.GONE);
        }
      } else {
        reEditView.setOnClickListener(null);
        reEditView.setVisibility(View.GONE);
      }
    } else {
      messageView.setText(itemView.getContext().getString(R.string.ti_revoke_message,
          itemView.getContext().getString(R.string.ti_online_default_name)));
      reEditView.setOnClickListener(null);
      reEditView.setVisibility(View.GONE);
    }
  }

}
