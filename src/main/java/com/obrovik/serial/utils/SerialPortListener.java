/*
 * Callback pair through which a serial port delivers received byte chunks or a failure.
 */
package com.obrovik.serial.utils;

public interface SerialPortListener {

    void onReceive(byte[] obj);

    /**
     * 失败， error有定义的
     */
    void onFail(String code, String msg);
}
