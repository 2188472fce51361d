package holder;

import android.view.View;
import android.widget.TextView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oslib.model.message.OnlineMessage;

/**
 * Shows the content's getContent() as plain text, with no sender styling or HTML parsing.
 */
public class NotificationMessageHolder extends BaseMessageHolder {
    private TextView textView;

    public NotificationMessageHolder(View itemView, SessionClickListener listener) {
        super(itemView, listener);
        textView = itemView.findViewById(R.id.tvNotification);
    }

    @Override
    public void bind(OnlineMessage onlineMessage) {
        super.bind(onlineMessage);
        textView.setText(onlineMessage.getOnlineContent().getContent());
    }
}
