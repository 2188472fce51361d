// Stand-in for the Getui push SDK's core service, which the app subclasses and declares; the stand-in's PushManager
// registers in the caller's process, so this service does no work.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
