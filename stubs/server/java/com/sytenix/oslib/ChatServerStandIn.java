// Stand-in for the chat service's servers (app API over HTTP, TIM login, MQTT broker on TLS), which can't be had: stores what visitors send and answers from it.
package com.sytenix.oslib;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttFixedHeader;
import io.netty.handler.codec.mqtt.MqttMessageType;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttPublishVariableHeader;
import io.netty.handler.codec.mqtt.MqttQoS;
import io.netty.handler.ssl.SslContextBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;

/**
 * Stand-in for the chat servers (test helper): the app server's HTTP API, the TIM login API and
 * an MQTT broker (moquette) on TLS port 8883. It keeps visitors, sessions, messages, uploads and
 * surveys in memory, checks the signatures the SDK sends, acks what visitors publish and lets a
 * test push agent messages and events.
 */
public class ChatServerStandIn {
    public static final String TRUST_STORE = "/chat/chat-trust.p12";
    private static final String PASSWORD = "changeit";

    public final String accessId;
    public final String accessSecret;
    public final long enterpriseId;
    public final List<JSONObject> records = new CopyOnWriteArrayList<>();
    public final Map<String, JSONObject> sessions = Collections.synchronizedMap(new HashMap<String, JSONObject>());
    public final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<String, byte[]>());
    public final List<JSONObject> surveys = new CopyOnWriteArrayList<>();
    public final List<JSONObject> feedbacks = new CopyOnWriteArrayList<>();
    public final List<String> pings = new CopyOnWriteArrayList<>();
    public final List<JSONObject> orders = new CopyOnWriteArrayList<>();
    public final Map<String, JSONObject> clients = Collections.synchronizedMap(new HashMap<String, JSONObject>());
    public JSONObject setting = new JSONObject();
    private final Map<String, Visitor> visitors = Collections.synchronizedMap(new HashMap<String, Visitor>());
    private final AtomicLong clock = new AtomicLong();
    private HttpServer http;
    private Server broker;
    private String mqttHost;

    static class Visitor {
        String visitorId;
        String userId;
        String accessToken;
        String mqttPassword;
        long readTime;
    }

    public ChatServerStandIn(String accessId, String accessSecret, long enterpriseId) {
        this.accessId = accessId;
        this.accessSecret = accessSecret;
        this.enterpriseId = enterpriseId;
    }

    public void addVisitor(String visitorId) {
        Visitor visitor = new Visitor();
        visitor.visitorId = visitorId;
        visitor.userId = "u" + Math.abs(visitorId.hashCode());
        visitors.put(visitorId, visitor);
    }

    public void start() throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        // The SDK dials port 8883; another loopback address is taken when 127.0.0.1:8883 is busy.
        for (int i = 1; i <= 8 && mqttHost == null; i++) {
            String host = "127.0.0." + i;
            try (ServerSocket probe = new ServerSocket(8883, 1, InetAddress.getByName(host))) {
                mqttHost = host;
            } catch (IOException busy) {
                // next address
            }
        }
        Properties properties = new Properties();
        properties.setProperty("host", mqttHost);
        properties.setProperty("port", "disabled");
        properties.setProperty("ssl_port", "8883");
        properties.setProperty("websocket_port", "disabled");
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("allow_anonymous", "false");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getResourceAsStream("/chat/chat-server.p12")) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        final KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD.toCharArray());
        broker = new Server();
        broker.startServer(new MemoryConfig(properties), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "chat-stand-in";
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }

            @Override
            public void onPublish(InterceptPublishMessage msg) {
                byte[] bytes = new byte[msg.getPayload().readableBytes()];
                msg.getPayload().getBytes(msg.getPayload().readerIndex(), bytes);
                onVisitorPublish(msg.getTopicName(), new String(bytes, StandardCharsets.UTF_8));
            }
        }), () -> {
            try {
                return SslContextBuilder.forServer(keyManagers).build();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }, (clientId, username, password) -> {
            Visitor visitor = byUserId(username);
            return visitor != null && password != null && visitor.mqttPassword != null
                    && visitor.mqttPassword.equals(new String(password, StandardCharsets.UTF_8));
        }, null);
    }

    public void stop() {
        if (broker != null) {
            broker.stopServer();
        }
        if (http != null) {
            http.stop(0);
        }
    }

    public String onlineUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String timUrl() {
        return onlineUrl() + "/api/sdk/v1";
    }

    /** An agent's text message to the visitor; it is stored in the history as well. */
    public JSONObject sendAgentMessage(String visitorId, String text) throws JSONException {
        return sendAgentMessage(visitorId, new JSONObject().put("messageType", 1).put("content", text));
    }

    /** An agent's chat message of any type (senderType 4 in the fields: the robot's), stored and delivered. */
    public JSONObject sendAgentMessage(String visitorId, JSONObject fields) throws JSONException {
        JSONObject body = copy(fields, newRecord(visitorId, "chatMessage", 1, "agent-1"));
        records.add(body);
        deliver(visitors.get(visitorId), body);
        return body;
    }

    /** An agent's image, file, video or voice message (messageType 2, 3, 4, 7); the file is stored as an upload is. */
    public JSONObject sendAgentFile(String visitorId, int messageType, String fileName, byte[] data) throws JSONException {
        String fileKey = "agent/" + UUID.randomUUID() + "/" + fileName;
        files.put(fileKey, data);
        return sendAgentMessage(visitorId, new JSONObject().put("messageType", messageType).put("fileKey", fileKey).put("fileName", fileName));
    }

    /** A session event (chatBridge, chatQueue, chatClose, withdraw, ...) to the visitor; chatClose ends the session. */
    public JSONObject sendEvent(String visitorId, String event, JSONObject fields) throws JSONException {
        JSONObject body = copy(fields, newRecord(visitorId, event, 3, "system"));
        JSONObject session = currentSession(visitorId);
        if ("chatClose".equals(event) && session != null) {
            session.put("status", 7);
        }
        deliver(visitors.get(visitorId), body);
        return body;
    }

    private static JSONObject copy(JSONObject fields, JSONObject into) throws JSONException {
        for (java.util.Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            into.put(key, fields.get(key));
        }
        return into;
    }

    public String endpointOf(String visitorId) {
        return endpointId(visitors.get(visitorId));
    }

    public long readTime(String visitorId) {
        return visitors.get(visitorId).readTime;
    }

    public List<JSONObject> recordsOf(String visitorId, String event) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject record : records) {
            if (visitorId.equals(record.optString("visitorId")) && event.equals(record.optString("event"))) {
                found.add(record);
            }
        }
        return found;
    }

    private JSONObject newRecord(String visitorId, String event, int senderType, String sender) throws JSONException {
        JSONObject session = currentSession(visitorId);
        return new JSONObject().put("uniqueId", UUID.randomUUID().toString()).put("event", event)
                .put("senderType", senderType).put("sender", sender).put("visitorId", visitorId)
                .put("mainUniqueId", session != null ? session.optString("mainUniqueId") : "")
                .put("createTime", now());
    }

    private long now() {
        // Strictly increasing, so records keep their order in history pages.
        long time = System.currentTimeMillis();
        return clock.updateAndGet(last -> Math.max(last + 1, time));
    }

    private void deliver(Visitor visitor, JSONObject body) throws JSONException {
        JSONObject content = new JSONObject().put("content", "").put("extra", body.toString());
        JSONObject message = new JSONObject().put("msgId", body.optString("uniqueId")).put("type", "text")
                .put("content", content).put("senderId", body.optString("sender")).put("receiverId", visitor.userId)
                .put("msgFrom", 1).put("status", 1).put("sendTime", body.optLong("createTime")).put("messageDirection", 2);
        publish(visitor, "[MESSAGE ARRIVED]|" + message);
    }

    private void publish(Visitor visitor, String payload) {
        MqttPublishMessage message = new MqttPublishMessage(
                new MqttFixedHeader(MqttMessageType.PUBLISH, false, MqttQoS.AT_LEAST_ONCE, false, 0),
                new MqttPublishVariableHeader(subTopics(visitor)[0], 1),
                Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8));
        broker.internalPublish(message, "chat-stand-in");
    }

    private static String[] subTopics(Visitor visitor) {
        return new String[]{"chat/" + visitor.userId + "/message", "chat/" + visitor.userId + "/control"};
    }

    private Visitor byUserId(String userId) {
        synchronized (visitors) {
            for (Visitor visitor : visitors.values()) {
                if (visitor.userId.equals(userId)) {
                    return visitor;
                }
            }
        }
        return null;
    }

    /** "[MESSAGE]|from|json" is stored and acked to the sender; "[PING]|app|user|device" is noted. */
    private void onVisitorPublish(String topic, String payload) {
        try {
            if (payload.startsWith("[PING]|")) {
                pings.add(payload);
                return;
            }
            if (!payload.startsWith("[MESSAGE]|") || !topic.startsWith("gateway/")) {
                return;
            }
            JSONObject message = new JSONObject(payload.substring(payload.indexOf('|', 10) + 1));
            Visitor visitor = byUserId(message.optString("senderId"));
            if (visitor == null) {
                return;
            }
            String serverId = UUID.randomUUID().toString();
            JSONObject body = new JSONObject(message.getJSONObject("content").optString("extra", "{}"));
            boolean accepted = message.optString("receiverId").equals(endpointId(visitor));
            if (accepted) {
                body.put("uniqueId", serverId).put("visitorId", visitor.visitorId).put("senderType", 2)
                        .put("sender", visitor.visitorId).put("createTime", now())
                        .put("messageUUID", message.optString("messageUUID"));
                records.add(body);
            }
            publish(visitor, "[MESSAGE ACK]|" + visitor.userId + "|" + message.optString("receiverId") + "|"
                    + accepted + "|" + message.optString("messageUUID") + "|" + serverId);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String endpointId(Visitor visitor) {
        return "endpoint-" + visitor.userId;
    }

    private JSONObject currentSession(String visitorId) {
        JSONObject found = null;
        synchronized (sessions) {
            for (JSONObject session : sessions.values()) {
                if (visitorId.equals(session.optString("visitorId")) && session.optInt("status") != 7) {
                    found = session;
                }
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] requestBody = readAll(exchange.getRequestBody());
        Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = new HashMap<>();
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parseQuery(new String(requestBody, StandardCharsets.UTF_8)));
        } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(requestBody, contentType.substring(contentType.indexOf("boundary=") + 9), params, parts);
        }
        Object reply;
        try {
            if (path.startsWith("/resource/")) {
                reply = files.get(path.substring("/resource/".length()));
            } else if ("GET".equals(exchange.getRequestMethod()) && (path.equals(Api.IMAGE_MESSAGE)
                    || path.equals(Api.RESOURCE_PATH) || path.equals(Api.ROBOT_RESOURCE))) {
                // Thumbnails, files and robot media: the stored bytes of the file key.
                reply = signedDownload(params) ? files.get(params.get("fileKey")) : null;
            } else if (path.startsWith("/api/sdk/v1/")) {
                reply = tim(path.substring("/api/sdk/v1".length()), params);
            } else if (!signed(params)) {
                reply = new JSONObject().put("status", 401).put("message", "sign error");
            } else {
                reply = app(path, params, requestBody, parts);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** md5(enterpriseId + accessId + timestamp + accessSecret), as the SDK signs app requests. */
    private boolean signed(Map<String, String> params) {
        String expected = hex("MD5", enterpriseId + accessId + params.get("timestamp") + accessSecret);
        return accessId.equals(params.get("accessId")) && expected.equals(params.get("sign"));
    }

    /** md5(enterpriseId + accessId + accessSecret), as the SDK signs download addresses. */
    private boolean signedDownload(Map<String, String> params) {
        return accessId.equals(params.get("accessId")) && hex("MD5", enterpriseId + accessId + accessSecret).equals(params.get("sign"));
    }

    private JSONObject tim(String path, Map<String, String> params) throws JSONException {
        if (path.equals("/user/login")) {
            Visitor visitor = byUserId(params.get("userId"));
            String expected = visitor == null || visitor.accessToken == null ? null : hex("SHA-256", params.get("appId")
                    + visitor.userId + params.get("timestamp") + params.get("nonce") + hex("SHA-256", visitor.accessToken));
            if (expected == null || !expected.equals(params.get("signature"))) {
                return new JSONObject().put("result", 1).put("description", "signature error");
            }
            visitor.mqttPassword = UUID.randomUUID().toString();
            JSONObject mqtt = new JSONObject().put("clientId", visitor.userId + "-").put("clientEndPoint", mqttHost)
                    .put("username", visitor.userId).put("password", visitor.mqttPassword);
            JSONObject data = new JSONObject().put("subTopics", new JSONArray(subTopics(visitor)))
                    .put("pubTopics", new JSONArray().put("gateway/0").put("gateway/1")).put("mqtt", mqtt);
            return new JSONObject().put("result", 0).put("description", "ok").put("data", data);
        }
        return new JSONObject().put("result", 0).put("description", "ok");
    }

    private Object app(String path, Map<String, String> params, byte[] body, Map<String, byte[]> parts) throws JSONException {
        String visitorId = params.get("visitorId");
        Visitor visitor = visitorId != null ? visitors.get(visitorId) : null;
        switch (path) {
            case "/api/app/visitor/access_token":
                if (visitor == null) {
                    return new JSONObject().put("status", 404).put("message", "unknown visitor");
                }
                visitor.accessToken = UUID.randomUUID().toString();
                return ok(new JSONObject().put("accessToken", visitor.accessToken).put("appId", accessId)
                        .put("userId", visitor.userId).put("endpointId", endpointId(visitor)));
            case "/api/app/visitor/visitor_ready": {
                JSONObject user = new JSONObject(new String(body, StandardCharsets.UTF_8));
                visitorId = user.optString("visitorId");
                if (!visitors.containsKey(visitorId)) {
                    return new JSONObject().put("status", 404).put("message", "unknown visitor");
                }
                JSONObject session = currentSession(visitorId);
                if (session == null) {
                    session = new JSONObject().put("mainUniqueId", UUID.randomUUID().toString()).put("status", 8)
                            .put("startTime", now()).put("visitorId", visitorId).put("visitor", user);
                    sessions.put(session.getString("mainUniqueId"), session);
                }
                return ok(session);
            }
            case "/api/app/chat_record/list": {
                long before = params.get("lastTime") == null || params.get("lastTime").isEmpty()
                        ? Long.MAX_VALUE : Long.parseLong(params.get("lastTime"));
                int limit = Integer.parseInt(params.get("limit"));
                JSONArray page = new JSONArray();
                for (int i = records.size() - 1; i >= 0 && page.length() < limit; i--) {
                    JSONObject record = records.get(i);
                    if (record.optString("visitorId").equals(visitorId) && record.optLong("createTime") < before) {
                        page.put(record);
                    }
                }
                return new JSONObject().put("status", 200).put("result", page);
            }
            case "/api/app/chat_record/session_info": {
                int unread = 0;
                JSONObject last = null;
                for (JSONObject record : records) {
                    if (record.optString("visitorId").equals(visitorId) && "chatMessage".equals(record.optString("event"))) {
                        last = record;
                        if (record.optInt("senderType") != 2 && visitor != null && record.optLong("createTime") > visitor.readTime) {
                            unread++;
                        }
                    }
                }
                String lastMessage = last == null ? "" : new JSONObject().put("messageType", last.optInt("messageType"))
                        .put("text", last.optString("content")).toString();
                return ok(new JSONObject().put("unreadCount", unread).put("lastMessage", lastMessage));
            }
            case "/api/app/chat_record/visitor_read_receipt": {
                JSONObject session = sessions.get(params.get("mainUniqueId"));
                if (session != null) {
                    visitors.get(session.getString("visitorId")).readTime = Long.parseLong(params.get("readTime"));
                }
                return new JSONObject().put("status", 200);
            }
            case "/api/app/chat_interact/end": {
                JSONObject session = sessions.get(params.get("mainUniqueId"));
                if (session == null || !session.optString("visitorId").equals(visitorId)) {
                    return ok(new JSONObject().put("code", 1).put("msg", "no such session"));
                }
                session.put("status", 7).put("endReason", params.get("endReason"));
                return ok(new JSONObject().put("code", 0).put("msg", "ok"));
            }
            case "/api/app/setting":
                return ok(setting);
            case "/api/app/client_info": {
                JSONObject client = clients.get(params.get("sender") + "_" + params.get("senderType"));
                return client == null ? new JSONObject().put("status", 404).put("message", "unknown sender") : ok(client);
            }
            case "/api/app/resource/icon":
                return new JSONObject().put("status", 200).put("result", onlineUrl() + "/resource/" + params.get("iconUrl"));
            case "/api/app/bot_answer_feedback": {
                JSONObject feedback = new JSONObject(new String(body, StandardCharsets.UTF_8));
                feedbacks.add(feedback);
                return new JSONObject().put("status", 200).put("result", feedback.optString("botAnswerFeedback"));
            }
            case "/api/app/chat_interact/investigation/invite": {
                JSONObject session = sessions.get(params.get("mainUniqueId"));
                if (session == null) {
                    return ok(new JSONObject().put("code", 1).put("msg", "no such session"));
                }
                JSONObject invite = newRecord(session.getString("visitorId"), "chatInvestigation", 3, "system");
                records.add(invite);
                deliver(visitors.get(session.getString("visitorId")), invite);
                return ok(new JSONObject().put("code", 0).put("values",
                        new JSONObject().put("messageUniqueId", invite.getString("uniqueId"))));
            }
            case "/api/app/chat_interact/investigation": {
                JSONObject survey = new JSONObject(new String(body, StandardCharsets.UTF_8));
                if (!sessions.containsKey(survey.optString("mainUniqueId"))) {
                    return ok(new JSONObject().put("code", 1).put("msg", "no such session"));
                }
                surveys.add(survey);
                return ok(new JSONObject().put("code", 0).put("msg", "ok"));
            }
            case "/api/app/chat_record/investigation": {
                boolean done = false;
                for (JSONObject survey : surveys) {
                    done |= survey.optString("mainUniqueId").equals(params.get("mainUniqueId"));
                }
                return ok(new JSONObject().put("alreadyInvestigation", done ? 1 : 0));
            }
            case "/api/app/chat_interact/order/page": {
                JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
                int size = request.getInt("pageSize");
                int from = (request.getInt("pageIndex") - 1) * size;
                // A search ("content" of the order config) keeps the orders whose text holds it.
                String content = request.getJSONObject("orderConfig").optString("content");
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject order : orders) {
                    if (order.toString().contains(content)) {
                        found.add(order);
                    }
                }
                JSONArray list = new JSONArray();
                for (int i = Math.max(from, 0); i < found.size() && i < from + size; i++) {
                    list.put(found.get(i));
                }
                return ok(new JSONObject().put("list", list));
            }
            case "/api/app/message/image":
            case "/api/app/message/voice":
            case "/api/app/message/video":
            case "/api/app/message/file": {
                String part = path.endsWith("image") ? "image" : path.endsWith("voice") ? "voice" : "file";
                byte[] data = parts.get(part);
                if (visitor == null || data == null) {
                    return new JSONObject().put("status", 400).put("message", "no file");
                }
                String fileName = params.get(part + ".filename");
                String fileKey = path.substring(path.lastIndexOf('/') + 1) + "/" + UUID.randomUUID() + "/" + fileName;
                files.put(fileKey, data);
                return ok(new JSONObject().put("fileKey", fileKey).put("fileName", fileName));
            }
            default:
                return new JSONObject().put("status", 404).put("message", "no such path " + path);
        }
    }

    private static JSONObject ok(JSONObject result) throws JSONException {
        return new JSONObject().put("status", 200).put("result", result);
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    /** Text parts go to params; file parts to parts, their file name to params as NAME.filename. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> parts) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String section : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headerEnd = section.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = section.substring(0, headerEnd);
            String content = section.substring(headerEnd + 4, section.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (file.find()) {
                parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
                params.put(name.group(1) + ".filename", new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else {
                params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    static String hex(String algorithm, String text) {
        try {
            StringBuilder builder = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
