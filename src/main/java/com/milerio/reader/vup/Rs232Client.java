/*
 * Plain VUP serial client that connects with connect_rs and keeps the returned client id on
 * success. The P32 and RS-485 clients extend it.
 */
package com.milerio.reader.vup;

import com.milerio.reader.APIResponse;
import com.milerio.reader.IReader;
import com.sun.jna.ptr.IntByReference;

class Rs232Client extends VupClient {
    protected String port;
    protected IReader.Baud baud;
    protected int address;

    public Rs232Client(String port, IReader.Baud baud) {
        this.port = port;
        this.baud = baud;
        // Address 0 is the RS-232 default, and subclasses overwrite it after calling super.
        this.address = 0;
    }

    @Override
    public APIResponse<Void> doConnect() {
        IntByReference byReference = new IntByReference();
        int code = INSTANCE.connect_rs(port, baud, address, byReference);
        if (isOk(code)) {
            _clientID = byReference.getValue();
        }
        return APIResponse.byCode(code);
    }
}
