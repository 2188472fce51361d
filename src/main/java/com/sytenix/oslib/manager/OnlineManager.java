/*
 * Static helpers that take the access id, enterprise id, current user and current session from
 * OnlineServiceClient, build request fields signed through HttpParameterUtils, and send them
 * asynchronously to endpoints under Api.BASE_URL through TOkhttpUtil. Each reply arrives in an
 * anonymous callback, which parses it into a bean (settings, token, session, orders, message
 * history) or passes the raw JSON or string to the caller's listener. Many methods return at once,
 * without calling their listener, when no access id is set. getLastMessageInfo and
 * visitorReadReceipt write the unread count and preview text back into OnlineServiceClient.
 * getSessionInfo and getUnReadMessage read the current session from it.
 */
package com.sytenix.oslib.manager;

import android.text.TextUtils;

import com.sytenix.oslib.Api;
import com.sytenix.oslib.OnlineServiceClient;
import com.sytenix.oslib.common.OnlineMessageType;
import com.sytenix.oslib.listener.ChatInfoCallback;
import com.sytenix.oslib.listener.CloseSessionListener;
import com.sytenix.oslib.listener.CommonResultStringCallback;
import com.sytenix.oslib.listener.GetTokenListener;
import com.sytenix.oslib.listener.OnlineMessageHistoryCallback;
import com.sytenix.oslib.listener.SettingCallback;
import com.sytenix.oslib.listener.TResultCallback;
import com.sytenix.oslib.listener.UnReadMessageListener;
import com.sytenix.oslib.listener.VisitorReadyListener;
import com.sytenix.oslib.model.bean.OnlineOrderBean;
import com.sytenix.oslib.model.bean.OnlineSetting;
import com.sytenix.oslib.model.bean.SessionInfo;
import com.sytenix.oslib.model.bean.TokenInfo;
import com.sytenix.oslib.model.bean.UserInfo;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.OnlineServiceMessage;
import com.sytenix.oslib.utils.HttpParameterUtils;
import com.sytenix.timclientlib.common.http.TOkhttpUtil;
import com.sytenix.timclientlib.model.bean.TIMMessage;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TNtpUtils;
import com.sytenix.timclientlib.utils.TStringUtils;
import com.sytenix.timclientlib.utils.TSystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Call;

/**
 * Holds no instance state; every member is static, so calls from any thread share only what
 * OnlineServiceClient holds.
 */
public class OnlineManager {
    /**
     * Parameter keys used by more than one request, so the same field name reaches every endpoint.
     */
    private static final String ACCESS_ID = "accessId";
    private static final String VISITOR_ID = "visitorId";
    private static final String LIMIT = "limit";
    private static final String LAST_TIME = "lastTime";

