/*
 * Binds one OnlineMessage to its send callback for the length of an upload. On success the content
 * is re-serialized into the extra of an empty TextMessage, wrapped in a TIMMessage carrying the
 * original sender and UUID, and handed to OnlineServiceClient.sendMessage with the same callback,
 * so the final result arrives there.
 */
package com.sytenix.oslib.listener.impl;

import com.sytenix.oslib.OnlineServiceClient;
import com.sytenix.oslib.listener.OnlineSendMessageCallback;
import com.sytenix.oslib.listener.SendResourceListener;
import com.sytenix.oslib.model.bean.ResourceInfo;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.OnlineMediaMessage;
import com.sytenix.oslib.model.message.content.OnlineServiceMessage;
import com.sytenix.timclientlib.model.bean.TIMMessage;
import com.sytenix.timclientlib.model.message.TextMessage;

/**
 * After a media upload: puts the stored file's key and name into the message and sends it over
 * TIM; upload progress and failure go to the send callback.
 */
public class SendResourceListenerImpl implements SendResourceListener {
    private final OnlineMessage message;
    private final OnlineSendMessageCallback callback;

    public SendResourceListenerImpl(OnlineMessage message, OnlineSendMessageCallback callback) {
        this.message = message;
        this.callback = callback;
    }

    @Override
    public void onSuccess(ResourceInfo resourceInfo) {
        OnlineServiceMessage content = message.getOnlineContent();
        // Only media content gets the file key and name; any other content is sent as it stands.
        if (content instanceof OnlineMediaMessage) {
            ((OnlineMediaMessage) content).setFileKey(resourceInfo.getFileKey());
            ((OnlineMediaMessage) content).setFileName(resourceInfo.getFileName());
        }
        // Runs after the file fields are set, so the body JSON is built from the updated content.
        content.setExtra(content.getBodyJson());
        TextMessage textMessage = TextMessage.obtain("");
        textMessage.setExtra(content.getExtra());
        TIMMessage timMessage = TIMMessage.obgain(message.getMsgFrom(), textMessage);
        // The outgoing TIMMessage takes the local message's UUID instead of keeping its own.
        timMessage.setMessageUUID(message.getMessageUUID());
        OnlineServiceClient.sendMessage(timMessage, callback);
    }

    @Override
    public void onProgress(float progress, long totalSize) {
        if (callback != null) {
            // Scales the fraction by 100 and truncates, e.g. 0.457 becomes 45.
            callback.onProgress(message, (int) (progress * 100));
        }
    }

    @Override
    public void onFailure(Exception e) {
        if (callback != null) {
            // Code -1 marks an upload failure; a null exception gives an empty message.
            callback.onError(message, -1, e != null ? e.getMessage() : "");
        }
    }
}
