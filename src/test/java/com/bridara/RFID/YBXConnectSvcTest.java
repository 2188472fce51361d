/*
 * Tests YBXConnectSvc directly, without DLConfigManager, with tags staged in the static
 * ReaderHelp.field list, which @Before resets to EPC1 and EPC2. It also holds the waitFor, values
 * and scanned helpers that DLConfigManagerReadersTest imports. The helpers read RFIDSCANDATA
 * events from an RnHost, and waitFor pumps the main looper so events posted there reach the host.
 */
package com.bridara.RFID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.bridara.RnHost;
import com.bridara.ShadowArguments;
import com.bridara.ShadowReactBridge;
import com.facebook.react.bridge.ReadableMap;
import com.milerio.transpacket.ReaderHelp;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 4: the rules under the "ybx" reader (YBXConnectSvc over the obrovik usdk and the serial reader
 * SDK), with tags in the reader's field; the job itself runs in DLConfigManagerReadersTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class}, instrumentedPackages = {"com.facebook.react.bridge"})
public class YBXConnectSvcTest {
    static final String EPC1 = "E28011606000020D6842A1B1";
    static final String EPC2 = "300833B2DDD9014000000001";

    // The host is built per test instance, so its recorded events start empty in each test.
    private final RnHost host = new RnHost();

    @Before
    public void field() {
        // The list is static and shared, so it is cleared first. Adding the two tags here puts
        // them first, before any extra tags a test adds.
        ReaderHelp.field.clear();
        ReaderHelp.field.add(new ReaderHelp.FieldTag(EPC1, "E2801160200074CF085B0B1F"));
        ReaderHelp.field.add(new ReaderHelp.FieldTag(EPC2, "E2003412013AFC0011A57C20"));
    }

    /** Pumps the main looper until cond holds (10 s at most). */
    public static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 s. The looper is pumped each round so events posted
        // to the main thread get emitted.
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One last pump, so an event posted after the final round still counts before the assert.
        ShadowLooper.idleMainLooper();
        assertTrue(cond.getAsBoolean());
    }

    public static List<String> values(RnHost host, String key) {
        List<String> out = new ArrayList<>();
        for (ReadableMap m : host.events("RFIDSCANDATA")) {
            if (m.hasKey(key)) {
                out.add(m.getString(key));
            }
        }
        return out;
    }

    // Flattens every listEPCId array in emit order, including arrays from list events as well as
    // scan events.
    public static List<String> scanned(RnHost host) {
        List<String> out = new ArrayList<>();
        for (ReadableMap m : host.events("RFIDSCANDATA")) {
            if (m.hasKey("listEPCId")) {
                for (Object epc : m.getArray("listEPCId").toArrayList()) {
                    out.add((String) epc);
                }
            }
        }
        return out;
    }

    // Waits for the initScan event before returning, so a scan starts only on a reader that has
    // finished init.
    private YBXConnectSvc start() throws InterruptedException {
        YBXConnectSvc svc = new YBXConnectSvc();
        svc.initSvc(host.context);
        waitFor(() -> values(host, "type").contains("initScan"));
        return svc;
    }

    /** The seen-tag store: a cleared EPC is reported again; "0000…" and short readings never are. */
    @Test
    public void seenTagStoreAndFilteredReadings() throws Exception {
        // The field gains a zero-prefixed EPC and an 8-character EPC. The expected scanned list
        // holds neither, so both are dropped.
        ReaderHelp.field.add(new ReaderHelp.FieldTag("000000000000000000000001", "E2F96A6F25709821A211D1B1"));
        ReaderHelp.field.add(new ReaderHelp.FieldTag("A1B2C3D4", "E2C59AAC32A06E329724C17B"));
        YBXConnectSvc svc = start();
        svc.startRFIDScan();
        waitFor(() -> scanned(host).size() == 2);
        // Clearing EPC2 while the scan runs makes it reported again with no restart, which brings
        // the count to 3.
        YBXConnectSvc.clearRFIDDataByEpcIds(EPC2);
        waitFor(() -> scanned(host).size() == 3);
        // The wait and pump give a stray report of any other tag time to appear before the
        // exact-list check.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(EPC1, EPC2, EPC2), scanned(host));
        // stopRFIDScan(true) emits a "pause" event.
        svc.stopRFIDScan(true);
        assertTrue(values(host, "type").contains("pause"));
        svc.closeModule();
    }
}
