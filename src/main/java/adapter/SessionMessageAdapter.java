/*
 * Keeps the chat message list for a session and turns each OnlineMessage into a row.
 * getItemViewType asks resolveLayoutId for a layout resource id, which defers to
 * resolveMessageLayout for chatMessage events; createViewHolder maps that id back to a holder
 * class, and onBindViewHolder binds the message with its neighbouring item and the shared
 * selection set. Incoming messages enter through onMessageReceived, which drops rows whose layout
 * is frg_session_no_show, while appendMessage adds straight to the base list. The adapter tracks
 * the latest chatQueue message so that chatLocation events and full list replacements can move it.
 * Rows are found by messageUUID for removal, upsert and status updates, and by the content's
 * unique id for markSendFailed.
 */
package adapter;

import bravovio.BaseMessageHolder;
import bravovio.PlainMessageHolder;
import bravovio.VideoMessageHolder;
import holder.CardHolder;
import holder.CardMessageHolder;
import holder.FileMessageHolder;
import holder.LeaveMessageHolder;
import holder.NotificationMessageHolder;
import holder.OrderHolder;
import holder.ProviderHolder;
import holder.QuestionCardViewHolder;
import holder.QueueMessageHolder;
import holder.QuickReplyMessageHolder;
import holder.RevokeMessageHolder;
import holder.RobotBridgeMessageHolder;
import holder.RobotGroupViewHolder;
import holder.TextViewHolder;
import holder.VoiceMessageHolder;
import holder.WebViewHolder;
import holder.WelcomeMessageHolder;
import viewholder.KnowledgeCardViewHolder;
import viewholder.ImageViewHolder;
import viewholder.InvestigationV2ViewHolder;
import viewholder.InvestigationViewHolder;
import viewholder.LogisticsCardViewHolder;
import viewholder.MiniProgramCardViewHolder;

import manager.CardSupportTypeManager;

import android.text.TextUtils;
import android.view.View;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.TOSClientKit;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oskit.manager.TUiManager;
import com.sytenix.oslib.common.OnlineMessageType;
import com.sytenix.oslib.model.bean.RobotGroupContentItem;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.ChatInvestigationMessage;
import com.sytenix.oslib.model.message.content.ChatLocationMessage;
import com.sytenix.oslib.model.message.content.ChatQueueMessage;
import com.sytenix.oslib.model.message.content.ImageMessage;
import com.sytenix.oslib.model.message.content.OnlineServiceMessage;
import com.sytenix.oslib.model.message.content.RobotGroupMessage;
import com.sytenix.oslib.model.message.content.UnknownMessage;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * RecyclerView adapter for chat session messages. The view type of each row is its layout resource
 * id, so resolveLayoutId and createViewHolder must stay in step: a layout id returned by one must
 * be handled by the other, or the row falls back to PlainMessageHolder.
 */
public class SessionMessageAdapter extends BaseListAdapter<OnlineMessage, BaseMessageHolder> {

    /**
     * Receives the message of a tapped image row; createViewHolder supplies the implementation
     * that gathers every image in the list for the click listener.
     */
    public interface ImageClickCallback {
        void onImageClick(OnlineMessage message);
    }

    /**
     * Handed to each InvestigationViewHolder through setAttachments before it binds; no other
     * holder receives it.
     */
    private Map<String, Object> attachments = new HashMap<>();
    /**
     * Passed to every holder's bindSelection after binding, so each row can show whether it is
     * selected.
     */
    private Set<String> selectedIds = new HashSet<>();

    private SessionClickListener clickListener;
    /**
     * Most recent queue message; a later chatLocation writes its location into this message and
     * re-adds it, and onBindViewHolder passes whether it is set to every QueueMessageHolder.
     */
    private OnlineMessage lastQueueMessage;

