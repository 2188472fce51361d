/*
 * Base holder for the items of a robot group message. It keeps the session listener and the parent
 * message for subclasses, and bind calls the bindQuestions hook after the base bind. The hook is
 * empty here, so subclasses override it.
 */
package viewholder;

import holder.BindingViewHolder;

import android.view.View;

import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oslib.model.bean.RobotGroupContentItem;
import com.sytenix.oslib.model.message.OnlineMessage;

/**
 * 描述：机器人组消息基类
 *
 */
public class RobotGroupViewHolder extends BindingViewHolder<RobotGroupContentItem> {

    protected SessionClickListener listener;

    /**
     * The message that contains the items. RobotFileViewHolder passes its content to the item to
     * resolve download URIs.
     */
    protected OnlineMessage message;

    public RobotGroupViewHolder(View itemView, OnlineMessage message, SessionClickListener listener) {
        super(itemView);
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void bind(RobotGroupContentItem item) {
        super.bind(item);
        bindQuestions(item);
    }

    /**
     * Question parts of a robot answer (tabs of topics) are bound here.
     */
    public void bindQuestions(RobotGroupContentItem item) {
    }
}
