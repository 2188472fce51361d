/*
 * Keeps one cover URL per video key in the private preferences file "ti_video_cover". The
 * singleton holds no state, so every call reads or writes through the Context it is handed, and
 * getInstance ignores its argument.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The video cover cache: the cover URL that loaded for a video, kept per video key in shared
 * preferences.
 */
public class VideoCoverCache {
    private static VideoCoverCache instance;

    public static synchronized VideoCoverCache getInstance(Context context) {
        if (instance == null) {
            instance = new VideoCoverCache();
        }
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ti_video_cover", Context.MODE_PRIVATE);
    }

    public String getCoverUrl(Context context, String key) {
        return key == null ? null : prefs(context).getString(key, null);
    }

    public void saveCoverUrl(Context context, String key, String url) {
        if (key != null) {
            // apply writes to disk later; a null url removes the key, and a null key is ignored.
            prefs(context).edit().putString(key, url).apply();
        }
    }
}
