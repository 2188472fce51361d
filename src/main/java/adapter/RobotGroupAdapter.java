/*
 * Picks a row layout for each content item of a robot group message and builds the matching view
 * holder for it. getItemViewType chooses the type from the item's message type, and for text-like
 * items from whether the text is HTML; createViewHolder then maps that type to a holder class.
 * Every holder receives the current message and the session click listener. Row clicks and long
 * clicks are forwarded to optional HtmlAdapter listeners.
 */
package adapter;

import util.HtmlUtils;

import viewholder.RobotGroupViewHolder;
import holder.RobotGroupContentHolder;
import viewholder.RobotFileViewHolder;
import holder.RobotGroupImageHolder;
import holder.GuessQuestionViewHolder;
import holder.RobotQuestionGroupViewHolder;
import holder.RobotVideoViewHolder;
import holder.AudioHolder;

import android.view.View;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oslib.common.OnlineMessageType;
import com.sytenix.oslib.model.bean.RobotGroupContentItem;
import com.sytenix.oslib.model.message.OnlineMessage;

public class RobotGroupAdapter extends BaseListAdapter<RobotGroupContentItem, RobotGroupViewHolder> {

    /**
     * Given to each holder when it is built, so setMessage must run before holders are created.
     * Holders that already exist keep the message they were given.
     */
    private OnlineMessage message;
    private HtmlAdapter.OnItemLongClickListener longClickListener;
    private HtmlAdapter.OnItemClickListener clickListener;

    private SessionClickListener sessionClickListener;

    public RobotGroupAdapter(SessionClickListener sessionClickListener) {
        this.sessionClickListener = sessionClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Layout resource ids double as view types, so createViewHolder can compare the type
        // against the same R.layout constants.
        final RobotGroupContentItem item = getItem(position);
        switch (item.getType()) {
            case OnlineMessageType.IMAGE:
                return R.layout.frg_session_robot_group_image;
            case OnlineMessageType.VOICE:
                return R.layout.frg_session_robot_group_voice;
            case OnlineMessageType.FILE:
                return R.layout.frg_session_robot_group_file;
            case OnlineMessageType.VIDEO:
                return R.layout.frg_session_robot_group_video;
            // ROBOT_HTML picks the html layout only when HtmlUtils.isHtml accepts the item's text,
            // and the plain text layout otherwise. Unknown types in default go through the same
            // test.
            case OnlineMessageType.ROBOT_HTML:
                if (HtmlUtils.isHtml(item.getText())) {
                    return R.layout.frg_session_robot_group_html;
                }else{
                    return R.layout.frg_session_robot_group_text;
                }
            // ROBOT_CHOOSE shares the questions layout with the five question types further down.
            // Only the classic and vertical common-question types get layouts of their own.
            case OnlineMessageType.ROBOT_CHOOSE:
                return R.layout.frg_session_robot_group_questions;
            case OnlineMessageType.ROBOT_COMMON_QUESTION_CLASSIC:
                return R.layout.frg_session_robot_group_question_classic;
            case OnlineMessageType.ROBOT_COMMON_QUESTION_VERTICAL:
                return R.layout.frg_session_robot_group_question_vertical;
            case OnlineMessageType.ROBOT_ABOUT_QUESTION:
            case OnlineMessageType.ROBOT_GUESS_QUESTION:
            case OnlineMessageType.ROBOT_COMMON_QUESTION:
            case OnlineMessageType.ROBOT_APPROX_QUESTION:
            case OnlineMessageType.ROBOT_COMMENT_QUESTION:
                return R.layout.frg_session_robot_group_questions;
            default:
                if (HtmlUtils.isHtml(item.getText())) {
                    return R.layout.frg_session_robot_group_html;
                }else{
                    return R.layout.frg_session_robot_group_text;
                }
        }
    }

    public void setClickListener(HtmlAdapter.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(HtmlAdapter.OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    protected RobotGroupViewHolder createViewHolder(View view, int viewType) {
        // The html, text and questions layouts have no branch of their own, so they all fall
        // through to RobotGroupContentHolder.
        RobotGroupViewHolder viewHolder;
        if (viewType == R.layout.frg_session_robot_group_image) {
            viewHolder = new RobotGroupImageHolder(view, message, sessionClickListener);
        } else if (viewType == R.layout.frg_session_robot_group_file) {
            viewHolder = new RobotFileViewHolder(view, message, sessionClickListener);
        } else if (viewType == R.layout.frg_session_robot_group_video) {
            viewHolder = new RobotVideoViewHolder(view, message, sessionClickListener);
        } else if (viewType == R.layout.frg_session_robot_group_voice) {
            viewHolder = new AudioHolder(view, message, sessionClickListener);
        } else if (viewType == R.layout.frg_session_robot_group_question_classic) {
            viewHolder = new GuessQuestionViewHolder(view, message, sessionClickListener);
        } else if (viewType == R.layout.frg_session_robot_group_question_vertical) {
            viewHolder = new RobotQuestionGroupViewHolder(view, message, sessionClickListener);
        } else {
            viewHolder = new RobotGroupContentHolder(view, message, sessionClickListener);
        }
        // Both listener fields are read when the event fires rather than when the holder is built.
        // A setter called after the holders exist therefore still takes effect.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick();
                }
                // Returning false leaves the long press unconsumed, so the row's click listener
                // can still run when the finger lifts.
                return false;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick();
                }
            }
        });
        return viewHolder;
    }

    /**
     * Affects only holders created after this call, because the field is read in createViewHolder.
     */
    public void setMessage(OnlineMessage message) {
        this.message = message;
    }
}
