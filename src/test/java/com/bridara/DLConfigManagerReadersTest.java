/*
 * Drives the native module made by DLConfigManagerPackage through three reader back ends and
 * checks what it emits as RFIDSCANDATA events, which RnHost records in order. Each test first
 * stages the reader's input: tags in the shared static ReaderHelp.field list, a socket the test
 * opens to port 7880, or a temp file whose path stands in for the serial port. It then calls
 * initRFID, startRFIDScan, stopRFIDScan and closeRFIDModule in that order. The waitFor, values and
 * scanned helpers come from YBXConnectSvcTest, and that waitFor pumps the main looper while it
 * polls.
 */
package com.bridara;

import static com.bridara.RFID.YBXConnectSvcTest.scanned;
import static com.bridara.RFID.YBXConnectSvcTest.values;
import static com.bridara.RFID.YBXConnectSvcTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.milerio.transpacket.ReaderHelp;
import com.obrovik.usdk.RFIDSDKManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Jobs 4, 5 and 6: DLConfigManager (made by DLConfigManagerPackage) driven as JS drives it, with
 * initRFID "ybx" (serial reader SDK with tags in its field), "haikang" (the test is the fixed
 * reader that dials in to port 7880) and a "/dev/..." port (the tablet module; the field is read
 * from the port path).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class}, instrumentedPackages = {"com.facebook.react.bridge"})
public class DLConfigManagerReadersTest {
    // These are the expected EPCs. The ybx field and the port file both list EPC1 before EPC2, and
    // every exact-list assert expects that order.
    static final String EPC1 = "E28011606000020D6842A1B1";
    static final String EPC2 = "300833B2DDD9014000000001";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final RnHost host = new RnHost();
    // JUnit builds a new test instance for each test method, so each test gets its own host and
    // module and never sees another test's recorded events.
    private final DLConfigManager module =
            (DLConfigManager) new DLConfigManagerPackage().createNativeModules(host.context).get(0);

    /** Port 7880 is fixed in the code: waits while another build on this machine holds it. */
    static void waitForFreePort() throws InterruptedException {
        // Up to 300 tries 100 ms apart, about 30 s in all. If the port never frees, the method
        // still returns normally after the last try.
        for (int i = 0; i < 300; i++) {
            try (ServerSocket probe = new ServerSocket()) {
                // SO_REUSEADDR lets the bind succeed while a socket from an earlier run is still
                // in TIME_WAIT, so only a live listener counts as busy.
                probe.setReuseAddress(true);
                probe.bind(new InetSocketAddress(7880));
                // try-with-resources closes the probe before the method returns, so the port is
                // free again for the module to bind.
                return;
            } catch (IOException busy) {
                Thread.sleep(100);
            }
        }
    }

    // Reads back the power through the module's callback. get(0) relies on getPower calling back
    // before it returns; an empty list would throw IndexOutOfBoundsException.
    private int power() {
        List<Object> got = new ArrayList<>();
        module.getPower(args -> got.add(args[0]));
        return (Integer) got.get(0);
    }

    @Test
    public void ybx() throws Exception {
        // The field is a static list that YBXConnectSvcTest also fills, with extra tags. Clearing
        // it first leaves exactly these two tags.
        ReaderHelp.field.clear();
        ReaderHelp.field.add(new ReaderHelp.FieldTag(EPC1, "E2801160200074CF085B0B1F"));
        ReaderHelp.field.add(new ReaderHelp.FieldTag(EPC2, "E2003412013AFC0011A57C20"));
        module.initRFID(false, "ybx");
        waitFor(() -> values(host, "type").contains("initScan"));
        // The initScan event must carry val "1".
        assertEquals("1", host.events("RFIDSCANDATA").stream()
                .filter(m -> "initScan".equals(m.getString("type"))).findFirst().get().getString("val"));

        module.startRFIDScan();
        waitFor(() -> scanned(host).size() == 2);
        // The sleep and the extra looper pump give a late duplicate report time to arrive. The
        // exact two-element list then proves each tag was reported once.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(EPC1, EPC2), scanned(host));

        // A key broadcast with keyCode 523 must come back as an onKeyDown event with val "1".
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("rfid.onKeyDown").putExtra("keyCode", 523));
        ShadowLooper.idleMainLooper();
        assertEquals("1", host.events("RFIDSCANDATA").stream()
                .filter(m -> "onKeyDown".equals(m.getString("type"))).findFirst().get().getString("val"));

