/*
 * Static entry point of an Android customer-service chat SDK, layered over a TIM/MQTT client.
 * Every call shares the static fields below, so order matters: init stores the context and base
 * URLs and starts the TIM client. getToken then builds the current UserInfo, connect opens the TIM
 * connection with that user's token, and visitorReady asks the server for a session and stores it.
 * Outgoing messages are routed by content type, either to media upload through
 * OnlineResourceManager or to TIMClient.sendMessage aimed at the endpoint id tag. The open
 * session's main unique id is kept in the "last_session" SharedPreferences so that
 * closeLastSession can close it later.
 */
package com.sytenix.oslib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sytenix.oslib.common.OnlineMessageType;
import com.sytenix.oslib.config.TOSConnectOption;
import com.sytenix.oslib.config.TOSInitOption;
import com.sytenix.oslib.listener.CloseSessionListener;
import com.sytenix.oslib.listener.GetOnlineClientInfoListener;
import com.sytenix.oslib.listener.GetTokenListener;
import com.sytenix.oslib.listener.OnLastMessageListener;
import com.sytenix.oslib.listener.OnlineConnectResultCallback;
import com.sytenix.oslib.listener.OnlineConnectStatusListener;
import com.sytenix.oslib.listener.OnlineDisconnectListener;
import com.sytenix.oslib.listener.OnlineEventListener;
import com.sytenix.oslib.listener.OnlineMessageHistoryCallback;
import com.sytenix.oslib.listener.OnlineMessageListener;
import com.sytenix.oslib.listener.OnlineSendMessageCallback;
import com.sytenix.oslib.listener.SendResourceListener;
import com.sytenix.oslib.listener.SessionInfoListener;
import com.sytenix.oslib.listener.UnReadMessageListener;
import com.sytenix.oslib.listener.VisitorReadyListener;
import com.sytenix.oslib.listener.impl.SendResourceListenerImpl;
import com.sytenix.oslib.manager.OnlineConnectManager;
import com.sytenix.oslib.manager.OnlineManager;
import com.sytenix.oslib.manager.OnlineMessageFailureManager;
import com.sytenix.oslib.manager.OnlineMessageManager;
import com.sytenix.oslib.manager.OnlineQueueManager;
import com.sytenix.oslib.manager.OnlineResourceManager;
import com.sytenix.oslib.manager.OnlineSessionManager;
import com.sytenix.oslib.model.bean.SessionInfo;
import com.sytenix.oslib.model.bean.TokenInfo;
import com.sytenix.oslib.model.bean.UserInfo;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.ChatLeaveMessageReturnMessage;
import com.sytenix.oslib.model.message.content.ChatLeaveQueueMessage;
import com.sytenix.oslib.model.message.content.ChatOfflineMessage;
import com.sytenix.oslib.model.message.content.ChatOnlineMessage;
import com.sytenix.oslib.model.message.content.FileMessage;
import com.sytenix.oslib.model.message.content.ImageMessage;
import com.sytenix.oslib.model.message.content.OnlineServiceMessage;
import com.sytenix.oslib.model.message.content.VideoMessage;
import com.sytenix.oslib.model.message.content.VoiceMessage;
import com.sytenix.oslib.utils.ConnectHelper;
import com.sytenix.spanhtml.JsoupUtil;
import com.sytenix.timclientlib.TIMClient;
import com.sytenix.timclientlib.callback.TConnectResultCallback;
import com.sytenix.timclientlib.callback.TSendMessageCallback;
import com.sytenix.timclientlib.manager.TIMMqttManager;
import com.sytenix.timclientlib.model.bean.TIMMessage;
import com.sytenix.timclientlib.model.message.TextMessage;
import com.sytenix.timclientlib.model.options.TIMConnectOption;
import com.sytenix.timclientlib.model.options.TIMInitOption;
import com.sytenix.timclientlib.model.options.TIMMessageSendOption;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TNtpUtils;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 智能客服 sdk 入口
 *
 */
public class OnlineServiceClient {

    /**
     * Built by getToken only when the token request succeeds; connect, the no-argument
     * visitorReady, history queries and every media send read it and return early or report an
     * error while it is null.
     */
    private static UserInfo currentUserInfo;
    /**
     * Written only through applySessionInfo; null means no open session, which is exactly what
     * isSessionOpen tests.
     */
    private static SessionInfo currentSessionInfo;
    /**
     * Copied from TOSInitOption by init and only handed back through the getters below; nothing
     * else in this class reads them.
     */
    private static String accessId;
    private static String accessSecret;
    private static long enterpriseId;

