/*
 * P218 reader reached over a serial port. It connects through connect_p218_rs and keeps the
 * returned native client id for later calls.
 */
package com.milerio.reader.vup;

import com.milerio.reader.APIResponse;
import com.milerio.reader.IReader;
import com.sun.jna.ptr.IntByReference;

class P218RS232Reader extends CommonVupReader {
    protected String port;
    protected IReader.Baud baud;
    protected int address;

    public P218RS232Reader(String port, IReader.Baud baud, int deviceIndex) {
        this.port = port;
        this.baud = baud;
        this.di = deviceIndex;
        // Plain RS-232 always uses address 0, and the RS-485 subclass overwrites it after this
        // constructor runs.
        this.address = 0;
    }

    @Override
    public APIResponse<Void> doConnect() {
        IntByReference byReference = new IntByReference();
        int code = INSTANCE.connect_p218_rs(port, baud, address, di, byReference);
        if (isOk(code)) {
            _clientID = byReference.getValue();
        }
        return APIResponse.byCode(code);
    }
}
