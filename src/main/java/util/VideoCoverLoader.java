/*
 * A single shared loader, made by getLoader, keeps the application context and one background
 * thread. load works out the cover path from the URI. On the background thread it decodes a frame
 * and writes a JPEG only when that file is missing, then posts the listener to the main thread.
 * Jobs run one at a time, in the order they were submitted.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes a video's cover: its first frame, saved as cacheDir+"cover"+hash+".jpg" (the name the
 * rows look for). The listener runs on the main thread with the video URI and the image path.
 */
public class VideoCoverLoader {
    /**
     * Created once, under the lock of the synchronized getLoader.
     */
    private static VideoCoverLoader loader;
    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface OnImageLoadListener {
        void onImageLoaded(String url, String path);
    }

    private VideoCoverLoader(Context context) {
        // The application context is kept, so the long-lived singleton does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized VideoCoverLoader getLoader(Context context) {
        if (loader == null) {
            loader = new VideoCoverLoader(context);
        }
        return loader;
    }

    public void load(final String uri, final OnImageLoadListener listener) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        // The name depends only on uri.hashCode(), so the same URI always maps to the same file
        // and the cover is reused across calls.
        final String path = context.getCacheDir().getPath() + "cover" + uri.hashCode() + ".jpg";
        executor.execute(() -> {
            File file = new File(path);
            // An existing file is reused without decoding again, and the listener is still called
            // with its path.
            if (!file.exists()) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    // URIs starting with "http" use the network overload with an empty header map;
                    // anything else is passed as a local path.
                    if (uri.startsWith("http")) {
                        retriever.setDataSource(uri, new HashMap<>());
                    } else {
                        retriever.setDataSource(uri);
                    }
                    Bitmap frame = retriever.getFrameAtTime();
                    if (frame == null) {
                        // With no frame, the job ends without calling the listener. The finally
                        // block still releases the retriever.
                        return;
                    }
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        // The frame is written as JPEG at quality 90, and try-with-resources
                        // closes the stream.
                        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                } catch (Exception e) {
                    // Any failure while reading or writing also ends silently, with no callback.
                    return;
                } finally {
                    try {
                        // Release runs on every path. An error from release is ignored, so it
                        // cannot escape the executor task.
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
            if (listener != null) {
                // Posted to the main looper so the listener can update views.
                mainHandler.post(() -> listener.onImageLoaded(uri, path));
            }
        });
    }
}