        module.setPower(20);
        assertEquals(20, power());
        // stopRFIDScan(false) must emit type "stop". The haikang test passes true and expects
        // "pause".
        module.stopRFIDScan(false);
        assertTrue(values(host, "type").contains("stop"));
        module.closeRFIDModule();
        // After closeRFIDModule, the SDK singleton's reader reports that it is not connected.
        assertFalse(RFIDSDKManager.getInstance().getRfidManager().isConnected());
    }

    @Test
    public void haikang() throws Exception {
        // The module binds port 7880 itself in initRFID, so the test waits until no other process
        // holds it.
        waitForFreePort();
        module.initRFID(false, "haikang");
        module.startRFIDScan();
        // The test plays the reader and dials in only after startRFIDScan. It reads the module's
        // ASCII command lines and writes TAG lines back.
        try (Socket reader = new Socket("127.0.0.1", 7880)) {
            BufferedReader in = new BufferedReader(new InputStreamReader(reader.getInputStream(), StandardCharsets.US_ASCII));
            OutputStream out = reader.getOutputStream();
            waitFor(() -> values(host, "type").contains("initScan"));
            // The first command the module sends on the new connection is INVENTORY.
            assertEquals("INVENTORY", in.readLine());
            // Three TAG lines carry EPC1 twice with different trailing fields. Only two EPCs are
            // expected, so the repeated EPC1 must be reported once.
            out.write(("TAG " + EPC1 + " -52 1\nTAG " + EPC1 + " -50 2\nTAG " + EPC2 + " -60 1\n")
                    .getBytes(StandardCharsets.US_ASCII));
            out.flush();
            waitFor(() -> scanned(host).size() == 2);
            assertEquals(List.of(EPC1, EPC2), scanned(host));
            // stopRFIDScan(true) sends CANCEL down the socket and emits a "pause" event.
            module.stopRFIDScan(true);
            assertEquals("CANCEL", in.readLine());
            assertTrue(values(host, "type").contains("pause"));
            module.closeRFIDModule();
        }
        // initRFID runs again after closeRFIDModule, outside the socket block. Exactly two log
        // events with this text are expected, one for each start, so the second start must not be
        // blocked by the first.
        module.initRFID(false, "haikang");
        assertEquals(2, values(host, "log").stream().filter(l -> l.contains("\u5df2\u542f\u52a8")).count());
        module.closeRFIDModule();
    }

    @Test
    public void tabletModule() throws Exception {
        // The file is named ttyS1 inside a folder named dev, so its path has the "/dev/..." shape
        // that routes initRFID to the tablet module. Each line holds an EPC, then a longer
        // reading.
        File port = new File(tmp.newFolder("dev"), "ttyS1");
        Files.write(port.toPath(), List.of(
                EPC1 + " E2801160200074CF085B0B1F00000000000000000000AAAA",
                EPC2 + " E2003412013AFC0011A57C2000000000000000000000BBBB"));
        module.initRFID(false, port.getPath());
        module.startRFIDScan();
        // Each scanned value is the first token of a line in the file.
        waitFor(() -> scanned(host).size() == 2);
        Thread.sleep(200);
        assertEquals(List.of(EPC1, EPC2), scanned(host));
        module.stopRFIDScan(false);
        assertTrue(values(host, "type").contains("stop"));

        // On this back end too, the power set is the power getPower reports back.
        module.setPower(25);
        assertEquals(25, power());

        // The callback is ignored. listTags emits listEPCId events with the second token of each
        // line, so they appear in scanned after the two EPCs, at indices 2 and 3.
        module.listTags(args -> { });
        assertEquals(List.of("E2801160200074CF085B0B1F00000000000000000000AAAA",
                "E2003412013AFC0011A57C2000000000000000000000BBBB"), scanned(host).subList(2, 4));
    }
}
