package com.bridara.RFID;

import static org.junit.Assert.assertEquals;

import com.bridara.RnHost;
import com.bridara.ShadowArguments;
import com.bridara.ShadowReactBridge;
import com.facebook.react.bridge.ReadableMap;
import com.gxwl.device.reader.dal.SerialPort;

import devices.RelayBoard;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 8: the conveyor tunnel PLC over its serial relay board. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowArguments.class, ShadowReactBridge.class}, instrumentedPackages = {"com.facebook.react.bridge"})
public class TunnelSvcTest {
    private final RnHost host = new RnHost();
    private final RelayBoard board = new RelayBoard();
    private final TunnelSvc svc = new TunnelSvc();

    @After
    public void close() {
        svc.closeTunel();
        SerialPort.unplug("/dev/ttyS3");
    }

    private ReadableMap last() {
        List<ReadableMap> events = host.events("RFIDSCANDATA");
        return events.get(events.size() - 1);
    }

    @Test
    public void commandsSwitchTheirRelaysAndStatusReadsTheSensors() {
        SerialPort.plug("/dev/ttyS3", board);
        svc.initTunel(host.context, "/dev/ttyS3:9600");
        assertEquals("1", host.events("RFIDSCANDATA").get(0).getString("initTunel"));

        svc.openEntryFrontDoor();
        assertEquals("1", last().getString("openEntry"));
        assertEquals("tunnel", last().getString("type"));
        assertEquals(":01061064001174\r\n", board.frames().get(0));
        assertEquals(0x11, board.register(0x1064));

        svc.openRunLight();
        assertEquals("1", last().getString("openRunLight"));
        assertEquals(1, board.register(0x106C));
        assertEquals(-1, board.register(0x1068));
        svc.openStandbyLight();
        svc.closeRunLight();
        assertEquals(0, board.register(0x106C));
        assertEquals(1, board.register(0x1068));

        svc.startFrontTransport();
        svc.startBackTransport();
        svc.stopBackTransport();
        assertEquals("1", last().getString("stopBack"));
        assertEquals(1, board.register(0x1078));
        assertEquals(0, board.register(0x107C));

        board.setInput(0, true);
        board.setInput(15, true);
        assertEquals("0000000110000000", svc.getTunnelStatus());
    }

    @Test
    public void boardOnOtherLineSettingsAnswersNothing() {
        SerialPort.plug("/dev/ttyS3", board);
        svc.initTunel(host.context, "/dev/ttyS3:115200");
        svc.openErrorLight();
        assertEquals("0", last().getString("errorLight"));
        assertEquals("", svc.getTunnelStatus());
        assertEquals(-1, board.register(0x106A));
    }

    @Test
    public void missingPortFailsInitAndEveryCommand() {
        svc.initTunel(host.context, "/dev/ttyS3:9600");
        assertEquals("0", host.events("RFIDSCANDATA").get(0).getString("initTunel"));
        assertEquals("PLC连接失败/dev/ttyS3:9600", last().getString("toast"));
        svc.startMiddleTransport();
        assertEquals("0", last().getString("startMiddle"));
    }
}
