/*
 * Reads the text frames that arrive over MQTT and sends outgoing chat messages. Each frame is
 * split on '|', and its first field chooses a handler: delivery acks go to TIMMessageManager,
 * kick-out notices can end the connection, and arrived messages are parsed from JSON and passed to
 * the receive listener.
 */
package com.sytenix.timclientlib.manager;

import android.os.Handler;
import android.os.Looper;

import com.sytenix.timclientlib.model.bean.TIMMessage;
import com.sytenix.timclientlib.utils.TGetDeviceId;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class MessageDispatcher {
    /**
     * Bound to the main Looper so that onKickOut runs on the UI thread, even though frames are
     * handled on worker threads.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    public void dispatchMessage(final String message) {
        // Each frame gets its own new thread, so parsing and listener work stay off the MQTT
        // callback thread, and frames on separate threads have no fixed order.
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (TStringUtils.isNotEmpty(message)) {
                    String[] strings = message.split("\\|");
                    String flag = strings[0];
                    if (flag.equals("[MESSAGE ACK]")) {
                        handleMessageAck(strings);
                    } else if (flag.equals("[KICK OUT]")) {
                        handleKickOut(strings);
                    } else if (flag.equals("[MESSAGE ARRIVED]") && message.length() > 18) {
                        //从第18位开始截取到最后的位置，截掉不要的[MESSAGE ARRIVED]|
                        String payload = message.substring(18);
                        handleArrivedMessage(payload);
                    }
                }
            }
        }.start();
    }

    private void handleKickOut(String[] strings) {
        // The notice must have exactly two fields, e.g. "[KICK OUT]|[d1,d2]"; the brackets are
        // removed and the ids split on commas, giving [d1, d2].
        if (strings.length == 2) {
            //[KICK OUT]|[DEVICEID]
            String deviceId = strings[1];
            //把[]符号去掉
            deviceId = deviceId.replace("[", "").replace("]", "");
            List<String> ids = Arrays.asList(deviceId.split(","));
            if (ids.contains(TGetDeviceId.getDeviceId(TIMBaseManager.getInstance().getContext()))) {
                if (TIMBaseManager.getInstance().getConnectStatusListener() != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            TIMBaseManager.getInstance().getConnectStatusListener().onKickOut();
                        }
                    });
                }
                // Runs at once on this worker thread, not after the posted listener call.
                TIMMqttManager.getInstance().disconnectMqtt();
            }
        }
    }


    private void handleArrivedMessage(String payload) {
        try {
            TIMMessage message = TIMMessage.fromJson(new JSONObject(payload));
            if (TIMBaseManager.getInstance().getsReceiveMessageListener() != null && message != null) {
                TIMBaseManager.getInstance().getsReceiveMessageListener().onReceived(message, 0);
            }
        } catch (Exception e) {
            TLogUtils.e("parse json data error :" + e.toString());
            e.printStackTrace();
        }
    }

    private void handleMessageAck(String[] strings) {
        // Fields 1 and 2 are never read. "[MESSAGE ACK]|a|b|true|m1|u2" gives msgId m1, receiver
        // u2 and status 1, while "...|false|m1" gives status -1 and an empty receiver.
        if (strings.length < 5) {
            return;
        }
        String status = strings[3];
        String msgId = strings[4];
        String receiver = "";
        int sendStatus;
        if (status.equals("true")) {
            if (strings.length < 6) {
                return;
            }
            receiver = strings[5];
            sendStatus = 1;
        } else {
            sendStatus = -1;
        }
        //标记消息发送状态
        TIMMessageManager.getInstance().notifyMessageSendStatus(msgId, receiver, sendStatus);
    }

    /**
     * 往mqtt直接发消息
     */
    public boolean sendMessage(TIMMessage message) {
        if (message == null) {
            return false;
        }
        // Returning true only means the frame was handed to publishMessage, which may return
        // without publishing.
        String sendContent = "[MESSAGE]" + "|" + message.getMsgFrom() + "|" + message.toJson().toString();
        TIMMqttManager.getInstance().publishMessage(sendContent);
        return true;
    }

    /**
     * The instance is built only when getInstance first runs; class initialization makes that step
     * thread-safe.
     */
    static class SingletonHolder {
        static MessageDispatcher instance = new MessageDispatcher();
    }

    public static MessageDispatcher getInstance() {
        return SingletonHolder.instance;
    }

}
