/*
 * Receives OPPO data (pass-through) messages and lets the base service process each one first. It
 * then emits the message content as a foreground-message event tagged "oppo".
 */
package com.solbevio.oppo;

import android.content.Context;

import com.solbevio.svc.SendEvent;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

public class OppoPushMessageService extends DataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage message) {
        super.processMessage(context, message);
        //解析透传消息
        SendEvent.sendForegroundMessage("oppo", message.getContent());

    }

}
