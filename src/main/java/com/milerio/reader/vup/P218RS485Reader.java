/*
 * Serial P218 reader that reuses the RS-232 connect path but sends a caller-chosen bus address.
 */
package com.milerio.reader.vup;

import com.milerio.reader.IReader;

class P218RS485Reader extends P218RS232Reader {
    public P218RS485Reader(String port, IReader.Baud baud, int address, int deviceIndex) {
        super(port, baud, deviceIndex);
        this.address = address;
    }
}
