// Stand-in for the Getui push SDK's client (com.igexin.sdk.PushManager), as react-native-getui calls it: registers the app
// with the Getui app id of its manifest meta-data PUSH_APPID and hands the app's GTIntentService a client id made from it.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;

public class PushManager {

    /** The manifest meta-data that holds the app's Getui app id. */
    public static final String META_APP_ID = "PUSH_APPID";
    public static final String VERSION = "stand-in-1.0";
    /** Actions of the command results handed to the intent service (onReceiveCommandResult). */
    public static final int ACTION_SET_TAG = 1, ACTION_BIND_ALIAS = 2, ACTION_UNBIND_ALIAS = 3;

    private static final PushManager instance = new PushManager();

    private String clientId;
    private boolean pushOn;
    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return instance;
    }

    /** Registers the app; without an app id in the manifest it stays unregistered (no client id). */
    public void initialize(Context context, Class<?> pushService) {
        String appId = null;
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(META_APP_ID);
            appId = value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (TextUtils.isEmpty(appId)) {
            Log.e("PushManager", META_APP_ID + " missing in the manifest");
            clientId = null;
            pushOn = false;
            return;
        }
        clientId = UUID.nameUUIDFromBytes((appId + ":" + context.getPackageName()).getBytes()).toString().replace("-", "");
        pushOn = true;
        hand(context, new Intent().putExtra("clientId", clientId));
    }

    /** A newly registered service gets the client id; initialize hands it to one registered before. */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        if (service != intentService) {
            intentService = service;
            hand(context, new Intent().putExtra("clientId", clientId));
        }
    }

    /** Starts the app's intent service with these extras once the app is registered and the service known. */
    private boolean hand(Context context, Intent extras) {
        if (clientId == null || intentService == null) {
            return false;
        }
        context.startService(extras.setClass(context, intentService));
        return true;
    }

    public String getClientid(Context context) {
        return clientId;
    }

    public void turnOnPush(Context context) {
        pushOn = clientId != null;
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }

    public boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    public String getVersion(Context context) {
        return VERSION;
    }

    public boolean bindAlias(Context context, String alias) {
        return !TextUtils.isEmpty(alias) && hand(context, new Intent().putExtra("action", ACTION_BIND_ALIAS));
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        return !TextUtils.isEmpty(alias) && hand(context, new Intent().putExtra("action", ACTION_UNBIND_ALIAS));
    }

    /**
     * Tags and sn are ignored, and any call from a registered app with a known service succeeds.
     */
    public int setTag(Context context, Tag[] tags, String sn) {
        return hand(context, new Intent().putExtra("action", ACTION_SET_TAG)) ? 0 : -1;
    }

    /** False for an empty task or message id, an action id outside 90001-90999, or an unregistered app. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        // Only the arguments are checked; nothing is sent, unlike Getui, which reports the action
        // to its server.
        return clientId != null && !TextUtils.isEmpty(taskId) && !TextUtils.isEmpty(messageId)
                && actionId >= 90001 && actionId <= 90999;
    }

    /** Hours 0-23 each; the stand-in shows no notifications, so there is nothing to silence. */
    public boolean setSilentTime(Context context, int beginHour, int duration) {
        return beginHour >= 0 && beginHour <= 23 && duration >= 0 && duration <= 23;
    }

    /** The stand-in keeps no socket. */
    public void setSocketTimeout(Context context, int timeout) {
    }
}
