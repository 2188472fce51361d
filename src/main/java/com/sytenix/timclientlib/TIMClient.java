/*
 * Exposes a static entry point to the client library and forwards every call to managers held by
 * one lazily created instance. Initialization, connection, disconnection and listener registration
 * go to the base manager, while sending goes to the message manager. Both connect overloads pass
 * through one private helper that stamps the connection option with a time value before handing it
 * on.
 */
package com.sytenix.timclientlib;

import android.content.Context;

import com.sytenix.timclientlib.callback.TConnectResultCallback;
import com.sytenix.timclientlib.callback.TSendMessageCallback;
import com.sytenix.timclientlib.listener.TIMConnectStatusListener;
import com.sytenix.timclientlib.listener.TIMDisconnectListener;
import com.sytenix.timclientlib.listener.TIMReceiveMessageListener;
import com.sytenix.timclientlib.manager.TIMBaseManager;
import com.sytenix.timclientlib.manager.TIMMessageManager;
import com.sytenix.timclientlib.model.options.TIMConnectOption;
import com.sytenix.timclientlib.model.options.TIMInitOption;
import com.sytenix.timclientlib.model.options.TIMMessageSendOption;
import com.sytenix.timclientlib.utils.TNtpUtils;

public class TIMClient {
    /**
     * Fetched once, when the single instance is built on first access through the holder.
     */
    private TIMBaseManager baseManager = TIMBaseManager.getInstance();
    private final TIMMessageManager messageManager = TIMMessageManager.getInstance();

    /**
     * Holder idiom: the instance is created when this nested class is first initialized, which the
     * JVM does once and under a lock, so concurrent first calls still see a single instance.
     */
    static class SingletonHolder {
        static TIMClient instance = new TIMClient();
    }

    public static TIMClient getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 初始化.
     *
     * @param context 上下文
     * @param option {@link TIMInitOption}
     */
    public static void init(Context context, TIMInitOption option) {
        SingletonHolder.instance.baseManager.init(context, option);
    }

    /**
     * 连接服务器.
     *
     * @param option {@link TIMConnectOption}
     */
    public static void connect(TIMConnectOption option, TConnectResultCallback callback) {
        // Defaults to no automatic reconnection.
        connect(option, false, callback);
    }

    /**
     * 连接服务器.
     *
     * @param option {@link TIMConnectOption}
     * @param needReconnect 自动重连
     * @param callback 结果回调
     */
    public static void connect(TIMConnectOption option, boolean needReconnect, TConnectResultCallback callback) {
        connectWithTimestamp(option, needReconnect, callback);
    }

    private static void connectWithTimestamp(TIMConnectOption option, boolean needReconnect, TConnectResultCallback callback) {
        // Mutates the caller's option, replacing any earlier value under this key with the time
        // read at the moment of this call, so reusing an option for a later connect refreshes the
        // stamp.
        option.setTag("TIM_KEY_TIME_MILLIS", String.valueOf(TNtpUtils.getRealTimeMillis()));
        SingletonHolder.instance.baseManager.connect(option, needReconnect, callback);
    }

    /**
     * 断开服务器连接.
     *
     * @param resetRetryTimes
     * @param disconnectListener {@link TIMDisconnectListener}
     */
    public static void disconnect(boolean resetRetryTimes, TIMDisconnectListener disconnectListener) {
        // resetRetryTimes is forwarded unchanged, and the base manager decides its effect on retry
        // counting.
        SingletonHolder.instance.baseManager.disconnect(resetRetryTimes, disconnectListener);
    }

    /**
     * 注册监听长连接接收消息.
     *
     * @param listener {@link TIMReceiveMessageListener}
     */
    public static void setTIMReceiveMessageListener(TIMReceiveMessageListener listener) {
        SingletonHolder.instance.baseManager.setReceiveMessageListener(listener);
    }

    /**
     * 注册监听长连接连接状态.
     *
     * @param listener {@link TIMConnectStatusListener}
     */
    public static void setTIMConnectStatusListener(TIMConnectStatusListener listener) {
        SingletonHolder.instance.baseManager.setTIMConnectStatusListener(listener);
    }

    /**
     * 获取连接参数.
     * @return {@link TIMConnectOption}
     */
    public static TIMConnectOption getConnectOption() {
        return TIMBaseManager.getInstance().getConnectOption();
    }

    /**
     * 发送消息.
     *
     * @param messageSendOption
     *            {@link TIMMessageSendOption}
     * @param callback 回调
     */
    public static void sendMessage(TIMMessageSendOption messageSendOption, TSendMessageCallback callback) {
        // Sending bypasses the base manager and is handled entirely by the message manager.
        SingletonHolder.instance.messageManager.sendMessage(messageSendOption, callback);
    }

}
