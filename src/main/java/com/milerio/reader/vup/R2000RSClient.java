/*
 * R2000 reader on a serial line. Unlike the P218 and plain serial clients, the bus address always
 * comes from the caller, and connect_r2000_rs receives it together with the device index.
 */
package com.milerio.reader.vup;

import com.milerio.reader.APIResponse;
import com.milerio.reader.IReader;
import com.sun.jna.ptr.IntByReference;

class R2000RSClient extends R2000BaseReader {

    protected String port;
    protected IReader.Baud baud;

    public R2000RSClient(String port, IReader.Baud baud, int address, int deviceIndex) {
        this.port = port;
        this.baud = baud;
        this.address = address;
        this.di = deviceIndex;
    }

    @Override
    public APIResponse<Void> doConnect() {
        IntByReference byReference = new IntByReference();
        int code = INSTANCE.connect_r2000_rs(port, baud, address, di, byReference);
        if (isOk(code)) {
            _clientID = byReference.getValue();
        }

        return APIResponse.byCode(code);
    }
}
