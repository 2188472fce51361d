package com.obrovik.serial.utils;

/**
 * Finder of the device's serial ports, held by ApplicationPort.
 */
public class SerialPortFinder {
}
