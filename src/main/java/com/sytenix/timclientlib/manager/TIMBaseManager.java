/*
 * Holds the SDK's process-wide state behind a singleton: the context and init options, the connect
 * options from the last successful login, and the message and connection-status listeners. init
 * must run before connect, because connect reads the context and the login request reads the API
 * URL from the init options. connect checks the options and the network, then posts a signed login
 * request. On a zero result it parses subscribe topics and a gateway server, and either hands them
 * to the MQTT manager or reports the raw response. disconnect posts a logout request, and on
 * either outcome clears the message queue and drops MQTT.
 */
package com.sytenix.timclientlib.manager;

import android.content.Context;

import com.sytenix.timclientlib.callback.TConnectResultCallback;
import com.sytenix.timclientlib.callback.TResultCallback;
import com.sytenix.timclientlib.common.constans.TUrlConstants;
import com.sytenix.timclientlib.common.enums.TResultCode;
import com.sytenix.timclientlib.common.http.TCallBackUtil;
import com.sytenix.timclientlib.common.http.THttpParameterUtils;
import com.sytenix.timclientlib.common.http.TOkhttpUtil;
import com.sytenix.timclientlib.listener.TIMConnectStatusListener;
import com.sytenix.timclientlib.listener.TIMDisconnectListener;
import com.sytenix.timclientlib.listener.TIMReceiveMessageListener;
import com.sytenix.timclientlib.model.options.TIMConnectOption;
import com.sytenix.timclientlib.model.options.TIMInitOption;
import com.sytenix.timclientlib.utils.THashUtils;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TNetWorkUtil;
import com.sytenix.timclientlib.utils.TNtpUtils;
import com.sytenix.timclientlib.utils.TOperatorLog;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Call;

public class TIMBaseManager {

    private Context context;
    private TIMInitOption initOption;
    /**
     * Makes initLog run only on the first init, while later calls still replace the context and
     * options.
     */
    private boolean initialized = false;
    private TIMConnectOption connectOption;
    private TIMReceiveMessageListener receiveMessageListener;
    private TIMConnectStatusListener connectStatusListener;
    /**
     * Counts failed attempts of the running connect. It is reset when connect starts, on success,
     * and after the error is handed to the caller.
     */
    private int reconnectCount = 0;
    /**
     * Wraps the caller's callback for the running connect. Retries read this field when they fire,
     * so a newer connect call replaces the wrapper that retries use.
     */
    private TConnectResultCallback connectResultCallback;

    public static TIMBaseManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 获取登陆状态
     *
     * @return true:已经登陆，false:没有登陆
     */
    public boolean checkLoginStatus() {
        // Logged in means MQTT reports connected and both option objects exist with a non-empty
        // user id. connectOption is only stored after a login response with result 0.
        return TIMMqttManager.getInstance().isConnectStatus() && connectOption != null
                && initOption != null && TStringUtils.isNotEmpty(connectOption.getUserId());
    }

    /**
     * 连接
     */
    public void connect(TIMConnectOption connectOption, final TConnectResultCallback callback) {
        // This overload always asks for MQTT setup after a successful login.
        connect(connectOption, true, callback);
    }

    /**
     * 断开连接，退出登录
     *
     * @param isReceivePush true:继续接受后台推送消息,false:停止接受推送消息
     */
    public void disconnect(boolean isReceivePush, TIMDisconnectListener listener) {
        // With no stored connect options or user id there is nothing to log out of, so the
        // listener gets success and no request is sent.
        if (TIMBaseManager.getInstance().getConnectOption() == null
                || TStringUtils.isEmpty(TIMBaseManager.getInstance().getConnectOption().getUserId())) {
            if (listener != null) {
                listener.onSuccess();
            }
            return;
        }
        requestLogout(isReceivePush, listener);
    }

    public TIMConnectOption getConnectOption() {
        return connectOption;
    }

    public TIMConnectStatusListener getConnectStatusListener() {
        return connectStatusListener;
    }

    public Context getContext() {
        return context;
    }

    public TIMInitOption getInitOption() {
        return initOption;
    }

    public TIMReceiveMessageListener getsReceiveMessageListener() {
        return receiveMessageListener;
    }

    public void init(final Context context, final TIMInitOption initOption) {
        TLogUtils.i("init initOption:" + TStringUtils.getObjectToMapObject(initOption).toString());
        this.context = context;
        this.initOption = initOption;
        if (!initialized) {
            initLog();
        }
        initialized = true;
    }

    /**
     * 消息接收
     */
    public void setReceiveMessageListener(
            TIMReceiveMessageListener receiveMessageListener) {
        this.receiveMessageListener = receiveMessageListener;
    }

    /**
     * 监听连接状态
     */
    public void setTIMConnectStatusListener(TIMConnectStatusListener connectStatusListener) {
        this.connectStatusListener = connectStatusListener;
    }

