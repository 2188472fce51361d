// Stand-in for the OPPO (HeyTap) push SDK: registers the app with its key and secret and hands back a register id.
package com.heytap.msp.push;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {

    /** Response code handed to onRegister when the app key or secret is missing. */
    public static final int ERROR_APP_KEY_OR_SECRET = -2;

    private static boolean initialized;

    public static void init(Context context, boolean debug) {
        initialized = true;
    }

    /** The device's push service is taken as present once the SDK is initialised. */
    public static boolean isSupportPush(Context context) {
        return initialized;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        String packageName = context.getPackageName();
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            callback.onRegister(ERROR_APP_KEY_OR_SECRET, null, packageName, packageName);
            return;
        }
        // The same key, secret and package always give the same id; no server is asked.
        String registerId = UUID.nameUUIDFromBytes((appKey + ":" + appSecret + ":" + packageName).getBytes()).toString();
        callback.onRegister(0, registerId, packageName, packageName);
    }
}
