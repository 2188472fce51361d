/*
 * Resolves the id once per process and caches it in a static field; later calls return the cached
 * value without touching the context.
 */
package com.sytenix.timclientlib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device id: ANDROID_ID, or a random id kept in preferences where there is none.
 */
public class TGetDeviceId {
    private static String deviceId;

    /**
     * Synchronized so that two first callers cannot both miss the cache and store different random
     * ids in preferences.
     */
    public static synchronized String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            SharedPreferences preferences = context.getSharedPreferences("sytenix_device", Context.MODE_PRIVATE);
            id = preferences.getString("device_id", null);
            if (TextUtils.isEmpty(id)) {
                // A random UUID without dashes gives 32 hex characters. apply() saves
                // asynchronously, and the static cache serves the rest of this run.
                id = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString("device_id", id).apply();
            }
        }
        deviceId = id;
        return deviceId;
    }
}
