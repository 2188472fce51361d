// Stand-in for the vivo push SDK's client: registers the app with the api key and app id from its manifest meta-data.
package com.vivo.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;

import java.util.UUID;

public class PushClient {

    /** State handed to IPushActionListener when the app's api key or app id is missing. */
    public static final int STATE_NO_APP_CONFIG = 10002;

    private static PushClient instance;

    private final Context context;
    private String regId;
    private boolean initialized;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public void initialize(PushConfig config) throws VivoPushException {
        if (!config.isAgreePrivacyStatement()) {
            throw new VivoPushException("privacy statement not agreed");
        }
        if (appConfig("com.vivo.push.api_key") == null || appConfig("com.vivo.push.app_id") == null) {
            throw new VivoPushException("com.vivo.push.api_key / app_id missing in the manifest");
        }
        initialized = true;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (!initialized) {
            listener.onStateChanged(STATE_NO_APP_CONFIG);
            return;
        }
        // Here the regId is computed locally as a name-based UUID of app id, api key and package
        // name with the dashes removed, so it never changes for one app; the real vivo SDK gets it
        // from vivo's push service.
        String seed = appConfig("com.vivo.push.app_id") + ":" + appConfig("com.vivo.push.api_key") + ":" + context.getPackageName();
        regId = UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
        listener.onStateChanged(0);
    }

    public void getRegId(IPushQueryActionListener listener) {
        if (regId != null) {
            listener.onSuccess(regId);
        } else {
            listener.onFail(STATE_NO_APP_CONFIG);
        }
    }

    private String appConfig(String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
