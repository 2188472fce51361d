/*
 * Splits each HTTP result into two steps. onSeccess parses on the calling thread and posts the
 * parsed value to onResponse on the main looper, while onError posts the exception to onFailure.
 * TCallBackJSONObject supplies a parser that turns the body into a JSONObject.
 */
package com.sytenix.timclientlib.common.http;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Request callback: the response is parsed on the OkHttp thread, and the result, the failure and
 * upload progress are delivered on the main thread.
 */
public abstract class TCallBackUtil<T> {
    /**
     * Public and static: one main-looper Handler shared by every callback.
     */
    public static Handler mMainHandler = new Handler(Looper.getMainLooper());

    public abstract T onParseResponse(Call call, Response response);

    public abstract void onResponse(T response);

    public abstract void onFailure(Call call, Exception e);

    /**
     * A no-op by default and not posted, so an override runs on the thread that reports progress.
     */
    public void onProgress(float progress, long total) {
    }

    public void onError(final Call call, final Exception e) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(call, e);
            }
        });
    }

    public void onSeccess(Call call, Response response) {
        // Parsing happens before the post, so the body is consumed off the main thread and only
        // the finished value crosses threads.
        final T result = onParseResponse(call, response);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onResponse(result);
            }
        });
    }

    public abstract static class TCallBackJSONObject extends TCallBackUtil<JSONObject> {
        @Override
        public JSONObject onParseResponse(Call call, Response response) {
            try {
                // The body can be read only once. Any failure, such as a null body or non-JSON
                // text, returns null, and onResponse then receives that null; onFailure is not
                // called.
                return new JSONObject(response.body().string());
            } catch (Exception e) {
                return null;
            }
        }
    }
}
