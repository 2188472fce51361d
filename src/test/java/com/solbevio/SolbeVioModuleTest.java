/*
 * Tests SolbeVioModule's push registration for each handset maker on a Robolectric host that
 * records the events the module sends to JS. Each test sets the maker through ShadowBuild's
 * manufacturer before startPush, passes the config as key-value pairs and checks the latest event
 * of a name. Tokens arrive as EcPushTurnOnPush; messages as EcPushOnTransmissionMessage or
 * EcPushOnForegroundMessageArrived; taps as EcPushOnNotificationMessageClicked. Messages come in
 * the way Android delivers them, as broadcasts to the app's own package or as services built and
 * started through Robolectric. setUp resets static state first.
 */
package com.solbevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import com.bridara.RnHost;
import com.bridara.ShadowArguments;
import com.bridara.ShadowReactBridge;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.solbevio.honor.HonorMsgService;
import com.solbevio.huawei.HuaweiMessageService;
import com.solbevio.oppo.OppoQPushMessageService;
import com.solbevio.svc.MessageClickSvc;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 13: SolbeVio.startPush registers with each phone maker's push service and the token reaches JS;
 * the push services and receivers, started as Android starts them, relay tokens and messages; a
 * tapped notification reaches JS once React Native is ready.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class}, instrumentedPackages = {"com.facebook.react.bridge"})
public class SolbeVioModuleTest {

