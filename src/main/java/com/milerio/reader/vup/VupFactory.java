/*
 * A static factory picks a VupClient transport by argument set: RS232 or RS485 serial (RS485 with
 * a client ID), TCP, UDP, or USB by ID. Each method only constructs and returns the object, and
 * the private constructor prevents instances of the factory itself.
 */
package com.milerio.reader.vup;

import com.milerio.reader.IReader;

public class VupFactory {
    private VupFactory() {
    }

    public static VupClient newRs232Client(String comName, IReader.Baud baud) {
        return new Rs232Client(comName, baud);
    }

    public static VupClient newRs485Client(String comName, IReader.Baud baud, int clientID) {
        return new RS485Client(comName, baud, clientID);
    }

    public static VupClient newTcpClient(String ip, int port) {
        return new TCPClient(ip, port);
    }

    public static VupClient newUdpClient(String ip, int port) {
        return new UDPClient(ip, port);
    }

    public static VupClient newUsbClient(int clientID) {
        return new UsbClient(clientID);
    }
}
