/*
 * Fetches an image with a new OkHttpClient and streams it into a randomly named .jpg in the shared
 * Pictures directory. OkHttp's callback runs off the main thread, so every listener call is posted
 * through a main-looper Handler: progress as bytes arrive, then completion or failure.
 */
package com.sytenix.oslib.manager;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.sytenix.oslib.listener.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads an image into the public Pictures folder, reporting progress on the main thread.
 */
public class OnlineDownloadManager {
    /**
     * One handler bound to the main looper, shared by all downloads for posting listener calls.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void downloadImageAndSaveToGallery(Context context, String url, final DownloadProgressListener listener) {
        // The name is random per call, so downloading one URL twice gives two files, each named
        // .jpg whatever the content type.
        final File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                UUID.randomUUID().toString() + ".jpg");
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                failed(listener, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Non-2xx replies report "http " plus the status, e.g. "http 404".
                if (!response.isSuccessful() || response.body() == null) {
                    failed(listener, "http " + response.code());
                    return;
                }
                // contentLength is -1 when the server sends no length; then every update reports
                // 0.
                long total = response.body().contentLength();
                long done = 0;
                int lastProgress = -1;
                // The mkdirs result is ignored; if the folder cannot be made, opening the stream
                // throws and the catch reports it.
                target.getParentFile().mkdirs();
                // try-with-resources closes both streams, also when a read or write fails.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        // Percent of bytes so far, e.g. 4096 of 16384 gives 25; multiplying before
                        // dividing keeps whole-percent precision in long arithmetic.
                        final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        // Posts only when the whole percent changes, so with a known length there
                        // are at most 101 posts instead of one per 8 KB chunk.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgressUpdate(progress);
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    failed(listener, e.toString());
                    return;
                }
                // Posted after the loop, and the handler runs posts in order, so completion comes
                // after every progress update.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadComplete();
                    }
                });
            }
        });
    }

    /**
     * The listener is called without a null check, so callers must pass one.
     */
    private static void failed(final DownloadProgressListener listener, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFailed(message);
            }
        });
    }
}
