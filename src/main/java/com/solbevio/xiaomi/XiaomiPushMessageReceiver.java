package com.solbevio.xiaomi;

import android.content.Context;

import com.solbevio.svc.SendEvent;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * Xiaomi receiver forwarding the RegId, pass-through messages and arrived notifications with brand
 * "xiaomi".
 */
public class XiaomiPushMessageReceiver extends PushMessageReceiver {
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // 注册成功后第一个参数为 RegId
        if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand()) && message.getResultCode() == 0) {
            // Only a register command with result code 0 forwards anything; failures and other
            // commands send nothing.
            SendEvent.sendRegIdWithBrandType("xiaomi", message.getCommandArguments().get(0));
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // The content is forwarded unparsed, under the same brand as the RegId.
        SendEvent.sendMessage("xiaomi", message.getContent());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // Arrived notifications go out as foreground messages, apart from the pass-through path.
        SendEvent.sendForegroundMessage("xiaomi", message.getContent());
    }
}
