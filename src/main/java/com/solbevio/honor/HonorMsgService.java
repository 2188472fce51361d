/*
 * Relays Honor push callbacks to the React Native side through SendEvent: a new push token becomes
 * a registration event, and a data message becomes a transmission-message event, both tagged
 * "honor".
 */
package com.solbevio.honor;

import com.solbevio.svc.SendEvent;
import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;

public class HonorMsgService extends HonorMessageService {

    /**
     * 截取服务器下发的push token
     */
    @Override
    public void onNewToken(String pushToken) {
        SendEvent.sendRegIdWithBrandType("honor", pushToken);
    }

    /**
     * 接收服务器下发的push信息
     */
    @Override
    public void onMessageReceived(HonorPushDataMsg hihonorPushDataMsg) {
        SendEvent.sendMessage("honor", hihonorPushDataMsg.getData());
    }
}