    /**
     * Set while a TIM connect request is pending and cleared in both callback branches, so
     * overlapping connect calls start only one connection.
     */
    private static boolean connecting;
    /**
     * Application context stored by init; persistSessionId and closeLastSession call
     * getSharedPreferences on it, so init must run before any session is applied or closed.
     */
    private static Context context;

    /**
     * Summary of the latest message; setLastMessageInfo writes it and getLastMessageInfo resets it
     * to empty.
     */
    private static String lastMessage = "";

    /**
     * Running unread total kept by setLastMessageInfo and reset to zero by getLastMessageInfo.
     */
    private static int unreadCount;
    /**
     * Single slot, replaced rather than appended on each getLastMessageInfo call; only the newest
     * listener hears setLastMessageInfo.
     */
    private static OnLastMessageListener lastMessageListener;
    /**
     * Single slot set by getCurrentSessionInfo(listener); applySessionInfo notifies it each time a
     * non-null session is applied.
     */
    private static SessionInfoListener sessionInfoListener;

    /**
     * 增加智能客服连接状态变化监听
     *
     * @param onlineConnectStatusListener 登记的监听器
     */
    public static void addOnlineConntectStatusListener(OnlineConnectStatusListener onlineConnectStatusListener) {
        // Delegates to the connect manager singleton; this class keeps no listener list of its
        // own.
        OnlineConnectManager.getConnectManager().addOnlineConnectStatusListener(onlineConnectStatusListener);
    }

    /**
     * 增加智能客服事件监听
     *
     * @param onlineEventListener 登记的监听器
     */
    public static void addOnlineEventListener(OnlineEventListener onlineEventListener) {
        OnlineMessageManager.addOnlineEventListener(onlineEventListener);
    }

    /**
     * 增加智能客服接收消息监听
     *
     * @param onlineMessageListener 消息接收的监听器
     */
    public static void addOnlineMessageListener(OnlineMessageListener onlineMessageListener) {
        OnlineMessageManager.addOnlineMessageListener(onlineMessageListener);
    }

    /**
     * 应用server 返回的 session 信息
     *
     * @param sessionInfo session 信息
     */
    private static void applySessionInfo(SessionInfo sessionInfo) {
        // The field must be assigned before persistSessionId, which reads it; with a null session
        // nothing is written, so any previously stored main_unique_id stays on disk.
        currentSessionInfo = sessionInfo;
        persistSessionId();
        // Status values other than 4, 8 and 7 leave the message manager's current online status as
        // it was.
        if (currentSessionInfo != null) {
            if (currentSessionInfo.getStatus() == 4) {
                //当前坐席类型为人工
                OnlineMessageManager.setCurrentOnlineStatus(OnlineMessageManager.STATUS_ONLINE);
            } else if (currentSessionInfo.getStatus() == 8) {
                //当前坐席类型为机器人
                OnlineMessageManager.setCurrentOnlineStatus(OnlineMessageManager.STATUS_ROBOT);
            } else if (currentSessionInfo.getStatus() == 7) {
                //当前会话已经关闭
                OnlineMessageManager.setCurrentOnlineStatus(OnlineMessageManager.STATUS_OUTLINE);
            }
        }
        // Only an open session is reported, so clearing with null notifies no one.
        if (isSessionOpen()) {
            if (sessionInfoListener != null) {
                sessionInfoListener.sessionInfo(sessionInfo);
            }
        }
    }

    /**
     * 关闭会话
     */
    public static void closeClientSession() {
        TLogUtils.i("closeClientSession");
        // Clears only the in-memory session; the persisted id survives, which is what lets
        // closeLastSession close it on the server later.
        applySessionInfo(null);
    }

    /**
     * Closes the session whose main_unique_id persistSessionId stored, which may come from an
     * earlier run of the app. With no stored id it reports success at once without a server call.
     * The id is removed only after the server reports success, so a failed close can be retried
     * with the same id.
     */
    public static void closeLastSession(String closeReason, final CloseSessionListener listener) {
        // File and key names must match persistSessionId, otherwise this never finds the stored
        // session.
        final SharedPreferences preferences = context.getSharedPreferences("last_session", Context.MODE_PRIVATE);
        String mainUniqueId = preferences.getString("main_unique_id", "");
        if (TextUtils.isEmpty(mainUniqueId)) {
            if (listener != null) {
                listener.onSuccess();
            }
            return;
        }
        // The visitor id is null when getToken has not yet succeeded; it is passed through as is.
        OnlineManager.closeSession(mainUniqueId, getCurrentVisitorId(), closeReason, new CloseSessionListener() {
            @Override
            public void onSuccess() {
                // apply writes to disk asynchronously, but the in-memory preferences change before
                // the caller's listener runs.
                preferences
                        .edit()
                        .remove("main_unique_id")
                        .apply();
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                if (listener != null) {
                    listener.onFailure(errorMessage);
                }
            }
        });
    }

