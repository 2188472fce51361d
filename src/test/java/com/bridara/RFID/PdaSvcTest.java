package com.bridara.RFID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bridara.RnHost;
import com.bridara.ShadowArguments;
import com.bridara.ShadowReactBridge;
import com.facebook.react.bridge.ReadableMap;
import com.handheld.uhfr.UHFRManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Job 3: RFID through the PDA path (UHF module, scanner broadcasts, power, tag store, close). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class}, instrumentedPackages = {"com.facebook.react.bridge"})
public class PdaSvcTest {
    private final RnHost host = new RnHost();
    private final PdaSvc svc = new PdaSvc();

    @After
    public void reset() {
        UHFRManager.field.clear();
        UHFRManager.online = true;
    }

    /** Runs a few rounds of the inventory loop. */
    private void rounds(int n) {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    private List<String> scanned() {
        List<String> epcs = new ArrayList<>();
        for (ReadableMap event : host.events("RFIDSCANDATA")) {
            if (event.hasKey("listEPCId")) {
                for (int i = 0; i < event.getArray("listEPCId").size(); i++) {
                    epcs.add(event.getArray("listEPCId").getString(i));
                }
            }
        }
        return epcs;
    }

    private List<Object> raw(String name) {
        List<Object> out = new ArrayList<>();
        for (Object[] e : host.events) {
            if (name.equals(e[0])) {
                out.add(e[1]);
            }
        }
        return out;
    }

    private void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void inventoryReportsEachNewTagOnceUntilForgotten() {
        UHFRManager.field.put("E2801160600002084C4B1A01", null);
        UHFRManager.field.put("E2801160600002084C4B1A02", null);
        svc.initPDA(host.context, true);
        svc.startRFIDScan();
        rounds(5);
        ReadableMap start = host.events("RFIDSCANDATA").get(3);
        assertEquals("scan", start.getString("type"));
        assertTrue(!start.hasKey("listEPCId"));
        assertEquals(List.of("E2801160600002084C4B1A01", "E2801160600002084C4B1A02"), scanned());
        assertEquals(2, svc.getEpcDatas().size());

        PdaSvc.clearRFIDDataByEpcIds("E2801160600002084C4B1A02");
        svc.stopRFIDScan(true);
        svc.startRFIDScan();
        rounds(5);
        assertEquals(List.of("E2801160600002084C4B1A01", "E2801160600002084C4B1A02",
                "E2801160600002084C4B1A02"), scanned());
        svc.stopRFIDScan(false);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        List<ReadableMap> events = host.events("RFIDSCANDATA");
        assertEquals("stop", events.get(events.size() - 1).getString("type"));

        svc.unRegistBroadCast();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent key = sent.get(sent.size() - 2);
        assertEquals(ScanUtil.ACTION_SCAN_KEY, key.getAction());
        assertEquals("137", key.getStringExtra("keyCode"));
        assertTrue(key.getBooleanExtra("enable", false));
    }

    @Test
    public void scannerBroadcastsGiveScanData() {
        svc.initPDA(host.context, false);
        broadcast(new Intent("nlscan.action.SCANNER_RESULT").putExtra("SCAN_BARCODE1", "6901234567892"));
        broadcast(new Intent("com.milerio.SCAN").putExtra("data", "A-17".getBytes()));
        broadcast(new Intent("com.obrovik.scan.rfid").putExtra("rfid_epc", "300833B2DDD9014000000001"));
        broadcast(new Intent("com.obrovik.scan.rfid").putExtra("rfid_epc", "300833B2DDD9014000000001"));
        assertEquals(List.of("6901234567892", "A-17"), raw("SCANDATA"));
        assertEquals(List.of("300833B2DDD9014000000001"), scanned());

        svc.unRegistBroadCast();
        broadcast(new Intent("nlscan.action.SCANNER_RESULT").putExtra("SCAN_BARCODE1", "1"));
        assertEquals(2, raw("SCANDATA").size());
    }

    @Test
    public void powerIsKeptOnlyWhenTheModuleTakesIt() {
        svc.initPDA(host.context, true);
        svc.setPower(20, host.context);
        assertEquals(20, svc.getPower(host.context));
        svc.setPower(40, host.context);
        assertEquals(20, svc.getPower(host.context));
        List<ReadableMap> events = host.events("RFIDSCANDATA");
        assertEquals("设置失败", events.get(events.size() - 1).getString("toast"));
    }

    @Test
    public void failedFallbackReportsTheSecondAttempt() {
        new SharedUtil(host.context).savePower(40);
        UHFRManager.online = false;
        svc.initPDA(host.context, true);
        List<ReadableMap> events = host.events("RFIDSCANDATA");
        assertEquals("RFID模块初始失败MT_IO_ERR", events.get(events.size() - 1).getString("toast"));
    }
}
