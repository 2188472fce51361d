// Stand-in for the serial-port device library: opens the given path (a tty, a pty, a file) with plain file streams; line settings are not applied.
package com.gxwl.device.reader.dal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
    private FileInputStream mFileInputStream;
    private FileOutputStream mFileOutputStream;

    /** Throws when the device cannot be opened (e.g. the path does not exist). */
    public SerialPort(File device, int baudrate, int parity, int dataBits, int stopBits, int flags)
            throws SecurityException, IOException {
        mFileInputStream = new FileInputStream(device);
        mFileOutputStream = new FileOutputStream(device, true);
    }

    public InputStream getInputStream() {
        return mFileInputStream;
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    public void close() {
        try {
            mFileInputStream.close();
            mFileOutputStream.close();
        } catch (IOException ignored) {
        }
    }
}