    /**
     * 关闭 mainUniqueId 对应的会话
     *
     * @param mainUniqueId mainId
     * @param endReason    关闭原因
     * @param listener     关闭会话回调
     */
    public static void closeSession(String mainUniqueId, String endReason, CloseSessionListener listener) {
        // Unlike closeLastSession, this leaves the persisted main_unique_id untouched.
        OnlineManager.closeSession(mainUniqueId, getCurrentVisitorId(), endReason, listener);
    }

    /**
     * Null before a successful getToken, so closing a session then sends a null visitor id.
     */
    private static String getCurrentVisitorId() {
        return currentUserInfo != null ? currentUserInfo.getVisitorId() : null;
    }

    /**
     * 链接 tim 服务器
     *
     * @param callback 连接成功或失败的回调
     */
    public static void connect(final OnlineConnectResultCallback callback) {
        // Without a user there is no token to connect with; the method returns without calling the
        // callback.
        if (currentUserInfo == null) {
            return;
        }

        TIMConnectOption connectOption = new TIMConnectOption();
        // Every connect field comes from the TokenInfo stored by getToken. The endpointId tag is
        // later read back by getEndpointId to address each outgoing message.
        connectOption.setAccessToken(currentUserInfo.getTokenInfo().getAccessToken());
        connectOption.setAppId(currentUserInfo.getTokenInfo().getAppId());
        connectOption.setUserId(currentUserInfo.getTokenInfo().getUserId());
        connectOption.setTag("endpointId", currentUserInfo.getTokenInfo().getEndpointId());

        // A call made while a previous connect is pending returns here without notifying its own
        // callback; only the first caller hears the result.
        if (connecting) {
            return;
        }
        connecting = true;

        // The connecting flag is reset before the callback is invoked, so a callback that calls
        // connect again is not blocked.
        TIMClient.connect(connectOption, true, new TConnectResultCallback() {
            @Override
            public void onSuccess(String s) {
                connecting = false;
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String error) {
                connecting = false;
                if (callback != null) {
                    callback.onError(code, error);
                }
            }
        });
    }

    /**
     * 断开连接
     *
     * @param auto     是否链接接丢失 MQTT 自动断开连接
     * @param listener 断开后回调
     */
    public static void disConnect(final boolean auto, final OnlineDisconnectListener listener) {
        // When not connected nothing happens, and the listener is not called either.
        if (!isConnected()) {
            return;
        }
        // Sends the offline notice first and disconnects on both success and error, so a failed
        // notice never prevents the disconnect.
        chatOffline(new OnlineSendMessageCallback() {
            @Override
            public void onError(OnlineMessage message, int code, String error) {
                ConnectHelper.getConnectHelper()
                        .disConnect(auto, false, listener);
            }

            @Override
            public void onSuccess(OnlineMessage message) {
                ConnectHelper.getConnectHelper()
                        .disConnect(auto, false, listener);
            }

            @Override
            public void onProgress(OnlineMessage message, int progress) {

            }
        });
        // Runs right after chatOffline returns, not inside its callbacks, so the queue is cleared
        // before the disconnect finishes.
        OnlineResourceManager.clearQueue();
    }

    public static String getAccessId() {
        return accessId;
    }

    public static String getAccessSecret() {
        return accessSecret;
    }

    /**
     * 通过 externalId type 查询对应的clientInfo
     *
     * @param externalId externalId
     * @param type       type
     * @param listener   客户信息
     */
    public static void getClientInfo(String externalId, int type, GetOnlineClientInfoListener listener) {
        OnlineSessionManager.getInstance()
                .getClientInfo(externalId, type, listener);
    }

    public static Context getContext() {
        return context;
    }

    public static SessionInfo getCurrentSessionInfo() {
        return currentSessionInfo;
    }

    public static UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    /**
     * Returns null when TIMClient holds no connect option or the tag is absent. sendMessage uses
     * this value as the target id, so messages sent before connect have no target.
     */
    public static String getEndpointId() {
        if (TIMClient.getConnectOption() != null) {
            Object endpointId = TIMClient.getConnectOption().getTag("endpointId");
            if (endpointId != null) {
                return endpointId.toString();
            }
        }
        return null;
    }

