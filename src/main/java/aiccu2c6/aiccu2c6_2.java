package aiccu2c6;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Obfuscated name of the video cover cache: the cover URL that loaded for a video, kept per
 * video key in shared preferences.
 */
public class aiccu2c6_2 {
    private static aiccu2c6_2 instance;

    /**
     * The context is not kept; each call passes its own to reach the preferences, so the instance
     * holds no state.
     */
    public static synchronized aiccu2c6_2 aiccʻ(Context context) {
        if (instance == null) {
            instance = new aiccu2c6_2();
        }
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ti_video_cover", Context.MODE_PRIVATE);
    }

    public String aiccʻ(Context context, String key) {
        // A null key reads as no saved cover.
        return key == null ? null : prefs(context).getString(key, null);
    }

    public void aiccʻ(Context context, String key, String url) {
        // A null key is ignored. apply() writes to disk in the background.
        if (key != null) {
            prefs(context).edit().putString(key, url).apply();
        }
    }
}
