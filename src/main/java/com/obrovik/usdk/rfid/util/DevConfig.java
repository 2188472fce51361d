package com.obrovik.usdk.rfid.util;

/** The module's serial port and baud rate. */
public class DevConfig {
    /**
     * These are not final: any code can change them, and the new value holds for the whole
     * process.
     */
    public static String dev = "/dev/ttyHSL0";
    public static int BaudRate = 115200;
}
