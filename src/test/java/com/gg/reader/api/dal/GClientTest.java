/*
 * Tests GClient talking over a serial port to PtyReader, which answers each request by looking up
 * its control word in the answers map and returning what the registered function builds from the
 * request's data. Every test starts with a client opened on the reader's port with a 500 timeout
 * and closes both afterwards. Covered are synchronous request and reply decoding, a reply too
 * short to parse, how a lock operation is encoded, timeouts, sends on an unopened client, failed
 * opens, and a corrupted frame reported to the CRC log while the frame after it is still decoded.
 */
package com.gg.reader.api.dal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gg.reader.api.protocol.gx.LogBaseEpcInfo;
import com.gg.reader.api.protocol.gx.MsgBaseInventoryAndAccess;
import com.gg.reader.api.protocol.gx.MsgSXGetBattery;
import com.gg.reader.api.protocol.gx.MsgTestAntAutoPointSearch;
import com.gg.reader.api.protocol.gx.MsgTestAntConnectDetection;
import com.gg.reader.api.protocol.gx.ParamAccessOperate;
import com.gg.reader.api.utils.BitBuffer;
import com.gg.reader.api.utils.HexUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * GClient and the gx frames against a reader played over a pty: job 18's example of the gx
 * message library, and the error paths job 7 rests on (no reply, no port, corrupt frames).
 */
public class GClientTest {
    /**
     * A new reader, and so a new port, for each test.
     */
    private PtyReader reader;
    private final GClient client = new GClient();

    @Before
    public void open() throws Exception {
        reader = new PtyReader(null);
        // The port string carries a ':' separator; without it openAndroidSerial fails, as the last
        // test of unanswered requests checks.
        assertTrue(client.openAndroidSerial(reader.port, 500));
    }

    @After
    public void close() {
        client.close();
        reader.close();
    }

    @Test
    public void antennaDetectionRequestAndReplyTravelThroughTheClient() {
        List<Integer> thresholds = new CopyOnWriteArrayList<>();
        // Keyed by the message type's control word, so only this request type gets an answer.
        reader.answers.put(new MsgTestAntConnectDetection().msgType.toCtrlWord(), data -> {
            // Decodes the request as the reader sees it, so the test checks the threshold really
            // crossed the wire.
            thresholds.add(new MsgTestAntConnectDetection(data).getThresholdValue());
            BitBuffer reply = BitBuffer.allocateDynamic();
            // 8 bits holding 4, then 32 bits holding 0b1011: the bytes 4, 0, 0, 0, 0x0B, read back
            // as an antenna count of 4 and a mask whose low four bits print as "1011".
            reply.putInt(4, 8);
            reply.putInt(0b1011, 32);
            return reply.asByteArray();
        });
        MsgTestAntConnectDetection msg = new MsgTestAntConnectDetection();
        msg.setThresholdValue(5);

        client.sendSynMsg(msg);

        assertEquals(List.of(5), thresholds);
        assertEquals(0, msg.getRtCode());
        assertEquals(4, msg.getAntCount());
        assertEquals("1011", msg.toBinaryBuilder(4).toString());
    }

    @Test
    public void aReplyTooShortToReadFailsOnlyItsOwnRequest() {
        int ctrl = new MsgTestAntConnectDetection().msgType.toCtrlWord();
        // One byte has the count but not the 32-bit mask, so only this request fails with -1.
        reader.answers.put(ctrl, data -> new byte[]{4});
        MsgTestAntConnectDetection cut = new MsgTestAntConnectDetection();
        client.sendSynMsg(cut);
        assertEquals(-1, cut.getRtCode());

        // The full five-byte reply on the same client then decodes, showing the earlier short
        // reply did not break the connection.
        reader.answers.put(ctrl, data -> new byte[]{4, 0, 0, 0, 0b1011});
        MsgTestAntConnectDetection msg = new MsgTestAntConnectDetection();
        client.sendSynMsg(msg);
        assertEquals(0, msg.getRtCode());
        assertEquals(4, msg.getAntCount());
    }

