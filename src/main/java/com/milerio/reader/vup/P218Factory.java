/*
 * Static factory that builds P218-protocol clients for USB, serial, TCP and UDP links and returns
 * them as VupClient, keeping the concrete reader classes package-private. Each method only
 * constructs an object, and no connection is opened here.
 */
package com.milerio.reader.vup;

import com.milerio.reader.IReader;

public class P218Factory {

    /**
     * Default USB ids that the single-argument newUsbClient overload passes on.
     */
    private static final int VANCH_PRODUCTIONID = 22352;

    private static final int VANCH_VENDORID = 1155;

    private P218Factory() {
    }

    public static VupClient newUsbClient(int deviceIdx) {
        return new P218USBReader(VANCH_VENDORID, VANCH_PRODUCTIONID, deviceIdx);
    }

    public static VupClient newUsbClient(int deviceIdx, int vendorId, int productionId) {
        return new P218USBReader(vendorId, productionId, deviceIdx);
    }

    public static VupClient newRS232Client(int deviceIdx, String port, IReader.Baud baud) {
        return new P218RS232Reader(port, baud, deviceIdx);
    }

    /**
     * Unlike newRS232Client, which always uses address 0, this overload passes a caller-chosen bus
     * address.
     */
    public static VupClient newRS485Client(int deviceIdx, String port, IReader.Baud baud, int address) {
        return new P218RS485Reader(port, baud, address, deviceIdx);
    }

    public static VupClient newTCPClient(int deviceIdx, String ip, int port) {
        return new P218TcpReader(deviceIdx, ip, port);
    }

    public static VupClient newUDPClient(int deviceIdx, String ip, int port) {
        return new P218UdpReader(deviceIdx, ip, port);
    }
}
