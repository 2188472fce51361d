/*
 * Opens a pseudo-terminal through libc, loaded with JNA, and gives its slave device path to
 * SerialPort.open as if it were a serial line. Bytes written to the port's output stream are read
 * on the master, and bytes written to the master are read from the port's input stream. This
 * checks the settings, the raw mode and both directions.
 */
package com.android.hw;

import static org.junit.Assert.assertEquals;

import com.sun.jna.Library;
import com.sun.jna.Native;
import java.io.InputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 18: the JNI serial port opens a pseudo-terminal with its settings and carries bytes both ways. */
@RunWith(RobolectricTestRunner.class)
public class SerialPortTest {

    public interface LibC extends Library {
        /**
         * Loaded once for the interface. JNA binds each method to the libc function of the same
         * name.
         */
        LibC C = Native.load("c", LibC.class);

        int posix_openpt(int flags);

        int grantpt(int fd);

        int unlockpt(int fd);

        String ptsname(int fd);

        int read(int fd, byte[] buf, int count);

        int write(int fd, byte[] buf, int count);

        int close(int fd);
    }

    @Test
    public void bytesRoundTripThroughAPseudoTerminal() throws Exception {
        int master = LibC.C.posix_openpt(0x2 | 0x100); // O_RDWR | O_NOCTTY
        // The slave side can be opened only after grantpt and unlockpt on the master.
        LibC.C.grantpt(master);
        LibC.C.unlockpt(master);
        SerialPort port = new SerialPort();
        try {
            // A speed of 100 is rejected with -2. The next open, with 115200 baud, even parity, 7
            // data bits and 2 stop bits, must return 0.
            assertEquals(-2, port.open(LibC.C.ptsname(master), 100, 'N', 8, 1));
            assertEquals(0, port.open(LibC.C.ptsname(master), 115200, 'E', 7, 2));

            port.getOutputStream().write("PING\n".getBytes());
            byte[] buf = new byte[16];
            // Reads the bytes the port wrote to the slave.
            int n = LibC.C.read(master, buf, buf.length);
            // raw mode: no echo, no newline translation
            assertEquals("PING\n", new String(buf, 0, n));

            LibC.C.write(master, "PONG".getBytes(), 4);
            InputStream in = port.getInputStream();
            n = in.read(buf);
            assertEquals("PONG", new String(buf, 0, n));
            assertEquals(0, port.close());
        } finally {
            // The master is closed in finally, even if an assertion failed.
            LibC.C.close(master);
        }
    }
}
