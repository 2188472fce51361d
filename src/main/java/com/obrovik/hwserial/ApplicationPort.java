/*
 * Opens and closes one serial port through a single reusable SerialPort object. getSerialPort
 * creates that object on first use and opens it. closeSerialPort closes it and drops the
 * reference. The two value getters read straight from the current object.
 */
package com.obrovik.hwserial;

import com.android.hw.SerialPort;
import com.obrovik.serial.utils.SerialPortFinder;

import java.io.IOException;
import java.security.InvalidParameterException;

public class ApplicationPort {


    public SerialPortFinder mSerialPortFinder = new SerialPortFinder();
    private SerialPort mSerialPort = null;
    private String path;

    public ApplicationPort() {

    }


    public SerialPort getSerialPort(String path, int baund) throws SecurityException, IOException, InvalidParameterException {
        this.path = path;
        // The object is reused across calls and only recreated after closeSerialPort has set it to
        // null. The open call passes the fixed arguments 'N', 8 and 1 along with the given path
        // and baud value.
        if (mSerialPort == null) {
            mSerialPort = new SerialPort();
        }
        mSerialPort.open(this.path, baund, 'N', 8, 1);
        return mSerialPort;
    }


    /**
     * 关闭串口
     * @throws Exception
     */
    public void closeSerialPort()throws Exception {
        if (mSerialPort != null) {
            if (mSerialPort.getInputStream() != null || mSerialPort.getOutputStream() != null) {
                mSerialPort.close();
            }
            // The reference is cleared even when neither stream exists, so the next getSerialPort
            // builds a fresh object.
            mSerialPort = null;
        }
    }

    /**
     * Both getters dereference mSerialPort. Call them after getSerialPort and before
     * closeSerialPort, or they throw NullPointerException.
     */
    public String getSerialValue() {
        return mSerialPort.getSerialValue();
    }

    public int getBaudRatesValue() {
        return mSerialPort.getBaudRatesValue();
    }


}
