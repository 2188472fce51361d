/*
 * VUP reader attached over USB and chosen only by device index. connect_usb fills in the client
 * id, which is kept only on an ok code.
 */
package com.milerio.reader.vup;

import com.milerio.reader.APIResponse;
import com.sun.jna.ptr.IntByReference;

class UsbClient extends CommonVupReader {

    public UsbClient(int deviceIndex) {
        this.di = deviceIndex;
    }

    @Override
    public APIResponse<Void> doConnect() {
        IntByReference byReference = new IntByReference();
        int code = INSTANCE.connect_usb(di, byReference);
        if (isOk(code)) {
            _clientID = byReference.getValue();
        }
        return APIResponse.byCode(code);
    }
}
