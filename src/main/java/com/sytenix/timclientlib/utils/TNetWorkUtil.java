/*
 * Reports whether an active network exists and is connected; a null context or a missing
 * ConnectivityManager counts as offline.
 */
package com.sytenix.timclientlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class TNetWorkUtil {
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // A connected link is reported even if the internet itself is not reachable.
        return info != null && info.isConnected();
    }
}