    public static long getEnterprisedId() {
        return enterpriseId;
    }

    public static String getLastMessage() {
        return lastMessage;
    }

    /**
     * 获取最近的一条消息
     *
     * @param externalId 三方id
     * @param listener   监听器
     */
    public static void getLastMessageInfo(String externalId, OnLastMessageListener listener) {
        // Resetting before the request means the next setLastMessageInfo counts from zero. For
        // example, a non-zero count of 3 after the reset yields 3, not the old total plus 3.
        OnlineServiceClient.lastMessageListener = listener;
        OnlineServiceClient.unreadCount = 0;
        OnlineServiceClient.lastMessage = "";
        OnlineManager.getSessionInfo(externalId);
    }

    /**
     * 获取客户对应的历史消息
     *
     * @param msgId    dialogId 分之id
     * @param pageSize 一页消息数
     * @param callback 回调
     */
    public static void getMessageHistory(final Long msgId, final int pageSize, final OnlineMessageHistoryCallback callback) {
        // With no user the callback gets code -1 and no request is made.
        UserInfo userInfo = getCurrentUserInfo();
        if (userInfo == null) {
            if (callback != null) {
                callback.onError(-1, "current user is null");
            }
            return;
        }
        // History is looked up by the current user's visitor id; msgId and pageSize pass through
        // unchanged.
        OnlineManager.historyMessage(userInfo.getVisitorId(), msgId, pageSize, callback);
    }

    public static String getSDKVersion() {
        return "2.4.2";
    }

    /**
     * All option fields are captured before the asynchronous call. The UserInfo is built only in
     * onSuccess, so a failed token request leaves the previous currentUserInfo in place.
     */
    public static void getToken(final TOSConnectOption connectOption, final GetTokenListener listener) {
        final String visitorId = connectOption.getVisitorId();
        final String nickName = connectOption.getNickname();
        final String headUrl = connectOption.getHeadUrl();
        final String phoneNumber = connectOption.getMobile();
        final Map<String, Object> extraInfo = connectOption.getAdvanceParams();
        final Map<String, Object> customerFields = connectOption.getCustomerFields();

        OnlineManager.getToken(visitorId, new GetTokenListener() {
            @Override
            public void onSuccess(TokenInfo tokenInfo) {
                UserInfo userInfo = new UserInfo();
                userInfo.setVisitorId(visitorId);
                userInfo.setHeaderUrl(headUrl);
                userInfo.setVisitorName(nickName);
                userInfo.setTokenInfo(tokenInfo);
                // An empty external id is skipped, leaving whatever default UserInfo has.
                if (TStringUtils.isNotEmpty(connectOption.getExternalId())) {
                    userInfo.setExternalId(connectOption.getExternalId());
                }
                // After this branch extraInfo is never null, so the phoneNumber put below has a
                // map to write into.
                if (extraInfo != null) {
                    userInfo.setExtraInfo(extraInfo);
                } else {
                    userInfo.setExtraInfo(new HashMap<String, Object>());
                }
                if (!TextUtils.isEmpty(phoneNumber)) {
                    userInfo.getExtraInfo()
                            .put("phoneNumber", phoneNumber);
                }
                if (customerFields != null) {
                    userInfo.setCustomerFields(customerFields);
                }
                // Assigned before the listener runs, so a listener may call connect or
                // visitorReady straight from onSuccess.
                currentUserInfo = userInfo;

                if (listener != null) {
                    listener.onSuccess(tokenInfo);
                }
            }

            @Override
            public void onError(Exception e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }
        });
    }

    /**
     * 获取未读信息的条数
     *
     * @param externalId 三方id
     * @param listener   外部监听器
     */
    public static void getUnReadMessage(String externalId, UnReadMessageListener listener) {
        OnlineManager.getUnReadMessage(externalId, listener);
    }

    public static int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Must run before everything else. It stores the context used for SharedPreferences, points
     * both Api and JsoupUtil at the online URL, initializes TIMClient, and starts the NTP sync
     * whose clock stamps sendTime on media messages.
     */
    public static void init(Context context, TOSInitOption initOption) {
        OnlineServiceClient.context = context;
        OnlineServiceClient.accessId = initOption.getAccessId();
        OnlineServiceClient.accessSecret = initOption.getAccessSecret();
        OnlineServiceClient.enterpriseId = initOption.getEnterpriseId();

        TIMInitOption option = new TIMInitOption();
        option.setApiVersion2(initOption.isApiVersion2());
        option.setApiUrl(initOption.getApiUrl());
        option.setDebug(initOption.isDebug());
        option.setAdvanceParams(initOption.getAdvanceParams());

        //设置 appServer 地址
        Api.BASE_URL = initOption.getOnlineUrl();

        // The same online URL serves as the base for both the app-server API and HTML handling.
        JsoupUtil.BASE_URL = initOption.getOnlineUrl();

        TIMClient.init(context, option);
        TNtpUtils.startGetNtpTimeAndSyncLocal();
    }

