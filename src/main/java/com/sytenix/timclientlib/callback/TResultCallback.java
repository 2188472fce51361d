/*
 * Callers on any thread use onSuccessHandler or onErrorHandler, which post the call to one Handler
 * on the main looper. Subclasses implement only onSuccess and onError.
 */
package com.sytenix.timclientlib.callback;

import android.os.Handler;
import android.os.Looper;

/**
 * Result of an asynchronous call. The Handler forms deliver the result on the main thread.
 */
public abstract class TResultCallback<T> {
    /**
     * Static, so every instance of every subclass shares this Handler, and posted calls run in the
     * order they were posted.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public abstract void onSuccess(T t);

    public abstract void onError(int code, String message);

    public void onSuccessHandler(final T t) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(t);
            }
        });
    }

    public void onErrorHandler(final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(code, message);
            }
        });
    }
}
