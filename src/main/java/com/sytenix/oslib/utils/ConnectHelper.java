/*
 * Authenticates a visitor with the online service and connects the underlying IM client through
 * one shared helper instance. Both authentication entry points first add device details to the
 * option's advanced parameters. They then branch on the connected flag: the same visitor is merged
 * into the current user, a different visitor is disconnected and the call re-entered, and with no
 * connection a token is fetched. The connected flag is kept current by a status listener
 * registered when the singleton is created. The shared connectCallback field plus callbackPending
 * let only the first result of a call reach the caller.
 */
package com.sytenix.oslib.utils;

import android.os.Build;
import android.text.TextUtils;

import com.sytenix.oslib.OnlineServiceClient;
import com.sytenix.oslib.config.TOSConnectOption;
import com.sytenix.oslib.listener.GetTokenListener;
import com.sytenix.oslib.listener.OnlineConnectResultCallback;
import com.sytenix.oslib.listener.OnlineConnectStatusListener;
import com.sytenix.oslib.listener.OnlineDisconnectListener;
import com.sytenix.oslib.model.bean.TokenInfo;
import com.sytenix.oslib.model.bean.UserInfo;
import com.sytenix.timclientlib.TIMClient;
import com.sytenix.timclientlib.callback.TConnectResultCallback;
import com.sytenix.timclientlib.manager.TIMBaseManager;
import com.sytenix.timclientlib.model.options.TIMConnectOption;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TSPUtils;
import com.sytenix.timclientlib.utils.TNtpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ConnectHelper {

    /**
     * Replaced by every authentication call. The nested listeners read this field rather than the
     * method parameter, so clearing it through removeOnlineConnectResultListener silences results
     * that are still in flight.
     */
    private OnlineConnectResultCallback connectCallback;
    private static ConnectHelper instance;
    /**
     * Set by the status listener and cleared by disConnect. It selects the reuse/reconnect branch
     * versus the token branch in both authentication methods.
     */
    private boolean connected = false;
    /**
     * Set to true at the start of each authentication call and false after the first onSuccess or
     * onError delivered to connectCallback, so later duplicate results are dropped.
     */
    private boolean callbackPending;

    private ConnectHelper() {
    }

    /**
     * Lazy singleton with a double null check. The status listener is registered only on the path
     * that creates the instance, inside the lock, so it is added once per instance.
     */
    public static ConnectHelper getConnectHelper() {
        if (instance == null) {
            synchronized (ConnectHelper.class) {
                if (instance == null) {
                    instance = new ConnectHelper();
                    // The registration is undone in disConnect when isDealloc is true. That path
                    // also nulls instance, so the next call here builds a new helper and registers
                    // its own listener.
                    instance.registerStatusListener();
                }
            }
        }
        return instance;
    }

    /**
     * 根据传过来的数据判断是否需要进行断开连接操作
     */
    public void authentication(final TOSConnectOption connectOption, final OnlineConnectResultCallback callback) {
        this.connectCallback = callback;
        final String userId = connectOption.getVisitorId();
        final String nickname = connectOption.getNickname();
        final String headerUrl = connectOption.getHeadUrl();
        Map<String, Object> advancedParams = connectOption.getAdvanceParams();
        // An empty visitor id is replaced by a random UUID with its four dashes removed (36
        // characters become 32). The value is used only for the identity comparison and the log
        // line and is not written back into the option.
        String userIdTemp = userId;
        if (TextUtils.isEmpty(userId)) {
            userIdTemp = UUID.randomUUID().toString().replace("-", "");
        }

        // A missing map is created here and stored on the option below. An existing map is
        // modified in place, so the caller's own map receives the four device keys, overwriting
        // any values it held under them.
        if (advancedParams == null) {
            advancedParams = new HashMap<>();
        }
        advancedParams.put("手机系统版本", Build.VERSION.RELEASE);//operatingsystem
        advancedParams.put("手机型号", Build.MODEL);//手机型号
        advancedParams.put("手机类型", Build.BRAND);//手机类型
        advancedParams.put("SDK版本", "2.4.2");

        TLogUtils.i("开始调用 authentication");
        // Set before any branch so that even an immediate synchronous result is delivered.
        callbackPending = true;
        connectOption.setAdvanceParams(advancedParams);

        if (connected) {
            UserInfo userInfo = OnlineServiceClient.getCurrentUserInfo();
            // The visitor id uses plain equals. Nickname and header URL use stringsEqual, so two
            // nulls count as a match but null and an empty string do not.
            if (userInfo != null
                    && userIdTemp.equals(userInfo.getVisitorId())
                    && stringsEqual(nickname, userInfo.getVisitorName())
                    && stringsEqual(headerUrl, userInfo.getHeaderUrl())) {// 与前一个用户身份一致，则不需要重新进行身份鉴权
                TLogUtils.d("同一个用户不需要重复进行信息鉴权");
                // The existing connection is kept; only the new extra info and customer fields are
                // merged into the current user before success is reported.
                mergeExtraInfo(advancedParams);
                mergeCustomerFields(connectOption.getCustomerFields());
                if (connectCallback != null && callbackPending) {
                    connectCallback.onSuccess();
                    callbackPending = false;
                }
            } else {
                OnlineServiceClient.closeClientSession();

                TLogUtils.d("信息鉴权：userId=" + userIdTemp + ",nickname=" + nickname + ",headerUrl=" + headerUrl);
                // The first argument is true, which the disConnect doc describes as keeping the
                // push service, and the second is false, so the singleton survives. disConnect
                // clears connected, so the re-entered call normally takes the token branch. It
                // passes the field connectCallback, so a callback removed meanwhile stays removed.
                disConnect(true, false, new OnlineDisconnectListener() {
                    @Override
                    public void onSuccess() {
                        authentication(connectOption, connectCallback);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (connectCallback != null && callbackPending) {
                            //断开失败也回调连接失败
                            connectCallback.onError(-1, e.toString());
                            callbackPending = false;
                        }
                    }
                });
            }

        } else {
            TLogUtils.i("开始获取token");
            OnlineServiceClient.getToken(connectOption, new GetTokenListener() {
                @Override
                public void onSuccess(TokenInfo tokenInfo) {

                    TLogUtils.i("getToken 成功");
                    // justConnect is true, so connectWithToken reports through onSuccess. The
                    // caller is notified first and server time is synced afterwards.
                    connectWithToken(tokenInfo, true, new OnlineConnectResultCallback() {
                        @Override
                        public void onSuccess() {
                            TLogUtils.i("连接成功");
                            if (connectCallback != null && callbackPending) {
                                connectCallback.onSuccess();
                                callbackPending = false;
                            }
                            // 连接成功后同步服务器时间
                            TNtpUtils.startGetNtpTimeAndSyncLocal();
                        }

                        @Override
                        public void onAuthentication(String clientid) {
                            super.onAuthentication(clientid);
                            // Stores the NTP-corrected time and the client id in shared
                            // preferences under fixed keys before reporting success.
                            TSPUtils.getInstance(TIMBaseManager.getInstance().getContext()).put("sytenix_authentication_time", TNtpUtils.getRealTimeMillis());
                            TSPUtils.getInstance(TIMBaseManager.getInstance().getContext()).put("sytenix_authentication", clientid);
                            //获取到authentication后，直接回调成功
                            if (connectCallback != null && callbackPending) {
                                connectCallback.onSuccess();
                                callbackPending = false;
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            if (connectCallback != null && callbackPending) {
                                // The underlying error code is replaced by -1 and only the message
                                // is passed on; the same -1 convention is used for every error
                                // delivered to connectCallback.
                                connectCallback.onError(-1, msg);
                                callbackPending = false;
                            }
                        }
                    });
                }

                @Override
                public void onError(Exception e) {
                    if (connectCallback != null && callbackPending) {
                        connectCallback.onError(-1, e.toString());
                        callbackPending = false;
                    }
                }
            });
        }
    }

    /**
     * Connected and reconnected events set the flag, and every other event clears it. A kick-out
     * additionally calls disConnect with both flags false and no listener, which does not release
     * the singleton.
     */
    private OnlineConnectStatusListener statusListener = new OnlineConnectStatusListener() {

        @Override
        public void onKickOut() {
            connected = false;
            disConnect(false, false, null);
        }

        @Override
        public void onDisconnected() {
            connected = false;
        }

        @Override
        public void onConnecting() {
            connected = false;
        }

        @Override
        public void onConnected() {
            connected = true;
        }

        @Override
        public void onReConnecting() {
            connected = false;
        }

        @Override
        public void onReconnected() {
            connected = true;
        }
    };

    private void registerStatusListener() {
        OnlineServiceClient.addOnlineConntectStatusListener(statusListener);
    }

    /**
     * 鉴权但不等待连接结果：获取token成功后直接回调成功，未在连接中时再发起连接
     */
    public void authenticationNotConnect(final TOSConnectOption connectOption, final OnlineConnectResultCallback callback) {
        // Same preparation and connected-state handling as authentication, but the token branch
        // reports success as soon as the token arrives, without waiting for the connection.
        this.connectCallback = callback;
        final String userId = connectOption.getVisitorId();
        final String nickname = connectOption.getNickname();
        final String headerUrl = connectOption.getHeadUrl();
        Map<String, Object> advancedParams = connectOption.getAdvanceParams();
        String userIdTemp = userId;
        if (TextUtils.isEmpty(userId)) {
            userIdTemp = UUID.randomUUID().toString().replace("-", "");
        }

        if (advancedParams == null) {
            advancedParams = new HashMap<>();
        }
        advancedParams.put("手机系统版本", Build.VERSION.RELEASE);//operatingsystem
        advancedParams.put("手机型号", Build.MODEL);//手机型号
        advancedParams.put("手机类型", Build.BRAND);//手机类型
        advancedParams.put("SDK版本", "2.4.2");

        TLogUtils.i("开始调用 authentication");
        callbackPending = true;
        connectOption.setAdvanceParams(advancedParams);

        if (connected) {
            UserInfo userInfo = OnlineServiceClient.getCurrentUserInfo();
            if (userInfo != null
                    && userIdTemp.equals(userInfo.getVisitorId())
                    && stringsEqual(nickname, userInfo.getVisitorName())
                    && stringsEqual(headerUrl, userInfo.getHeaderUrl())) {// 与前一个用户身份一致，则不需要重新进行身份鉴权
                TLogUtils.d("同一个用户不需要重复进行信息鉴权");
                mergeExtraInfo(advancedParams);
                mergeCustomerFields(connectOption.getCustomerFields());
                if (connectCallback != null && callbackPending) {
                    connectCallback.onSuccess();
                    callbackPending = false;
                }
            } else {
                TLogUtils.d("信息鉴权：userId=" + userIdTemp + ",nickname=" + nickname + ",headerUrl=" + headerUrl);
                // The session is closed here and closed again inside disConnect before the IM
                // client disconnects.
                OnlineServiceClient.closeClientSession();
                disConnect(true, false, new OnlineDisconnectListener() {
                    @Override
                    public void onSuccess() {
                        // Re-enters this method rather than authentication, so the retry also
                        // skips waiting for the connection.
                        authenticationNotConnect(connectOption, connectCallback);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        //断开失败也回调连接失败
                        if (connectCallback != null && callbackPending) {
                            connectCallback.onError(-1, e.toString());
                            callbackPending = false;
                        }
                    }
                });
            }
        } else {
            TLogUtils.i("开始获取token");
            OnlineServiceClient.getToken(connectOption, new GetTokenListener() {
                @Override
                public void onSuccess(TokenInfo tokenInfo) {
                    // Success here means only that a token was obtained. The caller must not
                    // assume connected is true yet; that comes later through the status listener.
                    if (connectCallback != null && callbackPending) {
                        connectCallback.onSuccess();
                        callbackPending = false;
                    }
                    // 获取到token之后，获取服务器时间同步本地时间
                    TNtpUtils.startGetNtpTimeAndSyncLocal();
                    // The connect request is skipped while a connection attempt is already
                    // running, avoiding a second parallel attempt. It passes a null callback, so
                    // the outcome is seen only through the status events that update connected.
                    if (!OnlineServiceClient.isConnecting()) {
                        OnlineServiceClient.connect(null);
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (connectCallback != null && callbackPending) {
                        connectCallback.onError(-1, e.toString());
                        callbackPending = false;
                    }
                }
            });
        }
    }

    /**
     * 断开连接
     *
     * @param isLogout          是否保留推送服务
     * @param isDealloc         是否释放资源
     * @param disconnectWithKey 断开连接时回调回来
     */
    public void disConnect(boolean isLogout, final boolean isDealloc, final OnlineDisconnectListener disconnectWithKey) {
        // connected is cleared immediately, before the asynchronous disconnect completes. An
        // authentication call made meanwhile therefore goes to the token branch.
        TLogUtils.d("访客主动断开连接，推送服务保留：" + isLogout);
        connected = false;
        //断开之前先关闭客户端会话
        OnlineServiceClient.closeClientSession();
        TIMClient.disconnect(isLogout, new OnlineDisconnectListener() {
            @Override
            public void onSuccess() {
                if (disconnectWithKey != null) {
                    disconnectWithKey.onSuccess();
                }
                // Runs after the caller's listener so the caller is notified first. After this,
                // the old object no longer receives status events, and getConnectHelper returns a
                // new instance.
                if (isDealloc) {
                    instance = null;
                    OnlineServiceClient.removeOnlineConnectStatusListener(statusListener);
                }
            }

            @Override
            public void onFailure(Exception E) {
                // A failed disconnect never releases the singleton or removes the listener, even
                // when isDealloc is true.
                if (disconnectWithKey != null) {
                    disconnectWithKey.onFailure(E);
                }
            }
        });
    }

    /**
     * callbackPending is left unchanged, so a later authentication call simply sets a new callback
     * and resets the flag.
     */
    public void removeOnlineConnectResultListener() {
        if (connectCallback != null) {
            connectCallback = null;
        }
    }

    /**
     * When the current user has no extras, the advanced params map itself is passed to
     * setExtraInfo. Otherwise each entry is put into the existing map, overwriting equal keys; for
     * example, extras {a:1, version key:old} merged with {version key:"2.4.2"} give {a:1, version
     * key:"2.4.2"}. Nothing happens without a current user.
     */
    private void mergeExtraInfo(Map<String, Object> advancedParams) {
        if (advancedParams == null) {
            return;
        }
        UserInfo userInfo = OnlineServiceClient.getCurrentUserInfo();
        if (userInfo != null) {
            Map<String, Object> extraInfo = userInfo.getExtraInfo();
            if (extraInfo == null) {
                userInfo.setExtraInfo(advancedParams);
            } else {
                for (Map.Entry<String, Object> entry : advancedParams.entrySet()) {
                    String key = entry.getKey();
                    Object object = entry.getValue();
                    extraInfo.put(key, object);
                }
            }
        }
    }

    /**
     * Null-safe equality: (null, null) gives true, (null, "x") gives false, and otherwise
     * String.equals decides.
     */
    private boolean stringsEqual(String source, String target) {
        if (source == null) {
            return target == null;
        }
        return source.equals(target);
    }

    /**
     * Follows the same rules as mergeExtraInfo for the user's customer fields. A null input or a
     * missing current user leaves everything unchanged.
     */
    private void mergeCustomerFields(Map<String, Object> customFields) {
        if (customFields == null) {
            return;
        }
        UserInfo userInfo = OnlineServiceClient.getCurrentUserInfo();
        if (userInfo != null) {
            Map<String, Object> userCustomFields = userInfo.getCustomerFields();
            if (userCustomFields == null) {
                userInfo.setCustomerFields(customFields);
            } else {
                for (Map.Entry<String, Object> entry : customFields.entrySet()) {
                    String key = entry.getKey();
                    Object object = entry.getValue();
                    userCustomFields.put(key, object);
                }
            }
        }
    }

    /**
     * Copies the access token, app id, user id and endpoint id tag from the token into a new IM
     * connect option. justConnect is passed to TIMClient.connect and also picks the callback: true
     * reports onSuccess, and false reports onAuthentication with the returned string. Errors are
     * forwarded with their original code.
     */
    private void connectWithToken(TokenInfo tokenInfo, final boolean justConnect, final OnlineConnectResultCallback callback) {
        final TIMConnectOption connectOption = new TIMConnectOption();
        connectOption.setAccessToken(tokenInfo.getAccessToken());
        connectOption.setAppId(tokenInfo.getAppId());
        connectOption.setUserId(tokenInfo.getUserId());
        connectOption.setTag("endpointId", tokenInfo.getEndpointId());

        TIMClient.connect(connectOption, justConnect, new TConnectResultCallback() {
            @Override
            public void onSuccess(String authentication) {
                if (justConnect) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onAuthentication(authentication);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

}
