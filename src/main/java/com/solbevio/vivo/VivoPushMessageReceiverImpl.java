/*
 * A vivo push receiver that forwards SDK callbacks to JS through SendEvent, tagged "vivo".
 * Registration ids, pass-through messages and foreground notifications each map to their own event
 * type.
 */
package com.solbevio.vivo;

import android.content.Context;

import com.solbevio.svc.SendEvent;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushMessageReceiverImpl extends OpenClientPushMessageReceiver {
    @Override
    public void onReceiveRegId(Context context, String regId) {
        WritableMap notificationResponseMapNew = Arguments.createMap();
        notificationResponseMapNew.putString("regId", regId);
        notificationResponseMapNew.putString("type", "vivo");
        // Going through SendEvent means this registration also flushes any click cached in
        // MessageClickSvc.
        SendEvent.sendRegIdWithBrandType("vivo", regId);
    }

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
        // Pass-through payloads go out as transmission-message events, while foreground
        // notifications below use the foreground-message event with the notification content.
        SendEvent.sendMessage("vivo", message.getMessage());
    }

    @Override
    public void onForegroundMessageArrived(UPSNotificationMessage message) {
        SendEvent.sendForegroundMessage("vivo", message.getContent());
    }
}
