/*
 * A single shared instance keeps a cache of known durations and one background thread.
 * loadDuration answers from the cache at once when it can. Otherwise it reads the duration
 * metadata on the background thread, caches a successful result, and posts the callback to the
 * main thread. position is handed back unchanged so the caller can match the answer to its row.
 */
package util;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the length of voice clips off the main thread and remembers it per file key (or URI).
 * The callback runs on the main thread with the length in milliseconds.
 */
public class VoiceDurationLoader {
    private static VoiceDurationLoader instance;
    /**
     * A ConcurrentHashMap, because it is written on the executor thread and read on the caller's
     * thread.
     */
    private final Map<String, Long> durations = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface DurationCallback {
        void onDurationLoaded(String uri, long duration, int position);
    }

    public static synchronized VoiceDurationLoader getInstance() {
        if (instance == null) {
            instance = new VoiceDurationLoader();
        }
        return instance;
    }

    public void loadDuration(final String uri, final int position, String fileKey, final DurationCallback callback) {
        if (TextUtils.isEmpty(uri) || callback == null) {
            return;
        }
        // A non-empty fileKey takes precedence, so the same clip under different URIs shares one
        // entry.
        final String key = TextUtils.isEmpty(fileKey) ? uri : fileKey;
        Long known = durations.get(key);
        if (known != null) {
            // A cache hit calls back synchronously, on the caller's thread, before loadDuration
            // returns; it is not posted.
            callback.onDurationLoaded(uri, known, position);
            return;
        }
        executor.execute(() -> {
            // A failure leaves 0, which is reported but not cached, so a later call tries again.
            long duration = 0;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                if (uri.startsWith("http")) {
                    retriever.setDataSource(uri, new HashMap<>());
                } else {
                    retriever.setDataSource(uri);
                }
                String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (value != null) {
                    // The metadata value is a string of milliseconds. A non-numeric value throws
                    // NumberFormatException, which is caught and leaves 0.
                    duration = Long.parseLong(value);
                    durations.put(key, duration);
                }
            } catch (Exception ignored) {
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            final long result = duration;
            // The callback is posted on every path, including failure, in which case it gets 0.
            mainHandler.post(() -> callback.onDurationLoaded(uri, result, position));
        });
    }
}
