/*
 * Serial client that sets a caller-chosen bus address instead of 0.
 */
package com.milerio.reader.vup;

import com.milerio.reader.IReader;

class RS485Client extends Rs232Client {
    public RS485Client(String port, IReader.Baud baud, int address) {
        super(port, baud);
        this.address = address;
    }
}
