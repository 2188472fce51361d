/*
 * Binds one chat message row: click handlers, sender name and avatar, sending and failure
 * indicators, the sensitive-word tag and the time header. The list enters through bind(message,
 * previous), which goes to bindTime; that skips rows whose event is robotBridge, calls
 * bind(message), which subclasses override after calling super, and then decides the time header
 * against the previous row. Sender info for non-visitor messages arrives asynchronously, so the
 * holder remembers the message it currently shows and drops callbacks meant for any other.
 */
package bravovio;

import holder.BindingViewHolder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenix.onlineservicesdk.R;
import com.sytenix.oskit.TOSClientKit;
import com.sytenix.oskit.listener.AnimListener;
import com.sytenix.oskit.listener.SessionClickListener;
import com.sytenix.oskit.manager.TCustomizationUI;
import com.sytenix.oslib.OnlineServiceClient;
import com.sytenix.oslib.listener.GetOnlineClientInfoListener;
import com.sytenix.oslib.model.bean.OnlineClientInfo;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.ChatInvestigationMessage;
import com.sytenix.oslib.model.message.content.OnlineServiceMessage;
import com.sytenix.threepart.tools.TClickUtil;
import com.sytenix.threepart.tools.TimeUtils;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.util.Set;

import util.ImageLoader;
import util.KitCustomization;

public class BaseMessageHolder extends BindingViewHolder<OnlineMessage> {

    /**
     * Receives row clicks, long clicks and resend requests; subclasses also send their own actions
     * to it.
     */
    protected SessionClickListener listener;
    private ImageView avatarView;
    private TextView nameText;
    private View sendingView;
    private View sendFailureView;
    private TextView timeText;
    private View timeView;
    private TextView readStatusText;
    private final TextView sensitiveWordText;
    /**
     * Message last passed to updateSenderInfo; the async client-info callbacks compare against it
     * so a recycled holder ignores replies for an earlier row.
     */
    private OnlineMessage boundMessage;

    /**
     * Nickname and avatar visibility for visitor and non-visitor senders; they start true and
     * loadCustomization overwrites them only when a customization is set.
     */
    boolean visitorNicknameVisible = true;
    boolean visitorAvatarVisible = true;
    boolean robotNicknameVisible = true;
    boolean robotAvatarVisible = true;

    /**
     * A view id absent from a given row layout leaves that field null, which is why the base
     * methods test views before use.
     */
    public BaseMessageHolder(View itemView, SessionClickListener listener) {
        super(itemView);
        this.listener = listener;
        timeView = itemView.findViewById(R.id.viewTime);
        timeText = itemView.findViewById(R.id.tvTime);
        nameText = itemView.findViewById(R.id.tvName);
        avatarView = itemView.findViewById(R.id.ivAvatar);
        sendFailureView = itemView.findViewById(R.id.sytenixSendFailureContent);
        sendingView = itemView.findViewById(R.id.sytenixSending);
        readStatusText = itemView.findViewById(R.id.tvReadStatus);
        sensitiveWordText = itemView.findViewById(R.id.tvSensitiveWord);
    }

    /**
     * Read status is hidden for every row whatever the message.
     */
    protected void hideReadStatus(final OnlineMessage message) {
        if (readStatusText == null) {
            return;
        }
        readStatusText.setVisibility(View.GONE);
    }

    /**
     * Only visitor messages (senderType 2) are touched: the tag shows for status -2 and hides for
     * any other status, so a rebound visitor row drops a stale tag.
     */
    protected void updateSensitiveWord(final OnlineMessage message) {
        if (message.getOnlineContent().getSenderType() != 2) //只有自己发送的消息才展示是否包含敏感词
            return;
        //判断文本消息内是否含有敏感词
        if (sensitiveWordText == null) {
            return;
        }
        if (message.getStatus() == -2) {
            sensitiveWordText.setVisibility(View.VISIBLE);
        } else {
            sensitiveWordText.setVisibility(View.GONE);
        }
    }

    /**
     * Visitor status maps to indicators: 0 shows sending, -1 and -2 show failure, anything else
     * hides both, the sending view as INVISIBLE so it keeps its layout space.
     */
    protected void updateSendStatus(final OnlineMessage message) {
        if (message.getOnlineContent().getSenderType() != 2) {
            return;
        }

        // 装载发送状态
        switch (message.getStatus()) {
            // 发送中
            case 0:
                setViewVisibility(sendingView, View.VISIBLE);
                setViewVisibility(sendFailureView, View.GONE);
                break;
            // 发送失败
            case -1:
            case -2:
                setViewVisibility(sendingView, View.GONE);
                setViewVisibility(sendFailureView, View.VISIBLE);
                break;
            // 其他状态
            default:
                setViewVisibility(sendingView, View.INVISIBLE);
                setViewVisibility(sendFailureView, View.GONE);
                break;
        }
    }

