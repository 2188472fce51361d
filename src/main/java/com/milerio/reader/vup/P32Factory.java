/*
 * Static factory for P32-protocol clients over serial, TCP or UDP. Unlike the P218 factory, it
 * takes no device index and no bus address.
 */
package com.milerio.reader.vup;

import com.milerio.reader.IReader;

public class P32Factory {
    private P32Factory() {
    }

    public static VupClient newRs232Client(String port, IReader.Baud baud) {
        return new P32Rs232Client(port, baud);
    }

    public static VupClient newTcpClient(String ip, int port) {
        return new P32TcpClient(ip, port);
    }

    public static VupClient newUdpClient(String ip, int port) {
        return new P32UdpClient(ip, port);
    }
}
