package com.sytenix.oslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sytenix.oslib.config.TOSConnectOption;
import com.sytenix.oslib.config.TOSInitOption;
import com.sytenix.oslib.listener.CloseSessionListener;
import com.sytenix.oslib.listener.GetTokenListener;
import com.sytenix.oslib.listener.OnlineConnectResultCallback;
import com.sytenix.oslib.listener.OnlineDisconnectListener;
import com.sytenix.oslib.listener.OnlineEventListener;
import com.sytenix.oslib.listener.OnlineMessageHistoryCallback;
import com.sytenix.oslib.listener.OnlineMessageListener;
import com.sytenix.oslib.listener.OnlineSendMessageCallback;
import com.sytenix.oslib.listener.UnReadMessageListener;
import com.sytenix.oslib.listener.VisitorReadyListener;
import com.sytenix.oslib.model.bean.SessionInfo;
import com.sytenix.oslib.model.bean.TokenInfo;
import com.sytenix.oslib.model.message.OnlineMessage;
import com.sytenix.oslib.model.message.content.ImageMessage;
import com.sytenix.oslib.model.message.content.TextMessage;
import com.sytenix.oslib.utils.ConnectHelper;
import com.sytenix.timclientlib.TIMClient;
import com.sytenix.timclientlib.common.http.TCallBackUtil;
import com.sytenix.timclientlib.common.http.TOkhttpUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import okhttp3.Call;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Jobs 19 (connection: init, authentication, visitorReady) and 20 (messaging: send text and
 * media, receive messages and events, history, unread and preview, close, disconnect), run from
 * OnlineServiceClient and ConnectHelper as a host app calls them, against ChatServerStandIn.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineServiceClientTest {
    public static final String VISITOR = "visitor-1";
    public static ChatServerStandIn server;

    /**
     * The SDK keeps its client, session and link in static state, so one stand-in server and one
     * visitor serve every test; each test makes sure the visitor is connected and its session open.
     */
    @Before
    public void connectVisitor() throws Exception {
        if (server == null) {
            server = new ChatServerStandIn("access-1", "secret-1", 7001);
            server.addVisitor(VISITOR);
            server.start();
            System.setProperty("javax.net.ssl.trustStore",
                    new File(OnlineServiceClientTest.class.getResource(ChatServerStandIn.TRUST_STORE).toURI()).getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        init(server.accessSecret);
        final AtomicReference<String> connected = new AtomicReference<>();
        ConnectHelper.getConnectHelper().authentication(visitor(VISITOR), new OnlineConnectResultCallback() {
            @Override
            public void onSuccess() {
                connected.set("ok");
            }

            @Override
            public void onError(int code, String message) {
                connected.set("error " + code + " " + message);
            }
        });
        assertEquals("ok", await(connected));
    }

    static void init(String secret) {
        TOSInitOption option = new TOSInitOption();
        option.setAccessId(server.accessId);
        option.setAccessSecret(secret);
        option.setEnterpriseId(server.enterpriseId);
        option.setApiUrl(server.timUrl());
        option.setOnlineUrl(server.onlineUrl());
        OnlineServiceClient.init(RuntimeEnvironment.getApplication(), option);
    }

    static TOSConnectOption visitor(String visitorId) {
        TOSConnectOption option = new TOSConnectOption();
        option.setVisitorId(visitorId);
        option.setNickname("Visitor One");
        return option;
    }

    public static SessionInfo ready() {
        final AtomicReference<Object> ready = new AtomicReference<>();
        OnlineServiceClient.visitorReady(new VisitorReadyListener() {
            @Override
            public void onReady(SessionInfo sessionInfo) {
                ready.set(sessionInfo);
            }

            @Override
            public void onError(Exception e) {
                ready.set(e);
            }
        });
        Object result = await(ready);
        assertTrue(String.valueOf(result), result instanceof SessionInfo);
        return (SessionInfo) result;
    }

    /** Runs the main looper (where the SDK delivers results) until the value arrives. */
    public static <T> T await(AtomicReference<T> value) {
        long end = System.currentTimeMillis() + 20000;
        while (value.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("no answer in time", value.get());
        return value.get();
    }

    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    static String send(OnlineMessage message) {
        final AtomicReference<String> outcome = new AtomicReference<>();
        OnlineServiceClient.sendMessage(message, new OnlineSendMessageCallback() {
            @Override
            public void onSuccess(OnlineMessage sent) {
                outcome.set("sent");
            }

            @Override
            public void onError(OnlineMessage sent, int code, String error) {
                outcome.set("error " + code);
            }
        });
        return await(outcome);
    }

    @Test
    public void job19_authenticatedVisitorGetsSessionOverTheLiveLink() throws Exception {
        SessionInfo session = ready();

        JSONObject stored = server.sessions.get(session.getMainUniqueId());
        assertEquals(VISITOR, stored.getString("visitorId"));
        assertEquals(8, session.getStatus());
        assertEquals("Visitor One", stored.getJSONObject("visitor").getString("visitorName"));
        assertTrue(OnlineServiceClient.isConnected());
        waitFor(() -> !server.pings.isEmpty());
        assertTrue(server.pings.get(0).startsWith("[PING]|access-1|"));
        // visitorReady announces the visitor with a chatOnline event over the link.
        waitFor(() -> !server.recordsOf(VISITOR, "chatOnline").isEmpty());
    }

    @Test
    public void wrongSecretOrUnknownVisitorGetsTheError() {
        final AtomicReference<Object> token = new AtomicReference<>();
        GetTokenListener listener = new GetTokenListener() {
            @Override
            public void onSuccess(TokenInfo tokenInfo) {
                token.set(tokenInfo);
            }

            @Override
            public void onError(Exception e) {
                token.set(e);
            }
        };
        try {
            init("not-the-secret");
            OnlineServiceClient.getToken(visitor(VISITOR), listener);
            assertEquals("sign error", ((Exception) await(token)).getMessage());
        } finally {
            init(server.accessSecret);
        }
        token.set(null);
        OnlineServiceClient.getToken(visitor("stranger"), listener);
        assertEquals("unknown visitor", ((Exception) await(token)).getMessage());
    }

    @Test
    public void job20_textIsAckedStoredAndComesBackInHistory() throws Exception {
        SessionInfo session = ready();
        assertEquals("sent", send(OnlineMessage.obtain(TextMessage.obtain("where is my order?"))));

        List<JSONObject> texts = new ArrayList<>();
        for (JSONObject record : server.recordsOf(VISITOR, "chatMessage")) {
            if ("where is my order?".equals(record.optString("content"))) {
                texts.add(record);
            }
        }
        assertEquals(1, texts.size());
        assertEquals(session.getMainUniqueId(), texts.get(0).getString("mainUniqueId"));

        server.sendAgentMessage(VISITOR, "it ships today");
        final AtomicReference<List<OnlineMessage>> history = new AtomicReference<>();
        OnlineServiceClient.getMessageHistory(null, 2, new OnlineMessageHistoryCallback() {
            @Override
            public void onSuccess(List<OnlineMessage> messages) {
                history.set(messages);
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        List<OnlineMessage> messages = await(history);
        assertEquals(2, messages.size());
        assertEquals("where is my order?", messages.get(0).getOnlineContent().getContent());
        assertEquals(1, messages.get(0).getMessageDirection());
        assertEquals("it ships today", messages.get(1).getOnlineContent().getContent());
        assertEquals(2, messages.get(1).getMessageDirection());
    }

    @Test
    public void messageTheServerRefusesEndsInError() {
        ready();
        // An ack whose status is not "true" fails the send; the stand-in refuses another endpoint.
        TIMClient.getConnectOption().setTag("endpointId", "endpoint-elsewhere");
        try {
            assertEquals("error -1", send(OnlineMessage.obtain(TextMessage.obtain("lost?"))));
        } finally {
            TIMClient.getConnectOption().setTag("endpointId", server.endpointOf(VISITOR));
        }
        assertEquals("sent", send(OnlineMessage.obtain(TextMessage.obtain("found"))));
    }

    @Test
    public void job20_agentMessagesAndEventsReachTheListeners() throws Exception {
        ready();
        // Arrived messages are dispatched on the SDK's own threads.
        final List<OnlineMessage> received = new CopyOnWriteArrayList<>();
        final List<String> events = new CopyOnWriteArrayList<>();
        OnlineMessageListener messageListener = received::add;
        OnlineEventListener eventListener = (OnlineEventListener) Proxy.newProxyInstance(
                OnlineEventListener.class.getClassLoader(), new Class<?>[]{OnlineEventListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("equals")) {
                        return proxy == args[0];
                    } else if (method.getName().equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    } else if (args != null && args[0] instanceof OnlineMessage) {
                        events.add(method.getName() + ":" + ((OnlineMessage) args[0]).getEvent());
                    }
                    return null;
                });
        OnlineServiceClient.addOnlineMessageListener(messageListener);
        OnlineServiceClient.addOnlineEventListener(eventListener);
        try {
            server.sendAgentMessage(VISITOR, "hello from an agent");
            server.sendEvent(VISITOR, "chatBridge", new JSONObject().put("clientName", "Ann"));
            waitFor(() -> received.size() == 1 && events.contains("chatBridge:chatBridge"));
            assertEquals("hello from an agent", received.get(0).getOnlineContent().getContent());
            assertEquals(2, com.sytenix.oslib.manager.OnlineMessageManager.getCurrentOnlineStatus());
            assertEquals(4, OnlineServiceClient.getCurrentSessionInfo().getStatus());
        } finally {
            OnlineServiceClient.removeOnlineMessageListener(messageListener);
            OnlineServiceClient.removeOnlineEventListener(eventListener);
        }
    }

    @Test
    public void listenerThatLeavesOnAnEventHidesItFromNoOther() throws Exception {
        ready();
        final List<String> events = new CopyOnWriteArrayList<>();
        OnlineEventListener leaving = eventListener(self -> OnlineServiceClient.removeOnlineEventListener(self));
        OnlineEventListener staying = eventListener(self -> events.add("chatBridge"));
        OnlineServiceClient.addOnlineEventListener(leaving);
        OnlineServiceClient.addOnlineEventListener(staying);
        try {
            server.sendEvent(VISITOR, "chatBridge", new JSONObject().put("clientName", "Ann"));
            waitFor(() -> events.contains("chatBridge"));
        } finally {
            OnlineServiceClient.removeOnlineEventListener(leaving);
            OnlineServiceClient.removeOnlineEventListener(staying);
        }
    }

    /** An event listener that runs onBridge when chatBridge arrives. */
    static OnlineEventListener eventListener(java.util.function.Consumer<OnlineEventListener> onBridge) {
        return (OnlineEventListener) Proxy.newProxyInstance(
                OnlineEventListener.class.getClassLoader(), new Class<?>[]{OnlineEventListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("equals")) {
                        return proxy == args[0];
                    } else if (method.getName().equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    } else if (method.getName().equals("chatBridge")) {
                        onBridge.accept((OnlineEventListener) proxy);
                    }
                    return null;
                });
    }

    @Test
    public void job20_imageIsUploadedAndSentWithItsFileKey() throws Exception {
        ready();
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        ImageMessage content = new ImageMessage(new JSONObject().put("messageType", 2));
        content.setSystemInfo();
        content.setPath(image.getPath());
        content.setExtra(content.getBodyJson());
        assertEquals("sent", send(OnlineMessage.obtain(content)));

        List<JSONObject> images = new ArrayList<>();
        for (JSONObject record : server.recordsOf(VISITOR, "chatMessage")) {
            if (record.optInt("messageType") == 2) {
                images.add(record);
            }
        }
        assertEquals(1, images.size());
        String fileKey = images.get(0).getString("fileKey");
        assertTrue(fileKey, fileKey.startsWith("image/") && fileKey.endsWith("/receipt.png"));
        assertEquals(7, server.files.get(fileKey).length);
    }

    @Test
    public void anUploadTheServerTimedOutOnIsSentWholeAgainAndItsProgressEndsAtOne() throws Exception {
        File note = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(note)) {
            out.write("twelve bytes".getBytes());
        }
        MockWebServer web = new MockWebServer();
        web.enqueue(new MockResponse().setResponseCode(408));
        web.enqueue(new MockResponse().setBody("{\"fileKey\":\"file/note.txt\"}"));
        web.start();
        try {
            final List<Float> progress = new CopyOnWriteArrayList<>();
            final AtomicReference<Object> answer = new AtomicReference<>();
            TOkhttpUtil.okHttpUploadFile(web.url("/upload").toString(), note, "file", "text/plain", null,
                    new TCallBackUtil.TCallBackJSONObject() {
                        @Override
                        public void onProgress(float fraction, long total) {
                            progress.add(fraction);
                        }

                        @Override
                        public void onResponse(JSONObject response) {
                            answer.set(response);
                        }

                        @Override
                        public void onFailure(Call call, Exception e) {
                            answer.set(e);
                        }
                    });
            assertEquals("file/note.txt", ((JSONObject) await(answer)).getString("fileKey"));
            web.takeRequest();
            assertEquals("twelve bytes", web.takeRequest().getBody().readUtf8());
            assertEquals(1f, progress.get(progress.size() - 1), 0f);
        } finally {
            web.shutdown();
        }
    }

    @Test
    public void aVisitorAuthenticatedWithNoResultListenerIsStillConnected() throws Exception {
        OnlineServiceClient.disConnect(false, null);
        waitFor(() -> !OnlineServiceClient.isConnected());
        ConnectHelper.getConnectHelper().authenticationNotConnect(visitor(VISITOR), null);
        waitFor(OnlineServiceClient::isConnected);
    }

    @Test
    public void job20_unreadCountAndPreviewFollowTheMessages() throws Exception {
        long before = System.currentTimeMillis();
        ready();
        // visitorReady posts a read receipt: what came before it is read.
        waitFor(() -> server.readTime(VISITOR) >= before);
        Thread.sleep(5);
        server.sendAgentMessage(VISITOR, "first answer");
        server.sendAgentMessage(VISITOR, "second answer");
        final AtomicReference<String> unread = new AtomicReference<>();
        OnlineServiceClient.getUnReadMessage(VISITOR, new UnReadMessageListener() {
            @Override
            public void callBack(int count, String lastMessage, boolean success) {
                unread.set(count + "|" + lastMessage + "|" + success);
            }
        });
        assertEquals("2|{\"messageType\":1,\"text\":\"second answer\"}|true", await(unread));

        final AtomicReference<String> preview = new AtomicReference<>();
        OnlineServiceClient.getLastMessageInfo(VISITOR, (count, lastMessage) -> preview.set(count + ":" + lastMessage));
        assertTrue(await(preview), preview.get().endsWith(":second answer"));
    }

    @Test
    public void job20_closeSessionEndsItWithTheReasonAndDisconnectDropsTheLink() throws Exception {
        SessionInfo session = ready();
        final AtomicReference<String> closed = new AtomicReference<>();
        OnlineServiceClient.closeSession(session.getMainUniqueId(), "visitor left", new CloseSessionListener() {
            @Override
            public void onSuccess() {
                closed.set("closed");
            }

            @Override
            public void onFailure(String errorMessage) {
                closed.set("failed " + errorMessage);
            }
        });
        assertEquals("closed", await(closed));
        JSONObject stored = server.sessions.get(session.getMainUniqueId());
        assertEquals(7, stored.getInt("status"));
        assertEquals("visitor left", stored.getString("endReason"));

        final AtomicReference<String> dropped = new AtomicReference<>();
        OnlineServiceClient.disConnect(false, new OnlineDisconnectListener() {
            @Override
            public void onSuccess() {
                dropped.set("ok");
            }

            @Override
            public void onFailure(Exception e) {
                dropped.set("failed " + e);
            }
        });
        assertEquals("ok", await(dropped));
        assertFalse(OnlineServiceClient.isConnected());
        waitFor(() -> !server.recordsOf(VISITOR, "chatOffline").isEmpty());
        // With the link down a message is refused, not lost silently.
        assertEquals("error -1", send(OnlineMessage.obtain(TextMessage.obtain("anyone there?"))));
    }
}
