// Stand-in for the Honor push SDK: registers the app with the app id from its manifest meta-data and hands the token to its message service.
package com.hihonor.push.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;

public class HonorPushClient {

    /** Action of the app's HonorMessageService. */
    public static final String ACTION_MESSAGING_EVENT = "com.hihonor.push.action.MESSAGING_EVENT";

    private static final HonorPushClient instance = new HonorPushClient();

    public static HonorPushClient getInstance() {
        return instance;
    }

    /** The device's push service is taken as present. */
    public boolean checkSupportHonorPush(Context context) {
        return true;
    }

    public void init(Context context, boolean isAutoInit) {
        String appId = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appId = info.metaData == null ? null : info.metaData.getString("com.hihonor.push.app_id");
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (appId == null) {
            Log.e("HonorPush", "com.hihonor.push.app_id missing in the manifest");
            return;
        }
        if (isAutoInit) {
            // Made locally from app id and package, so the token never changes; no server is
            // asked.
            String token = UUID.nameUUIDFromBytes((appId + ":" + context.getPackageName()).getBytes()).toString().replace("-", "");
            context.startService(new Intent(ACTION_MESSAGING_EVENT).setPackage(context.getPackageName()).putExtra("token", token));
        }
    }
}
