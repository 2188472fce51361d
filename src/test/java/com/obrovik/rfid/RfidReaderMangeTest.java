/*
 * Checks the RFID module manager on a machine that lacks the module. The first test expects
 * initialize and startMonitorModuleInfo to return 0, the status callback to report -1 and then 1,
 * and the version callback to receive an empty string. It also expects a UEventManager module
 * listener added later to hear -1 within the same call. The second test checks the exact frame
 * that the static SE_APDU builds for slot 1, and what psam_response returns for two replies, one
 * for each flag value. Callbacks are posted to the main looper, so awaitMain drains that looper
 * while it polls.
 */
package com.obrovik.rfid;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import com.obrovik.uevent.observer.UEventManager;
import com.obrovik.utils.ByteUtil;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 18: the pogo-pin RFID module manager. This machine has no pogo module (no pogoid node, no
 * /dev/ttyUSB port): the manager reports that through its callbacks; the PSAM pass-through frames
 * and replies are built and read by its own codec.
 */
@RunWith(RobolectricTestRunner.class)
public class RfidReaderMangeTest {

    @Test
    public void withoutTheModuleStatusAndVersionReportIt() throws Exception {
        // A CopyOnWriteArrayList, because callbacks may add entries from another thread while the
        // test thread reads the size.
        List<String> seen = new CopyOnWriteArrayList<>();
        RfidReaderMange manager = new RfidReaderMange();
        assertEquals(0, manager.initialize(RuntimeEnvironment.getApplication()));
        assertEquals(0, manager.startMonitorModuleInfo(new RfidReaderMangeModuleInfoCallBack() {
            @Override
            public void onReadBatteryInfo(Map<String, Object> dataMap) {
                seen.add("battery " + dataMap);
            }

            @Override
            public void onModuleStatus(String data) {
                seen.add("status " + data);
            }
        }));
        // Both status reports are awaited before the monitor is stopped, so the second report
        // cannot be cut off by stopMonitorModuleInfo.
        awaitMain(seen, 2);
        manager.stopMonitorModuleInfo();
        manager.getModuleVersion(data -> seen.add("version '" + data + "'"));
        awaitMain(seen, 3);
        // -1: no pogo node to watch; 1: module not attached; version: empty
        assertEquals(List.of("status -1", "status 1", "version ''"), seen);

        // seen.get(3) is read straight after addModuleListener returns, with no wait, so the
        // listener must be called with -1 during the add itself.
        new UEventManager().addModuleListener(state -> seen.add("uevent " + state));
        assertEquals("uevent -1", seen.get(3));
    }

    @Test
    public void psamPassThroughFrameAndReply() {
        // GET CHALLENGE to PSAM slot 1: header, CRC-16 (low byte first), length 14 (low byte first)
        byte[] frame = RfidReaderMange.SE_APDU((byte) 1, ByteUtil.hexString2Bytes("0084000008"));
        assertEquals("02699601E1AA0E001305D0000101D100050084000008", ByteUtil.bytes2HexString(frame));

        // In both cases the expected hex is the input with its first three bytes dropped; the flag
        // does not change that for these inputs.
        assertEquals("11223344556677889000",
                RfidReaderMange.psam_response(ByteUtil.hexString2Bytes("D1000A11223344556677889000"), false));
        assertEquals("9000", RfidReaderMange.psam_response(ByteUtil.hexString2Bytes("D102009000"), true));
    }

    /**
     * Polls up to 250 times, 20 ms apart (about 5 s), and idles the main looper each pass so
     * posted callbacks run. It returns quietly on timeout, which leaves the following assertEquals
     * to report any missing entries.
     */
    private static void awaitMain(List<String> seen, int count) throws InterruptedException {
        for (int i = 0; i < 250 && seen.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
