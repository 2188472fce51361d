/*
 * Dispatches chat traffic received through TIMClient to the app's listeners and keeps a shared
 * online status. sessionCreate registers one receive callback that wraps each TIMMessage in an
 * OnlineMessage and then, in order, updates the status from the sender type, passes chat messages
 * to message listeners, records a last-message summary, applies session events to the status and
 * to OnlineServiceClient, and finally calls the matching event listener method. sessionDestory
 * unregisters that callback and reports the close. All state is static, so every caller shares the
 * same listener lists and the same status. Listeners added after sessionCreate still receive
 * events, because the lists are read at dispatch time.
 */
package com.sytenix.oslib.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sytenix.oslib.OnlineServiceClient;
import com.sytenix.oslib.common.OnlineMessageType;
import com.sytenix.oslib.listener.OnlineEventListener;
import com.sytenix.oslib.listener.OnlineMessageListener;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.TextMessage;
import com.sytenix.oslib.model.message.content.WithdrawMessage;
import com.sytenix.timclientlib.TIMClient;
import com.sytenix.timclientlib.listener.TIMReceiveMessageListener;
import com.sytenix.timclientlib.model.bean.TIMMessage;

import java.util.ArrayList;
import java.util.List;

public class OnlineMessageManager {
    /**
     * Single legacy listener, still called for every chatMessage event, before the listeners in
     * onlineMessageListeners.
     */
    @Deprecated
    private static OnlineMessageListener onlineMessageListener;
    /**
     * Status listeners, notified synchronously by setCurrentOnlineStatus. Unlike the two lists
     * below, this one is read and changed without taking a lock.
     */
    private static List<OnlineStatusListener> mOnlineStatusListenerList = new ArrayList<>();
    /**
     * Holds one of the STATUS_* values and is written only through setCurrentOnlineStatus, so
     * every change reaches the status listeners.
     */
    private static int currentOnlineStatus = OnlineMessageManager.STATUS_OUTLINE;
    /**
     * Guarded by synchronizing on the list itself; dispatch iterates a snapshot taken under the
     * same lock.
     */
    private static ArrayList<OnlineEventListener> onlineEventListeners = new ArrayList<>();
    private static ArrayList<OnlineMessageListener> onlineMessageListeners = new ArrayList<>();

    /**
     * Adding the same listener twice has no effect, because contains (equals) is checked under the
     * lock.
     */
    public static void addOnlineEventListener(OnlineEventListener listener) {
        synchronized (onlineEventListeners) {
            if (!onlineEventListeners.contains(listener)) {
                onlineEventListeners.add(listener);
            }
        }
    }

    public static void addOnlineMessageListener(OnlineMessageListener listener) {
        synchronized (onlineMessageListeners) {
            if (!onlineMessageListeners.contains(listener)) {
                onlineMessageListeners.add(listener);
            }
        }
    }

    /**
     * Returns the last value written, which may be STATUS_OUTLINE before any session event
     * arrives.
     */
    public static int getCurrentOnlineStatus() {
        return currentOnlineStatus;
    }


    /**
     * 获取消息类型字符串。
     *
     * @param message     获取到的完整消息。
     * @param messageType 消息类型，消息本身未带类型时使用。
     * @return 消息类型字符串，文本消息返回文本内容。
     */
    public static String getMessagetype(OnlineMessage message, int messageType) {
        // A type carried by the message overrides the argument, so messageType is used only when
        // message is null or has no type. For example, an image message passed with 0 yields the
        // image label.
        if (message != null) {
            if (message.getOnlineMessageType() != null) {
                messageType = message.getOnlineMessageType();
            }
        }
        switch (messageType) {
            case OnlineMessageType.TEXT:
                // Text needs a non-null message whose content is a TextMessage; the returned
                // summary is the text itself rather than a label.
                TextMessage textMessage = (TextMessage) message.getOnlineContent();
                return textMessage.getContent();
            case OnlineMessageType.FILE:
                return "【 文件 】";
            case OnlineMessageType.IMAGE:
                return "【 图片 】";
            case OnlineMessageType.VOICE:
                return "【 语音 】";
            case OnlineMessageType.VIDEO:
                return "【 视频 】";
            case OnlineMessageType.CARD:
                return "【 卡片消息 】";
            case OnlineMessageType.ROBOT_HTML:
                return "【 机器人富文本 】";
            default:
                break;
        }
        // Any type without a case, including an unset argument on a typeless message, gets the
        // unknown-message label.
        return "【 未知消息 】";
    }

