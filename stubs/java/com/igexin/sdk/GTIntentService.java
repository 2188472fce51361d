// Stand-in for the Getui push SDK's intent service: a start with extra "clientId", "payload" or "action" (from PushManager,
// or a test playing the push server) becomes onReceiveClientId, onReceiveMessageData or onReceiveCommandResult; one with a
// notification's "title" and "content" (and "taskId", "messageId", "appid" if sent) becomes onNotificationMessageArrived,
// or, with "clicked" true (the user's tap on it), onNotificationMessageClicked.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.hasExtra("clientId")) {
                onReceiveClientId(this, intent.getStringExtra("clientId"));
            }
            if (intent.hasExtra("payload")) {
                onReceiveMessageData(this, new GTTransmitMessage(intent.getStringExtra("payload").getBytes()));
            }
            if (intent.hasExtra("action")) {
                onReceiveCommandResult(this, new GTCmdMessage(intent.getIntExtra("action", 0)));
            }
            if (intent.hasExtra("title")) {
                GTNotificationMessage message = new GTNotificationMessage(intent.getStringExtra("appid"),
                        intent.getStringExtra("taskId"), intent.getStringExtra("messageId"), getPackageName(),
                        PushManager.getInstance().getClientid(this), intent.getStringExtra("title"),
                        intent.getStringExtra("content"));
                if (intent.getBooleanExtra("clicked", false)) {
                    onNotificationMessageClicked(this, message);
                } else {
                    onNotificationMessageArrived(this, message);
                }
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * This stub never calls onReceiveServicePid or onReceiveOnlineState, which the Getui SDK does
     * call.
     */
    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage message);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage message);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
