// Stand-in for the vivo push SDK's receiver base: turns the push service's broadcast into the app's callbacks.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    /** Broadcast action of the push service; extra "command" is regId, transmission or notification. */
    public static final String ACTION = "com.vivo.pushclient.action.RECEIVE";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String command = intent.getStringExtra("command");
        if ("regId".equals(command)) {
            onReceiveRegId(context, intent.getStringExtra("regId"));
        } else if ("transmission".equals(command)) {
            onTransmissionMessage(context, new UnvarnishedMessage(intent.getStringExtra("message")));
        } else if ("notification".equals(command)) {
            onForegroundMessageArrived(new UPSNotificationMessage(intent.getStringExtra("content")));
        }
    }

    public abstract void onReceiveRegId(Context context, String regId);

    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
    }

    public void onForegroundMessageArrived(UPSNotificationMessage message) {
    }
}
