/*
 * UDP form of the R2000 network reader. It inherits all fields from the TCP class and changes only
 * the native connect call, to connect_r2000_udp.
 */
package com.milerio.reader.vup;

import com.milerio.reader.APIResponse;
import com.sun.jna.ptr.IntByReference;

class R2000UDPClient extends R2000TCPClient {
    public R2000UDPClient(String ip, int port, int deviceIndex) {
        super(ip, port, deviceIndex);
    }

    @Override
    public APIResponse<Void> doConnect() {
        IntByReference byReference = new IntByReference();
        int code = INSTANCE.connect_r2000_udp(ip, port, di, byReference);
        if (isOk(code)) {
            _clientID = byReference.getValue();
        }

        return APIResponse.byCode(code);
    }
}
