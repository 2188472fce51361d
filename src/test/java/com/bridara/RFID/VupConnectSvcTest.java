package com.bridara.RFID;

import static com.bridara.RFID.YBXConnectSvcTest.scanned;
import static com.bridara.RFID.YBXConnectSvcTest.values;
import static com.bridara.RFID.YBXConnectSvcTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridara.RnHost;
import com.bridara.ShadowArguments;
import com.bridara.ShadowReactBridge;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 6: the tablet's built-in module on a "/dev/..." port (VupConnectSvc over VupClient and the
 * native driver). The driver stand-in reads the tags in the field from the port path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class}, instrumentedPackages = {"com.facebook.react.bridge"})
public class VupConnectSvcTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void autoOutputPowerAndTidList() throws Exception {
        File port = new File(tmp.newFolder("dev"), "ttyS1");
        Files.write(port.toPath(), List.of(
                "E28011606000020D6842A1B1 E2801160200074CF085B0B1F00000000000000000000AAAA",
                "300833B2DDD9014000000001 E2003412013AFC0011A57C2000000000000000000000BBBB"));
        RnHost host = new RnHost();
        VupConnectSvc svc = new VupConnectSvc();
        svc.initSvc(host.context, port.getPath());

        svc.startRFIDScan();
        waitFor(() -> scanned(host).size() == 2);
        Thread.sleep(200);
        assertEquals(List.of("E28011606000020D6842A1B1", "300833B2DDD9014000000001"), scanned(host));
        assertEquals("scan", values(host, "type").get(0));
        svc.stopListenAuto(false);
        assertTrue(values(host, "type").contains("stop"));

        svc.setPower(25);
        assertEquals(25, svc.getPower());

        int before = scanned(host).size();
        svc.listTag();
        assertEquals(List.of("E2801160200074CF085B0B1F00000000000000000000AAAA",
                "E2003412013AFC0011A57C2000000000000000000000BBBB"), scanned(host).subList(before, before + 2));
    }
}
