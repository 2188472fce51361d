/*
 * Drives DLConfigManager through the calls JS makes: each answer arrives in a callback whose first
 * argument lands in answers, and RnHost collects each event by name. One run checks device
 * queries, crash reporting, the beep and Getui push. The PDA reader's inventory loop is stepped on
 * the main looper to show that each tag is reported once until its record is cleared. Scanner
 * broadcasts become scan events, and tunnel commands are traced to the registers of a RelayBoard
 * plugged on a serial path.
 */
package com.bridara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.bridara.RFID.ScanUtil;
import com.bridara.RFID.SharedUtil;
import com.bridara.RFID.UtilSound;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.getui.reactnativegetui.GetuiModule;
import com.getui.reactnativegetui.GetuiPackage;
import com.getui.reactnativegetui.PushIntentService;
import com.gxwl.device.reader.dal.SerialPort;
import com.handheld.uhfr.UHFRManager;
import com.tencent.bugly.crashreport.CrashReport;

import devices.RelayBoard;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Jobs 2 (DLConfigManager basics), 3 (RFID through the PDA path) and 8 (conveyor tunnel PLC), each
 * through the module that DLConfigManagerPackage creates, called as JS calls it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class}, instrumentedPackages = {"com.facebook.react.bridge"})
public class DLConfigManagerTest {
    // Tag ids put into UHFRManager.field for the reader to find; scan reports are compared against
    // them by value.
    private static final String EPC1 = "E2801160600002084C4B1A01";
    private static final String EPC2 = "E2801160600002084C4B1A02";

    private final RnHost host = new RnHost();
    // Built through DLConfigManagerPackage the way the app registers it; the cast relies on
    // DLConfigManager being the first module the package returns.
    private final DLConfigManager module =
            (DLConfigManager) new DLConfigManagerPackage().createNativeModules(host.context).get(0);
    // Each callback appends its first argument here, so answer() is always the latest reply.
    private final List<Object> answers = new ArrayList<>();

    // UHFRManager's tag field and online flag and the plugged serial port are static, so they are
    // reset here; otherwise the next test would start with leftover tags, an offline reader or a
    // leftover board.
    @After
    public void close() {
        module.closePDA();
        module.closeRFIDModule();
        UHFRManager.field.clear();
        UHFRManager.online = true;
        // tunnelWithoutPortFailsInitAndEveryCommand relies on nothing being plugged on this path.
        SerialPort.unplug("/dev/ttyS3");
    }

    // Throws if no callback has answered yet.
    private Object answer() {
        return answers.get(answers.size() - 1);
    }

    private ReadableMap lastEvent() {
        // Assumes at least one RFIDSCANDATA event has been sent.
        List<ReadableMap> events = host.events("RFIDSCANDATA");
        return events.get(events.size() - 1);
    }

    /** The EPCs of every scan event so far, in order. */
    private List<Object> scanned() {
        List<Object> epcs = new ArrayList<>();
        for (ReadableMap event : host.events("RFIDSCANDATA")) {
            // Pause, stop, toast and tunnel events carry no listEPCId and are skipped. Repeats are
            // kept, so a tag reported twice appears twice.
            if (event.hasKey("listEPCId")) {
                epcs.addAll(event.getArray("listEPCId").toArrayList());
            }
        }
        return epcs;
    }

    /** A few rounds of the PDA's inventory loop. */
    private void scan() {
        module.startRFIDScan();
        // The inventory loop runs as main-looper tasks, so each runOneTask advances it by one
        // queued task before the stop.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        module.stopRFIDScan(true);
    }

    @Test
    public void basics() throws Exception {
        module.getDataBasePath("rfid.db", a -> answers.add(a[0]));
        assertEquals(host.context.getDatabasePath("rfid.db").getAbsolutePath(), answer());

        TelephonyManager telephony = (TelephonyManager) host.context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM state goes from absent to ready, and the answer must follow from false to true.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        module.hasSimCard(a -> answers.add(a[0]));
        assertEquals(false, answer());
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        module.hasSimCard(a -> answers.add(a[0]));
        assertEquals(true, answer());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity).setInMultiWindowMode(true);
        // onHostResume makes the multi-window activity the current activity that the module asks.
        host.context.onHostResume(activity);
        module.isInMultiWindow(a -> answers.add(a[0]));
        assertEquals(true, answer());

        // Points Bugly's server at a local address before initBugly runs.
        CrashReport.setServerUrl("http://127.0.0.1:9/");
        module.initBugly();
        JavaOnlyMap user = JavaOnlyMap.of("userId", 42);
        // The numeric userId 42 must become Bugly's user id as the string "42", and the same map
        // object must be kept on MainApplication.
        module.syncUserInfoToNative(user);
        assertEquals("42", CrashReport.getUserId());
        assertSame(user, MainApplication.user);

        module.initRFID(true, "somePda");
        module.playVoice();
        // playVoice is checked by reading UtilSound's private static soundPool and asking its
        // shadow whether the beep resource was played.
        Field pool = UtilSound.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        assertTrue(shadowOf((SoundPool) pool.get(null)).wasResourcePlayed(R.raw.beep));

