/*
 * Static factory for R2000 readers. Here deviceIndex comes last, whereas P218Factory takes it
 * first.
 */
package com.milerio.reader.vup;

import com.milerio.reader.IReader;

public class R2000Factory {
    private R2000Factory() {
    }

    public static R2000BaseReader newRs232Client(String port, IReader.Baud baud, int address, int deviceIndex) {
        return new R2000RSClient(port, baud, address, deviceIndex);
    }

    public static R2000BaseReader newTcpClient(String ip, int port, int deviceIndex) {
        return new R2000TCPClient(ip, port, deviceIndex);
    }

    public static R2000BaseReader newUdpClient(String ip, int port, int deviceIndex) {
        return new R2000UDPClient(ip, port, deviceIndex);
    }

    /**
     * Only the three concrete classes match. R2000UDPClient already passes the R2000TCPClient test
     * because it extends it, and any other R2000BaseReader subclass yields false.
     */
    public static boolean isR2000Reader(IReader reader) {
        return reader instanceof R2000RSClient ||
                reader instanceof R2000TCPClient ||
                reader instanceof R2000UDPClient;
    }

}