    public void connect(final TIMConnectOption connectOption, boolean reconnect, final TConnectResultCallback callback) {
        // The fields are checked in the order appId, accessToken, userId. The first empty one is
        // reported as INVALID_PARAMETER with its name formatted into the description, and nothing
        // is sent.
        if (TStringUtils.isEmpty(connectOption.getAppId())) {
            TResultCode resultCode = TResultCode.INVALID_PARAMETER;
            callback.onErrorHandler(resultCode.getCode(), String.format(resultCode.getDescription(), "appId"));
            return;
        }
        if (TStringUtils.isEmpty(connectOption.getAccessToken())) {
            TResultCode resultCode = TResultCode.INVALID_PARAMETER;
            callback.onErrorHandler(resultCode.getCode(), String.format(resultCode.getDescription(), "accessToken"));
            return;
        }
        if (TStringUtils.isEmpty(connectOption.getUserId())) {
            TResultCode resultCode = TResultCode.INVALID_PARAMETER;
            callback.onErrorHandler(resultCode.getCode(), String.format(resultCode.getDescription(), "userId"));
            return;
        }

        // Uses the context stored by init, so calling connect before init checks a null context.
        if (!TNetWorkUtil.isNetworkConnected(TIMBaseManager.getInstance().getContext())) {
            TResultCode resultCode = TResultCode.FAILED;
            callback.onErrorHandler(resultCode.getCode(), String.format(resultCode.getDescription(), "网络异常"));
            return;
        }

        TLogUtils.i("connect connectOption:" + TStringUtils.getObjectToMapObject(connectOption).toString());
        reconnectCount = 0;
        // Errors 1 to 3 each stamp the option with a fresh NTP-based time under
        // TIM_KEY_TIME_MILLIS and try login again. The fourth error reaches the caller and resets
        // the count. So one connect makes at most four login attempts.
        connectResultCallback = new TConnectResultCallback() {
            @Override
            public void onSuccess(String message) {
                callback.onSuccessHandler(message);
                reconnectCount = 0;
            }

            @Override
            public void onError(int code, String message) {
                reconnectCount++;
                if (reconnectCount > 3) {
                    callback.onErrorHandler(code, message);
                    reconnectCount = 0;
                } else {
                    connectOption.setTag("TIM_KEY_TIME_MILLIS", String.valueOf(TNtpUtils.getRealTimeMillis()));
                    TLogUtils.i("start reconnect :" + TStringUtils.getObjectToMapObject(connectOption).toString());
                    // Retries go through login, which always requests MQTT setup, even when the
                    // first attempt passed reconnect as false.
                    login(connectOption, connectResultCallback);
                }
            }
        };
        // The reconnect flag becomes requestLogin's isMqtt. With false, a successful login reports
        // the raw response JSON instead of starting MQTT.
        requestLogin(connectOption, reconnect, connectResultCallback);

    }

    /**
     * Returns null when result is not 0 or the JSON is malformed, and an empty array when
     * subTopics is empty. requestLogin treats both as a subscribe failure.
     */
    private String[] parseSubTopics(JSONObject apiLoginResultReturn) {
        String[] subTopics = null;
        try {
            if (apiLoginResultReturn.getInt("result") == 0) {
                JSONObject data = apiLoginResultReturn.getJSONObject("data");
                JSONArray subTopisJSONArray = data.getJSONArray("subTopics");
                subTopics = new String[subTopisJSONArray.length()];
                for (int i = 0; i < subTopisJSONArray.length(); ++i) {
                    subTopics[i] = subTopisJSONArray.getString(i);
                }
            }

        } catch (JSONException e) {
            TLogUtils.e(e.toString());
        }
        return subTopics;
    }

    /**
     * The logging tag, context and on/off switch are set here. The switch follows the debug flag
     * of the init options.
     */
    private void initLog() {
        new TLogUtils.Builder()
                .setGlobalTag("---TIMSDK---")
                .setContext(context)
                .setLogSwitch(initOption.isDebug());
    }

    private void login(TIMConnectOption connectOption, TConnectResultCallback callback) {
        requestLogin(connectOption, true, callback);
    }

