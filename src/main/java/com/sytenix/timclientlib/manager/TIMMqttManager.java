/*
 * Keeps one Paho MqttAsyncClient connected to the IM server and reports its state to
 * TIMBaseManager's connect-status listener. initMqtt stores the topics and credentials, builds the
 * client and starts a connect. Paho's connectComplete then subscribes, and a successful subscribe
 * starts the heartbeat and reports success. A lost connection, a failed connect, or a publish
 * while disconnected posts reconnectRunnable, which calls startReconnect every reconnectDelay ms
 * while the state is DISCONNECTED. startReconnect rebuilds the client under a new client id each
 * time. The static connectState is read and written from Paho callbacks, handler runnables and
 * callers' threads.
 */
package com.sytenix.timclientlib.manager;

import android.os.Handler;
import android.util.Log;

import com.sytenix.timclientlib.callback.TConnectResultCallback;
import com.sytenix.timclientlib.callback.TResultCallback;
import com.sytenix.timclientlib.common.enums.TResultCode;
import com.sytenix.timclientlib.model.options.TIMConnectOption;
import com.sytenix.timclientlib.utils.TCommonUtils;
import com.sytenix.timclientlib.utils.TGetDeviceId;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TNetWorkUtil;
import com.sytenix.timclientlib.utils.TNtpUtils;
import com.sytenix.timclientlib.utils.TOperatorLog;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class TIMMqttManager {
    /**
     * This is the smallest number of client-id suffixes that updateQueueSize allows.
     */
    public static final int DEFAULT_CLIENT_ID_KEY_LIMIT = 10;
    /**
     * 默认的qos等级
     */
    private final int defaultQos = 2;

    MqttAsyncClient mqttClient;

    private final int maxRetry = 1;
    /**
     * Starts at 0, which equals DISCONNECTING, so isNeedToReconnect is false until a connection
     * has failed or been lost.
     */
    private static volatile int connectState;
    private static final int DISCONNECTED = -1;
    private static final int CONNECTED = 1;
    private static final int CONNECTING = -2;
    private static final int DISCONNECTING = 0;
    /**
     * the topics to subscribe
     */
    private String[] topics;

    /**
     * the topic to publish message
     */
    private String publishTopic;
    private String clientId;
    private String baseClientId;
    private String serverUri;
    private String username;
    private char[] password;
    private String pingMessage;
    private final int pingInterval = 60 * 1000; // 心跳间隔 ms
    /**
     * This is the gap between reconnect checks; it is also how long the first check waits after
     * being scheduled.
     */
    private int reconnectDelay = 2020;// 断网后的重连时间 ms
    private boolean pingEnabled = true;

    /**
     * This is the numeric suffix for the next client id. advanceClientIdCounter moves it through
     * 55080 up to queueSize - 1 and then wraps.
     */
    private int clientIdCounter = 55080;
    private static int queueSize = 55090;
    private Handler handler;


    /**
     * Values below the limit are raised to it. For example, num 3 becomes 10, queueSize becomes
     * 55090, and suffixes cycle over 55080..55089.
     */
    public void updateQueueSize(int num) {
        if (num < DEFAULT_CLIENT_ID_KEY_LIMIT) {
            num = DEFAULT_CLIENT_ID_KEY_LIMIT;
        }
        queueSize = 55080 + num;
    }

    private TConnectResultCallback connectCallback;

    static class SingletonHolder {
        static TIMMqttManager instance = new TIMMqttManager();
    }

    public static TIMMqttManager getInstance() {
        return SingletonHolder.instance;
    }

    public TIMMqttManager() {
        // The no-argument Handler binds to the Looper of the thread that first calls getInstance.
        // Pings and reconnect checks run on that thread, and it must have a Looper.
        handler = new Handler();
    }

    private MqttCallbackExtended mqttCallback = new MqttCallbackExtended() {
        @Override
        public void connectComplete(boolean reconnect, String serverURI) {//重连会走这个回调
            subscribeTopics();
            TLogUtils.i("Connected to: " + serverURI + "  reconnect=" + reconnect);
            // Only startReconnect sets CONNECTING. A reconnect therefore reports onReconnected,
            // while the first connect from initMqtt reports onConnected.
            if (connectState == CONNECTING) {
                //断网重连后
                connectState = CONNECTED;
                if (TIMBaseManager.getInstance().getConnectStatusListener() != null) {
                    TIMBaseManager.getInstance().getConnectStatusListener().onReconnected();
                }
            } else {
                connectState = CONNECTED;
                if (TIMBaseManager.getInstance().getConnectStatusListener() != null) {
                    TIMBaseManager.getInstance().getConnectStatusListener().onConnected();
                }
            }

        }

        @Override
        public void connectionLost(Throwable cause) {
            connectState = DISCONNECTED;
            if (TIMBaseManager.getInstance().getConnectStatusListener() != null) {
                TIMBaseManager.getInstance().getConnectStatusListener().onDisconnected();
            }
            // A reconnect is scheduled only when Paho supplies a cause; with a null cause, the
            // state stays DISCONNECTED and nothing is posted.
            if (cause != null) {
                cause.printStackTrace();
                TLogUtils.i("The Connection was lost:" + cause.toString());
                TLogUtils.e(" connectionLost error 异常断开 尝试重连 ：" + cause.toString());
                startReconnectChecking();
            }
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            if (message != null && message.getPayload() != null) {
                // The bytes are decoded with the platform default charset. This path handles
                // frames on topics that lack their own listener.
                String messageStr = new String(message.getPayload());
                TLogUtils.i("Message Arrived: \n topic:" + topic + " \nmessage: \n" + messageStr);
                MessageDispatcher.getInstance().dispatchMessage(messageStr);
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {

        }
    };

    /**
     * 终止与服务器的连接
     */
    public synchronized void disconnectMqtt() {
        //停止心跳
        if (pingEnabled) {
            // Clearing the flag stops a ping run that is already queued from rescheduling itself.
            // A second call does nothing until startSendPing sets the flag again.
            pingEnabled = false;
            if (pingRunnable != null && handler != null) {
                handler.removeCallbacks(pingRunnable);
                handler.removeCallbacks(reconnectRunnable);
            }
            // Leaving DISCONNECTED also makes a pending reconnectRunnable do nothing.
            connectState = DISCONNECTING;
            if (mqttClient != null && mqttClient.isConnected()) {
                try {
                    mqttClient.unsubscribe(topics);
                    mqttClient.disconnect();
                    mqttClient = null;  //置空
                    connectState = DISCONNECTING;
                    TLogUtils.i("已断开IM服务");
                } catch (MqttException e) {
                    TLogUtils.e(e.toString());
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * The order matters: parseConfig must fill serverUri, clientId and the credentials before
     * recreateClient and connectMqtt use them.
     */
    public void initMqtt(String[] topics, String pubTopic, JSONObject obj, TConnectResultCallback callback) {
        this.topics = topics;
        this.publishTopic = pubTopic;
        this.connectCallback = callback;
        parseConfig(obj);
        recreateClient();  //初始化AndroidClient
        connectMqtt();   //连接客户端
    }

    public boolean isConnectStatus() {
        return connectState == CONNECTED;
    }

    public boolean isConnectingStatus() {
        return connectState == CONNECTING;
    }
    /**
     * This is true only after a failed connect or a lost connection; it is false while
     * disconnecting or before the first connect.
     */
    public boolean isNeedToReconnect() {
        return connectState == DISCONNECTED;
    }
    public void publishMessage(String message) {
        MqttMessage mqttMessage = new MqttMessage();
        // 设置消息
        mqttMessage.setPayload(message.getBytes());
        // The payload is built before this check, so a null client just logs and drops the
        // message.
        if (mqttClient == null) {
            TLogUtils.e("mqttAndroidClient is null ");
            return;
        }
        if (mqttClient.isConnected()) {
            TLogUtils.i("mPubTopic:" + publishTopic + "\npublishMessage:\n" + message);

            try {
                // The message goes out with MqttMessage's own defaults, not with defaultQos.
                mqttClient.publish(publishTopic, mqttMessage);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        } else {
            // 连接不成功尝试重连
            TLogUtils.e(" messages publish error 尝试重连");
            // The message is not kept for later; only a reconnect check is scheduled.
            startReconnectChecking();
        }
    }

    /**
     * 开始重连
     */
    public synchronized void startReconnect() {
        // Repeated calls while connecting or connected return at once, so only one attempt runs at
        // a time.
        if (connectState != CONNECTED && connectState != CONNECTING) {
            // When the app is in the background or offline, the state stays unchanged. If it is
            // DISCONNECTED, reconnectRunnable keeps retrying every reconnectDelay ms.
            if (TCommonUtils.isForeground(TIMBaseManager.getInstance().getContext())
                    && TNetWorkUtil.isNetworkConnected(TIMBaseManager.getInstance().getContext().getApplicationContext())) {
                // 通知界面，执行重连操作
                TLogUtils.i("mqtt服务重连中...");
                // This is set before connecting so that connectComplete reports onReconnected and
                // later reconnect checks stop.
                connectState = CONNECTING;
                TIMConnectOption connectOption = TIMBaseManager.getInstance().getConnectOption();
                if (connectOption != null) {
                    connectOption.setTag("TIM_KEY_TIME_MILLIS", String.valueOf(TNtpUtils.getRealTimeMillis()));
                    HashMap<String, Object> operator = new HashMap<>();
                    operator.put("KEY_TAG", connectOption);
                    operator.put("KEY_OPERATION", "OPERATION_CONNECT");
                    operator.put("KEY_STEP", "服务重接");
                    operator.put("KEY_CONTENT", connectOption);
                    TOperatorLog.upload(operator);
                }
                if (TIMBaseManager.getInstance().getConnectStatusListener() != null) {
                    TIMBaseManager.getInstance().getConnectStatusListener().onReConnecting();
                }
                // Each attempt takes a fresh suffix, e.g. base "abc" with counter 55080 gives
                // "abc55080", and the counter moves on to 55081.
                clientId = baseClientId + clientIdCounter;  //重连要换
                advanceClientIdCounter();
                // A longer id is cut to its first 63 characters.
                if (clientId.length() > 64) {
                    clientId = clientId.substring(0, 63);
                }
                recreateClient();  //初始化AndroidClient
                connectMqtt();   //连接客户端
            } else {
                Log.i("---Sytenix---", "应用处于后台或网络异常，暂时无法重连");
            }
        }
    }

    public void startReconnectChecking() {
        // Removing the runnable first keeps the many callers of this method from stacking several
        // check loops.
        handler.removeCallbacks(reconnectRunnable);
        handler.postDelayed(reconnectRunnable, reconnectDelay);
    }


    public void startSendPing() {
        pingEnabled = true;
        // The heartbeat reads TIMBaseManager's connect option, so startSendPing throws if that
        // option is null; subscribeTopics catches this and reports failure.
        pingMessage = "[PING]|" + TIMBaseManager.getInstance().getConnectOption().getAppId() + "|"
                + TIMBaseManager.getInstance().getConnectOption().getUserId() + "|"
                + TGetDeviceId.getDeviceId(TIMBaseManager.getInstance().getContext());
        // Any queued ping is removed first, so only one loop runs; the new run posts at once.
        handler.removeCallbacks(pingRunnable);
        handler.post(pingRunnable);
    }

    Runnable pingRunnable = new Runnable() {
        @Override
        public void run() {
            if (pingEnabled) {
                publishRaw(pingMessage);
                //心跳handler每60s执行一次
                handler.postDelayed(this, pingInterval);
            }
        }
    };

    // 发送心跳消息，qos 1
    private void publishRaw(String message) {
        MqttMessage mqttMessage = new MqttMessage();
        mqttMessage.setPayload(message.getBytes());
        if (mqttClient == null) {
            TLogUtils.e("mqttAndroidClient is null ");
            return;
        }
        if (mqttClient.isConnected()) {
            Log.i("---Sytenix---", TCommonUtils.getDate(TNtpUtils.getRealTimeMillis()) + ":" + message);
            try {
                // Publishes with QoS 1 and not retained, passing the context as the user context
                // and no action listener.
                mqttClient.publish(publishTopic, message.getBytes(), 1, false, TIMBaseManager.getInstance().getContext(), null);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        } else {
            // A failed heartbeat schedules a reconnect check, and the ping loop keeps going.
            startReconnectChecking();
        }
    }

    /**
     * 连接服务器
     */
    private synchronized void connectMqtt() {
        TLogUtils.i("mqtt start connect:");
        if (TIMBaseManager.getInstance().getConnectStatusListener() != null) {
            TIMBaseManager.getInstance().getConnectStatusListener().onConnecting();
        }
        final MqttConnectOptions mqOptions = new MqttConnectOptions();
        // Paho's own reconnect is off, so recovery relies only on reconnectRunnable.
        mqOptions.setAutomaticReconnect(false);
        // true是不保存session了
        mqOptions.setCleanSession(true);
        // Paho counts the keep-alive interval in seconds, so the broker is pinged at protocol
        // level every 2 s, separate from the 60 s "[PING]" message.
        mqOptions.setKeepAliveInterval(2);
        mqOptions.setUserName(username);
        mqOptions.setPassword(password);

        if (mqttClient == null) {
            TLogUtils.e("mqttAndroidClient is null ");
            return;
        }

        if (mqttClient.isConnected()) {
            // An already connected client reports success at once without subscribing again.
            connectCallback.onSuccessHandler(TIMBaseManager.getInstance().getConnectOption().getUserId());
        } else {
            try {
                TLogUtils.i("mqtt服务连接中...:" + connectState);
                mqttClient.connect(mqOptions, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        // Up to 100 messages published while disconnected are held in memory;
                        // because deleting oldest is off, the oldest is not dropped to make room.
                        DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
                        disconnectedBufferOptions.setBufferEnabled(true);
                        disconnectedBufferOptions.setBufferSize(100);
                        disconnectedBufferOptions.setPersistBuffer(false);
                        disconnectedBufferOptions.setDeleteOldestMessages(false);
                        if (mqttClient != null) {
                            mqttClient.setBufferOpts(disconnectedBufferOptions);
                        }
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable e) {
                        // Setting DISCONNECTED lets the scheduled reconnectRunnable act when it
                        // runs.
                        connectState = DISCONNECTED;
                        e.printStackTrace();
                        TLogUtils.e("Failed to connect to 尝试重连: \n" + e.toString());
                        startReconnectChecking();
                    }
                });
            } catch (MqttException e) {
                // Only a synchronous exception from connect reaches here; it reports failure and
                // does not schedule a reconnect.
                TLogUtils.e("mqtt connect error:" + e.toString());
                TResultCallback callback = connectCallback;
                TResultCode code = TResultCode.FAILED;
                callback.onErrorHandler(code.getCode(),
                        String.format(code.getDescription(), "连接失败，请重新登录"));
                e.printStackTrace();
            }
        }
    }

    /**
     * 重新创建
     */
    private synchronized void recreateClient() {
        // The old client is torn down first, and every error is ignored, so a broken client cannot
        // block creating a new one.
        try {
            if (mqttClient != null) {
                try {
                    if (topics != null) {
                        mqttClient.unsubscribe(topics);
                    }
                    if (mqttClient.isConnected()) {
                        mqttClient.disconnect();
                    }
                    mqttClient.close();
                } catch (Exception e) {
                    //do nothing for any exception
                }
                mqttClient = null;
            }
            mqttClient = new MqttAsyncClient(serverUri, clientId, null);
            mqttClient.setCallback(mqttCallback);

        } catch (MqttException e) {
            // Client-creation errors surface as unchecked exceptions to initMqtt or
            // startReconnect.
            throw new RuntimeException(e);
        }
    }


    private void advanceClientIdCounter() {
        clientIdCounter++;
        // With the default queueSize of 55090, 55089 advances to 55090 and wraps back to 55080.
        if (clientIdCounter >= queueSize) {
            clientIdCounter = 55080;
        }
    }

    /**
     * 连接成功后的subscribe
     */
    private void subscribeTopics() {
        // topics is read before any null check, so initMqtt must have been given a non-null array.
        // All topics are subscribed with QoS 2.
        int[] qos = new int[topics.length];
        Arrays.fill(qos, defaultQos);

        if (mqttClient == null) {
            TLogUtils.e("subscribeToTopic error : mqttAndroidClient is null ");
            TResultCallback callback = connectCallback;
            TResultCode code = TResultCode.FAILED;
            callback.onErrorHandler(code.getCode(),
                    String.format(code.getDescription(), "连接失败，请重新登录"));
            return;
        }

        try {
            // Old subscriptions are cleared first so that a reconnect does not keep stale
            // subscriptions.
            mqttClient.unsubscribe(topics);
            mqttClient.subscribe(topics, qos, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    TLogUtils.i("Subscribed:" + Arrays.toString(asyncActionToken.getTopics()));
                    try {
                        // The ping and the success report run only after Paho confirms the
                        // subscription; an exception from either is reported as a connect failure.
                        startSendPing();
                        connectCallback.onSuccessHandler(TIMBaseManager.getInstance().getConnectOption().getUserId());
                    } catch (Exception e) {
                        TLogUtils.e("subscribe error:" + e.toString());
                        TResultCallback callback = connectCallback;
                        TResultCode code = TResultCode.FAILED;
                        callback.onErrorHandler(code.getCode(),
                                String.format(code.getDescription(), "连接失败，请重新登录"));
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable e) {
                    TLogUtils.i("Failed to subscribe topics:" + Arrays.toString(asyncActionToken.getTopics()));
                    // A failure report goes out only with a non-null cause, but the reconnect
                    // check is always scheduled; it acts only if the state is DISCONNECTED when it
                    // runs.
                    if (e != null) {
                        TLogUtils.i("Failed to subscribe" + e.toString());
                        TResultCallback callback = connectCallback;
                        TResultCode code = TResultCode.FAILED;
                        callback.onErrorHandler(code.getCode(),
                                String.format(code.getDescription(), "连接失败，请重新登录"));
                    }
                    startReconnectChecking();
                }
            });
            // Paho hands messages on these topics to this listener instead of
            // mqttCallback.messageArrived, so it must dispatch them the same way.
            // Paho needs one listener per topic, so the same listener is given for each.
            IMqttMessageListener[] listeners = new IMqttMessageListener[topics.length];
            Arrays.fill(listeners, new IMqttMessageListener() {
                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    if (message != null && message.getPayload() != null) {
                        String messageStr = new String(message.getPayload());
                        TLogUtils.i("Message Arrived: \n topic:" + topic + " \nmessage: \n" + messageStr);
                        MessageDispatcher.getInstance().dispatchMessage(messageStr);
                    }
                }
            });
            mqttClient.subscribe(topics, qos, listeners);
        } catch (MqttException e) {
            TLogUtils.e("mqtt subscribe error:" + e.toString());
            TResultCallback callback = connectCallback;
            TResultCode code = TResultCode.FAILED;
            callback.onErrorHandler(code.getCode(),
                    String.format(code.getDescription(), "连接失败，请重新登录"));
            e.printStackTrace();
        }
    }

    private void parseConfig(JSONObject jsonObject) {
        try {
            // A missing key stops parsing there: fields assigned before it keep their new values,
            // and the rest keep their old ones.
            this.baseClientId = jsonObject.getString("clientId");
            this.clientId = baseClientId + clientIdCounter;
            advanceClientIdCounter();
            if (clientId.length() > 64) {
                clientId = clientId.substring(0, 63);
            }
            this.serverUri = "ssl://" + jsonObject.getString("clientEndPoint") + ":8883";
            this.username = jsonObject.getString("username");
            this.password = jsonObject.getString("password").toCharArray();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            //连接断开
            if (connectState == DISCONNECTED) {
                startReconnect();
                // The runnable reposts itself while the state was DISCONNECTED at entry. The next
                // run stops if startReconnect has set CONNECTING, and keeps retrying if the
                // attempt was skipped.
                handler.postDelayed(this, reconnectDelay);
            }
        }
    };
}