    /**
     * 处理消息senderType。
     *
     * @param message 接收到的消息。
     */
    private static void handleMessageSenderType(OnlineMessage message) {
        // Sender type 4 moves the status to STATUS_ROBOT and 1 moves it to STATUS_ONLINE; a null
        // or any other value leaves it unchanged. The inequality checks stop status listeners from
        // being re-notified with the value they already have.
        Integer senderType = message.getOnlineContent().getSenderTypeOrNull();
        if (senderType != null) {
            if (senderType == 4) {
                if (currentOnlineStatus != STATUS_ROBOT) {
                    setCurrentOnlineStatus(STATUS_ROBOT);
                }
            } else if (senderType == 1) {
                if (currentOnlineStatus != STATUS_ONLINE) {
                    setCurrentOnlineStatus(STATUS_ONLINE);
                }
            }
        }
    }

    public static void removeOnlineEventListener(OnlineEventListener listener) {
        synchronized (onlineEventListeners) {
            if (onlineEventListeners.contains(listener)) {
                onlineEventListeners.remove(listener);
            }
        }
    }

    public static void removeOnlineMessageListener(OnlineMessageListener listener) {
        synchronized (onlineMessageListeners) {
            if (onlineMessageListeners.contains(listener)) {
                onlineMessageListeners.remove(listener);
            }
        }
    }

    /**
     * Removal runs without a lock, in contrast to the other two remove methods.
     */
    public static void removeOnlineStatusListener(OnlineStatusListener listener) {
        if (mOnlineStatusListenerList.contains(listener)) {
            mOnlineStatusListenerList.remove(listener);
        }
    }

