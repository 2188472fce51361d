package com.dalvetia.video.interfaces;

/**
 * Receives the video that record/select produced, after trimming and compression, with the sign the
 * caller passed. Called on the main thread.
 */
public interface VideoResultListener {
    /**
     * The sign comes back as the caller gave it, which matches each result to its request.
     */
    void onSuccess(String sign, String videoPath);

    void onError(String sign, String message);
}