    @Test
    public void aLockOperationReachesTheReaderWithTheLockTypeNotTheWriteType() {
        List<Byte> types = new CopyOnWriteArrayList<>();
        reader.answers.put(new MsgBaseInventoryAndAccess().msgType.toCtrlWord(), data -> {
            // antenna (4), mode (1), operation id (1) and length (2), then the operation's type
            types.add(data[8]);
            return new byte[]{0};
        });
        MsgBaseInventoryAndAccess msg = new MsgBaseInventoryAndAccess();
        msg.setAntennaEnable(1L);
        // Lock(0, 3, 1) must arrive with operation type byte 2.
        msg.setOperateList(List.of(ParamAccessOperate.Lock(0, 3, 1)));

        client.sendSynMsg(msg);

        assertEquals(0, msg.getRtCode());
        assertEquals(List.of((byte) 2), types);
    }

    @Test
    public void unansweredOrUnsentRequestsFail() {
        MsgSXGetBattery battery = new MsgSXGetBattery();
        // No answer is registered, so the request times out after the 500 set at open and the
        // battery level stays -1.
        client.sendSynMsg(battery);
        assertEquals(-1, battery.getRtCode());
        assertEquals("Timeout.", battery.getRtMsg());
        assertEquals(-1, battery.getBatteryLevel());

        MsgTestAntAutoPointSearch search = new MsgTestAntAutoPointSearch();
        search.setAnt(1);
        // A GClient that was never opened fails at once without reaching the port.
        new GClient().sendSynMsg(search);
        assertEquals(-1, search.getRtCode());
        assertEquals("Not connected.", search.getRtMsg());

        // Opening fails for a device path that does not exist and for the reader's own port with
        // the ':' removed.
        assertFalse(new GClient().openAndroidSerial("/nonexistent/ttyUSB0:115200", 500));
        assertFalse(new GClient().openAndroidSerial(reader.port.replace(":", ""), 500));
    }

    @Test
    public void corruptFrameGoesToCrcLogAndTheNextFrameIsStillRead() throws Exception {
        List<String> crcErrors = new CopyOnWriteArrayList<>();
        List<String> epcs = new CopyOnWriteArrayList<>();
        client.debugLog = new HandlerDebugLog() {
            public void sendDebugLog(String msg) {
            }

            public void receiveDebugLog(String msg) {
            }

            public void crcErrorLog(String msg) {
                crcErrors.add(msg);
            }
        };
        // The first argument is the port the tag came in on, so the expected line starts with
        // reader.port.
        client.onTagEpcLog = (name, info) -> epcs.add(name + " " + info.getEpc() + " " + info.getResult());
        LogBaseEpcInfo upload = new LogBaseEpcInfo();
        // The two frames differ in their EPC bytes and last byte; the good one is expected back as
        // EPC E201 with result 0.
        upload.cData = new byte[]{0, 2, (byte) 0xE2, 0x01, 0};
        byte[] good = upload.toBytes();
        upload.cData = new byte[]{0, 2, (byte) 0xE2, 0x02, 1};
        byte[] bad = upload.toBytes();
        // Flips one bit inside the frame so its checksum no longer matches.
        bad[7] ^= 0x10;
        // Both frames go out in one write, bad first, so the client must drop the bad frame and
        // still find the good one after it.
        byte[] both = new byte[bad.length + good.length];
        System.arraycopy(bad, 0, both, 0, bad.length);
        System.arraycopy(good, 0, both, bad.length, good.length);

        reader.sendRaw(both);

        // Waits up to about 2 seconds, 200 rounds of 10 ms, for the good tag to be reported.
        for (int i = 0; i < 200 && epcs.isEmpty(); i++) {
            Thread.sleep(10);
        }
        // The whole corrupted frame is logged once as hex, and only the intact frame is reported
        // as a tag.
        assertEquals(List.of(HexUtils.bytes2HexString(bad)), crcErrors);
        assertEquals(List.of(reader.port + " E201 0"), epcs);
    }
}
