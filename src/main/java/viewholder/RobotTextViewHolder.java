/*
 * Holds a robot text message view, looking up tvText once. All other binding comes from
 * BaseMessageHolder, except time binding, which is overridden to do nothing.
 */
package viewholder;

import bravovio.BaseMessageHolder;

import android.view.View;
import android.widget.TextView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oslib.model.message.OnlineMessage;

public class RobotTextViewHolder extends BaseMessageHolder {

    private TextView textView;

    public RobotTextViewHolder(View v, SessionClickListener listener) {
        super(v, listener);
        textView = v.findViewById(R.id.tvText);
    }

    // 不调用父类实现，此条目不做该项绑定
    @Override
    public void bindTime(OnlineMessage message, OnlineMessage previous) {}
}
