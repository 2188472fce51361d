/*
 * Calls the server's satisfaction-survey (investigation) endpoints to check whether the current
 * session has been rated, ask the server to invite a rating, and submit one. Most methods read the
 * session from OnlineServiceClient.getCurrentSessionInfo, add signature parameters from
 * HttpParameterUtils.generatorSignature, and send the request through TOkhttpUtil with an
 * OnlineCallBackJSONObject that turns the JSON reply into listener or callback calls.
 * isRecordInvestigation and the one-argument getRecordInvestigation build on the two-argument
 * getRecordInvestigation. The four-argument submitInvestigation builds a body and hands it to the
 * SubmitInvestigationListener overload. The class keeps no state of its own.
 */
package com.sytenix.oslib.manager;

import android.text.TextUtils;

import com.sytenix.oslib.Api;
import com.sytenix.oslib.OnlineServiceClient;
import com.sytenix.oslib.listener.ChatInfoCallback;
import com.sytenix.oslib.listener.InvestigationListener;
import com.sytenix.oslib.listener.RequestInvestigationListener;
import com.sytenix.oslib.listener.SubmitInvestigationListener;
import com.sytenix.oslib.model.bean.InvestigationStar;
import com.sytenix.oslib.model.bean.SessionInfo;
import com.sytenix.oslib.utils.HttpParameterUtils;
import com.sytenix.timclientlib.common.http.TOkhttpUtil;
import com.sytenix.timclientlib.utils.TNtpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Call;

public class InvestigationManager {

    /**
     * 获取会话评价
     *
     * @param mainUniqueId mainUniqueId
     * @param callback     callback
     */
    public static void getRecordInvestigation(String mainUniqueId, final ChatInfoCallback callback) {
        // Query parameters are collected in the map that generatorSignature returns for an empty
        // input, and that same map is what okHttpGet sends.
        Map para = HttpParameterUtils.generatorSignature(new HashMap());
        // Without a current session the error is reported through the callback, as in
        // requestInvestigation.
        SessionInfo session = OnlineServiceClient.getCurrentSessionInfo();
        if (session == null) {
            callback.onError(new RuntimeException("session is Empty!"));
            return;
        }
        para.put("visitorId", session.getVisitorId());
        // startTime is the NTP-adjusted current time in whole seconds, truncated by integer
        // division, so 12,999 ms becomes "12".
        para.put("startTime", String.valueOf(TNtpUtils.getRealTimeMillis() / 1000));
        // A null or empty mainUniqueId leaves this parameter out, so only visitorId and startTime
        // are sent besides the signature fields; the one-argument overload relies on this by
        // passing null.
        if (!TextUtils.isEmpty(mainUniqueId)) {
            para.put("mainUniqueId", mainUniqueId);
        }
        // The reply object is forwarded untouched and the isSuccess flag is not consulted, so
        // reading fields such as alreadyInvestigation is up to the caller; callback must be
        // non-null because every path calls it without a check.
        TOkhttpUtil.okHttpGet(Api.BASE_URL + "/api/app/chat_record/investigation", para, new HttpParameterUtils.OnlineCallBackJSONObject() {
            @Override
            public void onFailure(Call call, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Boolean isSuccess) {
                callback.onSuccess(jsonObject);
            }
        });
    }

    /**
     * 获取会话评价信息, 通过回调判断是否评价成功
     *
     * @param mainUniqueId main
     * @param listener     监听器
     */
    public static void isRecordInvestigation(String mainUniqueId, final InvestigationListener listener) {
        // Reduces the reply to yes or no: true only when alreadyInvestigation reads as 1. A
        // transport error, a null reply, a missing key or any other value gives false, and a null
        // listener is never called.
        getRecordInvestigation(mainUniqueId, new ChatInfoCallback() {
            @Override
            public void onError(Exception e) {
                if (listener != null) {
                    listener.isInvestigation(false);
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject != null && jsonObject.has("alreadyInvestigation")) {
                    // optInt falls back to -1 when the value cannot be read as an int, which also
                    // counts as not rated.
                    boolean isSuccess = jsonObject.optInt("alreadyInvestigation", -1) == 1;
                    if (isSuccess && listener != null) {
                        listener.isInvestigation(true);
                        return;
                    }
                }
                if (listener != null) {
                    listener.isInvestigation(false);
                }
            }
        });
    }

