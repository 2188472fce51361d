/*
 * P32 serial client that reuses Rs232Client's port, baud and address (fixed at 0). It connects
 * through connect_rs_p32 and stores the client id only when the code is ok.
 */
package com.milerio.reader.vup;

import com.milerio.reader.APIResponse;
import com.milerio.reader.IReader;
import com.sun.jna.ptr.IntByReference;

class P32Rs232Client extends Rs232Client {
    public P32Rs232Client(String port, IReader.Baud baud) {
        super(port, baud);
    }

    @Override
    public APIResponse<Void> doConnect() {
        IntByReference byReference = new IntByReference();
        int code = INSTANCE.connect_rs_p32(port, baud, address, byReference);
        if (isOk(code)) {
            _clientID = byReference.getValue();
        }
        return APIResponse.byCode(code);
    }
}
