package com.dalvetia.video.interfaces;

/**
 * Result of one ffmpeg step (trim, compress, cover). Called on the worker thread that ran it.
 */
public interface VideoProcessListener {
    /**
     * trim calls exactly one of these three for each run.
     */
    void finish(String outputPath);

    void error(String message);

    void cancel();
}
