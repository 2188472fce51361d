/*
 * Builds operation log records for SDK connect and disconnect steps and posts them as JSON to the
 * server's log-report endpoint. Both short upload overloads feed into upload(Map). That method
 * stamps the time from TNtpUtils, turns content into a string and records the caller's thread,
 * class, method and line. buildParams then adds device and account fields and signs the URL, and
 * requestLog posts the result. Records are only sent when the tag is a TIMConnectOption, whose
 * stored start time serves as the report key; records with any other tag are dropped without
 * notice.
 */
package com.sytenix.timclientlib.utils;

import android.text.TextUtils;

import com.sytenix.timclientlib.common.constans.TUrlConstants;
import com.sytenix.timclientlib.common.enums.TResultCode;
import com.sytenix.timclientlib.common.http.TCallBackUtil;
import com.sytenix.timclientlib.common.http.TOkhttpUtil;
import com.sytenix.timclientlib.manager.TIMBaseManager;
import com.sytenix.timclientlib.model.options.TIMConnectOption;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Call;

public class TOperatorLog {
    /**
     * These are the keys upload(Map) reads, so a caller that builds the map itself must use
     * exactly these; a missing key reads as null.
     */
    public static final String KEY_TAG = "KEY_TAG";
    public static final String KEY_OPERATION = "KEY_OPERATION";
    public static final String KEY_STEP = "KEY_STEP";
    public static final String KEY_CONTENT = "KEY_CONTENT";
    /**
     * SDK 连接聊天时调用
     */
    public static final String OPERATION_CONNECT = "OPERATION_CONNECT";
    /**
     * SDK 关闭聊天时调用
     */
    public static final String OPERATION_DISCONNECT = "OPERATION_DISCONNECT";

    /**
     * Passes no HTTP details, so content reaches upload(Map) unchanged.
     */
    public static void upload(Object tag, String operation, String step, Object content) {
        upload(tag, operation, step, content, null, null);
    }

