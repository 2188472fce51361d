/*
 * Runs the module against a PtyReader, a test reader at the far end of a pty whose path ends in
 * ttyUSB0; initRFID routes that name to the tunnel reader. The PtyReader exposes its tag field,
 * its stored power and an inventorying flag, so each test can change the field mid-scan and check
 * the reader's state directly. Each test gets a new reader, host and module in @Before, and @After
 * closes the module and then the reader. scans() turns RFIDSCANDATA events into a flat list, with
 * "scan" marking each start and an EPC for each reported tag.
 */
package com.bridara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.gg.reader.api.dal.PtyReader;
import com.gg.reader.api.protocol.gx.LogBaseEpcInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 7: the tunnel RFID reader ("ttyUSB" address) through DLConfigManager as JS calls it, the
 * reader played at the far end of a pty speaking gx frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class},
        instrumentedPackages = {"com.facebook.react.bridge"})
public class DLConfigManagerTunnelRFIDTest {
    // The three EPCs differ only in their last four digits.
    private static final String EPC1 = "E20000000000000000001111";
    private static final String EPC2 = "E20000000000000000002222";
    private static final String EPC3 = "E20000000000000000003333";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private PtyReader reader;
    private RnHost host;
    private DLConfigManager module;

    @Before
    public void connect() throws Exception {
        // the link's name is what routes initRFID to the tunnel reader
        reader = new PtyReader(dir.getRoot() + "/ttyUSB0");
        host = new RnHost();
        module = (DLConfigManager) new DLConfigManagerPackage().createNativeModules(host.context).get(0);
        module.initRFID(false, reader.port);
    }

    @After
    public void close() {
        module.closeRFIDModule();
        reader.close();
    }

    @Test
    public void scanPowerTagListAndClose() throws Exception {
        // Init must emit exactly one log event, and that line must match this string exactly,
        // trailing space included.
        assertEquals(List.of("rfid 连接成功 "), values("log"));
        module.setPower(21);
        // The set power reaches the reader side, which holds 21 at entry 4 of its power record.
        assertEquals(21, (int) reader.power.get(4));
        List<Object> power = new ArrayList<>();
        module.getPower(args -> power.add(args[0]));
        assertEquals(List.of(21), power);

        reader.field.add(EPC1);
        // This reading is never reported; the expected scan lists leave it out.
        reader.field.add("00000000000000000000AAAA");
        reader.field.add(EPC2);
        module.startRFIDScan();
        assertTrue(reader.inventorying);
        // A count of 3 means the start marker plus EPC1 and EPC2, with the zero-prefixed reading
        // filtered out.
        waitFor(() -> scans().size() == 3);
        // A tag added while inventory runs is reported too, which brings the count to 4.
        reader.field.add(EPC3);
        waitFor(() -> scans().size() == 4);
        // The pause gives any repeat report time to arrive before stop, so the exact list below
        // proves each EPC was reported once.
        Thread.sleep(100);
        module.stopRFIDScan(false);

        assertFalse(reader.inventorying);
        assertEquals(List.of("scan", EPC1, EPC2, EPC3), scans());
        List<String> types = values("type");
        assertEquals("stop", types.get(types.size() - 1));
        // getEpcLists yields one list holding each EPC seen, in order of first report.
        assertEquals(List.of(List.of(EPC1, EPC2, EPC3)), epcLists());

        // Only EPC2 is cleared from the seen store. The next scan reports it again, while EPC1 and
        // EPC3, still in the field, stay silent.
        module.clearRFIDDataByEpcIds(EPC2);
        module.startRFIDScan();
        waitFor(() -> scans().size() == 6);
        // autoStopRFIDScan also ends the reader's inventory.
        module.autoStopRFIDScan();
        assertFalse(reader.inventorying);
        assertEquals(List.of("scan", EPC2), scans().subList(4, 6));
        module.clearRFIDData();
        // After clearRFIDData, getEpcLists yields one empty list.
        assertEquals(List.of(List.of()), epcLists());

        LogBaseEpcInfo upload = new LogBaseEpcInfo();
        upload.cData = new byte[]{0, 1, 0x44, 0};
        // The frame is built whole, and one byte is changed after toBytes. Its checksum then no
        // longer matches, and the module must log a line starting "crcErrorLog->".
        byte[] corrupt = upload.toBytes();
        corrupt[6] = 0x45;
        reader.sendRaw(corrupt);
        waitFor(() -> values("log").stream().anyMatch(log -> log.startsWith("crcErrorLog->")));

        module.closeRFIDModule();
        // Closing must log this disconnect line. Closing again in @After is not expected to fail
        // the test.
        waitFor(() -> values("log").contains("已断开连接"));
    }

    @Test
    public void aReaderInitializedAgainReportsToTheNewService() throws Exception {
        reader.field.add(EPC1);
        module.startRFIDScan();
        waitFor(() -> scans().size() == 2);
        module.stopRFIDScan(true);
        // The start event and the EPC1 report both have type "scan", then stopRFIDScan(true) adds
        // "pause".
        assertEquals(List.of("scan", "scan", "pause"), values("type"));

        // Re-initialising on the same port, with no close in between, must keep events flowing to
        // this host. The second scan reports EPC1 again, yet getEpcLists still holds it only once.
        module.initTunnelRFID(reader.port);
        module.startRFIDScan();
        waitFor(() -> scans().size() == 4);
        module.stopRFIDScan(false);

        assertEquals(List.of("scan", EPC1, "scan", EPC1), scans());
        assertEquals(List.of(List.of(EPC1)), epcLists());
    }

    private List<Object> epcLists() {
        List<Object> out = new ArrayList<>();
        // Relies on getEpcLists calling back before it returns; otherwise the list is empty.
        module.getEpcLists(args -> out.add(((WritableArray) args[0]).toArrayList()));
        return out;
    }

    /** The RFIDSCANDATA scan events: "scan" for a start, else the EPC reported. */
    private List<String> scans() {
        List<String> out = new ArrayList<>();
        for (ReadableMap e : host.events("RFIDSCANDATA")) {
            if ("scan".equals(e.getString("type"))) {
                // A scan event without listEPCId marks a scan start; one with it carries reported
                // EPCs, each added in array order.
                ReadableArray epcs = e.hasKey("listEPCId") ? e.getArray("listEPCId") : null;
                if (epcs == null) {
                    out.add("scan");
                } else {
                    for (int i = 0; i < epcs.size(); i++) {
                        out.add(epcs.getString(i));
                    }
                }
            }
        }
        return out;
    }

    /** The values of the key in the RFIDSCANDATA events that hold it. */
    private List<String> values(String key) {
        List<String> out = new ArrayList<>();
        for (ReadableMap e : host.events("RFIDSCANDATA")) {
            if (e.hasKey(key)) {
                out.add(e.getString(key));
            }
        }
        return out;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 300 times, 10 ms apart, about 3 s in all. Unlike YBXConnectSvcTest.waitFor,
        // it never pumps the main looper.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a timeout fails here with an assertion error.
        assertTrue(done.getAsBoolean());
    }
}
