/*
 * Builds and reads order messages whose content is a JSON object with orderInfo, extraData and
 * extraInfo keys. obtainOrder wraps a whole order bean. obtainOrderProduct wraps a single product
 * bean in a one-item productList. Both set the ORDER type, put the content, and copy the
 * serialized body into extra last. The getters parse the content string again on each call and
 * pick out one key each.
 */
package com.sytenix.oslib.model.message.content;

import com.sytenix.oslib.common.OnlineMessageType;
import com.sytenix.oslib.model.bean.OnlineOrderBean;
import com.sytenix.oslib.model.bean.OnlineOrderProductBean;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TStringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatOrderMessage extends OnlineServiceMessage {

    public ChatOrderMessage(String json) {
        super(json);
    }


    private static final String ORDER_INFO = "orderInfo";
    private static final String EXTRA_DATA = "extraData";
    private static final String EXTRA_INFO = "extraInfo";


    public JSONObject getOrderInfo() {
        // Returns null when content is empty or orderInfo is absent. optJSONObject also gives null
        // when orderInfo is not an object. A content string that fails to parse throws a
        // RuntimeException that wraps the JSONException.
        String content = getContent();
        if (TStringUtils.isNotEmpty(content)) {
            try {
                JSONObject contentObject = new JSONObject(content);
                if (contentObject.has(ORDER_INFO)) {
                    return contentObject.optJSONObject(ORDER_INFO);
                }

            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    public Object getExtraData() {
        // Same parsing and failure rules as getOrderInfo, but returns the raw value, which may be
        // a string, object, array or number.
        String content = getContent();
        if (TStringUtils.isNotEmpty(content)) {
            try {
                JSONObject contentObject = new JSONObject(content);
                if (contentObject.has(EXTRA_DATA)) {
                    return contentObject.opt(EXTRA_DATA);
                }

            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    public Object getExtraInfoArr() {
        // Same parsing and failure rules as getOrderInfo. For a message built by
        // obtainOrderProduct, this returns the empty string put there.
        String content = getContent();
        if (TStringUtils.isNotEmpty(content)) {
            try {
                JSONObject contentObject = new JSONObject(content);
                if (contentObject.has(EXTRA_INFO)) {
                    return contentObject.opt(EXTRA_INFO);
                }

            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }


    public void setMessageType() {
        // Fixes the type to ORDER; there is no way to pass another type.
        put("messageType", OnlineMessageType.ORDER);
    }

    public void setContent(JSONObject content) {
        put("content", content);
    }

    public static ChatOrderMessage obtainOrder(OnlineOrderBean bean) {

        JSONObject content = new JSONObject();
        try {
            // With org.json, putting a null value removes the key. So a bean without extra data
            // gives content with no extraData, and getExtraData then returns null.
            content.put(ORDER_INFO, OnlineOrderBean.toSingleJson(bean));

            content.put(ChatOrderMessage.EXTRA_DATA, bean.getExtraData());
            content.put(ChatOrderMessage.EXTRA_INFO, bean.getExtraInfoArr());
        } catch (JSONException e) {
            // Any JSON failure here stops the build with a RuntimeException, unlike
            // obtainOrderProduct, which only logs.
            throw new RuntimeException(e);
        }
        ChatOrderMessage message = new ChatOrderMessage("");
        message.setSystemInfo();
        // ChatOrderMessage does not override getEvent, so the inherited event name is stored.
        message.setEvent(message.getEvent());
        message.setMessageType();
        message.setContent(content);

        message.setExtra(message.getBody().toString());
        return message;
    }




    public static ChatOrderMessage obtainOrderProduct(OnlineOrderProductBean bean) {

        JSONObject content = new JSONObject();
        try {
            JSONObject orderObject = new JSONObject();
            List<OnlineOrderProductBean> array = new ArrayList<>();
            array.add(bean);
            // The single bean is wrapped in a one-item list so it is serialized as an array under
            // productList.
            orderObject.put("productList", OnlineOrderProductBean.toJson(array));

            content.put(ORDER_INFO, orderObject);
            content.put(ChatOrderMessage.EXTRA_DATA, bean.getExtraData());
            content.put(ChatOrderMessage.EXTRA_INFO, "");
        } catch (JSONException e) {
            // Only logged: the message is still built with whatever keys were put before the
            // failure.
            TLogUtils.e(e.toString());
        }

        ChatOrderMessage message = new ChatOrderMessage("");
        message.setSystemInfo();
        message.setEvent(message.getEvent());
        message.setMessageType();
        message.setContent(content);

        message.setExtra(message.getBody().toString());
        return message;
    }

    public ChatOrderMessage(JSONObject object) {
        super(object);
    }
}
