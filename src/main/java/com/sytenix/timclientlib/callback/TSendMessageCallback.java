/*
 * Reports a message send to a subclass: the Handler forms post success or error to the main
 * looper, together with the message they concern.
 */
package com.sytenix.timclientlib.callback;

import android.os.Handler;
import android.os.Looper;

import com.sytenix.timclientlib.model.bean.TIMMessage;

/**
 * Outcome of one message send. The Handler forms deliver it on the main thread.
 */
public abstract class TSendMessageCallback {
    /**
     * One Handler shared by all instances, separate from the one in TResultCallback.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract void onSuccess(TIMMessage message);

    public abstract void onError(TIMMessage message, int code, String error);

    /**
     * Unlike success and error, progress has no Handler form, so an implementation runs on
     * whichever thread calls it.
     */
    public abstract void onProgress(TIMMessage message, int progress);

    public void onSuccessHandler(final TIMMessage message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(message);
            }
        });
    }

    public void onErrorHandler(final TIMMessage message, final int code, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(message, code, error);
            }
        });
    }
}
