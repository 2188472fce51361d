package com.sytenix.oslib.listener;

import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.timclientlib.model.bean.TIMMessage;

/**
 * Outcome of a send. The TIMMessage forms take what the TIM layer reports and hand it on as an
 * OnlineMessage.
 */
public abstract class OnlineSendMessageCallback {
    public abstract void onSuccess(OnlineMessage message);

    public abstract void onError(OnlineMessage message, int code, String error);

    /**
     * Empty by default, so only senders that show progress override it.
     */
    public void onProgress(OnlineMessage message, int progress) {
    }

    /**
     * Overloads for TIM's type convert the message and call the OnlineMessage forms.
     */
    public void onSuccess(TIMMessage message) {
        onSuccess(wrap(message));
    }

    public void onError(TIMMessage message, int code, String error) {
        onError(wrap(message), code, error);
    }

    public void onProgress(TIMMessage message, int progress) {
        onProgress(wrap(message), progress);
    }

    /**
     * Null stays null, and an OnlineMessage is passed through as it is, so it is never wrapped
     * twice.
     */
    private static OnlineMessage wrap(TIMMessage message) {
        if (message == null || message instanceof OnlineMessage) {
            return (OnlineMessage) message;
        }
        return new OnlineMessage(message);
    }
}