    private void requestLogin(final TIMConnectOption connectOption, boolean isMqtt, final TConnectResultCallback callback) {
        // The connect option's fields, turned into a map, are signed together with the context.
        // These become the form parameters of the login POST.
        final Map<String, String> params = THttpParameterUtils.generatorSignature(getContext(), TStringUtils.getObjectToMap(connectOption), connectOption);
        // Every outcome goes to the given callback's handlers. During connect that is the retrying
        // wrapper, so a network failure, a null body or a non-zero result each count as one failed
        // attempt.
        TOkhttpUtil.okHttpPost(initOption.getApiUrl() + TUrlConstants.USER_LOGIN, params, new TCallBackUtil.TCallBackJSONObject() {
            @Override
            public void onFailure(Call call, Exception e) {
                TResultCode resultCode = TResultCode.FAILED;
                callback.onErrorHandler(resultCode.getCode(), String.format(resultCode.getDescription(), e.toString()));
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject == null) {
                    TLogUtils.i("requestApiLogin:\n" + ", 返回 jsonObject == null");
                    TResultCode resultCode = TResultCode.FAILED;
                    callback.onErrorHandler(resultCode.getCode(), String.format(resultCode.getDescription(), "jsonObject == null"));
                    return;
                }
                try {
                    TLogUtils.i("requestApiLogin:\n" + jsonObject.toString());
                    int result = jsonObject.getInt("result");
                    if (result == 0) {
                        // Stored before parsing because parseGateWayServer reads the user id
                        // through getConnectOption(). Storing it later would pick the gateway with
                        // the previous options, or with null.
                        TIMBaseManager.this.connectOption = connectOption;
                        String[] subTopics = parseSubTopics(jsonObject);
                        String gateWayServer = parseGateWayServer(jsonObject);
                        JSONObject data = jsonObject.getJSONObject("data");
                        // A missing mqtt object throws here and ends in the catch below as FAILED,
                        // even though topics and gateway were parsed.
                        JSONObject config = data.getJSONObject("mqtt");
                        // Success needs at least one subscribe topic and a non-empty gateway.
                        // parseGateWayServer returns an empty string when it cannot pick one.
                        if (subTopics != null && subTopics.length > 0 && TStringUtils.isNotEmpty(gateWayServer)) {
                            if (isMqtt) {
                                TIMMqttManager.getInstance().initMqtt(subTopics, gateWayServer, config, callback);
                            } else {
                                if (callback != null)
                                    callback.onSuccess(jsonObject.toString());
                            }
                        } else {
                            TResultCode resultCode = TResultCode.FAILED;
                            callback.onErrorHandler(resultCode.getCode(), String.format(resultCode.getDescription(), "订阅失败"));
                        }
                    } else {
                        TResultCode resultCode = TResultCode.FAILED;
                        // The server's own description text is put into the FAILED message for a
                        // non-zero result.
                        callback.onErrorHandler(resultCode.getCode(), String.format(resultCode.getDescription(), jsonObject.getString("description")));
                    }
                } catch (JSONException e) {
                    TResultCode resultCode = TResultCode.FAILED;
                    callback.onErrorHandler(resultCode.getCode(), String.format(resultCode.getDescription(), e.toString()));
                    TLogUtils.e(e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    private void requestLogout(boolean isReceivePush, final TIMDisconnectListener callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("isReceivePush", String.valueOf(isReceivePush));
        // Here the parameters are only the push flag, signed on their own without the connect
        // options.
        THttpParameterUtils.generatorSignature(params);
        String loginUrl = initOption.getApiUrl() + TUrlConstants.USER_LOGIN_OUT;
        // The logout is recorded through TOperatorLog with the stored options, URL and parameters
        // before the request is posted.
        TOperatorLog.upload(
                TIMBaseManager.getInstance().getConnectOption(),
                "OPERATION_DISCONNECT", "请求接口", null, loginUrl, params);
        TOkhttpUtil.okHttpPost(loginUrl, params, new TCallBackUtil.TCallBackJSONObject() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Failure tears down the local side the same way as success. Queued messages and
                // their callbacks are dropped without being notified, then MQTT disconnects. Only
                // the listener call differs.
                TIMMessageManager.getInstance().clearUnSendMessageAndListener();
                TLogUtils.e("下线失败:" + e.toString());
                TIMMqttManager.getInstance().disconnectMqtt();
                if (callBack != null) {
                    callBack.onFailure(e);
                }
            }

            @Override
            public void onResponse(JSONObject ret) {
                TIMMessageManager.getInstance().clearUnSendMessageAndListener();
                TLogUtils.i("下线成功:" + String.valueOf(ret));
                TIMMqttManager.getInstance().disconnectMqtt();
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });
    }

    /**
     * The instance is created when getInstance first loads this holder class.
     */
    static class SingletonHolder {
        static TIMBaseManager instance = new TIMBaseManager();
    }

    /**
     * Reads pubTopics, passes them to THashUtils, and returns the server it picks for the stored
     * user id. It returns an empty string for a non-zero result or malformed JSON.
     */
    private String parseGateWayServer(JSONObject apiLoginResultReturn) {
        try {
            if (apiLoginResultReturn.getInt("result") == 0) {
                JSONObject data = apiLoginResultReturn.getJSONObject("data");
                JSONArray pubTopicJSONArray = data.getJSONArray("pubTopics");
                String[] PubTopics = new String[pubTopicJSONArray.length()];
                for (int i = 0; i < pubTopicJSONArray.length(); ++i) {
                    PubTopics[i] = (String) pubTopicJSONArray.get(i);
                }
                THashUtils.initGateWayServer(PubTopics);
                return THashUtils.getGateWayServer(getConnectOption().getUserId());
            }
        } catch (JSONException e) {
            TLogUtils.e(e.toString());
        }
        return "";
    }
}