    /**
     * The callback registered here is the only path by which received messages reach any listener
     * in this class.
     */
    public static void sessionCreate() {
        TIMClient.setTIMReceiveMessageListener(new TIMReceiveMessageListener() {

            @Override
            public void onReceived(final TIMMessage message, int state) {
                final OnlineMessage onlineMessage = new OnlineMessage(message);

                // Runs before the event check, so even a message with no event name can change the
                // online status.
                handleMessageSenderType(onlineMessage);

                String onlineEvent = onlineMessage.getEvent();
                // A message without an event name stops here: no message callback, no last-message
                // update and no session status change.
                if (TextUtils.isEmpty(onlineEvent)) {
                    return;
                }

                // Only chatMessage events reach message listeners; the deprecated single listener
                // is called first, then a snapshot of the list.
                if ("chatMessage".equals(onlineEvent)) {
                    if (onlineMessageListener != null) {
                        onlineMessageListener.onMessage(onlineMessage);
                    }

                    if (onlineMessageListeners != null && onlineMessageListeners.size() > 0) {
                        for (OnlineMessageListener listener : snapshot(onlineMessageListeners)) {
                            listener.onMessage(onlineMessage);
                        }
                    }
                }

                // This summary is recorded for the listed content types whatever the event name
                // is. Because the type is non-null at this point, getMessagetype never falls back
                // to its 0 argument.
                Integer messageType = onlineMessage.getOnlineMessageType();
                if (messageType != null && (messageType == OnlineMessageType.FILE
                        || messageType == OnlineMessageType.IMAGE || messageType ==
                        OnlineMessageType.VOICE
                        || messageType == OnlineMessageType.VIDEO || messageType ==
                        OnlineMessageType.TEXT
                        || messageType == OnlineMessageType.ROBOT_HTML || messageType ==
                        OnlineMessageType.CARD)) {
                    OnlineServiceClient.setLastMessageInfo(1, OnlineMessageManager.getMessagetype(onlineMessage, 0));
                }

                // Status changes happen here even when no event listener is registered. chatClose
                // also hands the message to OnlineServiceClient.visitorLeave.
                if ("chatClose".equals(onlineEvent)) {
                    setCurrentOnlineStatus(STATUS_OUTLINE);
                    OnlineServiceClient.visitorLeave(onlineMessage);
                } else if ("chatBridge".equals(onlineEvent)) {
                    setCurrentOnlineStatus(STATUS_ONLINE);
                } else if ("robotBridge".equals(onlineEvent)) {
                    setCurrentOnlineStatus(STATUS_ROBOT);
                }
                // Called before the early return below, so the session status stays current even
                // with no event listeners.
                updateSessionStatus(onlineEvent);

                if (onlineEventListeners == null || onlineEventListeners.size() == 0) {
                    return;
                }

                // Listeners are iterated over a copy, so adding or removing one from inside a
                // callback or another thread does not affect this dispatch.
                for (final OnlineEventListener onlineEventListener : snapshot(onlineEventListeners)) {
                    // Events without a case, such as chatMessage and chatClose, produce no event
                    // callback here. Listeners receive chatClose only through sessionDestory.
                    switch (onlineEvent) {
                        case "chatBridge":
                            onlineEventListener.chatBridge(onlineMessage);
                            break;
                        case "robotBridge":
                            onlineEventListener.robotBridge(onlineMessage);
                            break;
                        case "chatSwitch":
                            onlineEventListener.chatSwitch(onlineMessage);
                            break;
                        case "chatQueue":
                            onlineEventListener.chatQueue(onlineMessage);
                            break;
                        case "chatLocation":
                            onlineEventListener.chatLocation(onlineMessage);
                            break;
                        case "chatLeaveMessage":
                            onlineEventListener.chatLeaveMessage(onlineMessage);
                            break;
                        case "chatInquiry":
                            onlineEventListener.chatInquiry(onlineMessage);
                            break;
                        case "chatInvestigation":
                            onlineEventListener.chatInvestigation(onlineMessage);
                            break;
                        case "chatLeadingWords":
                            onlineEventListener.chatLeadingWords(onlineMessage);
                            break;
                        case "response":
                            onlineEventListener.chatResponse(onlineMessage);
                            break;
                        case "withdraw":
                            // A withdraw event must carry WithdrawMessage content, and listeners
                            // receive only its unique id.
                            WithdrawMessage withdrawMessage = (WithdrawMessage) onlineMessage.getOnlineContent();
                            onlineEventListener.withdraw(withdrawMessage.getMessageUniqueId());
                            break;
                        case "triggerToolBar":
                            // 切换到主线程回调
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    onlineEventListener.triggerToolBar(onlineMessage);
                                }
                            });
                            break;
                        case "triggerQuickAccess":
                            // 切换到主线程回调
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    onlineEventListener.triggerQuickAccess(onlineMessage);
                                }
                            });
                            break;
                        case "chatOpen":
                            onlineEventListener.chatOpen(onlineMessage);
                            break;
                    }
                }
            }
        });

        // Right after registration, every event listener gets chatOpen with null. That
        // distinguishes this local start from a server chatOpen event, which passes the message.
        // Null entries are skipped.
        for (OnlineEventListener onlineEventListener : snapshot(onlineEventListeners)) {
            if (onlineEventListener != null) {
                onlineEventListener.chatOpen(null);
            }
        }
    }

    /**
     * After the receive callback is cleared no further events are dispatched. The close data is
     * passed unchanged, and currentOnlineStatus is not modified here.
     */
    public static void sessionDestory(OnlineMessage closeData) {
        TIMClient.setTIMReceiveMessageListener(null);

        for (OnlineEventListener onlineEventListener : snapshot(onlineEventListeners)) {
            if (onlineEventListener != null) {
                onlineEventListener.chatClose(closeData);
            }
        }
    }

    /**
     * Copies under the list's own monitor, the same lock the add and remove methods use, so
     * iteration never sees a half-finished change.
     */
    private static <T> List<T> snapshot(List<T> listeners) {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    /**
     * 设置当前在线状态。
     *
     * @param onlineStatus 在线状态。
     */
    public static void setCurrentOnlineStatus(@OnlineStatus int onlineStatus) {
        // The new value is stored before notification, and listeners are called even when it
        // equals the old one; callers such as handleMessageSenderType do their own equality check.
        currentOnlineStatus = onlineStatus;

        if (mOnlineStatusListenerList != null && mOnlineStatusListenerList.size() != 0) {
            for (OnlineStatusListener listener : mOnlineStatusListenerList) {
                listener.onStatusChanged(onlineStatus);
            }
        }
    }

    @Deprecated
    public static void setOnlineMessageListener(OnlineMessageListener listener) {
        onlineMessageListener = listener;
    }

    /**
     * Appends rather than replaces, so several status listeners can coexist; a duplicate is
     * ignored.
     */
    public static void setOnlineStatusListener(OnlineStatusListener listener) {
        if (!mOnlineStatusListenerList.contains(listener)) {
            mOnlineStatusListenerList.add(listener);
        }
    }

    /**
     * 更新会话状态。
     *
     * @param onlineEvent 事件名称。
     */
    private static void updateSessionStatus(String onlineEvent) {
        // Maps event names to the numeric session status passed to OnlineServiceClient. Several
        // names share a code: chatBridge, withdraw and chatMessage all send 4, and chatQueue and
        // chatLocation both send 3. Events with no case, such as chatSwitch or response, leave the
        // session status unchanged. For example, chatClose sends 7.
        if (TextUtils.isEmpty(onlineEvent)) {
            return;
        }

        switch (onlineEvent) {
            case "chatOpen":
                OnlineServiceClient.updateCurrentSessionStatus(1);
                break;
            case "chatClose":
                OnlineServiceClient.updateCurrentSessionStatus(7);
                break;
            case "chatBridge":
                OnlineServiceClient.updateCurrentSessionStatus(4);
                break;
            case "robotBridge":
                OnlineServiceClient.updateCurrentSessionStatus(8);
                break;
            case "chatQueue":
                OnlineServiceClient.updateCurrentSessionStatus(3);
                break;
            case "withdraw":
                OnlineServiceClient.updateCurrentSessionStatus(4);
                break;
            case "chatLocation":
                OnlineServiceClient.updateCurrentSessionStatus(3);
                break;
            case "chatMessage":
                OnlineServiceClient.updateCurrentSessionStatus(4);
                break;
            case "chatLeaveMessage":
                OnlineServiceClient.updateCurrentSessionStatus(5);
                break;
            case "chatInvestigation":
                OnlineServiceClient.updateCurrentSessionStatus(6);
                break;
            default:
        }
    }

    /**
     * Marker annotation with no members, retention or target, applied to status parameters to show
     * they take STATUS_* values.
     */
    public @interface OnlineStatus {

    }

    /**
     * The three values currentOnlineStatus can take; STATUS_OUTLINE is also its initial value.
     */
    public static final int STATUS_OUTLINE = 0;

    public static final int STATUS_ROBOT = 1;

    public static final int STATUS_ONLINE = 2;

    /**
     * 当前对话状态改变监听。
     */
    public interface OnlineStatusListener {
        /**
         * 状态改变。
         *
         * @param status 状态。
         */
        void onStatusChanged(@OnlineStatus int status);
    }
}
