/*
 * Does the same relay as the plain OPPO data-message service, but on the compatible base class.
 * The base call gets the application context, and the content goes out as an "oppo"
 * foreground-message event.
 */
package com.solbevio.oppo;

import android.content.Context;

import com.solbevio.svc.SendEvent;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

public class OppoQPushMessageService extends CompatibleDataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage message) {
        super.processMessage(context.getApplicationContext(), message);
        //解析透传消息
        SendEvent.sendForegroundMessage("oppo", message.getContent());
    }

}
