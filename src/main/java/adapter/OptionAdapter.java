package adapter;

import android.view.View;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oslib.model.bean.SessionInfo;

import viewholder.RobotOptionViewHolder;

/**
 * The robot's options, one numbered row each; a tap on an option hands its text to
 * util.OptionClickHelper.
 */
public class OptionAdapter extends BaseListAdapter<String, RobotOptionViewHolder> {
    private final SessionClickListener listener;
    private final SessionProvider sessionProvider;

    public OptionAdapter(SessionClickListener listener, SessionProvider sessionProvider) {
        this.listener = listener;
        this.sessionProvider = sessionProvider;
    }

    @Override
    protected RobotOptionViewHolder createViewHolder(View itemView, int viewType) {
        // Every holder gets the provider rather than a session, so a tap sees whichever session
        // the provider returns at that moment.
        return new RobotOptionViewHolder(itemView, listener, sessionProvider);
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one view type, the option row layout id.
        return R.layout.frg_session_robot_option;
    }

    /**
     * The chat session an option is asked in, read when the option is tapped.
     */
    public interface SessionProvider {
        SessionInfo getSession();
    }
}