    public static void upload(Object tag, String operation, String step, Object content, String url, Map<String, String> params) {
        Map<String, Object> logMap = new HashMap<>();
        logMap.put(KEY_TAG, tag);
        logMap.put(KEY_OPERATION, operation);
        logMap.put(KEY_STEP, step);
        logMap.put(KEY_CONTENT, content);
        // The url/params JSON is built when either value is non-null but is only stored when
        // content is null, so caller-supplied content takes priority and the HTTP details are then
        // discarded.
        if (url != null || params != null) {
            JSONObject httpJson = new JSONObject();
            try {
                httpJson.put("url", url);
                httpJson.put("params", params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (content == null) {
                logMap.put(KEY_CONTENT, httpJson.toString());
            }
        }
        upload(logMap);
    }

    public static void upload(Map<String, Object> logMap) {
        // This is the network-corrected current time, formatted later as excuteTime.
        long excuteTime = TNtpUtils.getRealTimeMillis();
        Object tag = logMap.get(KEY_TAG);
        Object operation = logMap.get(KEY_OPERATION);
        Object step = logMap.get(KEY_STEP);
        Object content = logMap.get(KEY_CONTENT);
        // A TIMConnectOption is flattened by reflection into its field map, so the log shows field
        // values instead of the default toString. Null becomes an empty string, so the String cast
        // in the buildParams call never sees null.
        if (content instanceof TIMConnectOption) {
            content = TStringUtils.getObjectToMapObject(content).toString();
        } else {
            if (content != null) {
                content = content.toString();
            } else {
                content = "";
            }
        }
        // processContents must be called directly from here, because it reads a fixed stack depth
        // and an extra wrapper level would report the wrong caller.
        Object runtimeInfo = processContents();
        buildParams(tag, excuteTime, operation, step, runtimeInfo, (String) content);
    }

    private static void buildParams(final Object tag, final long excuteTime, final Object operation, final Object step, final Object runtimeInfo, final String content) {
        // Only TIMConnectOption tags are reported; any other tag, null included, sends nothing.
        if (tag instanceof TIMConnectOption) {
            TIMConnectOption option = (TIMConnectOption) tag;
            TIMBaseManager manager = TIMBaseManager.getInstance();
            String logUrl = manager.getInitOption().getApiUrl() + TUrlConstants.LOG_REPORT;
            // The option must hold a numeric millisecond string under this key. It is parsed for
            // startTime and reused as the log tag, the reportTime query value and the signature
            // input.
            String dateTime = (String) option.getTag("TIM_KEY_TIME_MILLIS");
            try {
                JSONObject content_obj = new JSONObject();
                content_obj.put("tag", dateTime);
                content_obj.put("startTime", formatTime(Long.parseLong(dateTime)));
                content_obj.put("excuteTime", formatTime(excuteTime));
                content_obj.put("operation", operation);
                content_obj.put("step", step);
                content_obj.put("runtimeInfo", runtimeInfo);
                content_obj.put("content", content);
                String contentStr = content_obj.toString();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("deviceId", TGetDeviceId.getDeviceId(manager.getContext()));
                jsonObject.put("sdkVersion", "2.3.1.1");
                jsonObject.put("os", "android");
                jsonObject.put("osVersion", TSystemUtil.getSystemVersion());
                jsonObject.put("deviceType", TSystemUtil.getDeviceBrand() + "_" + TSystemUtil.getSystemModel());
                jsonObject.put("log", contentStr);
                String appId = option.getAppId();
                if (!TextUtils.isEmpty(appId)) {
                    jsonObject.put("appId", appId);
                }
                String userId = option.getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    jsonObject.put("userId", userId);
                }
                String logStr = jsonObject.toString();
                log(logStr);
                // The signature is the SHA-256 hex of the report time followed by a fixed suffix;
                // for a dateTime of 1000 it hashes the text 1000IM_SDK_LOG.
                String logRequestUrl = String.format("%s?reportTime=%s&signature=%s", logUrl, dateTime, TStringUtils.getSHA256StrJava(dateTime + "IM_SDK_LOG"));
                requestLog(logRequestUrl, logStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The outcome is only written to the local log; nothing is retried or passed back to upload's
     * caller.
     */
    private static void requestLog(String logUrl, String logStr) {
        TOkhttpUtil.okHttpPostJson(logUrl, logStr, null, new TCallBackUtil.TCallBackJSONObject() {
            @Override
            public void onFailure(Call call, Exception e) {
                TResultCode failed = TResultCode.FAILED;
                log("失败：" + failed.getCode() + ", " + String.format(failed.getDescription(), e.toString()));
            }

            @Override
            public void onResponse(JSONObject o) {
                log("成功：" + o);
            }
        });
    }

    private static String formatTime(long time) {
        // A new formatter is created on each call, and the default time zone applies. Milliseconds
        // follow a colon, as in 12:30:05:042.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault()).format(new Date(time));
    }

    private static String processContents() {
        // Index 4 skips the stack-walk frames, processContents and upload(Map) to reach the code
        // that called upload(Map), so it depends on that exact call chain.
        StackTraceElement traceElement = Thread.currentThread().getStackTrace()[4];
        String methodName = traceElement.getMethodName();
        int line = traceElement.getLineNumber();
        String className = traceElement.getClassName();
        // Keeps the last dot-separated segment and then drops any inner-class suffix, so
        // a.b.Outer$1 becomes Outer and the file hint reads Outer.java.
        String simpleClassName = className.split("\\.").length > 0 ? className.split("\\.")[className.split("\\.").length - 1] : className;
        simpleClassName = simpleClassName.contains("$") ? simpleClassName.split("\\$")[0] : simpleClassName;
        String thread = Thread.currentThread().getName();
        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder);
        formatter.format("Thread: %s, %s.%s, (%s.java:%d)",
                thread,
                className,
                methodName,
                simpleClassName,
                line
        );
        return stringBuilder.toString();
    }

    private static void log(String msg) {
        TLogUtils.i("operateLog", msg);
    }
}