        // push registration (Getui, whose package MainApplication adds) hands the client id to JS
        GetuiModule getui = (GetuiModule) new GetuiPackage().createNativeModules(host.context).get(0);
        module.initPush();
        // Robolectric records started services instead of running them, so the test runs
        // PushIntentService with the intent initPush started.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(PushIntentService.class, started).create().startCommand(0, 1);
        ReadableMap cid = host.events("receiveRemoteNotification").get(0);
        assertEquals("cid", cid.getString("type"));
        // The client id has 32 characters, and Getui's clientId answer must match the one the
        // event carried.
        assertEquals(32, cid.getString("cid").length());
        getui.clientId(a -> answers.add(a[0]));
        assertEquals(cid.getString("cid"), answer());
        // a second initPush hands the client id over once; the push server's notification and a tap on it reach JS
        module.initPush();
        // Every service started after the second initPush is run, yet only one more cid event may
        // result.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(PushIntentService.class, started).create().startCommand(0, 2);
        }
        // The same Intent is reused. putExtra changes it in place, so the last service gets the
        // title and content plus clicked=true and reports notificationClicked.
        Intent notification = new Intent().putExtra("title", "Order 42").putExtra("content", "Shipped today");
        Robolectric.buildService(PushIntentService.class, notification).create().startCommand(0, 3);
        Robolectric.buildService(PushIntentService.class, notification.putExtra("clicked", true)).create().startCommand(0, 4);
        List<ReadableMap> events = host.events("receiveRemoteNotification");
        assertEquals(4, events.size());
        assertEquals(List.of("cid", "cid", "notificationArrived", "notificationClicked"),
                List.of(events.get(0).getString("type"), events.get(1).getString("type"),
                        events.get(2).getString("type"), events.get(3).getString("type")));
        for (ReadableMap event : events.subList(2, 4)) {
            assertEquals("Order 42", event.getString("title"));
            assertEquals("Shipped today", event.getString("content"));
        }
    }

    @Test
    public void pdaReportsEachNewTagOnceUntilForgotten() {
        // Both tags sit in the reader's field before initRFID.
        UHFRManager.field.put(EPC1, null);
        UHFRManager.field.put(EPC2, null);
        module.initRFID(true, "somePda");
        scan();
        assertEquals(List.of(EPC1, EPC2), scanned());
        // A second scan of the same field reports nothing new, so the count stays 2.
        scan();
        assertEquals(2, scanned().size());
        module.getEpcLists(a -> answers.add(a[0]));
        assertEquals(List.of(EPC1, EPC2), ((ReadableArray) answer()).toArrayList());

        // Trace: the first scan gives EPC1, EPC2 and the second gives none. Forgetting EPC2 makes
        // only EPC2 come back, and clearRFIDData brings back both, which gives the five-entry list
        // below.
        module.clearRFIDDataByEpcIds(EPC2);
        scan();
        module.clearRFIDData();
        scan();
        assertEquals(List.of(EPC1, EPC2, EPC2, EPC1, EPC2), scanned());
        // After a second of idle main looper the latest event is a pause.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("pause", lastEvent().getString("type"));

        // 20 is accepted and read back; 40 is refused with the failure toast and the power stays
        // 20.
        module.setPower(20);
        module.getPower(a -> answers.add(a[0]));
        assertEquals(20, answer());
        module.setPower(40);
        assertEquals("设置失败", lastEvent().getString("toast"));
        module.getPower(a -> answers.add(a[0]));
        assertEquals(20, answer());

        // closed while it reads: the inventory ends with the reader
        module.startRFIDScan();
        // closePDA runs while the inventory is going; once the looper idles, a scan event is still
        // the last one, with no pause or stop after it.
        module.closePDA();
        ShadowLooper.idleMainLooper();
        assertEquals("scan", lastEvent().getString("type"));
    }

    @Test
    public void pdaFallbackReportsItsSecondAttempt() {
        // With a saved power of 40 and an offline reader, initialisation fails and the toast
        // carries the MT_IO_ERR code.
        new SharedUtil(host.context).savePower(40);
        UHFRManager.online = false;
        module.initRFID(true, "somePda");
        assertEquals("RFID模块初始失败MT_IO_ERR", lastEvent().getString("toast"));
    }

    @Test
    public void pdaScannerBroadcastsGiveScanDataUntilClosed() {
        module.initRFID(true, "somePda");
        // Drops the events from initRFID, so the counts checked later start from the broadcasts.
        host.events.clear();
        Context app = RuntimeEnvironment.getApplication();
        // Two barcode broadcasts with different actions and extras, one a string and one bytes
        // that must be read as the text A-17.
        app.sendBroadcast(new Intent("nlscan.action.SCANNER_RESULT").putExtra("SCAN_BARCODE1", "6901234567892"));
        app.sendBroadcast(new Intent("com.milerio.SCAN").putExtra("data", "A-17".getBytes()));
        // The same EPC is broadcast twice and must be reported once.
        app.sendBroadcast(new Intent("com.obrovik.scan.rfid").putExtra("rfid_epc", EPC1));
        app.sendBroadcast(new Intent("com.obrovik.scan.rfid").putExtra("rfid_epc", EPC1));
        app.sendBroadcast(new Intent("android.intent.action.rfid.stop"));
        // Receivers run on the main looper, so nothing arrives until it idles.
        ShadowLooper.idleMainLooper();
        List<Object> barcodes = new ArrayList<>();
        for (Object[] event : host.events) {
            if (event[0].equals("SCANDATA")) {
                barcodes.add(event[1]);
            }
        }
        assertEquals(List.of("6901234567892", "A-17"), barcodes);
        assertEquals(List.of(EPC1), scanned());
        assertEquals("stop", lastEvent().getString("type"));

        module.closePDA();
        app.sendBroadcast(new Intent("nlscan.action.SCANNER_RESULT").putExtra("SCAN_BARCODE1", "1"));
        ShadowLooper.idleMainLooper();
        // Still four events: two SCANDATA, one EPC report and the stop. The barcode sent after
        // closePDA adds none.
        assertEquals(4, host.events.size());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The broadcast third from the end must be the scan-key action with keyCode 137 and enable
        // true. Any broadcast added or removed after it moves this index.
        Intent key = sent.get(sent.size() - 3);
        assertEquals(ScanUtil.ACTION_SCAN_KEY, key.getAction());
        assertEquals("137", key.getStringExtra("keyCode"));
        assertTrue(key.getBooleanExtra("enable", false));
    }

    @Test
    public void tunnelCommandsSwitchTheirRelaysAndStatusReadsTheSensors() {
        RelayBoard board = new RelayBoard();
        SerialPort.plug("/dev/ttyS3", board);
        // initTunnelPLC takes the serial path and the baud rate joined by a colon.
        module.initTunnelPLC("/dev/ttyS3:9600");
        // initTunel "1" in the first RFIDSCANDATA event marks the connection; the no-port test
        // gets "0".
        assertEquals("1", host.events("RFIDSCANDATA").get(0).getString("initTunel"));

        module.openEntryFrontDoor();
        assertEquals("tunnel", lastEvent().getString("type"));
        assertEquals("1", lastEvent().getString("openEntry"));
        // A Modbus ASCII single-register write (function 06) to unit 01, value 0x0011 at 0x1064,
        // closed by its LRC 74 and CR LF.
        assertEquals(":01061064001174\r\n", board.frames().get(0));
        assertEquals(0x11, board.register(0x1064));
        module.resetExportFrontDoor();
        assertEquals("1", lastEvent().getString("resetExport"));
        assertEquals(1, board.register(0x1012));

        module.openRunLight();
        assertEquals("1", lastEvent().getString("openRunLight"));
        assertEquals(1, board.register(0x106C));
        // -1 is a register never written, so opening the run light leaves 0x1068, which
        // openStandbyLight sets, alone.
        assertEquals(-1, board.register(0x1068));
        module.openStandbyLight();
        module.closeRunLight();
        assertEquals(0, board.register(0x106C));
        assertEquals(1, board.register(0x1068));

        module.startFrontTransport();
        module.startBackTransport();
        module.stopBackTransport();
        assertEquals("1", lastEvent().getString("stopBack"));
        assertEquals(1, board.register(0x1078));
        assertEquals(0, board.register(0x107C));

        // Inputs 0 and 15 come back as the 1s at positions 7 and 8 of the 16-character status, so
        // the string is not in input order.
        board.setInput(0, true);
        board.setInput(15, true);
        module.getTunnelStatus(a -> answers.add(a[0]));
        assertEquals("0000000110000000", answer());
    }

    @Test
    public void tunnelBoardOnOtherLineSettingsAnswersNothing() {
        RelayBoard board = new RelayBoard();
        SerialPort.plug("/dev/ttyS3", board);
        // The same board, reached at 9600 above, gets no reply at 115200. The command reports "0",
        // the register stays unwritten and the status is empty.
        module.initTunnelPLC("/dev/ttyS3:115200");
        module.openErrorLight();
        assertEquals("0", lastEvent().getString("errorLight"));
        assertEquals(-1, board.register(0x106A));
        module.getTunnelStatus(a -> answers.add(a[0]));
        assertEquals("", answer());
    }

    @Test
    public void tunnelWithoutPortFailsInitAndEveryCommand() {
        // Nothing is plugged on the path, so init reports "0", the toast names the port string,
        // and later commands report "0" too.
        module.initTunnelPLC("/dev/ttyS3:9600");
        assertEquals("0", host.events("RFIDSCANDATA").get(0).getString("initTunel"));
        assertEquals("PLC连接失败/dev/ttyS3:9600", lastEvent().getString("toast"));
        module.startMiddleTransport();
        assertEquals("0", lastEvent().getString("startMiddle"));
    }
}
