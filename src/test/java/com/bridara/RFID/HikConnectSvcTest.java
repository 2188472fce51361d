package com.bridara.RFID;

import static com.bridara.RFID.YBXConnectSvcTest.scanned;
import static com.bridara.RFID.YBXConnectSvcTest.values;
import static com.bridara.RFID.YBXConnectSvcTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridara.RnHost;
import com.bridara.ShadowArguments;
import com.bridara.ShadowReactBridge;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 5: the "haikang" reader. HikConnectSvc runs the FixReaderAPI server on port 7880; the test
 * plays the fixed reader that dials in from 127.0.0.1 and reports the tags it reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class}, instrumentedPackages = {"com.facebook.react.bridge"})
public class HikConnectSvcTest {
    private final RnHost host = new RnHost();

    /** Port 7880 is fixed in the code: waits while another build on this machine holds it. */
    static void waitForFreePort() throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            try (ServerSocket probe = new ServerSocket()) {
                probe.setReuseAddress(true);
                probe.bind(new InetSocketAddress(7880));
                return;
            } catch (IOException busy) {
                Thread.sleep(100);
            }
        }
    }

    @Test
    public void readerDialsInScansPausesAndServerCloses() throws Exception {
        waitForFreePort();
        HikConnectSvc svc = new HikConnectSvc();
        svc.initSvc(host.context);
        svc.startRFIDScan();
        try (Socket reader = new Socket("127.0.0.1", 7880)) {
            BufferedReader in = new BufferedReader(new InputStreamReader(reader.getInputStream(), StandardCharsets.US_ASCII));
            OutputStream out = reader.getOutputStream();
            waitFor(() -> values(host, "type").contains("initScan"));
            assertEquals("INVENTORY", in.readLine());
            waitFor(() -> values(host, "type").contains("scan"));

            out.write(("TAG e28011606000020d6842a1b1 -52 1\nTAG E28011606000020D6842A1B1 -50 2\n"
                    + "TAG 0000AAAA00000000BBBB0001\nTAG 300833B2DDD9014000000001 -60 1\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            waitFor(() -> scanned(host).size() == 2);
            assertEquals(List.of("E28011606000020D6842A1B1", "300833B2DDD9014000000001"), scanned(host));

            svc.stopRFIDScan(true);
            assertEquals("CANCEL", in.readLine());
            assertTrue(values(host, "type").contains("pause"));
            svc.closeModule();
        }

        HikConnectSvc again = new HikConnectSvc();
        again.initSvc(host.context);
        assertEquals(2, values(host, "log").stream().filter(l -> l.contains("\u5df2\u542f\u52a8")).count());
        try (Socket reader = new Socket("127.0.0.1", 7880)) {
            waitFor(() -> values(host, "type").stream().filter("initScan"::equals).count() == 2);
        }
        again.closeModule();
    }
}
