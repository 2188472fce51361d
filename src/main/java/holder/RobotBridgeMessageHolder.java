/*
 * Binds a robot bridge row as a text row styled for its sender type. When the content is a
 * RobotBridgeMessage, the text is replaced with the robot nickname; any other content keeps
 * whatever the base bind set.
 */
package holder;

import android.view.View;

import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.OnlineServiceMessage;
import com.sytenix.oslib.model.message.content.RobotBridgeMessage;

public class RobotBridgeMessageHolder extends TextViewHolder {

  public RobotBridgeMessageHolder(View itemView, SessionClickListener listener) {
    super(itemView, listener);
  }

  @Override
  public void bind(OnlineMessage message) {
    super.bind(message);

    OnlineServiceMessage content = message.getOnlineContent();
    // The sender type is unboxed here, so content without one throws at this point.
    util.BubbleStyle.apply(itemView.getContext(), content.getSenderType().intValue(), textView);
    if (content instanceof RobotBridgeMessage) {
      RobotBridgeMessage bridgeMessage = (RobotBridgeMessage) content;
      textView.setText(bridgeMessage.getRobotNickname());
    }

  }


  /**
   * A robot bridge row has no time header: it is bound as it is.
   */
  @Override
  public void bind(OnlineMessage message, OnlineMessage previous) {
    bind(message);
  }
}
