/*
 * Drives SerialPortTool against a pseudo terminal made through LibC: the test keeps the module's
 * end and the tool opens the other end by its ptsname path. The first test checks that
 * openSerialPort passes over a path that does not open and keeps the next one, that sendBuffData
 * writes the request bytes unchanged, and that a reply written at the module end reaches onReceive
 * on the main thread. It also checks that startTimer(1) later ends in onFail with code 15. The
 * second test checks that closeSerial drops a pending timer, so a reopened port reports only the
 * reply.
 */
package com.obrovik.serial.utils;

import static org.junit.Assert.assertEquals;

import com.android.hw.SerialPortTest.LibC;
import com.obrovik.utils.ByteUtil;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 18: the module manager's serial layer picks the first usable port, sends a request frame,
 * hands the reply to its listener on the main thread and reports a timeout as code 15.
 */
@RunWith(RobolectricTestRunner.class)
public class SerialPortToolTest {

    /** A serial tool whose listener writes each reply (in hex) and each failure into heard. */
    private static SerialPortTool toolHeardBy(List<String> heard) {
        // The listener is set before any port is opened, so the first reply and any timeout both
        // reach heard.
        SerialPortTool tool = new SerialPortTool();
        tool.setOnListener(new SerialPortListener() {
            @Override
            public void onReceive(byte[] obj) {
                heard.add(ByteUtil.bytes2HexString(obj));
            }

            @Override
            public void onFail(String code, String msg) {
                heard.add(code + " " + msg);
            }
        });
        return tool;
    }

    /** The module's end of a new pseudo terminal; the tool opens the other end by its ptsname. */
    private static int openModuleEnd() {
        int module = LibC.C.posix_openpt(0x2 | 0x100);
        // grantpt and unlockpt must run on the master descriptor before the slave path from
        // ptsname can be opened, as POSIX requires.
        LibC.C.grantpt(module);
        LibC.C.unlockpt(module);
        return module;
    }

    private static void waitForReply(List<String> heard) throws InterruptedException {
        // Sleeps before idling so the tool's reading thread has time to post the reply; gives up
        // after about 5 s and leaves the assertion to report it.
        for (int i = 0; i < 250 && heard.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void requestReplyAndTimeoutOverAPseudoTerminal() throws Exception {
        int module = openModuleEnd();
        String path = LibC.C.ptsname(module);
        List<String> heard = new CopyOnWriteArrayList<>();
        SerialPortTool tool = toolHeardBy(heard);
        try {
            // The absent path is listed first, so getPathName returning the pty path shows the
            // tool skipped the failed open rather than stopping at it.
            assertEquals(0, tool.openSerialPort(Arrays.asList("/dev/ttyUSB-absent", path), 115200));
            assertEquals(path, tool.getPathName());

            byte[] request = ByteUtil.hexString2Bytes("02699601C62802000901");
            assertEquals(0, tool.sendBuffData(request, request.length));
            byte[] buf = new byte[64];
            // The tool's write is read back from the module end; only the n bytes actually read
            // are compared.
            int n = LibC.C.read(module, buf, buf.length);
            assertEquals("02699601C62802000901", ByteUtil.bytes2HexString(Arrays.copyOf(buf, n)));

            byte[] reply = ByteUtil.hexString2Bytes("0269960100000B000901000044000456312E32");
            LibC.C.write(module, reply, reply.length);
            waitForReply(heard);
            // The timer starts only after the reply is heard, so the list order is reply then
            // timeout. Idling the main looper by one second of looper time is enough for
            // startTimer(1) to fire.
            tool.startTimer(1);
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            // onFail joins code and message with a space, which gives "15 Time out".
            assertEquals(List.of("0269960100000B000901000044000456312E32", "15 Time out"), heard);
            assertEquals(0, tool.closeSerial());
        } finally {
            // The module end is closed even when an assertion fails, so no pty descriptor outlives
            // the test.
            LibC.C.close(module);
        }
    }

    @Test
    public void aReopenedPortDeliversRepliesAndNoTimeoutLeftFromBeforeTheClose() throws Exception {
        int module = openModuleEnd();
        String path = LibC.C.ptsname(module);
        List<String> heard = new CopyOnWriteArrayList<>();
        SerialPortTool tool = toolHeardBy(heard);
        try {
            assertEquals(0, tool.openSerialPort(List.of(path), 115200));
            // The timer is started and the port is closed before the timer can fire.
            tool.startTimer(1);
            assertEquals(0, tool.closeSerial());
            assertEquals(0, tool.openSerialPort(List.of(path), 115200));

            byte[] reply = ByteUtil.hexString2Bytes("0269960100000B000901000044000456312E32");
            LibC.C.write(module, reply, reply.length);
            waitForReply(heard);
            // One second of looper time covers the window in which the old timer would have fired;
            // heard must hold only the reply, so closeSerial must have cancelled it.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            assertEquals(List.of("0269960100000B000901000044000456312E32"), heard);
            assertEquals(0, tool.closeSerial());
        } finally {
            LibC.C.close(module);
        }
    }
}
