/*
 * Opens a USB connection through one native call and stores the returned ID in _clientID only on
 * success, so later base-class calls use that ID.
 */
package com.milerio.reader.vup;

import com.milerio.reader.APIResponse;
import com.sun.jna.ptr.IntByReference;

class Vh88ClientUsbClient extends Vh88ClientBase {
    @Override
    protected APIResponse<Void> doConnect() {
        IntByReference clientID = new IntByReference();
        int ret = INSTANCE.vh_88_connect_usb(clientID);
        if (ret != 0) {
            return APIResponse.byCode(ret);
        }

        _clientID = clientID.getValue();
        return APIResponse.ok();
    }
}
