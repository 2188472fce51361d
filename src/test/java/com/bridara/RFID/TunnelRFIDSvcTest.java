package com.bridara.RFID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridara.RnHost;
import com.bridara.ShadowArguments;
import com.bridara.ShadowReactBridge;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.gg.reader.api.dal.PtyReader;
import com.gg.reader.api.protocol.gx.LogBaseEpcInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 7: the tunnel RFID reader through TunnelRFIDSvc as DLConfigManager drives it, the reader
 * played at the other end of a pty speaking gx frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class},
        instrumentedPackages = {"com.facebook.react.bridge"})
public class TunnelRFIDSvcTest {
    private PtyReader reader;
    private RnHost host;
    private TunnelRFIDSvc svc;

    @Before
    public void connect() throws Exception {
        reader = new PtyReader(null);
        host = new RnHost();
        svc = new TunnelRFIDSvc();
        svc.initSvc(host.context, reader.port);
    }

    @After
    public void close() {
        svc.closeRFID();
        reader.close();
    }

    @Test
    public void scanPowerTagListAndClose() throws Exception {
        assertEquals(List.of("rfid 连接成功 "), values("log"));
        svc.setPower(21);
        assertEquals(21, (int) reader.power.get(4));
        assertEquals(21, svc.getPower());

        reader.field.add("E20000000000000000001111");
        reader.field.add("00000000000000000000AAAA");
        reader.field.add("E20000000000000000002222");
        svc.startRFIDScan();
        assertTrue(reader.inventorying);
        waitFor(() -> scans().size() == 3);
        reader.field.add("E20000000000000000003333");
        waitFor(() -> scans().size() == 4);
        Thread.sleep(100);
        svc.stopRFIDScan(false);

        assertFalse(reader.inventorying);
        List<String> scans = scans();
        assertEquals("scan", scans.get(0));
        assertEquals(List.of("scan", "E20000000000000000001111", "E20000000000000000002222",
                "E20000000000000000003333"), scans);
        List<String> types = values("type");
        assertEquals("stop", types.get(types.size() - 1));
        assertEquals(List.of("E20000000000000000001111", "E20000000000000000002222",
                "E20000000000000000003333"), svc.getEpcDatas().toArrayList());

        svc.clearRFIDDataByEpcIds("E20000000000000000002222");
        svc.startRFIDScan();
        waitFor(() -> scans().size() == 6);
        svc.autoStopRFIDScan();
        assertFalse(reader.inventorying);
        assertEquals(List.of("scan", "E20000000000000000002222"), scans().subList(4, 6));

        LogBaseEpcInfo upload = new LogBaseEpcInfo();
        upload.cData = new byte[]{0, 1, 0x44, 0};
        byte[] corrupt = upload.toBytes();
        corrupt[6] = 0x45;
        reader.sendRaw(corrupt);
        waitFor(() -> values("log").stream().anyMatch(log -> log.startsWith("crcErrorLog->")));
    }

    @Test
    public void aServiceInitializedAgainReceivesTheTags() throws Exception {
        reader.field.add("E20000000000000000001111");
        svc.startRFIDScan();
        waitFor(() -> scans().size() == 2);
        svc.stopRFIDScan(true);
        assertEquals(List.of("scan", "scan", "pause"), values("type"));

        // initTunnelRFID: a new service on the same port
        svc = new TunnelRFIDSvc();
        svc.initSvc(host.context, reader.port);
        svc.startRFIDScan();
        waitFor(() -> scans().size() == 4);
        svc.stopRFIDScan(false);

        assertEquals(List.of("scan", "E20000000000000000001111", "scan", "E20000000000000000001111"), scans());
        assertEquals(List.of("E20000000000000000001111"), svc.getEpcDatas().toArrayList());
    }

    /** The RFIDSCANDATA scan events: "scan" for a start, else the EPC reported. */
    private List<String> scans() {
        List<String> out = new ArrayList<>();
        for (ReadableMap e : host.events("RFIDSCANDATA")) {
            if ("scan".equals(e.getString("type"))) {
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
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