    /**
     * Wires listeners, then refreshes sender, send status, read status and sensitive-word views;
     * subclasses call this before binding their own content.
     */
    @Override
    public void bind(final OnlineMessage message) {
        super.bind(message);
        //------------------消息发送失败的标签--------------------------
        OnlineServiceMessage onlineServiceMessage = message.getOnlineContent();
        // The resend handler is attached only for failed visitor messages, the same statuses for
        // which updateSendStatus shows the failure view.
        if (onlineServiceMessage != null && onlineServiceMessage.getSenderType() == 2
                && (message.getStatus() == -1 || message.getStatus() == -2)) {
            //点击失败标签重发消息
            if (sendFailureView != null) {
                sendFailureView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TClickUtil.isNotFastClick()) {
                            listener.resendMessage(message);
                        }
                    }
                });
            }
        }
        // Returning true consumes the long press, so the click listener below does not also fire
        // for it.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onLongClick(itemView, message);
                return true;
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(itemView, message);
            }
        });
        // Must run before updateSenderInfo, which reads the flags it loads.
        loadCustomization();
        updateSenderInfo(message);
        updateSendStatus(message);
        hideReadStatus(message);
        updateSensitiveWord(message);
    }

    /**
     * How the list binds a row: its content and sender, then the time header against the row
     * before it.
     */
    public void bind(final OnlineMessage message, final OnlineMessage previous) {
        bindTime(message, previous);
    }

    /**
     * Rows that keep per-list state (playing voice clips, selected ids) bind through this form.
     */
    public void bind(final OnlineMessage message, final int position, Set<String> ids) {
    }

    /**
     * In this class the three-argument bind has no body, so only subclasses that override it
     * react.
     */
    public void bindSelection(final OnlineMessage message, final int position, Set<String> ids) {
        bind(message, position, ids);
    }

    public void bindTime(final OnlineMessage message, final OnlineMessage prev) {
        // robotBridge rows get no content, listener or time-header binding at all.
        if ("robotBridge".equals(message.getEvent())) {
            return;
        }

        bind(message);
        // Without a previous row or either send time, the header keeps whatever visibility it had
        // and its text is not set.
        if (prev != null && timeText != null && prev.getSendTime() != null && message.getSendTime() != null) {
            // 显示时间
            long current = message.getSendTime();
            long last = prev.getSendTime();
            // A header shows when rows are more than 180000 ms apart or share the exact same time:
            // a 200000 ms gap shows it, a 60000 ms gap hides it, a 0 ms gap shows it.
            if (current - last > 180000 || current - last == 0) {
                if (timeView != null) {
                    timeView.setVisibility(View.VISIBLE);
                }

            } else {
                if (timeView != null) {
                    timeView.setVisibility(View.GONE);
                }
            }
            // The text is set even when the header is hidden; its color follows msgTimeColor when
            // a customization exists.
            timeText.setText(TimeUtils.getNewChatTime(message.getSendTime()));
            if (KitCustomization.getCustomizationUI() != null) {
                TCustomizationUI ui = KitCustomization.getCustomizationUI();
                KitCustomization.setTextColor(timeText, ui.msgTimeColor);
            }
        }
    }

    /**
     * 根据客户配置加载相应的展示
     */
    private void loadCustomization() {
        if (KitCustomization.getCustomizationUI() != null) {
            TCustomizationUI ui = KitCustomization.getCustomizationUI();
            visitorNicknameVisible = ui.showVisitorNickname;
            visitorAvatarVisible = ui.showVisitAvatar;
            robotNicknameVisible = ui.showAgentRobotNickname;
            robotAvatarVisible = ui.showAgentRobotAvatar;
        }
    }

    /**
     * 根据接口获取数据展示头像昵称
     */
    protected void updateSenderInfo(final OnlineMessage onlineMessage) {
        final OnlineServiceMessage onlineContent = onlineMessage.getOnlineContent();
        // Recorded before the early return so a pending callback from an earlier bind is discarded
        // even when this message has no sender type.
        boundMessage = onlineMessage;
        if (onlineContent.getSenderType() == null) {
            return;
        }

        // Visitor name comes from the current user, falling back to the name stored on the message
        // when that is empty.
        if (onlineContent.getSenderType() == 2) {
            if (nameText != null) {
                nameText.setVisibility(visitorNicknameVisible ? View.VISIBLE : View.GONE);
            }
            if (OnlineServiceClient.getCurrentUserInfo() != null) {
                String visitorName = OnlineServiceClient.getCurrentUserInfo().getVisitorName();
                if (TextUtils.isEmpty(visitorName)) {
                    visitorName = onlineContent.getVisitorName();
                }
                setTextSafely(nameText, visitorName);
                // With a non-empty header URL the visibility flag applies and the image loads with
                // the two resources as fallbacks; otherwise the visitor default drawable is set
                // and visibility is not changed.
                if (avatarView != null && !TextUtils.isEmpty(TOSClientKit.getCurrentUserInfo().getHeaderUrl())) {
                    if (avatarView != null) {
                        avatarView.setVisibility(visitorAvatarVisible ? View.VISIBLE : View.GONE);
                    }
                    ImageLoader.load(avatarView, TOSClientKit.getCurrentUserInfo().getHeaderUrl(), R.mipmap.ti_transpart_default_header, R.drawable.ti_visitor_default_header);
                } else {
                    if (avatarView != null) {
                        avatarView.setImageResource(R.drawable.ti_visitor_default_header);
                    }
                }
            } else {
                // No current user info: default visitor avatar and localized default visitor name.
                if (avatarView != null) {
                    avatarView.setImageResource(R.drawable.ti_visitor_default_header);
                }
                setTextSafely(nameText, itemView.getResources().getString(R.string.ti_visitor_default_name));
            }
        } else {
            String sender = onlineContent.getSender();
            /*
            没有sender时不能通过sender请求昵称,
            需对其进行特殊处理
          */
            Integer senderType = onlineContent.getSenderType();
            // A ChatInvestigationMessage carrying a cno is looked up by that cno as a type-1
            // sender; other content without a sender skips the lookup and shows the defaults for
            // its type.
            if (TStringUtils.isEmpty(sender)) {
                if (onlineContent instanceof ChatInvestigationMessage) {
                    ChatInvestigationMessage chatInvestigationMessage = (ChatInvestigationMessage) onlineContent;
                    if (TStringUtils.isNotEmpty(chatInvestigationMessage.getCno())) {
                        sender = chatInvestigationMessage.getCno();
                        senderType = 1;
                    }
                } else {
                    TLogUtils.i("sender=" + sender + "  senderType=" + senderType);
                    applyClientInfo(senderType, null);
                    return;
                }
            }
            TLogUtils.i("sender=" + sender + "  senderType=" + senderType);
            // Final copy for the callback; after the cno substitution it can differ from the
            // message's own type.
            final int resolvedType = senderType;
            OnlineServiceClient.getClientInfo(sender, senderType, new GetOnlineClientInfoListener() {
                @Override
                public void onError(Exception e) {
                    // The holder may have been rebound before the reply arrived; writing now would
                    // put this sender on the wrong row.
                    if (boundMessage != onlineMessage) {
                        return;
                    }
                    applyClientInfo(resolvedType, null);
                }

                @Override
                public void onSuccess(OnlineClientInfo onlineClientInfo) {
                    if (boundMessage != onlineMessage) {
                        return;
                    }
                    applyClientInfo(resolvedType, onlineClientInfo);
                }
            });
        }
    }

    /**
     * A null info gives an empty name and URL, so type defaults apply: types 1, 3 and 5 take the
     * online default name, 4 the robot default name, each with its own avatar; any other type
     * keeps the visitor avatar and an empty name. Visibility uses the robot flags for every
     * non-visitor type.
     */
    private void applyClientInfo(final int senderType, final OnlineClientInfo onlineClientInfo) {
        String avatarUrl = onlineClientInfo == null ? "" : onlineClientInfo.getAvatar();
        String name = onlineClientInfo == null ? "" : onlineClientInfo.getNickName();
        int avatarRes = R.drawable.ti_visitor_default_header;
        if (nameText != null) {
            nameText.setVisibility(robotNicknameVisible ? View.VISIBLE : View.GONE);
        }
        switch (senderType) {
            case 1: //人工客服
                if (TextUtils.isEmpty(name)) {
                    name = itemView.getResources().getString(R.string.ti_online_default_name);
                }
                avatarRes = R.drawable.ti_online_default_header;
                break;
            case 4: //机器人
                if (TextUtils.isEmpty(name)) {
                    name = itemView.getResources().getString(R.string.ti_rebot_default_name);
                }
                avatarRes = R.drawable.ti_robot_default_header;
                break;
            case 3:  //系统消息
            case 5:    //系统消息
                if (TextUtils.isEmpty(name)) {
                    name = itemView.getResources().getString(R.string.ti_online_default_name);
                }
                avatarRes = R.drawable.ti_system_default_header;
                break;
            default:
                break;
        }

        if (avatarView != null) {
            avatarView.setVisibility(robotAvatarVisible ? View.VISIBLE : View.GONE);
        }
        // A URL equal to the literal string "null" is handled like an empty one and gets the
        // default drawable.
        if (avatarView != null && !TextUtils.isEmpty(avatarUrl) && !"null".equals(avatarUrl)) {
            try {
                if (itemView.getContext() != null && TStringUtils.isNotEmpty(avatarUrl)) {
                    ImageLoader.loadWithFlag(avatarView, avatarUrl, 0, 0, true);
                } else {
                    avatarView.setImageResource(avatarRes);
                }
            } catch (Exception ignored) {
            }
        } else {
            if (avatarView != null) {
                avatarView.setImageResource(avatarRes);
            }
        }
        setTextSafely(nameText, name);
    }

    private void setTextSafely(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        textView.setText(text);
    }

    /**
     * Views implementing AnimListener animate only while VISIBLE and are stopped for INVISIBLE or
     * GONE, so a hidden sending indicator does not keep animating.
     */
    private void setViewVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        if (view instanceof AnimListener) {
            AnimListener animView = (AnimListener) view;
            if (visibility == View.VISIBLE) {
                animView.startAnimation();
            } else {
                animView.stopAnimation();
            }
        }
        view.setVisibility(visibility);
    }
}
