package com.sytenix.timclientlib.utils;

import android.content.Context;
import android.net.Uri;

public class TFileUtils {
    /**
     * The file path of a file: Uri, otherwise the Uri's text.
     */
    public static String uriToFileString(Uri uri, Context context) {
        if (uri == null) {
            return "";
        }
        // Other schemes, such as content:, come back as the whole Uri text; a null Uri gives "".
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            return uri.getPath();
        }
        return uri.toString();
    }
}
