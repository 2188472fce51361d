/*
 * Opens a serial device through a native library and exposes the resulting descriptor as Java
 * streams. open() records the path and baud rate, checks that the device file is readable and
 * writable, and validates baud rate, parity, data bits and stop bits. It then asks native code for
 * a descriptor and wraps it in an input and an output stream. Callers need open() to return 0
 * before the stream getters return anything but null; close() passes straight to native code.
 */
package com.android.hw;

import android.text.TextUtils;

import com.obrovik.utils.LogHelper;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {


    private native FileDescriptor nativeSerialPortOpen(String path, int baudrate, char parity, int dataBits,
                                                       int stopBits);

    public native int native_close();

    private String serialValue = null;
    private int baudratesValue = 0;
    private static final String TAG = "SerialPort";
    private FileDescriptor mFd;
    private FileInputStream mFileInputStream;
    private FileOutputStream mFileOutputStream;

    static {
        // Runs when the class loads, so the native methods are bound before open() or close() can
        // call them.
        System.loadLibrary("hwSerial");
    }

    private static native FileDescriptor native_open(String path, int baudrate, int flags);




	/**
	 * Returns 0 on success and -2 for an out-of-range setting. Throws SecurityException for an
	 * empty or inaccessible path, and IOException when native open yields no descriptor.
	 */
	public int open(String path, int baudrate, char parity, int dataBits, int stopBits) throws SecurityException,
			IOException {

		/*
         * Check access permission read，write
		 */
        serialValue = path;
        // Stored before any check, so the getters report the last attempted path and speed even
        // when open() fails.
        baudratesValue = baudrate;
		LogHelper.e(TAG, "open()---path:" + path + "  speed == " + baudrate);
        if (TextUtils.isEmpty(path)) {
            throw new SecurityException();
        }
        File device = new File(path);
        if (!device.canRead() || !device.canWrite()) {
            throw new SecurityException();
        }

        /*
         * check the baudrate
		 */

        if (300 > baudrate || baudrate > 460800) {
            // Baud rate must lie within 300..460800 inclusive: 9600 passes, while 921600 returns
            // -2.
            return -2;
        }

		/*
         * check the parity
		 */
        if ((parity != 'o') && (parity != 'O') && (parity != 'e') && (parity != 'E') && (parity != 'n')
                && (parity != 'N')) {
            // Parity must be odd, even or none, in either letter case.
            return -2;
        }

		/*
         * check the databits
		 */
        if (dataBits < 5 || dataBits > 8) {
            return -2;
        }

		/*
         * check the stopbits
		 */
        if (stopBits < 1 || stopBits > 2) {
            return -2;
        }

        /*
         * open the Serial Port ,and get the fileDescriptor
		 */
        LogHelper.e(TAG, "nativeSerialPortOpen start");
        mFd = nativeSerialPortOpen(device.getAbsolutePath(), baudrate, parity, dataBits, stopBits);
        LogHelper.e(TAG, "nativeSerialPortOpen end");
        if (mFd == null) {
            LogHelper.e(TAG, "native open returns null");
            throw new IOException();
        }


		/*
         * open the InputStream and OutputStream ,and get the fileInputStream and
		 * fileOutputStream together with mFd
		 */
        mFileInputStream = new FileInputStream(mFd);
        // Both streams wrap the same descriptor, so reads and writes go to one device handle.
        mFileOutputStream = new FileOutputStream(mFd);

        return 0;
    }

    public String getSerialValue() {
        return serialValue;
    }

    public int getBaudRatesValue() {
        return baudratesValue;
    }

    public int close(){
		return native_close();
    }

	public InputStream getInputStream() {
		return mFileInputStream;
	}

	public OutputStream getOutputStream() {
		return mFileOutputStream;
	}
}
