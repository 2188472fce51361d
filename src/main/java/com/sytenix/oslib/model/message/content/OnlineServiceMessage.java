/*
 * Wraps an online-service chat message whose fields live in a JSON object, mirrored as text in the
 * inherited extra string. getBody parses extra into messageBody on first use and caches it. Every
 * typed getter and put goes through that cached object, so once it exists, later changes to extra
 * alone are not seen. Builders such as fromJson and the subclasses' obtain methods fill the object
 * with put and then call setExtra with its text, which keeps the two forms in step. setSystemInfo
 * stamps sender, session and client fields taken from OnlineServiceClient's current state.
 */
package com.sytenix.oslib.model.message.content;

import android.text.TextUtils;

import com.sytenix.oslib.OnlineServiceClient;
import com.sytenix.oslib.model.bean.SessionInfo;
import com.sytenix.oslib.model.bean.UserInfo;
import com.sytenix.spanhtml.JsoupUtil;
import com.sytenix.spanhtml.bean.Html;
import com.sytenix.timclientlib.utils.TLogUtils;
import com.sytenix.timclientlib.utils.TNtpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineServiceMessage extends com.sytenix.timclientlib.model.message.TextMessage {
    /**
     * Cached parsed body; null means it is built from extra on the next getBody call.
     */
    private JSONObject messageBody = null;
    public static final String MESSAGE_EVENT = "event";

    /**
     * 消息类型
     */
    protected static final String TYPE = "type";

    /**
     * 消息事件，不同的事件，消息不同的处理方式
     */
    protected static final String EVENT = "event";

    protected static final String UNIQUE_ID = "uniqueId";
    protected static final String MAIN_UNIQUE_ID = "mainUniqueId";

    protected static final String UUID = "uuid";

    /**
     * 企业ID
     */
    protected static final String ENTERPRISE_ID = "enterpriseId";

    /**
     * 发送消息人类型
     */
    protected static final String SENDER_TYPE = "senderType";

    protected static final String MESSAGE_TYPE = "messageType";

    protected static final String SENDER = "sender";

    /**
     * 发送人名称
     */
    protected static final String SEND_NAME = "sendName";

    /**
     * 客户昵称
     */
    protected static final String NICKNAME = "nickName";
    /**
     * 访客的昵称
     */
    protected static final String CLIENT_NAME = "clientName";
    /**
     * 客户端名称
     */
    protected static final String VISITOR_NAME = "visitorName";

    /**
     * 访客ID
     */
    protected static final String VISITOR_ID = "visitorId";

    /**
     * 联系人的分机号
     */
    private static final String CNO = "cno";

    protected static final String APP_ID = "appId";

    private static final String URL = "url";

    /**
     * 跳出的对话内容
     */
    protected static final String CONTENT = "content";

    /**
     * 上传文件Key
     */
    protected static final String FILE_KEY = "fileKey";

    /**
     * 文件名
     */
    protected static final String FILE_NAME = "fileName";

    /**
     * 来源
     */
    protected static final String CONTACT_TYPE = "contactType";

    /**
     * 使用的浏览器
     */
    protected static final String BROWSER = "browser";

    /**
     * 操作系统
     */
    protected static final String OS = "os";

    /**
     * 消息唯一ID
     */
    protected static final String MESSAGE_UNIQUE_ID = "messageUniqueId";

    /**
     * 是否为评论性的回复
     */
    protected static final String IS_COMMENT_REPLY = "isCommentReply";

    /**
     * 用户上线状态
     */
    protected static final String ONLNE_STATUS = "onlineStatus";

    /**
     * 消息状态
     */
    protected static final String SEND_STATUS = "sendStatus";

    /**
     * 创建时间
     */
    protected static final String CREATE_TIME = "createTime";

    protected static final String KNOWLEDGE = "knowledge";

    /**
     * 开始服务时间
     */
    protected static final String START_TIME = "startTime";

    /**
     * 服务状态
     */
    protected static final String STATUS = "status";

    /**
     * 客户头像
     */
    protected static final String HEADER_URL = "headerUrl";

    /**
     * 会话TID
     */
    protected static final String BCP_SSID = "bcpSsid";

    /**
     * 用户UID
     */
    protected static final String BCP_UID = "bcpUid";

    /**
     * 发送者的城市
     */
    protected static final String CITY = "city";

    /**
     * 省
     */
    protected static final String PROVINCE = "province";

    /**
     * 锁
     */
    protected static final String LOCK = "lock";

    private static final String ROBOT_ID = "robotId";

    private static final String ROBOT_NAME = "robotName";

    private static final String CLIENT_AVATAR = "clientAvatar";

    private static final String ROBOT_PROVIDER = "robotProvider";

    protected static final String ROBOT_AVATAR = "robotAvatar";

    protected static final String ROBOT_NICKNAME = "robotNickName";

    protected static final String ROBOT_MESSAGE_MODULE = "robotMessageModule";

    protected static final String BOT_ANSWER = "botAnswer";

    protected static final String SENSITIVE_WORD = "sensitiveWord";

    private static final String REPLIED_MESSAGE = "repliedMessage";

    /**
     * 是否满意
     */
    private static final String ALREADYINVESTIGATION = "alreadyInvestigation";

    private static final String FAIL_REASON = "failReason";

    private static final String BOT_ANSWER_UNIQUEID = "botAnswerUniqueId";

    /**
     * 机器人回复匹配度
     */
    private static final String BOT_FAQ_MATCH_LEVEL = "botFaqMatchLevel";

    private static final String MSG_ID = "msgID";

    /**
     * Copies a fixed set of keys from the received JSON into a new message. optString and optInt
     * replace a missing key with "" or 0, so each copied key is present afterwards: a source
     * without senderType gives getSenderType 0, not the default 3. Keys not listed here, such as
     * uuid or messageUniqueId, are dropped. The last step writes the body's text into extra.
     */
    public static OnlineServiceMessage fromJson(JSONObject jsonObject) {
        OnlineServiceMessage body = new OnlineServiceMessage("");
        body.put(TYPE, jsonObject.optString(TYPE));
        body.put(MAIN_UNIQUE_ID, jsonObject.optString(MAIN_UNIQUE_ID));
        body.put(EVENT, jsonObject.optString(EVENT));
        body.put(UNIQUE_ID, jsonObject.optString(UNIQUE_ID));
        body.put(ENTERPRISE_ID, jsonObject.optInt(ENTERPRISE_ID));
        body.put(SENDER_TYPE, jsonObject.optInt(SENDER_TYPE));
        body.put(MESSAGE_TYPE, jsonObject.optInt(MESSAGE_TYPE));
        body.put(SEND_NAME, jsonObject.optString(SEND_NAME));
        body.put(SENDER, jsonObject.optString(SENDER));
        body.put(CNO, jsonObject.optString(CNO));
        body.put(CLIENT_NAME, jsonObject.optString(CLIENT_NAME));
        body.put(VISITOR_ID, jsonObject.optString(VISITOR_ID));
        body.put(VISITOR_NAME, jsonObject.optString(VISITOR_NAME));
        body.put(URL, jsonObject.optString(URL));
        body.put(CONTENT, jsonObject.optString(CONTENT));
        body.put(FILE_KEY, jsonObject.optString(FILE_KEY));
        body.put(FILE_NAME, jsonObject.optString(FILE_NAME));
        body.put(ROBOT_ID, jsonObject.optString(ROBOT_ID));
        body.put(ALREADYINVESTIGATION, jsonObject.optInt(ALREADYINVESTIGATION));
        body.put(ROBOT_NAME, jsonObject.optString(ROBOT_NAME));
        body.put(ROBOT_PROVIDER, jsonObject.optString(ROBOT_PROVIDER));
        // sendStatus is copied as a string; getSendStatus reads it with optInt, which turns a
        // numeric text like "2" into 2 and an empty one into 0.
        body.put(SEND_STATUS, jsonObject.optString(SEND_STATUS));
        body.put(SENSITIVE_WORD, jsonObject.optString(SENSITIVE_WORD));
        body.put(FAIL_REASON, jsonObject.optString(FAIL_REASON));
        body.put(BOT_ANSWER_UNIQUEID, jsonObject.optString(BOT_ANSWER_UNIQUEID));
        body.put(BOT_FAQ_MATCH_LEVEL, jsonObject.optString(BOT_FAQ_MATCH_LEVEL));
        body.put(CREATE_TIME, jsonObject.optLong(CREATE_TIME));
        body.put(ROBOT_AVATAR, jsonObject.optString(ROBOT_AVATAR));
        body.put(NICKNAME, jsonObject.optString(NICKNAME));
        body.put(ROBOT_NICKNAME, jsonObject.optString(ROBOT_NICKNAME));
        // A fresh random UUID on each call, so two messages parsed from the same JSON get
        // different values.
        body.put(MSG_ID, java.util.UUID.randomUUID().toString());
        // optJSONObject gives null when repliedMessage is absent or not an object, and put then
        // leaves the key out.
        body.put(REPLIED_MESSAGE, jsonObject.optJSONObject(REPLIED_MESSAGE));
        body.put(ROBOT_MESSAGE_MODULE, jsonObject.optString(ROBOT_MESSAGE_MODULE));
        body.put(BOT_ANSWER, jsonObject.optString(BOT_ANSWER));
        body.setExtra(body.getBody().toString());
        return body;
    }

    /**
     * Uses the given object as the body directly and leaves extra unchanged, so extra can differ
     * from getBodyJson until setBody or setExtra is called.
     */
    public OnlineServiceMessage(JSONObject body) {
        messageBody = body;
    }

    /**
     * Stores the text in extra only; parsing waits until the first getBody call.
     */
    public OnlineServiceMessage(String messageJson) {
        setBody(messageJson);
    }

    /**
     * Treats null, "" and the literal text "null" as empty. The last case matters because
     * optString turns a JSON null value into that text: "null" gives false from TextUtils.isEmpty,
     * then true from the equals check.
     */
    private boolean isEmpty(String str) {
        boolean empty = TextUtils.isEmpty(str);
        return !empty ? "null".equals(str) : empty;
    }

    /**
     * Parses extra once and caches it. Empty or malformed extra yields an empty object instead of
     * an exception, so the result is never null and callers can chain on it.
     */
    public JSONObject getBody() {
        if (null == messageBody) {
            try {
                if (TextUtils.isEmpty(extra)) {
                    messageBody = new JSONObject();
                } else {
                    messageBody = new JSONObject(extra);
                }
            } catch (JSONException e) {
                messageBody = new JSONObject();
            }
        }
        return messageBody;
    }

    public String getBodyJson() {
        JSONObject body = getBody();
        if (null != body) {
            return body.toString();
        }
        return null;
    }

    /**
     * Returns null only when the key is absent; a present value that is not a boolean comes back
     * as false from optBoolean.
     */
    protected Boolean getBoolean(String key) {
        if (getBody().has(key)) {
            return getBody().optBoolean(key);
        }
        return null;
    }

    public String getBotAnswerUniqueId() {
        return getString(BOT_ANSWER_UNIQUEID);
    }

    /**
     * Reads nickName, not clientName; a JSON null under the key comes back as the text "null".
     */
    public String getClientName() {
        return getBody().has(NICKNAME) ? getBody().optString(NICKNAME) : null;
    }

    @Override
    public String getContent() {
        String content = getString(CONTENT);
        if (TextUtils.isEmpty(content)) {
        }
        return content;
    }

    public Long getCreateTime() {
        return getLong(CREATE_TIME);
    }

    /**
     * A present value that cannot be read as a number gives NaN rather than null.
     */
    protected Double getDouble(String key) {
        if (getBody().has(key)) {
            return getBody().optDouble(key);
        }
        return null;
    }

    /**
     * A missing or empty event is read as "chatMessage"; setSystemInfo writes this value back, so
     * it becomes stored explicitly.
     */
    public String getEvent() {
        String event = getString(EVENT);
        if (TextUtils.isEmpty(event)) {
            event = "chatMessage";
        }
        return event;
    }

    /**
     * Prefers getMessageUniqueId and falls back to uniqueId only when that result is null or "";
     * the text "null" is returned as is.
     */
    public String getId() {
        String id = getMessageUniqueId();
        if (TextUtils.isEmpty(id)) {
            id = getUniqueId();
        }
        return id;
    }

    /**
     * Null only when the key is absent; a present non-numeric value gives 0.
     */
    protected Integer getInteger(String key) {
        if (getBody().has(key)) {
            return getBody().optInt(key);
        }
        return null;
    }

    /**
     * Returns null both when the key is absent and when the value is not an array.
     */
    protected JSONArray getJSONArray(String key) {
        if (getBody().has(key)) {
            try {
                return getBody().getJSONArray(key);
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    protected JSONObject getJSONObject(String key) {
        if (getBody().has(key)) {
            return getBody().optJSONObject(key);
        }
        return null;
    }

    protected Long getLong(String key) {
        if (getBody().has(key)) {
            return getBody().optLong(key);
        }
        return null;
    }

    public String getMainUniqueId() {
        return getString(MAIN_UNIQUE_ID);
    }

    public Integer getMessageType() {
        return getInteger(MESSAGE_TYPE);
    }

    /**
     * Tries messageUniqueId, uuid, messageUUID and uniqueId in that order, skipping any that is
     * missing, empty or "null". If all four fail, the uniqueId lookup is returned anyway, so the
     * result can still be null, "" or "null".
     */
    public String getMessageUniqueId() {
        String uniqueId = getString(MESSAGE_UNIQUE_ID);
        if (isEmpty(uniqueId)) {
            uniqueId = getString(UUID);
        }
        if (isEmpty(uniqueId)) {
            uniqueId = getString("messageUUID");
        }
        if (isEmpty(uniqueId)) {
            uniqueId = getString(UNIQUE_ID);
        }
        return uniqueId;
    }

    protected Object getObject(String key) {
        if (getBody().has(key)) {
            return getBody().opt(key);
        }
        return null;
    }

    /**
     * Parses repliedMessage with RepliedMessage.fromJson; null when the key is absent or holds no
     * object.
     */
    public RepliedMessage getRepliedMessage() {
        return getJSONObject("repliedMessage") != null ? RepliedMessage.fromJson(getJSONObject("repliedMessage")) : null;
    }

    /**
     * Cache for getRichContent; it is filled once and is not cleared by later content changes.
     */
    private ArrayList<Html> richContent;

    /**
     * Parses the content HTML with JsoupUtil on the first call and returns the same list
     * afterwards. Empty content returns null without caching, so a later call parses again once
     * content is set.
     */
    public ArrayList<Html> getRichContent() {
        if (richContent != null) {
            return richContent;
        }
        String content = getContent();
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        richContent = JsoupUtil.parseHtml(content);
        return richContent;
    }

    public String getRobotNickName() {
        return getBody().has(ROBOT_NICKNAME) ? getBody().optString(ROBOT_NICKNAME) : null;
    }

    public String getRobotProvider() {
        return getString(ROBOT_PROVIDER);
    }

    public Integer getSendStatus() {
        return getInteger(SEND_STATUS);
    }

    public String getSender() {
        return getString(SENDER);
    }

    public String getSenderName() {
        return getBody().has(SEND_NAME) ? getBody().optString(SEND_NAME) : null;
    }

    /**
     * Falls back to 3 only when senderType is absent; a stored 0, as fromJson writes for a missing
     * source field, is returned as 0.
     */
    public Integer getSenderType() {
        Integer type = getInteger(SENDER_TYPE);
        if (type == null) {
            type = 3;
        }
        return type;
    }

    public Integer getSenderTypeOrNull() {
        return getInteger(SENDER_TYPE);
    }

    public Integer getStatus() {
        return getInteger(STATUS);
    }

    /**
     * Null only when absent; a present non-string value is returned as its text, and JSON null as
     * "null".
     */
    protected String getString(String key) {
        if (getBody().has(key)) {
            return getBody().optString(key);
        }
        return null;
    }

    /**
     * A value that is not an array makes getJSONArray throw, and the method returns null instead
     * of a partial list.
     */
    protected List<String> getStringArray(String key) {
        if (getBody().has(key)) {
            try {
                List<String> list = new ArrayList<>();
                JSONArray jsonArray = getBody().getJSONArray(key);
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.getString(i));
                }
                return list;
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    public String getUniqueId() {
        return getString(UNIQUE_ID);
    }

    public String getVisitorName() {
        return getBody().has(VISITOR_NAME) ? getBody().optString(VISITOR_NAME) : null;
    }

    /**
     * putOpt does nothing when key or value is null, so a null value leaves any existing entry in
     * place. A rejected value, such as a non-finite number, is logged and the body stays as it
     * was.
     */
    protected void put(String key, Object value) {
        try {
            getBody().putOpt(key, value);
        } catch (JSONException e) {
            TLogUtils.e(e);
        }
    }

    /**
     * Copies the map into a nested object stored under key. A null or empty map writes nothing; if
     * any entry is rejected, the nested object is not attached and the error is logged.
     */
    protected void putMap(String key, Map<String, Object> mapValue) {
        try {
            if (mapValue != null && mapValue.size() > 0) {
                JSONObject jsonObject = new JSONObject();
                for (String k : mapValue.keySet()) {
                    jsonObject.put(k, mapValue.get(k));
                }
                getBody().putOpt(key, jsonObject);
            }
        } catch (JSONException e) {
            TLogUtils.e(e);
        }
    }

    public void setAlreadyInvestigation(int alreadyInvestigation) {
        put(ALREADYINVESTIGATION, alreadyInvestigation);
    }

    /**
     * Only replaces extra; an already cached messageBody is kept, so getBody does not see the new
     * text.
     */
    protected void setBody(String messageJson) {
        setExtra(messageJson);
    }

    /**
     * Uses put rather than putOpt, so a null event removes the key; JSON errors are ignored.
     */
    public void setEvent(String event) {
        try {
            getBody().put(EVENT, event);
        } catch (JSONException e) {

        }
    }

    public void setKnowledgeStr(String knowledge) {
        put(KNOWLEDGE, knowledge);
    }

    public void setMessageUniqueId(String uuid) {
        put(MESSAGE_UNIQUE_ID, uuid);
    }

    public void setSendStatus(int status) {
        put(SEND_STATUS, status);
    }

    public void setStatus(int status) {
        put(STATUS, status);
    }

    /**
     * User and session fields are written only when OnlineServiceClient has a current one, and put
     * skips any null values among them. The event is re-stored from getEvent, so a subclass
     * override decides it. extra is not touched, so callers must call setExtra afterwards, as the
     * obtain methods do.
     */
    public void setSystemInfo() {
        put(TYPE, "event");
        setEvent(getEvent());
        put(SENDER_TYPE, 2);
        UserInfo userInfo = OnlineServiceClient.getCurrentUserInfo();
        if (null != userInfo) {
            put(SENDER, userInfo.getVisitorId());
            put(SEND_NAME, userInfo.getVisitorName());
            put(VISITOR_ID, userInfo.getVisitorId());
            put(VISITOR_NAME, userInfo.getVisitorName());
            put(HEADER_URL, userInfo.getHeaderUrl());
            put(CITY, userInfo.getCity());
            put(PROVINCE, userInfo.getProvince());
        }

        SessionInfo sessionInfo = OnlineServiceClient.getCurrentSessionInfo();
        if (null != sessionInfo) {
            put(START_TIME, sessionInfo.getStartTime());
            put(MAIN_UNIQUE_ID, sessionInfo.getMainUniqueId());
            put(STATUS, sessionInfo.getStatus());
        }
        put(CREATE_TIME, TNtpUtils.getRealTimeMillis());
        put(ONLNE_STATUS, 1);
        put(CONTACT_TYPE, 11);
        put(APP_ID, OnlineServiceClient.getAccessId());
        put(ENTERPRISE_ID, OnlineServiceClient.getEnterprisedId());
    }

    /**
     * Stores type as a number, while setSystemInfo stores the text "event" under the same key;
     * whichever call comes later wins.
     */
    public void setType(int type) {
        try {
            getBody().put(TYPE, type);
        } catch (JSONException e) {

        }
    }

    /**
     * Replaces the cached body and keeps extra in step. Null clears extra to "" and leaves
     * messageBody null, so the next getBody builds an empty object.
     */
    public void setBody(JSONObject body) {
        messageBody = body;
        if (body != null) {
            setExtra(body.toString());
        } else {
            setExtra("");
        }
    }
}
