/*
 * Queues outgoing messages and reports each one's outcome through its own callback. unsentOptions
 * and callbacks are parallel lists whose entries match by index, and sendingOptions marks the
 * queued options already started. sendMessage with a callback validates and enqueues, and
 * sendNextMessage starts the earliest queued option not yet started. notifyMessageSendStatus finds
 * an entry by message UUID and fires its callback. For a final status it also dequeues the entry
 * and starts the next one. The synchronized methods all lock the singleton, so the nested calls
 * between them re-enter the same lock.
 */
package com.sytenix.timclientlib.manager;

import android.text.TextUtils;

import com.sytenix.timclientlib.callback.TSendMessageCallback;
import com.sytenix.timclientlib.common.enums.TResultCode;
import com.sytenix.timclientlib.model.bean.TIMMessage;
import com.sytenix.timclientlib.model.options.TIMMessageSendOption;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TNetWorkUtil;
import com.sytenix.timclientlib.utils.TNtpUtils;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

public class TIMMessageManager {

    /**
     * Index i here belongs with callbacks index i, so every removal must drop the same index from
     * both.
     */
    private List<TIMMessageSendOption> unsentOptions = new ArrayList<>();// 未发送消息队列
    private List<TSendMessageCallback> callbacks = new ArrayList<>();// 消息发送成功与否回调列表
    /**
     * Options are marked here before they are sent, so sendNextMessage never starts the same
     * queued option twice.
     */
    private HashSet<TIMMessageSendOption> sendingOptions = new HashSet<>();// 消息发送队列

    public static TIMMessageManager getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * 清空当前操作队列
     */
    public synchronized void clearUnSendMessageAndListener() {
        unsentOptions.clear();
        callbacks.clear();
        sendingOptions.clear();
    }

    /**
     * Only the first queued entry whose content has this UUID is updated. An unknown or already
     * removed UUID is only logged.
     */
    public synchronized void notifyMessageSendStatus(String messageUUID, String msgid, int status) {
        if (TextUtils.isEmpty(messageUUID)) {
            return;
        }
        int index = -1;
        for (int i = 0; i < unsentOptions.size(); i++) {
            if (messageUUID.equals(unsentOptions.get(i).getContent().getMessageUUID())) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            TLogUtils.d("未找到" + messageUUID + "消息");
            return;
        }

        TIMMessageSendOption members = unsentOptions.get(index);
        TIMMessage content = members.getContent();
        TSendMessageCallback callback = callbacks.get(index);
        content.setMsgId(msgid);
        content.setStatus(status);
        boolean removed = true;
        // 1: 发送成功, -1: 发送失败, 其他: 发送中
        if (content.getStatus() == 1) {
            callback.onSuccessHandler(content);
        } else if (content.getStatus() == -1) {
            callback.onErrorHandler(content, -1, "");
        } else {
            callback.onProgress(content, 0);
            removed = false;
        }
        if (removed) {
            unsentOptions.remove(index);
            callbacks.remove(index);
            sendingOptions.remove(members);
            // The finished entry is gone, so this starts the earliest remaining entry that has not
            // been started yet.
            if (unsentOptions.size() > 0) {
                sendNextMessage();
            }
        }
    }

    public synchronized void sendMessage(TIMMessageSendOption sendOption, TSendMessageCallback callback) {
        if (sendOption == null) {
            TResultCode resultCode = TResultCode.INVALID_PARAMETER;
            callback.onErrorHandler(null, resultCode.getCode(), String.format(resultCode.getDescription(), "messageSendOption"));
            return;
        }
        if (TStringUtils.isEmpty(sendOption.getTargetId())) {
            TResultCode resultCode = TResultCode.INVALID_PARAMETER;
            callback.onErrorHandler(null, resultCode.getCode(), String.format(resultCode.getDescription(), "targetId"));
            return;
        }
        TIMMessage content = sendOption.getContent();

        if (content == null) {
            TResultCode resultCode = TResultCode.INVALID_PARAMETER;
            callback.onErrorHandler(content, resultCode.getCode(), String.format(resultCode.getDescription(), "tIMMessage"));
            return;
        }

        if (content.getContent() == null) {
            TResultCode resultCode = TResultCode.INVALID_PARAMETER;
            callback.onErrorHandler(content, resultCode.getCode(), String.format(resultCode.getDescription(), "tIMMesageContent"));
            return;
        }

        // Appended at the end. sendNextMessage then starts the earliest option not yet started,
        // which is not this one if older entries are still waiting.
        unsentOptions.add(sendOption);
        callbacks.add(callback);
        if (unsentOptions.size() > 0) {
            sendNextMessage();
        }
    }

    /**
     * Stamps the sender, receiver, NTP time, status 0, direction 1 and, if missing, a random UUID,
     * so later notifications can find the entry. Offline or logged out reports status -1, which
     * fails and dequeues the entry. Otherwise status 0 fires progress and the content goes to
     * MessageDispatcher. It is reached from sendNextMessage while the lock is held.
     */
    public void sendMessage(TIMMessageSendOption messageSendOption) {
        TIMMessage content = messageSendOption.getContent();
        content.setSenderId(TIMBaseManager.getInstance().getConnectOption().getUserId());
        content.setReceiverId(messageSendOption.getTargetId());
        content.setSendTime(TNtpUtils.getRealTimeMillis());
        content.setStatus(0);
        content.setMessageDirection(1);
        if (TextUtils.isEmpty(content.getMessageUUID())) {
            content.setMessageUUID(UUID.randomUUID().toString());
        }
        if (!TNetWorkUtil.isNetworkConnected(TIMBaseManager.getInstance().getContext())) {
            notifyMessageSendStatus(content.getMessageUUID(), content.getMsgId(), -1);
            return;
        }
        if (!TIMBaseManager.getInstance().checkLoginStatus()) {
            notifyMessageSendStatus(content.getMessageUUID(), content.getMsgId(), -1);
            return;
        }
        notifyMessageSendStatus(content.getMessageUUID(), content.getMsgId(), 0);
        MessageDispatcher.getInstance().sendMessage(content);
    }


    /**
     * Starts at most one option per call. Marking it first means a nested call, made when the
     * status notification dequeues it, skips it and moves on.
     */
    private synchronized void sendNextMessage() {
        for (int i = 0; i < unsentOptions.size(); i++) {
            TIMMessageSendOption sendOption = unsentOptions.get(i);
            if (!sendingOptions.contains(sendOption)) {
                sendingOptions.add(sendOption);
                try {
                    sendMessage(sendOption);
                } catch (Exception e) {
                    failSending(sendOption);
                }
                return;
            }
        }
    }

    /**
     * Returns quietly if the option was already dequeued, for example by a status notification
     * made before the exception. Otherwise it removes the entry, marks the content -1 and reports
     * the error.
     */
    private void failSending(TIMMessageSendOption sendOption) {
        int index = unsentOptions.indexOf(sendOption);
        if (index == -1) {
            return;
        }
        TSendMessageCallback callback = callbacks.get(index);
        unsentOptions.remove(index);
        callbacks.remove(index);
        sendingOptions.remove(sendOption);
        TIMMessage content = sendOption.getContent();
        content.setStatus(-1);
        callback.onErrorHandler(content, -1, "");
        if (unsentOptions.size() > 0) {
            sendNextMessage();
        }
    }


    static class SingletonHolder {
        static TIMMessageManager instance = new TIMMessageManager();
    }

}
