/*
 * P218 reader on USB, picked by device index. connect_usb receives only that index and fills in
 * the client id on success.
 */
package com.milerio.reader.vup;

import com.milerio.reader.APIResponse;
import com.sun.jna.ptr.IntByReference;

class P218USBReader extends CommonVupReader {

    private int vendorID;
    private int productionID;

    public P218USBReader(int vendorID, int productionID, int deviceIndex) {
        this.vendorID = vendorID;
        this.productionID = productionID;
        this.di = deviceIndex;
    }

    @Override
    public APIResponse<Void> doConnect() {
        IntByReference byReference = new IntByReference();
        // A failed connect leaves _clientID unchanged, so callers have to check the returned
        // response.
        int code = INSTANCE.connect_usb(di, byReference);
        if (isOk(code)) {
            _clientID = byReference.getValue();
        }
        return APIResponse.byCode(code);
    }
}
