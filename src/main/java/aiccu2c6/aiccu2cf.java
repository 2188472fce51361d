package aiccu2c6;

import android.content.Context;

import util.UrlUtils;

/**
 * Obfuscated name of the URL opener; hands on to util.UrlUtils.
 */
public class aiccu2cf {

    public static void aiccʼ(Context context, String url) {
        // All handling of the url is in UrlUtils.openUrl.
        UrlUtils.openUrl(context, url);
    }
}
