// Stand-in for the Xiaomi MiPush SDK: registers the app with its app id and key and broadcasts the result to the app's PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";

    /** Result code of a registration whose app id or key is missing. */
    public static final long ERROR_INVALID_APP = 70000001L;

    public static void registerPush(Context context, String appId, String appKey) {
        List<String> arguments = new ArrayList<>();
        long resultCode;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            resultCode = ERROR_INVALID_APP;
        } else {
            resultCode = 0;
            // The registration id is made on the device and is not issued by the MiPush server.
            arguments.add(UUID.nameUUIDFromBytes((appId + ":" + appKey + ":" + context.getPackageName()).getBytes()).toString());
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, new MiPushCommandMessage(COMMAND_REGISTER, resultCode, arguments));
        context.sendBroadcast(intent);
    }
}