    private RnHost host;
    private SolbeVioModule module;
    private final List<Object[]> callbacks = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // PushClient's instance and MessageClickSvc's ready flag and cached message are static
        // fields, which can outlive one test. Resetting them lets each test start unregistered and
        // with React Native not ready.
        ReflectionHelpers.setStaticField(PushClient.class, "instance", null);
        ReflectionHelpers.<AtomicBoolean>getStaticField(MessageClickSvc.class, "isReactNativeReady").set(false);
        ReflectionHelpers.setStaticField(MessageClickSvc.class, "cachedMessage", null);
        host = new RnHost();
        module = (SolbeVioModule) new SolbeVioPackage().createNativeModules(host.context).get(0);
    }

    // config alternates key and value, so ("huaweiAppId", "10086") becomes a map with that one
    // entry. Idling the main looper runs the work startPush posted before the asserts look. Tests
    // pass makers in varied case, such as HUAWEI and huawei.
    private void startPush(String maker, Object... config) {
        ShadowBuild.setManufacturer(maker);
        module.startPush(JavaOnlyMap.of(config), a -> callbacks.add(a));
        ShadowLooper.idleMainLooper();
    }

    // Returns null when no event of that name has been sent, which the Huawei polling loops rely
    // on.
    private ReadableMap last(String event) {
        List<ReadableMap> events = host.events(event);
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }

    @Test
    public void vivoTokenAndMessages() {
        startPush("vivo");
        ReadableMap token = last("EcPushTurnOnPush");
        assertEquals("vivo", token.getString("type"));
        assertEquals(32, token.getString("regId").length());
        // The callback answers "success" with the same 32-character regId that the event carries.
        assertEquals("success", callbacks.get(0)[0]);
        assertEquals(token.getString("regId"), callbacks.get(0)[1]);

        // The vivo receiver maps the command extra: transmission sends the message extra as a
        // transmission event, and notification sends the content extra as a foreground message.
        app.sendBroadcast(new Intent("com.vivo.pushclient.action.RECEIVE").setPackage(app.getPackageName())
                .putExtra("command", "transmission").putExtra("message", "{\"order\":8812}"));
        ShadowLooper.idleMainLooper();
        assertEquals("{\"order\":8812}", last("EcPushOnTransmissionMessage").getString("message"));
        app.sendBroadcast(new Intent("com.vivo.pushclient.action.RECEIVE").setPackage(app.getPackageName())
                .putExtra("command", "notification").putExtra("content", "到货提醒"));
        ShadowLooper.idleMainLooper();
        assertEquals("到货提醒", last("EcPushOnForegroundMessageArrived").getString("message"));
    }

    @Test
    public void huaweiTokenNewTokenAndMissingAppId() throws Exception {
        startPush("HUAWEI", "huaweiAppId", "10086");
        // The Huawei token arrives asynchronously, so the test polls every 20 ms up to 100 times,
        // about 2 seconds, instead of only idling the looper.
        for (int i = 0; i < 100 && last("EcPushTurnOnPush") == null; i++) {
            Thread.sleep(20);
        }
        assertEquals("huawei", last("EcPushTurnOnPush").getString("type"));
        assertEquals(32, last("EcPushTurnOnPush").getString("regId").length());

        // One start of the service relays both extras: the token becomes a new EcPushTurnOnPush
        // regId, and data becomes a transmission message.
        Robolectric.buildService(HuaweiMessageService.class, new Intent("com.huawei.push.action.MESSAGING_EVENT")
                .putExtra("token", "hw-new-token").putExtra("data", "{\"k\":1}")).create().startCommand(0, 1);
        assertEquals("hw-new-token", last("EcPushTurnOnPush").getString("regId"));
        assertEquals("{\"k\":1}", last("EcPushOnTransmissionMessage").getString("message"));

        // last() would still return the earlier token, so the loop waits for the count to grow.
        // Without huaweiAppId the new event's regId is empty.
        int before = host.events("EcPushTurnOnPush").size();
        startPush("huawei");
        for (int i = 0; i < 100 && host.events("EcPushTurnOnPush").size() == before; i++) {
            Thread.sleep(20);
        }
        assertEquals("", last("EcPushTurnOnPush").getString("regId"));
    }

    @Test
    public void xiaomiRegistersThroughItsReceiverOrCallsBackTheError() {
        startPush("Xiaomi", "xiaomiAppId", "2882303761517", "xiaomiAppKey", "5601751");
        ReadableMap token = last("EcPushTurnOnPush");
        assertNotNull(token);
        assertEquals("xiaomi", token.getString("type"));

        // The MiPushMessage's content, 补货, arrives as a transmission message through the receiver
        // broadcast.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage("补货", 1)));
        ShadowLooper.idleMainLooper();
        assertEquals("补货", last("EcPushOnTransmissionMessage").getString("message"));

        startPush("xiaomi", "xiaomiAppId", "2882303761517");
        // The earlier full-config call added nothing to callbacks, so index 0 is this call's
        // answer: error, since xiaomiAppKey is missing.
        assertEquals("error", callbacks.get(0)[0]);
    }

    @Test
    public void oppoAndHonorTokensAndMessages() {
        startPush("OPPO", "oppoAppKey", "ak", "oppoAppSecret", "as");
        assertEquals("oppo", last("EcPushTurnOnPush").getString("type"));
        // An OPPO regId is 36 characters long, not 32 as for vivo and Huawei.
        assertEquals(36, last("EcPushTurnOnPush").getString("regId").length());
        Robolectric.buildService(OppoQPushMessageService.class, new Intent("com.heytap.msp.push.RECEIVE_MCS_MESSAGE")
                .putExtra("content", "出库完成")).create().startCommand(0, 1);
        assertEquals("出库完成", last("EcPushOnForegroundMessageArrived").getString("message"));

        // For Honor, startPush starts a service with the MESSAGING_EVENT action. The test runs
        // HonorMsgService with that intent to deliver the token, then again with a data extra as
        // start 2.
        startPush("HONOR");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.hihonor.push.action.MESSAGING_EVENT", started.getAction());
        Robolectric.buildService(HonorMsgService.class, started).create().startCommand(0, 1);
        assertEquals("honor", last("EcPushTurnOnPush").getString("type"));
        Robolectric.buildService(HonorMsgService.class, new Intent(started).putExtra("data", "盘点")).create().startCommand(0, 2);
        assertEquals("盘点", last("EcPushOnTransmissionMessage").getString("message"));
    }

    @Test
    public void tappedNotificationReachesJsOnceReady() {
        // A tap made before React Native is ready produces no event. It is held until startPush,
        // which then sends it.
        MessageClickSvc.mainActivityOpen(new Intent().putExtra("orderId", "8812").putExtra("page", "detail"));
        assertTrue(host.events("EcPushOnNotificationMessageClicked").isEmpty());
        startPush("oppo", "oppoAppKey", "ak", "oppoAppSecret", "as");
        String message = last("EcPushOnNotificationMessageClicked").getString("message");
        // The extras become key=value pairs joined by &, in an order the test does not fix, so
        // both orders pass.
        assertTrue(message.equals("orderId=8812&page=detail") || message.equals("page=detail&orderId=8812"));

        MessageClickSvc.mainActivityOpen(new Intent().putExtra("key_message", new MiPushMessage("\"sku\":\"A1\"", 0)));
        // Once React Native is ready, a tap goes out at once. A key_message MiPushMessage whose
        // content is "sku":"A1" arrives as sku=A1.
        assertEquals("sku=A1", last("EcPushOnNotificationMessageClicked").getString("message"));
    }
}
