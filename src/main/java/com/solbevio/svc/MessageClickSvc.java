/*
 * Turns a tapped notification's Intent into a flat "key=value&key=value" string and delivers it as
 * a click event. mainActivityOpen reads either a Xiaomi message or the plain intent extras. If
 * readiness has not been signalled yet, the string is held in one static slot, and
 * notifyReactNativeReady later sends it and empties the slot. Only the latest unsent click
 * survives, because each new one overwrites the slot.
 */
package com.solbevio.svc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class MessageClickSvc {

    /**
     * Set only by notifyReactNativeReady and never reset in this class, so once it is set, clicks
     * are sent at once instead of cached.
     */
    private static final AtomicBoolean isReactNativeReady = new AtomicBoolean(false);
    private static String cachedMessage = null;


    // 提取重复逻辑到一个方法中
    private static void appendKeyValue(StringBuilder data, String key, String value) {
        // A pair with an empty key or value is skipped, and "&" is written only between pairs, so
        // adding a=1 and then b=2 gives "a=1&b=2".
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            if (data.length() > 0) {
                data.append("&");
            }
            data.append(key).append("=").append(value);
        }
    }

    /**
     * Expects bare JSON members such as "id":"7","t":"x", which become "id=7&t=x" once wrapped in
     * braces. If parsing fails, the whole raw text comes back as "content=<raw>", or as an empty
     * string if the raw text is empty.
     */
    public static String getXiaoMiMessage(String content) {
        StringBuilder data = new StringBuilder();
        try {
            // 将键值对字符串包裹在 "{}" 中形成 JSON 字符串
            String jsonString = "{" + content + "}";
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.optString(key);
                appendKeyValue(data, key, value);
            }
        } catch (Exception e) {
            Log.e("MI_PUSH", "小米消息内容处理异常，返回原始内容", e);
            // 如果转换失败，返回原始内容
            appendKeyValue(data, "content", content);
        }
        return data.toString();
    }


    public static void mainActivityOpen(Intent intent) {
        String messageContent = null;
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("key_message");

        if (message != null) {
            messageContent = getXiaoMiMessage(message.getContent());
        } else {

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                StringBuilder data = new StringBuilder();
                for (String key : bundle.keySet()) {
                    // getString yields null for extras that are not strings, so the emptiness
                    // check below leaves those entries out.
                    String value = bundle.getString(key);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        if (data.length() > 0) {
                            data.append("&");
                        }
                        data.append(key).append("=").append(value);
                    }
                }
                messageContent = data.toString();
            }
        }

        // An empty result, such as no extras or no usable pairs, emits nothing and leaves any
        // cached message in place.
        if (!TextUtils.isEmpty(messageContent)) {
            if (isReactNativeReady.get()) {
                SendEvent.messageClicked(messageContent);
            } else {
                // 存储消息，等待 React Native 的事件监听
                cachedMessage = messageContent;
            }
        }
    }

    // 这个方法应该在 React Native 的事件监听器注册完成后调用
    public static void notifyReactNativeReady() {
        isReactNativeReady.set(true);

        // 如果有缓存的消息，此时发送
        if (cachedMessage != null) {
            SendEvent.messageClicked(cachedMessage);
            cachedMessage = null;
        }
    }
}