    /**
     * Reflects the MQTT manager's state, not the connecting flag kept here.
     */
    public static boolean isConnected() {
        return TIMMqttManager.getInstance()
                .isConnectStatus();
    }

    public static boolean isConnecting() {
        return TIMMqttManager.getInstance()
                .isConnectingStatus();
    }

    public static boolean isSessionOpen() {
        return currentSessionInfo != null;
    }

    /**
     * 移除智能客服连接状态变化的监听
     *
     * @param onlineConnectStatusListener 已登记的监听器
     */
    public static void removeOnlineConnectStatusListener(OnlineConnectStatusListener onlineConnectStatusListener) {
        OnlineConnectManager.getConnectManager().removeOnlineConnectStatusListener(onlineConnectStatusListener);
    }

    /**
     * 移除智能客服事件监听
     *
     * @param onlineEventListener 已登记的监听器
     */
    public static void removeOnlineEventListener(OnlineEventListener onlineEventListener) {
        OnlineMessageManager.removeOnlineEventListener(onlineEventListener);
    }

    /**
     * 移除智能客服消息监听
     *
     * @param onlineMessageListener 接收客服消息的监听器
     */
    public static void removeOnlineMessageListener(OnlineMessageListener onlineMessageListener) {
        OnlineMessageManager.removeOnlineMessageListener(onlineMessageListener);
    }

    /**
     * 发送视频或文件
     *
     * @param message  需要发送的消息
     * @param listener 回调
     */
    public static void sendFileMessage(OnlineMessage message, OnlineSendMessageCallback listener) {
        // Send time comes from the NTP-corrected clock, not from the device clock.
        message.setSendTime(TNtpUtils.getRealTimeMillis());
        OnlineServiceMessage onlineMessage = message.getOnlineContent();
        // Video content always goes through the video upload, even when it enters through this
        // file path.
        if (onlineMessage instanceof VideoMessage) {
            sendVideoResource(((VideoMessage) onlineMessage).getUri(), new SendResourceListenerImpl(message, listener));
        } else if (onlineMessage instanceof FileMessage) {
            // Calls the String overload below, which checks the user and hands the URI to
            // OnlineResourceManager.
            sendFileMessage(((FileMessage) onlineMessage).getUri(), new SendResourceListenerImpl(message, listener));
        } else {
            if (listener != null) {
                listener.onError(message, -1, "is not video or file message");
            }
        }
    }

    /**
     * 发送图片信息到对应客服
     *
     * @param message  需要发送的消息
     * @param listener 回调接口
     */
    public static void sendImageMessage(OnlineMessage message, OnlineSendMessageCallback listener) {

        // Stamped before the type check, so even a rejected message carries a send time.
        message.setSendTime(TNtpUtils.getRealTimeMillis());
        OnlineServiceMessage onlineMessage = message.getOnlineContent();
        // Only ImageMessage content is uploaded; any other content type gets error code -1.
        if (onlineMessage instanceof ImageMessage) {
            sendImageResource(((ImageMessage) onlineMessage).getUri(), new SendResourceListenerImpl(message, listener));
        } else {
            if (listener != null) {
                listener.onError(message, -1, "is not image message");
            }
        }
    }

    /**
     * 发送消息基类
     *
     * @param timMessage tim message
     * @param listener   回调
     */
    public static void sendMessage(TIMMessage timMessage, final OnlineSendMessageCallback listener) {
        // The target id is the endpoint id from the connect option; before connect it is null.
        TIMMessageSendOption option = new TIMMessageSendOption();
        option.setTargetId(getEndpointId());
        option.setContent(timMessage);
        TIMClient.sendMessage(option, new TSendMessageCallback() {
            @Override
            public void onError(TIMMessage timMessage, int code, String error) {
                if (timMessage != null) {
                    // Status is set to -1 on error, 0 during progress and 1 on success before the
                    // caller's listener sees the message.
                    timMessage.setStatus(-1);
                }
                if (listener != null) {
                    listener.onError(timMessage, code, error);
                }
            }

            @Override
            public void onProgress(TIMMessage timMessage, int progress) {
                timMessage.setStatus(0);
                if (listener != null) {
                    listener.onProgress(timMessage, progress);
                }
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                timMessage.setStatus(1);
                if (listener != null) {
                    listener.onSuccess(timMessage);
                }
            }
        });
    }

