// Stand-in for the serial-port library's SerialPort: streams to a device stand-in plugged in at the port's path, else to the file itself (a tty or pty).
package com.gxwl.device.reader.dal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SerialPort {

    /** What sits at the far end of a port: it gets the host's bytes and answers through toHost. */
    public interface Device {
        void open(int baudrate, int parity, int dataBits, int stopBits, OutputStream toHost);

        void received(byte[] data) throws IOException;
    }

    private static final Map<String, Device> devices = new ConcurrentHashMap<>();

    /** Plugs a device in at a port path (how a test wires its device stand-in). */
    public static void plug(String path, Device device) {
        devices.put(path, device);
    }

    public static void unplug(String path) {
        devices.remove(path);
    }

    private final InputStream inputStream;
    private final OutputStream outputStream;
    private volatile boolean closed;

    /** parity: 0 none, 1 odd, 2 even; flags are the open(2) flags, unused here. */
    public SerialPort(File device, int baudrate, int parity, int dataBits, int stopBits, int flags)
            throws IOException {
        Device plugged = devices.get(device.getPath());
        // With no device plugged in, baud rate, parity, data and stop bits are not applied to the
        // file, as a serial-port library would apply them.
        if (plugged == null) {
            inputStream = new FileInputStream(device);
            outputStream = new FileOutputStream(device);
            return;
        }
        Line line = new Line();
        inputStream = line;
        outputStream = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                if (closed) {
                    throw new IOException("port closed");
                }
                plugged.received(Arrays.copyOfRange(b, off, off + len));
            }
        };
        plugged.open(baudrate, parity, dataBits, stopBits, line.toHost);
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void close() {
        closed = true;
        try {
            inputStream.close();
            outputStream.close();
        } catch (IOException ignored) {
        }
    }

    /** The receive side of the port: what the device sends waits here until the host reads it. */
    private static class Line extends InputStream {
        private byte[] buffer = new byte[256];
        private int count;
        private boolean closed;

        final OutputStream toHost = new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                synchronized (Line.this) {
                    if (closed) {
                        return;
                    }
                    if (count + len > buffer.length) {
                        buffer = Arrays.copyOf(buffer, Math.max(buffer.length * 2, count + len));
                    }
                    System.arraycopy(b, off, buffer, count, len);
                    count += len;
                    Line.this.notifyAll();
                }
            }
        };

        @Override
        public synchronized int available() {
            return count;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
        }

        @Override
        public synchronized int read(byte[] b, int off, int len) throws IOException {
            if (len == 0) {
                return 0;
            }
            while (count == 0 && !closed) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
            }
            if (count == 0) {
                return -1;
            }
            int n = Math.min(len, count);
            System.arraycopy(buffer, 0, b, off, n);
            System.arraycopy(buffer, n, buffer, 0, count - n);
            count -= n;
            return n;
        }

        @Override
        public synchronized void close() {
            closed = true;
            notifyAll();
        }
    }
}
