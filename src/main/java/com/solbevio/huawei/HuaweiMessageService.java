/*
 * Forwards Huawei push callbacks to SendEvent with the brand "huawei". Refreshed tokens become
 * registration events, and message data becomes transmission-message events.
 */
package com.solbevio.huawei;

import android.util.Log;

import com.solbevio.svc.SendEvent;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

public class HuaweiMessageService extends HmsMessageService {
    @Override
    public void onNewToken(String token) {
        SendEvent.sendRegIdWithBrandType("huawei", token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.i("PushPreferences", "onMessageReceived is called");
        // A null message is logged and dropped, so getData is never called on it.
        if (message == null) {
            Log.e("PushPreferences", "Received message entity is null!");
            return;
        }

        SendEvent.sendMessage("huawei", message.getData());

    }
}