    /**
     * Reports a closed session only in one case: the reply has status 200 and no "result" field.
     * For example, {"status":200} calls onSuccess, while {"status":200,"result":{}} or
     * {"status":500} calls neither listener method. Transport failures go to onFailure. With no
     * access id, nothing is sent and the listener is never called.
     */
    public static void checkSessionIsClose(String uniqueId, String visitorId, CloseSessionListener listener) {
        if (TStringUtils.isEmpty(OnlineServiceClient.getAccessId())) {
            return;
        }

        String url = Api.BASE_URL + "/api/app/chat_record/session";
        // Starts from the signature fields that HttpParameterUtils returns for an empty map, then
        // adds the request fields to that map.
        Map<String, String> params = HttpParameterUtils.generatorSignature(new HashMap<>());
        params.put(ACCESS_ID, OnlineServiceClient.getAccessId());
        // Concatenating with an empty string turns the enterprise id into text, whatever its type.
        params.put("enterpriseId", "" + OnlineServiceClient.getEnterprisedId());
        params.put("mainUniqueId", uniqueId);
        params.put(VISITOR_ID, visitorId);

        TOkhttpUtil.okHttpGet(url, HttpParameterUtils.generatorSignature(params), new HttpParameterUtils.OnlineCallBackJSONObject() {
            @Override
            public void onSuccess(JSONObject jsonObject, Boolean isJsonObject) {
                if (jsonObject.has("status") && 200 == jsonObject.optInt("status")) {
                    if (!jsonObject.has("result")) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                TLogUtils.e("checkSessionIsOpen onFailure:" + e.toString());
                if (listener != null) {
                    listener.onFailure(e.getMessage());
                }
            }
        });
    }

    /**
     * Ends the session on the server with the given reason. Success is judged by the body's "code"
     * field, not by the HTTP layer.
     */
    public static void closeSession(String uniqueId, String visitorId, String endReason, final CloseSessionListener listener) {
        if (TStringUtils.isEmpty(OnlineServiceClient.getAccessId())) {
            return;
        }

        String url = Api.BASE_URL + "/api/app/chat_interact/end";
        Map<String, String> params = HttpParameterUtils.generatorSignature(new HashMap<>());
        params.put(ACCESS_ID, OnlineServiceClient.getAccessId());
        params.put("enterpriseId", "" + OnlineServiceClient.getEnterprisedId());
        params.put("mainUniqueId", uniqueId);
        params.put(VISITOR_ID, visitorId);
        params.put("endReason", endReason);

        TOkhttpUtil.okHttpPost(url, HttpParameterUtils.generatorSignature(params), new HttpParameterUtils.OnlineCallBackJSONObject() {
            @Override
            public void onSuccess(JSONObject jsonObject, Boolean isJsonObject) {
                super.onSuccess(jsonObject, isJsonObject);
                // A missing body or a body without "code" counts as failure, with an empty
                // message.
                if (jsonObject == null || !jsonObject.has("code")) {
                    if (listener != null) {
                        listener.onFailure("");
                    }
                    return;
                }

                // optInt falls back to -1 when "code" can't be read as a number, so only a code of
                // 0 means success.
                boolean isSuccess = jsonObject.optInt("code", -1) == 0;
                if (isSuccess) {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    // The server's "msg" becomes the failure text when present; otherwise the text
                    // stays empty.
                    String errorMessage = "";
                    if (jsonObject.has("msg")) {
                        errorMessage = jsonObject.optString("msg");
                    }
                    if (listener != null) {
                        listener.onFailure(errorMessage);
                    }
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                if (listener != null) {
                    // Guards against a null exception so the listener always gets a string.
                    listener.onFailure(null != e ? e.getMessage() : "");
                }
            }
        });
    }

    /**
     * Builds the device and SDK description that visitorReady attaches as "logReport". os_version
     * joins brand, model and system version with underscores, e.g. brand A, model B, version 13
     * gives "A_B_13". A JSONException is rethrown unchecked.
     */
    private static JSONObject generateLogReport() {
        try {
            JSONObject logReport = new JSONObject();
            logReport.put("sdk_version", "2.4.2|a");
            logReport.put("enterprise_id", "" + OnlineServiceClient.getEnterprisedId());
            logReport.put("os_platform", "Android");
            logReport.put("os_version", TSystemUtil.getDeviceBrand() + "_" + TSystemUtil.getSystemModel() + "_" + TSystemUtil.getSystemVersion());
            return logReport;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Hands the response body to the callback as an unparsed string. With no access id, the
     * callback is never called.
     */
    public static void getAppIcon(String iconUrl, final TResultCallback<String> callback) {
        if (TStringUtils.isEmpty(OnlineServiceClient.getAccessId())) {
            return;
        }

        String url = Api.BASE_URL + "/api/app/resource/icon";
        Map<String, String> params = HttpParameterUtils.generatorSignature(new HashMap<>());
        params.put(ACCESS_ID, OnlineServiceClient.getAccessId());
        params.put("iconUrl", iconUrl);

        TOkhttpUtil.okHttpGet(url, HttpParameterUtils.generatorSignature(params), new HttpParameterUtils.OnlineCallBackString() {
            @Override
            public void onSuccess(String content, Boolean isJsonObject) {
                if (callback != null) {
                    callback.onSuccess(content);
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                TLogUtils.e("getAppIcon onFailure:" + e.toString());
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * Sends its first argument as mainUniqueId and chatId as uniqueId. It has no access-id check,
     * and the map is signed only once, before the fields are added. The callback is dereferenced
     * without a null check, so it must not be null.
     */
    public static void getChatInfo(String accessId, String chatId, final ChatInfoCallback chatInfoCallback) {
        String url = Api.BASE_URL + "/api/app/chat_record/getChatInfo";
        Map<String, String> params = HttpParameterUtils.generatorSignature(new HashMap<>());
        params.put("mainUniqueId", accessId);
        params.put("uniqueId", chatId);

        TOkhttpUtil.okHttpGet(url, params, new HttpParameterUtils.OnlineCallBackJSONObject() {

            @Override
            public void onSuccess(JSONObject jsonObject, Boolean isJsonObject) {
                chatInfoCallback.onSuccess(jsonObject);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                chatInfoCallback.onError(e);
            }
        });
    }

    /**
     * The visitor id comes from OnlineServiceClient.getCurrentUserInfo(). That must be non-null
     * here, or the call throws before any request is made. The reply JSON is passed on unparsed.
     */
    public static void getInvestigationUrl(String accessId, final ChatInfoCallback chatInfoCallback) {
        String url = Api.BASE_URL + "/api/app/chat_interact/getInvestigationUrl";
        Map<String, String> params = HttpParameterUtils.generatorSignature(new HashMap<>());
        params.put("mainUniqueId", accessId);
        params.put(VISITOR_ID, OnlineServiceClient.getCurrentUserInfo().getVisitorId());

        TOkhttpUtil.okHttpGet(url, params, new HttpParameterUtils.OnlineCallBackJSONObject() {

            @Override
            public void onSuccess(JSONObject jsonObject, Boolean isJsonObject) {
                chatInfoCallback.onSuccess(jsonObject);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                chatInfoCallback.onError(e);
            }
        });
    }

    /**
     * Stores the unread count and a one-line preview of the last message in OnlineServiceClient;
     * it never reports to a caller. A transport failure or a JSON error resets the stored values
     * to 0 and an empty string.
     */
    public static void getLastMessageInfo(String visitorId, String accessId) {
        String url = Api.BASE_URL + "/api/app/chat_record/session_info";
        Map<String, String> params = HttpParameterUtils.generatorSignature(new HashMap<>());
        // When accessId is empty, mainUniqueId is left out entirely and only visitorId is sent.
        if (!TextUtils.isEmpty(accessId)) {
            params.put("mainUniqueId", accessId);
        }

        params.put("visitorId", visitorId);
        TOkhttpUtil.okHttpGet(url, params, new HttpParameterUtils.OnlineCallBackJSONObject() {
            public void onFailure(Call call, Exception e) {
                OnlineServiceClient.setLastMessageInfo(0, "");
            }

            public void onSuccess(JSONObject result, Boolean isJsonObject) {
                try {
                    int count = result.optInt("unreadCount", 0);
                    // getString throws when "lastMessage" is missing. The catch then stores 0 even
                    // if "unreadCount" was present.
                    String lastMessage = result.getString("lastMessage");
                    if (TStringUtils.isEmpty(lastMessage)) {
                        OnlineServiceClient.setLastMessageInfo(count, "");
                    } else {
                        // "lastMessage" holds a JSON document as a string, so it is parsed a
                        // second time to read its type.
                        JSONObject jsonObject = new JSONObject(lastMessage);
                        int messageType = jsonObject.getInt("messageType");
                        // Preview choice, e.g. TEXT with "text":"hi" stores "hi". IMAGE, FILE,
                        // VIDEO, ROBOT_HTML, VOICE or CARD store the label from
                        // OnlineMessageManager.getMessagetype. Any other type, or TEXT without
                        // "text", stores an empty string.
                        if (messageType == OnlineMessageType.TEXT && jsonObject.has("text")) {
                            OnlineServiceClient.setLastMessageInfo(count, jsonObject.getString("text"));
                        } else if (messageType != OnlineMessageType.IMAGE && messageType != OnlineMessageType.FILE && messageType != OnlineMessageType.VIDEO && messageType != OnlineMessageType.ROBOT_HTML && messageType != OnlineMessageType.VOICE && messageType != OnlineMessageType.CARD) {
                            OnlineServiceClient.setLastMessageInfo(count, "");
                        } else {
                            OnlineServiceClient.setLastMessageInfo(count, OnlineMessageManager.getMessagetype(null, messageType));
                        }
                    }
                } catch (JSONException e) {
                    OnlineServiceClient.setLastMessageInfo(0, "");
                }

            }
        });
    }

    /**
     * Posts a JSON body. The signature goes in the query string rather than among the body fields.
     * The caller's jsonObject is nested as "orderConfig". If building the body throws, the error
     * is only printed and the callback is not called.
     */
    public static void getOderList(String visitorId, String sessionId, int pageNo, int pageSize, JSONObject jsonObject, final TResultCallback<List<OnlineOrderBean>> callback) {
        if (TStringUtils.isEmpty(OnlineServiceClient.getAccessId())) {
            return;
        }

        JSONObject jsonObjectBody = new JSONObject();

        try {
            jsonObjectBody.put("accessId", OnlineServiceClient.getAccessId());
            jsonObjectBody.put("visitorId", visitorId);
            jsonObjectBody.put("mainUniqueId", sessionId);
            jsonObjectBody.put("pageIndex", pageNo);
            jsonObjectBody.put("pageSize", pageSize);
            jsonObjectBody.put("orderConfig", jsonObject);

            String url = Api.BASE_URL + "/api/app/chat_interact/order/page?" + HttpParameterUtils.generatorSignature();

            TOkhttpUtil.okHttpPostJson(url, jsonObjectBody.toString(), new HttpParameterUtils.OnlineCallBackJSONObject() {
                @Override
                public void onFailure(Call call, Exception e) {
                    e.printStackTrace();
                    TLogUtils.e("getOderList onFailure:" + e.toString());
                    if (callback != null) {
                        callback.onError(e);
                    }
                }

                @Override
                public void onSuccess(JSONObject jsonObject, Boolean isJsonObject) {
                    // A reply that HttpParameterUtils did not flag as a JSON object is reported
                    // through onError rather than parsed.
                    if (isJsonObject) {
                        if (callback != null) {
                            callback.onSuccess(OnlineOrderBean.fromJson(jsonObject));
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(new Exception("请求失败"));
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses the reply into OnlineSetting. onFailure is empty, so the callback is only called on
     * success, and it must be non-null when that happens.
     */
    public static void getSetting(final SettingCallback settingCallback) {
        if (TStringUtils.isEmpty(OnlineServiceClient.getAccessId())) {
            return;
        }

        String url = Api.BASE_URL + "/api/app/setting";
        Map<String, String> params = HttpParameterUtils.generatorSignature(new HashMap<>());
        params.put(ACCESS_ID, OnlineServiceClient.getAccessId());

        TOkhttpUtil.okHttpGet(url, params, new HttpParameterUtils.OnlineCallBackJSONObject() {
            @Override
            public void onSuccess(JSONObject jsonObject, Boolean isJsonObject) {
                settingCallback.onSuccess(OnlineSetting.fromJson(jsonObject));
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }

    /**
     * Posts the session ids and the ticket flags as a JSON body, with the signature in the query
     * string. The reply reaches the listener as a raw string. With no access id, nothing is sent.
     */
    public static void getTicketCommentStatistics(SessionInfo sessionInfo, boolean commentCountEnable, boolean visitorCreatedTicket, String ticketPluginUrl, final CommonResultStringCallback listener) {
        if (TStringUtils.isEmpty(OnlineServiceClient.getAccessId())) {
            return;
        }

        JSONObject params = new JSONObject();

        try {
            params.put(ACCESS_ID, OnlineServiceClient.getAccessId());
            params.put(VISITOR_ID, sessionInfo.getVisitorId());
            params.put("mainUniqueId", sessionInfo.getMainUniqueId());
            params.put("commentCountEnable", commentCountEnable);
            params.put("visitorCreatedTicket", visitorCreatedTicket);
            params.put("ticketPluginUrl", ticketPluginUrl);

            String url = Api.BASE_URL + "/api/app/chat_interact/ticket/comment-info?" + HttpParameterUtils.generatorSignature();

            TOkhttpUtil.okHttpPostJson(url, params.toString(), new HttpParameterUtils.OnlineCallBackString() {
                @Override
                public void onSuccess(String content, Boolean isJsonObject) {
                    listener.onSuccess(content);
                }

                @Override
                public void onFailure(Call call, Exception e) {
                    TLogUtils.e("getTicketCommentStatistics onFailure:" + e.toString());
                    if (listener != null) {
                        listener.onError(e);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * An empty visitor id is rejected at once through onError with no request. Otherwise the reply
     * is parsed into TokenInfo. The listener must be non-null.
     */
    public static void getToken(String visitorId, final GetTokenListener listener) {
        if (TStringUtils.isEmpty(visitorId)) {
            listener.onError(new RuntimeException("register user is null"));
            return;
        }

        String url = Api.BASE_URL + "/api/app/visitor/access_token";
        Map<String, String> params = HttpParameterUtils.generatorSignature(new HashMap<>());
        params.put(VISITOR_ID, visitorId);

        TOkhttpUtil.okHttpGet(url, params, new HttpParameterUtils.OnlineCallBackJSONObject() {
            @Override
            public void onFailure(Call call, Exception e) {
                listener.onError(e);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Boolean isJsonObject) {
                listener.onSuccess(TokenInfo.fromJson(jsonObject));
            }
        });
    }

    /**
     * Posts feedback on a bot answer, with robotNotHelpfulItems nested as an array. If filling the
     * body throws, the error is only printed and the request is still sent with the fields added
     * so far.
     */
    public static void helpful(String mainUniqueId, String answerUniqueId, String botId, String botAnswerFeedback, String content, JSONArray robotNotHelpfulItems, final CommonResultStringCallback commonResultStringCallback) {
        if (TStringUtils.isEmpty(OnlineServiceClient.getAccessId())) {
            return;
        }

        JSONObject params = new JSONObject();

        try {
            params.put(ACCESS_ID, OnlineServiceClient.getAccessId());
            params.put("mainUniqueId", mainUniqueId);
            params.put("answerUniqueId", answerUniqueId);
            params.put("botId", botId);
            params.put("content", content);
            params.put("botAnswerFeedback", botAnswerFeedback);
            params.put("robotNotHelpfulItems", robotNotHelpfulItems);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = Api.BASE_URL + "/api/app/bot_answer_feedback?" + HttpParameterUtils.generatorSignature();

        TOkhttpUtil.okHttpPostJson(url, params.toString(), new HttpParameterUtils.OnlineCallBackString() {
            @Override
            public void onSuccess(String content, Boolean isJsonObject) {
                super.onSuccess(content, isJsonObject);
                commonResultStringCallback.onSuccess(content);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                TLogUtils.e("bot_answer_feedback" + e.toString());
                commonResultStringCallback.onError(e);
            }
        });

    }

    /**
     * Both checks fail at once with code -1 before any request. A null lastTime is sent as an
     * empty string. sessionId is sent under the visitorId key.
     */
    public static void historyMessage(String sessionId, Long lastTime, int limit, final OnlineMessageHistoryCallback listener) {
        if (TextUtils.isEmpty(sessionId)) {
            listener.onError(-1, "visitor id is empty");
            return;
        }

        if (limit <= 0) {
            listener.onError(-1, "limit must > 0");
            return;
        }

        String url = Api.BASE_URL + "/api/app/chat_record/list";
        Map<String, String> params = HttpParameterUtils.generatorSignature(new HashMap<>());
        params.put(VISITOR_ID, sessionId);
        params.put(LAST_TIME, lastTime == null ? "" : String.valueOf(lastTime));
        params.put(LIMIT, String.valueOf(limit));

        TOkhttpUtil.okHttpGet(url, params, new HttpParameterUtils.OnlineArrCallBackJSONObject() {
            @Override
            public void onSuccess(JSONArray jsonArray, Boolean isJsonObject) {
                List<OnlineMessage> msgs = new ArrayList<>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    // Walks the reply from its last element to its first, so the list is in the
                    // reverse of the server order, e.g. [a, b, c] becomes [c, b, a].
                    for (int i = jsonArray.length() - 1; i >= 0; i--) {
                        try {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            // senderType 2 maps to direction 1, and every other value, including a
                            // missing one, maps to 2.
                            int type = jo.optInt("senderType") == 2 ? 1 : 2;
                            String uniqueId = jo.optString("uniqueId");
                            // The record's uniqueId serves as both ids of the TIMMessage.
                            String messageId = jo.optString("uniqueId");
                            OnlineServiceMessage onlineMessage = OnlineServiceMessage.fromJson(jo);
                            // For direction 1 the visitor is the sender and the record's "sender"
                            // is the receiver. For direction 2 the roles swap, so the visitor is
                            // always on one side.
                            String sender = jo.optString(type == 1 ? "visitorId" : "sender");
                            String receiver = jo.optString(type == 2 ? "visitorId" : "sender");
                            // optLong gives 0 when "createTime" is absent.
                            Long sendTime = jo.optLong("createTime");
                            TIMMessage timMessage = new TIMMessage(uniqueId, messageId, "text", onlineMessage, sender, receiver, 3, 1, sendTime, type);
                            // An element that is not a JSON object is skipped by the empty catch,
                            // and the remaining entries are still returned.
                            msgs.add(new OnlineMessage(timMessage));
                        } catch (JSONException e) {
                        }
                    }
                }
                // An empty or null array still yields onSuccess with an empty list.
                if (listener != null) {
                    listener.onSuccess(msgs);
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                if (listener != null) {
                    listener.onError(-1, e.getMessage());
                }
            }
        });

    }

    /**
     * Needs a current session; without one nothing is sent. The read time comes from TNtpUtils
     * rather than the device clock. A successful post clears the stored unread count and preview.
     */
    public static void visitorReadReceipt() {
        Map<String, String> params = HttpParameterUtils.generatorSignature(new HashMap<>());
        params.put("enterpriseId", String.valueOf(OnlineServiceClient.getEnterprisedId()));

        SessionInfo sessionInfo = OnlineServiceClient.getCurrentSessionInfo();
        if (null == sessionInfo) {
            return;
        }
        params.put("mainUniqueId", sessionInfo.getMainUniqueId());
        params.put("readTime", String.valueOf(TNtpUtils.getRealTimeMillis()));

        String url = Api.BASE_URL + "/api/app/chat_record/visitor_read_receipt";

        TOkhttpUtil.okHttpPost(url, params, new HttpParameterUtils.OnlineCallBackJSONObject() {
            @Override
            public void onSuccess(JSONObject jsonObject, Boolean isJsonObject) {
                OnlineServiceClient.setLastMessageInfo(0, "");
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }

    /**
     * userInfo must be non-null. An empty visitor id fails at once through onError. The body is
     * userInfo.toJson() plus the log report, and the reply is parsed into SessionInfo and passed
     * to onReady.
     */
    public static void visitorReady(final UserInfo userInfo, final VisitorReadyListener listener) {
        if (TStringUtils.isEmpty(userInfo.getVisitorId())) {
            listener.onError(new RuntimeException("user id is null or empty"));
            return;
        }

        JSONObject params = userInfo.toJson();
        try {
            params.put("logReport", generateLogReport());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        String url = Api.BASE_URL + "/api/app/visitor/visitor_ready?" + HttpParameterUtils.generatorSignature();

        TOkhttpUtil.okHttpPostJson(url, params.toString(), new HttpParameterUtils.OnlineCallBackJSONObject() {
            @Override
            public void onFailure(Call call, Exception e) {
                listener.onError(e);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Boolean isJsonObject) {
                listener.onReady(SessionInfo.fromJson(jsonObject));
            }
        });
    }

    /**
     * Refreshes the stored last-message info for the current session. Without a session it passes
     * an empty id, so getLastMessageInfo leaves out mainUniqueId.
     */
    public static void getSessionInfo(final String visitorId) {
        SessionInfo info = OnlineServiceClient.getCurrentSessionInfo();
        getLastMessageInfo(visitorId, info != null ? info.getMainUniqueId() : "");
    }

    /**
     * Uses the current session's mainUniqueId, or an empty id when there is no session; the empty
     * id makes the overload leave the field out.
     */
    public static void getUnReadMessage(String visitorId, final UnReadMessageListener listener) {
        SessionInfo sessionInfo = OnlineServiceClient.getCurrentSessionInfo();
        getUnReadMessage(visitorId, sessionInfo != null ? sessionInfo.getMainUniqueId() : "", listener);
    }

    /**
     * Calls the same endpoint as getLastMessageInfo but stores nothing. It hands the count and the
     * raw lastMessage string to the listener, with true on success. Failures report 0, an empty
     * string and false.
     */
    public static void getUnReadMessage(String visitorId, String accessId, final UnReadMessageListener listener) {
        String url = Api.BASE_URL + "/api/app/chat_record/session_info";
        Map<String, String> params = HttpParameterUtils.generatorSignature(new HashMap<>());
        if (!TextUtils.isEmpty(accessId)) {
            params.put("mainUniqueId", accessId);
        }
        params.put(VISITOR_ID, visitorId);

        TOkhttpUtil.okHttpGet(url, params, new HttpParameterUtils.OnlineCallBackJSONObject() {
            @Override
            public void onSuccess(JSONObject jsonObject, Boolean isJsonObject) {
                try {
                    int unreadCount = jsonObject.optInt("unreadCount", 0);
                    // A missing "lastMessage" throws, so the listener gets the failure triple even
                    // though the request succeeded.
                    String lastMessage = jsonObject.getString("lastMessage");
                    if (listener != null) {
                        listener.callBack(unreadCount, lastMessage, true);
                    }
                } catch (JSONException e) {
                    if (listener != null) {
                        listener.callBack(0, "", false);
                    }
                }


            }

            @Override
            public void onFailure(Call call, Exception e) {
                if (listener != null) {
                    listener.callBack(0, "", false);
                }
            }
        });
    }
}
