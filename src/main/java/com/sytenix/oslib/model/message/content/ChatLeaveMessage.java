/*
 * Models the chatLeaveMessage event for leaving a message. From a received body, getters read the
 * tip, next-step text, ticket plugin address and leave-message type. getFormBean lazily turns the
 * leaveMessageFields array into FormBean objects. obtain goes the other way: it gathers filled-in
 * form values into a payloads map for the reply.
 */
package com.sytenix.oslib.model.message.content;

import com.sytenix.oslib.model.form.FormBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatLeaveMessage extends OnlineServiceMessage {

    @Override
    public String getEvent() {
        return "chatLeaveMessage";
    }

    public ChatLeaveMessage(String json) {
        super(json);
    }

    public ChatLeaveMessage(JSONObject object) {
        super(object);
    }

    private static final String LEAVE_WELCOME_CONTENT = "content";
    /**
     * Public, unlike the other keys, so code outside this class can read the same field name.
     */
    public static final String LEAVE_MESSAGE_TYPE = "webLeaveMessageType";
    private static final String LEAVE_TIP = "leaveTip";
    private static final String LEAVE_RETURN_NEXT = "leaveReturnNext";
    private static final String LEAVE_TICKET_PLUGIN_URL = "ticketPluginUrl";
    private static final String LEAVE_MESSAGE_FIELDS = "leaveMessageFields";
    private static final String PAYLOADS = "payloads";

    /**
     * Cache for getFormBean; it stays null until the first call parses the body.
     */
    private ArrayList<FormBean> formBeans = null;


    public static ChatLeaveMessage obtain(List<FormBean> formBeans) {
        ChatLeaveMessage message = new ChatLeaveMessage("");
        message.setSystemInfo();

        //payloads
        Map<String, Object> payloads = new HashMap<String, Object>();
        // A null or empty list still sends an empty payloads map. Entries with the same name
        // overwrite each other in the HashMap, so only the last one's content is kept.
        if (formBeans != null && formBeans.size() > 0) {
            for (FormBean formBean : formBeans) {
                payloads.put(formBean.getName(), formBean.getContent());
            }
        }
        message.putMap(PAYLOADS, payloads);
        message.setExtra(message.getBody().toString());
        return message;
    }

    //表单数据
    public ArrayList<FormBean> getFormBean() {
        // After the first call, the same list is returned even if the body changes later.
        if (formBeans != null)
            return formBeans;
        formBeans = new ArrayList<FormBean>();
        JSONArray jsonArray = getJSONArray(LEAVE_MESSAGE_FIELDS);
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject gives null for an entry that is not an object, and that null is
                // passed to FormBean.fromJson.
                JSONObject object = jsonArray.optJSONObject(i);
                FormBean formBean = FormBean.fromJson(object);
                formBeans.add(formBean);
            }
        }
        return formBeans;
    }

    public Integer getLeaveMessageType() {
        return getInteger(LEAVE_MESSAGE_TYPE);
    }

    public String getLeaveReturnNext() {
        return getString(LEAVE_RETURN_NEXT);
    }

    public String getLeaveTicketPluginUrl() {
        return getString(LEAVE_TICKET_PLUGIN_URL);
    }

    public String getLeaveTip() {
        return getString(LEAVE_TIP);
    }

    public String getLeaveWelcomeContent() {
        return getString(LEAVE_WELCOME_CONTENT);
    }
}