    /**
     * 发送视频消息
     *
     * @param message  需要发送的消息
     * @param listener 回调
     */
    public static void sendVideoMessage(OnlineMessage message, OnlineSendMessageCallback listener) {
        message.setSendTime(TNtpUtils.getRealTimeMillis());
        OnlineServiceMessage onlineMessage = message.getOnlineContent();
        if (onlineMessage instanceof VideoMessage) {
            sendVideoResource(((VideoMessage) onlineMessage).getUri(), new SendResourceListenerImpl(message, listener));
        } else {
            if (listener != null) {
                listener.onError(message, -1, "is not video message");
            }
        }
    }

    /**
     * 发送客服语音文件
     *
     * @param message  需要发送的消息
     * @param listener 回调
     */
    public static void sendVoiceMessage(OnlineMessage message, OnlineSendMessageCallback listener) {
        message.setSendTime(TNtpUtils.getRealTimeMillis());
        OnlineServiceMessage onlineMessage = message.getOnlineContent();
        if (onlineMessage instanceof VoiceMessage) {
            sendVoiceResource(((VoiceMessage) onlineMessage).getUri(), new SendResourceListenerImpl(message, listener));
        } else {
            if (listener != null) {
                listener.onError(message, -1, "is not voice message");
            }
        }
    }

    public static void setLastMessageInfo(int unreadCount, String lastMessage) {
        // Zero resets the total, and any other value adds to it. For example, a total of 2
        // followed by a call with 3 gives 5, and a following call with 0 gives 0.
        OnlineServiceClient.unreadCount = unreadCount == 0 ? 0 : unreadCount + getUnreadCount();
        OnlineServiceClient.lastMessage = lastMessage;
        if (lastMessageListener != null) {
            // The listener receives the accumulated total, not the argument that was passed.
            lastMessageListener.onLastMessage(OnlineServiceClient.unreadCount, lastMessage);
        }
    }

    /**
     * 设置智能客服消息监听
     *
     * @param listener 接收客服消息的监听器
     */
    @Deprecated
    public static void setOnlineMessageListener(OnlineMessageListener listener) {
        OnlineMessageManager.setOnlineMessageListener(listener);
    }

    /**
     * Does nothing without a session. It changes only the in-memory object, not the persisted id
     * or OnlineMessageManager's online status.
     */
    public static void updateCurrentSessionStatus(int status) {
        if (currentSessionInfo == null) {
            return;
        }
        currentSessionInfo.setStatus(status);
    }

    /**
     * 通知用户离开当前会话
     *
     * @param message 离开会话的消息
     */
    public static void visitorLeave(OnlineMessage message) {
        // Delegates the leave notice and session teardown to OnlineMessageManager.
        OnlineMessageManager.sessionDestory(message);
    }

    /**
     * 用户就绪后向服务端发送访客信息等待创建会话,并接受会话信息缓存起来，为发送消息做准备
     *
     * @param readyListener 回调
     */
    public static void visitorReady(VisitorReadyListener readyListener) {
        // Uses the user stored by getToken; without one the listener gets an
        // IllegalArgumentException and no request is made.
        if (currentUserInfo != null) {
            visitorReady(currentUserInfo, readyListener);
        } else {
            readyListener.onError(new IllegalArgumentException("user is null"));

        }
    }

    /**
     * Stores the listener for later applySessionInfo calls and delivers the open session
     * immediately, so a listener registered after the session opened still receives it.
     */
    public static void getCurrentSessionInfo(SessionInfoListener listener) {
        sessionInfoListener = listener;
        if (isSessionOpen()) {
            if (sessionInfoListener != null) {
                sessionInfoListener.sessionInfo(getCurrentSessionInfo());
            }
        }
    }

    public static void getLastMessage(String externalId, OnlineMessageHistoryCallback callback) {
        // Requests a single message with no msgId anchor, passing externalId where
        // getMessageHistory passes the visitor id.
        OnlineManager.historyMessage(externalId, null, 1, callback);
    }

    /**
     * Writes the main unique id under the same file and key that closeLastSession reads; null
     * sessions write nothing.
     */
    private static void persistSessionId() {
        if (currentSessionInfo != null) {
            SharedPreferences.Editor editor = context
                    .getSharedPreferences("last_session", Context.MODE_PRIVATE)
                    .edit();
            editor
                    .putString("main_unique_id", currentSessionInfo.getMainUniqueId())
                    .apply();
        }
    }

