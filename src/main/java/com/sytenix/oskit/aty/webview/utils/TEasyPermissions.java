/*
 * Static permission helpers: one checks that every listed permission is granted, and one asks the
 * system for permissions through ActivityCompat.
 */
package com.sytenix.oskit.aty.webview.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.PermissionRequest;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class TEasyPermissions {
    /**
     * Returns true only if every listed permission is granted; an empty list returns true.
     */
    public static boolean hasPermissions(@NonNull Context context, @NonNull String... perms) {
        // A null context is rejected with an IllegalArgumentException rather than passed to
        // ContextCompat.
        if (context == null) {
            throw new IllegalArgumentException("Can't check permissions for null context");
        } else {
            for (String perm : perms) {
                // Any single denied permission makes the whole check false.
                if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }

            return true;
        }
    }
    public static void requestPermissions(PermissionRequest permissionRequest){}
    /**
     * Asks the system for the permissions; the answer comes to the host's onRequestPermissionsResult.
     */
    public static void requestPermissions(@NonNull final Activity host, @NonNull String rationale, final int requestCode, @NonNull final String... perms) {
        // The rationale text is not shown; the request goes straight to the system dialog with the
        // given code.
        ActivityCompat.requestPermissions(host, perms, requestCode);
    }

}