    /**
     * 获取会话评价
     *
     * @param callback callback
     */
    public static void getRecordInvestigation(final ChatInfoCallback callback) {
        // Same query with a null mainUniqueId, so that parameter is omitted.
        getRecordInvestigation(null, callback);
    }

    /**
     * 请求评价
     *
     * @param listener 监听器
     */
    public static void requestInvestigation(RequestInvestigationListener listener) {
        // Asks the server to send a rating invitation for the current session, always with
        // chatInvitationInitiatorType=2, and reports the messageUniqueId from the reply. With no
        // session the listener gets an error and no request is made.
        SessionInfo session = OnlineServiceClient.getCurrentSessionInfo();
        if (session == null) {
            if (listener != null) {
                listener.onError(new RuntimeException("session is Empty!"));
            }
            return;
        }

        // The no-argument generatorSignature gives a string that is appended after '&' as the end
        // of the URL, whereas getRecordInvestigation passes a parameter map.
        String body = HttpParameterUtils.generatorSignature();
        TOkhttpUtil.okHttpGet(Api.BASE_URL + "/api/app/chat_interact/investigation/invite" + "?chatInvitationInitiatorType=2&mainUniqueId=" +
                session.getMainUniqueId() + "&" + body, new HttpParameterUtils.OnlineCallBackJSONObject() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Boolean isSuccess) {
                // Success needs code 0, a values object and a non-empty messageUniqueId inside it;
                // for example {"code":0,"values":{}} falls through to onError below.
                if (jsonObject != null && jsonObject.has("code")) {
                    int code = jsonObject.optInt("code", -1);
                    if (code == 0 && jsonObject.has("values")) {
                        JSONObject data = jsonObject.optJSONObject("values");
                        if (data != null && data.has("messageUniqueId")) {
                            String messageUniqueId = data.optString("messageUniqueId");
                            if (!TextUtils.isEmpty(messageUniqueId)) {
                                if (listener != null) {
                                    listener.onSuccess(messageUniqueId);
                                }
                                return;
                            }
                        }
                    }
                }
                if (listener != null) {
                    // Every failed check ends here, and the server's msg replaces the default text
                    // when present, so a reply {"code":5,"msg":"x"} reports "x".
                    String errMsg = "请求失败";
                    if(jsonObject != null && jsonObject.has("msg")) {
                        errMsg = jsonObject.optString("msg");
                    }
                    listener.onError(new RuntimeException(errMsg));
                }
            }
        });
    }

    /**
     * 按指定邀请类型请求评价
     *
     * @param inviteType 邀请类型
     * @param listener   监听器
     */
    public static void requestInvestigation(int inviteType, final RequestInvestigationListener listener) {
        // Same invite request with an added investigationInviteType. Unlike the one-argument
        // version, a messageUniqueId that is present but empty still counts as success, and a
        // failure carries the whole reply as text instead of its msg.
        SessionInfo session = OnlineServiceClient.getCurrentSessionInfo();
        if (session == null) {
            if (listener != null) {
                listener.onError(new RuntimeException("session is Empty!"));
            }
            return;
        }

        String body = HttpParameterUtils.generatorSignature();
        String url = Api.BASE_URL + "/api/app/chat_interact/investigation/invite" + "?chatInvitationInitiatorType=2&investigationInviteType=" +
                inviteType + "&mainUniqueId=" + session.getMainUniqueId() + "&" + body;

        TOkhttpUtil.okHttpGet(url, new HttpParameterUtils.OnlineCallBackJSONObject() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Boolean isSuccess) {
                if (jsonObject != null && jsonObject.has("code")) {
                    int code = jsonObject.optInt("code", -1);
                    if (code == 0 && jsonObject.has("values")) {
                        JSONObject data = jsonObject.optJSONObject("values");
                        if (data != null && data.has("messageUniqueId")) {
                            String messageUniqueId = data.optString("messageUniqueId");
                            if (listener != null) {
                                listener.onSuccess(messageUniqueId);
                            }
                            return;
                        }
                    }
                }
                if (listener != null) {
                    // The error text is the full reply JSON, or "response is empty" when no object
                    // was delivered.
                    listener.onError(new RuntimeException(jsonObject != null ? jsonObject.toString() : "response is empty"));
                }
            }
        });
    }

    /**
     * 提交会话评价
     *
     * @param body     body
     * @param callback callback
     */
    public static void submitInvestigation(String body, final ChatInfoCallback callback) {
        // Posts the caller's JSON body unchanged, with the signature in the query string, and
        // forwards the raw reply without looking at code; callback must be non-null.
        String url = Api.BASE_URL + "/api/app/chat_interact/investigation" + "?" + HttpParameterUtils.generatorSignature();
        TOkhttpUtil.okHttpPostJson(url, body, new HttpParameterUtils.OnlineCallBackJSONObject() {
            @Override
            public void onFailure(Call call, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Boolean isSuccess) {
                callback.onSuccess(jsonObject);
            }
        });
    }

    /**
     * 提交会话评价
     *
     * @param body     body
     * @param listener 监听器
     */
    public static void submitInvestigation(String body, final SubmitInvestigationListener listener) {
        // Success means code 0. Any other code goes to the String onError with the server msg,
        // while transport and local failures use the Exception onError. A null reply, or one
        // without a code key, calls neither method.
        String url = Api.BASE_URL + "/api/app/chat_interact/investigation" + "?" + HttpParameterUtils.generatorSignature();
        TOkhttpUtil.okHttpPostJson(url, body, new HttpParameterUtils.OnlineCallBackJSONObject() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Boolean isSuccess) {
                if (jsonObject != null && jsonObject.has("code")) {
                    int code = jsonObject.optInt("code", -1);
                    if (code == 0) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(jsonObject.optString("msg"));
                        }
                    }
                }
            }
        });
    }

    /**
     * 提交评价
     * @param uniqueId uniqueId
     * @param star 评价信息
     * @param labels 标签
     * @param listener 监听器
     */
    public static void submitInvestigation(String uniqueId, InvestigationStar star, List<String> labels, SubmitInvestigationListener listener) {
        // Builds the submission body from the current session and the chosen star, then sends it
        // through the listener overload above, so that overload's success and error rules apply.
        SessionInfo session = OnlineServiceClient.getCurrentSessionInfo();
        if(session == null) {
            if(listener != null) {
                listener.onError(new RuntimeException("session is null"));
            }
            return;
        }
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("accessId", OnlineServiceClient.getAccessId());
            // visitorId comes from getCurrentUserInfo, not from the session object that supplies
            // mainUniqueId.
            requestBody.put("visitorId", OnlineServiceClient.getCurrentUserInfo().getVisitorId());
            requestBody.put("mainUniqueId", session.getMainUniqueId());
            requestBody.put("uniqueId", uniqueId);
            requestBody.put("remark", "");
            // org.json removes a key that is put with a null value, so solve does not appear in
            // the body that is sent.
            requestBody.put("solve", null);
            // options is an array with exactly one object: the star's desc as name, its star
            // value, and label only for a non-empty list. For example, labels ["a","b"] gives
            // options [{name, star, label:["a","b"]}].
            JSONArray items = new JSONArray();
            JSONObject options = new JSONObject();
            options.put("name", star.getDesc());
            options.put("star", star.getStar());
            if (labels != null && labels.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (String item : labels) {
                    jsonArray.put(item);
                }
                options.put("label", jsonArray);
            }
            items.put(options);
            requestBody.put("options", items);
            submitInvestigation(requestBody.toString(), listener);
        } catch (JSONException e) {
            if(listener != null) {
                listener.onError(e);
            }
        }
    }
}
