package util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class UrlUtils {

    /** Opens the URL in the browser; nothing happens when none can show it. */
    public static void openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed when context is not an activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // When no app can handle the URI, the exception is swallowed and nothing is shown.
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