    public SessionMessageAdapter(SessionClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Adds through the base class directly, skipping this class's onMessageReceived, so no queue
     * tracking or frg_session_no_show filtering happens here.
     */
    private void appendMessage(OnlineMessage message) {
        super.onMessageReceived(message);
    }

    /**
     * Picks the row layout by event; the checks run in order and the first match wins. A send
     * status of 3, a chatClose event, or a chatInvestigation whose flag is true all render as
     * frg_session_notify before any other test, while a chatInvestigation with flag false skips
     * this and reaches the investigation branch below.
     */
    private int resolveLayoutId(OnlineMessage message) {
        OnlineServiceMessage content = message.getOnlineContent();

        // 发送状态不是成功时
        if ((content.getSendStatus() != null && content.getSendStatus().intValue() == 3)
                || "chatClose".equals(message.getEvent())
                || "chatInvestigation".equals(message.getEvent())) {
            if (!"chatInvestigation".equals(message.getEvent())
                    || ((ChatInvestigationMessage) content).flag) {
                return R.layout.frg_session_notify;
            }
        }

        // UnknownMessage content wins over everything except the notify case, and a TUiManager
        // config registered for an event overrides every built-in event branch after it,
        // chatMessage included.
        if (content instanceof UnknownMessage) {
            return R.layout.frg_session_unknown;
        } else if (TUiManager.hasUiConfig(message.getEvent())) {
            TUiManager.UIConfig config = TUiManager.getUIConfig(message.getEvent());
            return config.getLayoutId();
        } else if ("chatBridge".equals(message.getEvent())) {
            return R.layout.frg_session_bridge;
        } else if ("chatMessage".equals(message.getEvent())) {
            // chatMessage events choose by sender type and message type in resolveMessageLayout.
            return resolveMessageLayout(message);
        } else if ("chatQueue".equals(message.getEvent())) {
            return R.layout.frg_session_queue;
        } else if ("chatLeaveMessage".equals(message.getEvent())) {
            return R.layout.frg_session_chat_leave;
        } else if ("chatInvestigation".equals(message.getEvent())) {
            // When the kit config is null the older investigation layout is used.
            if (TOSClientKit.getTOSClientKitConfig() != null
                    && TOSClientKit.getTOSClientKitConfig().isOpenNewEvaluating()) {
                return R.layout.frg_session_chat_investigation_v2;
            } else {
                return R.layout.frg_session_chat_investigation;
            }
        } else if ("chatLeadingWords".equals(message.getEvent())) {
            return R.layout.frg_session_chat_leading_words;
        } else if ("withdraw".equals(message.getEvent())) {
            return R.layout.frg_session_revoke;
        } else if ("robotBridge".equals(message.getEvent())) {
            return R.layout.frg_session_robot_bridge;
        }

        // Events matching no branch get frg_session_no_show, which onMessageReceived treats as a
        // reason not to add the message.
        return R.layout.frg_session_no_show;
    }

    /**
     * Sender type 2 takes the _send layouts; every other sender type takes the receive layouts,
     * and a null or unlisted message type falls back to the plain text layout of that side.
     */
    private int resolveMessageLayout(OnlineMessage message) {
        OnlineServiceMessage content = message.getOnlineContent();
        Integer type = message.getOnlineContent().getMessageType();

        if (content.getSenderType().intValue() == 2) {
            int layout = R.layout.frg_session_text_send;
            // This null check has to come before the switch, because switching on a null Integer
            // throws NullPointerException during unboxing.
            if (type == null) {
                return layout;
            }

            switch (type) {
                case OnlineMessageType.TEXT:
                    return R.layout.frg_session_text_send;
                case OnlineMessageType.IMAGE:
                    return R.layout.frg_session_image_send;
                case OnlineMessageType.FILE:
                    return R.layout.frg_session_file_send;
                case OnlineMessageType.VIDEO:
                    return R.layout.frg_session_video_send;
                case OnlineMessageType.VOICE:
                    return R.layout.frg_session_voice_send;
                case OnlineMessageType.SENDOUT_CARD:
                    return R.layout.frg_session_sendout_card_send;
                case OnlineMessageType.ORDER:
                    return R.layout.frg_session_order_send;
                case OnlineMessageType.CHAT_LEAVE_RECEIVE_MESSAGE:
                    return R.layout.frg_session_text_send;
                case OnlineMessageType.CARD:
                    return R.layout.frg_session_card_send;
                default:
                    return R.layout.frg_session_text_send;
            }
        } else {
            int layout = R.layout.frg_session_text_receive;
            if (type == null) {
                return layout;
            }

            switch (type) {
                case OnlineMessageType.TEXT:
                    // Text from sender types 3 and 5 is shown as a notification row rather than a
                    // chat bubble.
                    if (3 == message.getOnlineContent().getSenderType().intValue()
                            || 5 == message.getOnlineContent().getSenderType().intValue()) {
                        return R.layout.frg_session_notify;
                    }
                    return R.layout.frg_session_text_receive;
                case OnlineMessageType.IMAGE:
                    return R.layout.frg_session_image_receive;
                case OnlineMessageType.FILE:
                    return R.layout.frg_session_file_receive;
                case OnlineMessageType.KNOWLEDGE_FILE:
                    return R.layout.frg_session_file_receive;
                case OnlineMessageType.VIDEO:
                    return R.layout.frg_session_video_receive;
                case OnlineMessageType.VOICE:
                    return R.layout.frg_session_voice_receive;
                case OnlineMessageType.ORDER:
                    return R.layout.frg_session_order_receive;
                case OnlineMessageType.INVESTIGATION:
                    // Same choice as the chatInvestigation event branch in resolveLayoutId, so
                    // both routes lead to the same holder.
                    if (TOSClientKit.getTOSClientKitConfig() != null
                            && TOSClientKit.getTOSClientKitConfig().isOpenNewEvaluating()) {
                        return R.layout.frg_session_chat_investigation_v2;
                    } else {
                        return R.layout.frg_session_chat_investigation;
                    }
                case OnlineMessageType.CHAT_LEAVE_RECEIVE_MESSAGE:
                    return R.layout.frg_session_text_receive;
                case OnlineMessageType.MINI_PROGRAM_CARD:
                    return R.layout.frg_session_receive_mini_program_card;
                case OnlineMessageType.ROBOT_HTML:
                    // Rich text from the robot (sender type 4) has its own row layout.
                    if (4 == content.getSenderType().intValue()) {
                        return R.layout.frg_session_robot_html;
                    }
                    return R.layout.frg_session_receive_html;
                case OnlineMessageType.KNOWLEDGE_COMMON:
                    return R.layout.frg_session_receive_knowledge_common;
                case OnlineMessageType.ROBOT_GROUP: {
                    // 首项类型为 34 时使用专题模式布局
                    OnlineServiceMessage groupContent = message.getOnlineContent();
                    // Only RobotGroupMessage content with a non-empty list can take the thematic
                    // layout; anything else uses the standard robot group layout.
                    if (groupContent instanceof RobotGroupMessage) {
                        List<RobotGroupContentItem> contentList = ((RobotGroupMessage) groupContent).getContentList();
                        if (contentList != null
                                && !contentList.isEmpty()
                                && contentList.get(0).getType() == OnlineMessageType.ROBOT_QUESTION_THEMATIC_MODE) {
                            return R.layout.frg_session_robot_group_question_thematic_mode;
                        }
                    }
                    return R.layout.frg_session_robot_group;
                }
                case OnlineMessageType.ROBOT_QUICK_REPLY:
                    return R.layout.frg_session_robot_quick_reply;
                case OnlineMessageType.CARD:
                    // Card content that CardSupportTypeManager recognises gets the logistics
                    // layout and LogisticsCardViewHolder; any other card uses the generic card
                    // layout and CardHolder.
                    if (CardSupportTypeManager.contains(content.getContent())) {
                        return R.layout.frg_session_logistics_card_receive;
                    } else {
                        return R.layout.frg_session_card_receive;
                    }
            }
            // Reached by received message types with no case, such as SENDOUT_CARD, which then
            // render as plain received text.
            return layout;
        }
    }

    /**
     * Removes only the first row whose messageUUID equals the given message's; a null message or
     * an empty UUID on either side removes nothing.
     */
    public void removeMessage(OnlineMessage message) {
        for (int i = 0; i < getItemCount(); i++) {
            OnlineMessage temp = getItem(i);
            if (temp != null
                    && TStringUtils.isNotEmpty(temp.getMessageUUID())
                    && message != null
                    && TStringUtils.isNotEmpty(message.getMessageUUID())
                    && temp.getMessageUUID().equals(message.getMessageUUID())) {
                removeItemAt(i);
                return;
            }
        }
    }

    /**
     * Replaces the row holding the same non-empty messageUUID and returns true; otherwise hands
     * the message to onMessageReceived, where the no-show filter can still drop it, and returns
     * false. A message with an empty UUID never matches, so it is always treated as new.
     */
    public boolean upsertMessage(OnlineMessage newMessage) {
        int index = -1;
        for (int i = 0; i < getItemCount(); i++) {
            OnlineMessage now = getItem(i);
            if (TStringUtils.isNotEmpty(newMessage.getMessageUUID())
                    && now.getMessageUUID() != null
                    && now.getMessageUUID().equals(newMessage.getMessageUUID())) {
                index = i;
                break;
            }
        }

        if (index >= 0 && index < getItemCount()) {
            replaceItem(index, newMessage);
            return true;
        }

        onMessageReceived(newMessage);
        return false;
    }

    /**
     * Returns the layout resource id itself as the view type, which is the value createViewHolder
     * later receives as layoutId.
     */
    @Override
    public final int getItemViewType(int position) {
        return resolveLayoutId(getItem(position));
    }

    /**
     * Looks the message up by its content's unique id, sets send status 3 so resolveLayoutId now
     * yields frg_session_notify, then passes it to upsertMessage, which replaces the row holding
     * the same messageUUID; an unknown or empty id does nothing.
     */
    public void markSendFailed(String messageId) {
        OnlineMessage target = findMessageById(messageId);
        if (target == null) {
            return;
        }
        target.getOnlineContent().setSendStatus(3);
        upsertMessage(target);
    }

    /**
     * Null is ignored. Queue and location events bypass the no-show filter that every other event
     * goes through.
     */
    @Override
    public void onMessageReceived(OnlineMessage message) {
        if (message == null) {
            return;
        }

        // Each chatQueue message becomes the tracked queue message and is appended.
        if ("chatQueue".equals(message.getEvent())) {
            lastQueueMessage = message;
            super.onMessageReceived(lastQueueMessage);
        } else if ("chatLocation".equals(message.getEvent())) {
            if (lastQueueMessage != null) {
                OnlineServiceMessage serviceMessage = lastQueueMessage.getOnlineContent();
                if (serviceMessage instanceof ChatQueueMessage) {
                    ((ChatQueueMessage) serviceMessage).setLocation(
                            ((ChatLocationMessage) message.getOnlineContent()).getLocation());
                }
            }
            if (lastQueueMessage != null) {
                removeMessage(lastQueueMessage);
                // Re-entering with the chatQueue event sets lastQueueMessage to the same object
                // and appends it.
                onMessageReceived(lastQueueMessage);
            }
            appendMessage(message);
        } else {
            int layoutId = resolveLayoutId(message);
            if (layoutId != R.layout.frg_session_no_show) {
                appendMessage(message);
            }
        }
    }

    /**
     * After the base list is replaced, the tracked queue message is re-added only when both send
     * times are present and the queue time is later than the first message's. For example, first
     * time 1000 and queue time 1500 re-adds it, while queue time 900 leaves it out. A null or
     * empty list leaves the list as the base class set it.
     */
    @Override
    public void onDataSetReplaced(List<OnlineMessage> messages) {
        super.onDataSetReplaced(messages);

        if (lastQueueMessage != null && messages != null && messages.size() > 0) {
            Long firstServiceTime = messages.get(0).getSendTime();
            Long queueTime = lastQueueMessage.getSendTime();
            if (firstServiceTime != null && queueTime != null && queueTime > firstServiceTime) {
                onMessageReceived(lastQueueMessage);
            }
        }
    }

    /**
     * Send and receive variants of a layout share one holder class. Built-in ids are tested first,
     * so a TUiManager layout reaches ProviderHolder only if its id differs from all of them.
     */
    @Override
    protected final BaseMessageHolder createViewHolder(View view, int layoutId) {

        if (layoutId == R.layout.frg_session_text_send
                || layoutId == R.layout.frg_session_text_receive) {
            return new TextViewHolder(view, clickListener);

        } else if (layoutId == R.layout.frg_session_image_send
                || layoutId == R.layout.frg_session_image_receive) {
            return new ImageViewHolder(view, clickListener, new ImageClickCallback() {
                @Override
                public void onImageClick(OnlineMessage message) {
                    // Collects the uri of every IMAGE row from the last index down to the first,
                    // so the list runs in reverse adapter order, and records where the tapped
                    // message landed by reference. Example: images at positions 0 and 2 give
                    // [position 2, position 0], and tapping the row at 0 gives selectIndex 1. If
                    // the tapped message is not found the index stays -1.
                    ArrayList<String> images = new ArrayList<>();
                    int selectIndex = -1;
                    for (int i = getItemCount() - 1; i >= 0; i--) {
                        OnlineMessage temp = getItem(i);

                        // Rows without a message type are skipped before the intValue call would
                        // fail on null.
                        if (temp.getOnlineContent().getMessageType() == null) {
                            continue;
                        }
                        if (OnlineMessageType.IMAGE == temp.getOnlineContent().getMessageType().intValue()) {
                            images.add(((ImageMessage) temp.getOnlineContent()).getUri());
                            if (message == temp) {
                                selectIndex = images.size() - 1;
                            }
                        }
                    }
                    if (clickListener != null) {
                        clickListener.onImageMessageClick(images, selectIndex);
                    }
                }
            });

        } else if (layoutId == R.layout.frg_session_video_send
                || layoutId == R.layout.frg_session_video_receive) {
            return new VideoMessageHolder(view, clickListener);

        } else if (layoutId == R.layout.frg_session_voice_send
                || layoutId == R.layout.frg_session_voice_receive) {
            return new VoiceMessageHolder(view, clickListener);

        } else if (layoutId == R.layout.frg_session_file_receive
                || layoutId == R.layout.frg_session_file_send) {
            return new FileMessageHolder(view, clickListener);

        } else if (layoutId == R.layout.frg_session_card_receive
                || layoutId == R.layout.frg_session_card_send) {
            // Messages a card emits are appended through appendMessage, so they skip the no-show
            // filter and queue tracking.
            return new CardHolder(view, clickListener, new CardHolder.OnMessageActionListener() {
                @Override
                public void onMessageAction(OnlineMessage message) {
                    appendMessage(message);
                }
            });

        } else if (layoutId == R.layout.frg_session_logistics_card_receive) {
            return new LogisticsCardViewHolder(view, clickListener);

        } else if (layoutId == R.layout.frg_session_revoke) {
            return new RevokeMessageHolder(view, clickListener);

        } else if (layoutId == R.layout.frg_session_bridge) {
            return new WelcomeMessageHolder(view, clickListener);

        } else if (layoutId == R.layout.frg_session_chat_leave) {
            return new LeaveMessageHolder(view, clickListener);

        } else if (layoutId == R.layout.frg_session_robot_bridge) {
            return new RobotBridgeMessageHolder(view, clickListener);

        } else if (layoutId == R.layout.frg_session_robot_group) {
            return new RobotGroupViewHolder(view, clickListener);

        } else if (layoutId == R.layout.frg_session_robot_group_question_thematic_mode) {
            return new QuestionCardViewHolder(view, clickListener);

        } else if (layoutId == R.layout.frg_session_notify) {
            return new NotificationMessageHolder(view, clickListener);

        } else if (layoutId == R.layout.frg_session_robot_html) {
            return new WebViewHolder(view, clickListener);

        } else if (layoutId == R.layout.frg_session_queue) {
            return new QueueMessageHolder(view, clickListener);

        } else if (layoutId == R.layout.frg_session_receive_html) {
            return new WebViewHolder(view, clickListener);

        } else if (layoutId == R.layout.frg_session_chat_leading_words) {
            return new TextViewHolder(view, clickListener);

        } else if (layoutId == R.layout.frg_session_sendout_card_send) {
            return new CardMessageHolder(view, clickListener);

        } else if (layoutId == R.layout.frg_session_chat_investigation) {
            return new InvestigationViewHolder(view, clickListener);

        } else if (layoutId == R.layout.frg_session_chat_investigation_v2) {
            return new InvestigationV2ViewHolder(view, clickListener);

        } else if (layoutId == R.layout.frg_session_robot_quick_reply) {
            return new QuickReplyMessageHolder(view, clickListener);

        } else if (layoutId == R.layout.frg_session_receive_mini_program_card) {
            return new MiniProgramCardViewHolder(view, clickListener);

        } else if (layoutId == R.layout.frg_session_receive_knowledge_common) {
            return new KnowledgeCardViewHolder(view, clickListener);

        } else if (layoutId == R.layout.frg_session_unknown) {
            return new PlainMessageHolder(view, clickListener);

        } else if (layoutId == R.layout.frg_session_order_send
                || layoutId == R.layout.frg_session_order_receive) {
            return new OrderHolder(view, clickListener);

        } else {
            TUiManager.UIConfig config = TUiManager.getUiConfigByLayoutId(layoutId);
            if (config != null) {
                return new ProviderHolder(view, clickListener, config.getProvider());
            }
        }

        // Reached for any layout id with no built-in branch and no TUiManager config.
        return new PlainMessageHolder(view, clickListener);
    }

    /**
     * Matches the content's unique id rather than messageUUID and returns the first hit; an empty
     * or null id returns null without scanning.
     */
    private OnlineMessage findMessageById(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return null;
        }
        for (OnlineMessage item : getItems()) {
            String mid = item.getOnlineContent().getMessageUniqueId();
            if (msgId.equals(mid)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The second argument to bind is the item at position + 1, or null at the last position. Queue
     * rows get bindQueue with whether a queue message is tracked instead of the normal bind, and
     * only InvestigationViewHolder receives the attachments map. Every holder then gets
     * bindSelection.
     */
    @Override
    public void onBindViewHolder(BaseMessageHolder holder, int position) {
        OnlineMessage message = getItem(position);
        OnlineMessage previous = position == getItemCount() - 1 ? null : getItem(position + 1);
        if (holder instanceof QueueMessageHolder) {
            ((QueueMessageHolder) holder).bindQueue(message, lastQueueMessage != null);
        } else if (holder instanceof InvestigationViewHolder) {
            InvestigationViewHolder investigationHolder = (InvestigationViewHolder) holder;
            investigationHolder.setAttachments(attachments);
            investigationHolder.bind(message, previous);
        } else {
            holder.bind(message, previous);
        }
        holder.bindSelection(message, position, selectedIds);
    }

    public SessionClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Finds the first row whose messageUUID equals localMessageId, sets its status and passes the
     * same object to replaceItem at that index; no match does nothing.
     */
    public void updateStatus(String localMessageId, int status) {
        int index = -1;
        for (int i = 0; i < getItemCount(); i++) {
            OnlineMessage temp = getItem(i);
            if (temp.getMessageUUID() != null && temp.getMessageUUID().equals(localMessageId)) {
                index = i;
                break;
            }
        }
        if (index >= 0 && index < getItemCount()) {
            OnlineMessage temp = getItem(index);
            temp.setStatus(status);
            replaceItem(index, temp);
        }
    }
}
