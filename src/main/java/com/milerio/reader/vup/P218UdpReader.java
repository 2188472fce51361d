/*
 * UDP variant of the P218 network reader. It inherits the ip, port and device index fields and
 * only swaps the native connect call for connect_p218_udp.
 */
package com.milerio.reader.vup;

import com.milerio.reader.APIResponse;
import com.sun.jna.ptr.IntByReference;

class P218UdpReader extends P218TcpReader {
    public P218UdpReader(int deviceIndex, String ip, int port) {
        super(deviceIndex, ip, port);
    }

    @Override
    public APIResponse<Void> doConnect() {
        IntByReference byReference = new IntByReference();
        int code = INSTANCE.connect_p218_udp(ip, port, di, byReference);
        if (isOk(code)) {
            _clientID = byReference.getValue();
        }
        return APIResponse.byCode(code);
    }
}