    /**
     * The private media helpers below share one pattern: with no user they fail through onFailure,
     * otherwise they pass the URL and visitor id to OnlineResourceManager.
     */
    private static void sendImageResource(String imageUrl, final SendResourceListener listener) {
        UserInfo user = getCurrentUserInfo();
        if (user == null) {
            listener.onFailure(new RuntimeException("current user is null"));
            return;
        }

        OnlineResourceManager.sendImageMessage(imageUrl, user.getVisitorId(), listener);
    }

    private static void sendVoiceResource(String voiceUrl, final SendResourceListener listener) {
        UserInfo user = getCurrentUserInfo();
        if (user == null) {
            listener.onFailure(new RuntimeException("current user is null"));
            return;
        }

        OnlineResourceManager.sendVoiceMessage(voiceUrl, user.getVisitorId(), listener);
    }

    private static void sendVideoResource(String videoUrl, final SendResourceListener listener) {
        UserInfo user = getCurrentUserInfo();
        if (user == null) {
            listener.onFailure(new RuntimeException("current user is null"));
            return;
        }

        OnlineResourceManager.sendVideoMessage(videoUrl, user.getVisitorId(), listener);
    }

    /**
     * 按消息类型发送消息
     *
     * @param message  需要发送的消息
     * @param listener 回调
     */
    public static void sendMessage(OnlineMessage message, final OnlineSendMessageCallback listener) {
        // The wrapper forwards every outcome to the caller. On failure it also records the message
        // with OnlineMessageFailureManager after the caller's onError has run.
        final OnlineServiceMessage onlineMessage = message.getOnlineContent();

        OnlineSendMessageCallback onlineSendMessageCallback = new OnlineSendMessageCallback() {
            @Override
            public void onError(OnlineMessage message, int code, String error) {
                if (listener != null) {
                    //发送失败
                    listener.onError(message, code, error);
                }

                OnlineMessageFailureManager.getInstance()
                        .messageSendFailure(message);
            }

            @Override
            public void onProgress(OnlineMessage message, int progress) {
                if (listener != null) {
                    listener.onProgress(message, progress);
                }
            }

            @Override
            public void onSuccess(OnlineMessage message) {
                if (listener != null) {
                    listener.onSuccess(message);
                }
            }
        };

        // A null type is sent as text: an empty TextMessage carrying the original content's extra,
        // with the existing UUID reused. This path returns before any UUID is generated.
        if (onlineMessage.getMessageType() == null) {
            TextMessage textMessage = TextMessage.obtain("");
            textMessage.setExtra(((TextMessage) message.getContent()).getExtra());
            TIMMessage timMessage = TIMMessage.obgain(message.getMsgFrom(), textMessage);
            timMessage.setMessageUUID(message.getMessageUUID());
            sendMessage(timMessage, onlineSendMessageCallback);
            return;
        }
        // Keeps an existing UUID, so a resent message keeps its identity; an empty one gets a
        // random UUID.
        message.setMessageUUID(!TStringUtils.isNotEmpty(message.getMessageUUID()) ? UUID
                .randomUUID()
                .toString() : message
                .getMessageUUID());
        if (onlineMessage
                .getMessageType()
                .intValue() == OnlineMessageType.IMAGE) {

            // Each media send, including a resend, gets a fresh message unique id, while the UUID
            // above stays the same.
            onlineMessage.setMessageUniqueId(UUID
                    .randomUUID()
                    .toString());
            sendImageMessage(message, onlineSendMessageCallback);
        } else if (onlineMessage
                .getMessageType()
                .intValue() == OnlineMessageType.VOICE) {

            onlineMessage.setMessageUniqueId(UUID
                    .randomUUID()
                    .toString());
            sendVoiceMessage(message, onlineSendMessageCallback);
        } else if (onlineMessage
                .getMessageType()
                .intValue() == OnlineMessageType.VIDEO) {

            onlineMessage.setMessageUniqueId(UUID
                    .randomUUID()
                    .toString());
            sendVideoMessage(message, onlineSendMessageCallback);
        } else if (onlineMessage
                .getMessageType()
                .intValue() == OnlineMessageType.FILE) {

            onlineMessage.setMessageUniqueId(UUID
                    .randomUUID()
                    .toString());
            sendFileMessage(message, onlineSendMessageCallback);
        } else {
            // Any type other than the four media types takes the same text path as a null type.
            TextMessage textMessage = TextMessage.obtain("");
            textMessage.setExtra(((TextMessage) message.getContent()).getExtra());
            TIMMessage timMessage = TIMMessage.obgain(message.getMsgFrom(), textMessage);
            timMessage.setMessageUUID(message.getMessageUUID());
            sendMessage(timMessage, onlineSendMessageCallback);
        }
    }

    /**
     * 用户就绪后向服务端发送访客信息等待创建会话,并接受会话信息缓存起来，为发送消息做准备
     *
     * @param userInfo      用户信息
     * @param readyListener 回调
     */
    public static void visitorReady(final UserInfo userInfo, final VisitorReadyListener readyListener) {
        // On success the order is: apply and persist the session, mark it created, notify the
        // caller, send the online notice, send the read receipt, then fetch session info for this
        // visitor.
        OnlineManager.visitorReady(userInfo, new VisitorReadyListener() {
            @Override
            public void onError(Exception e) {
                if (readyListener != null) {
                    readyListener.onError(e);
                }
            }

            @Override
            public void onReady(SessionInfo sessionInfo) {
                applySessionInfo(sessionInfo);
                //标记会话创建状态
                OnlineMessageManager.sessionCreate();
                if (readyListener != null) {
                    //接收服务端返回的会话信息
                    readyListener.onReady(sessionInfo);
                }
                //会话建立后，发送上线消息
                chatOnline(null);
                OnlineManager.visitorReadReceipt();
                // Looks up session info by visitor id; getLastMessageInfo uses the same call with
                // an external id.
                OnlineManager.getSessionInfo(userInfo.getVisitorId());
            }
        });
    }

    /**
     * 发送文件
     *
     * @param fileUrl  文件路径
     * @param listener 回调
     */
    public static void sendFileMessage(String fileUrl, SendResourceListener listener) {
        // With no user the listener gets a RuntimeException; otherwise the URL goes to the
        // resource manager with the current visitor id.
        UserInfo user = getCurrentUserInfo();
        if (user == null) {
            listener.onFailure(new RuntimeException("current user is null"));
            return;
        }
        OnlineResourceManager.sendFileMessage(fileUrl, user.getVisitorId(), listener);
    }

    /**
     * 取消排队
     */
    public static void cancelQueue(final OnlineSendMessageCallback listener) {
        // The queue is left through OnlineQueueManager only after the server accepts the
        // leave-queue message, and only after the caller's onSuccess has run.
        sendMessage(OnlineMessage
                .obtain(ChatLeaveQueueMessage.obtain()), new OnlineSendMessageCallback() {
            @Override
            public void onError(OnlineMessage message, int code, String error) {
                if (listener != null) {
                    listener.onError(message, code, error);
                }
            }

            @Override
            public void onProgress(OnlineMessage message, int progress) {
                if (listener != null) {
                    listener.onProgress(message, progress);
                }
            }

            @Override
            public void onSuccess(OnlineMessage message) {
                if (listener != null) {
                    listener.onSuccess(message);
                }
                OnlineQueueManager.exitQueue(true);
            }
        });
    }

    /**
     * 客户通知离线
     */
    public static void chatOffline(OnlineSendMessageCallback callback) {
        // disConnect relies on this notice and disconnects whatever the callback reports.
        sendMessage(OnlineMessage
                .obtain(ChatOfflineMessage.obtain()), callback);
    }

    /**
     * 客户通知上线
     */
    public static void chatOnline(final OnlineSendMessageCallback callback) {
        // The callback may be null; the visitorReady path passes null.
        sendMessage(OnlineMessage
                .obtain(ChatOnlineMessage.obtain()), callback);
    }

    /**
     * 有留言权限切离线消息
     *
     * @param listener 回调
     */
    public static void chatSwitchReturn(final OnlineSendMessageCallback listener) {
        // Follows the same pattern as cancelQueue: the queue is exited only after a successful
        // send, once the caller has been notified.
        sendMessage(OnlineMessage
                .obtain(ChatLeaveMessageReturnMessage.obtain()), new OnlineSendMessageCallback() {
            @Override
            public void onError(OnlineMessage message, int code, String error) {
                if (listener != null) {
                    listener.onError(message, code, error);
                }
            }

            @Override
            public void onProgress(OnlineMessage message, int progress) {
                if (listener != null) {
                    listener.onProgress(message, progress);
                }
            }

            @Override
            public void onSuccess(OnlineMessage message) {
                if (listener != null) {
                    listener.onSuccess(message);
                }
                OnlineQueueManager.exitQueue(true);
            }
        });
    }
}
