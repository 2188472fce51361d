/*
 * UDP form of the plain VUP network client. It reuses TCPClient's ip and port fields and passes
 * TransportProtoType.udp to the same connect_net call.
 */
package com.milerio.reader.vup;

import com.milerio.reader.APIResponse;
import com.milerio.reader.IReader;
import com.sun.jna.ptr.IntByReference;

class UDPClient extends TCPClient {
    public UDPClient(String ip, int port) {
        super(ip, port);
    }

    @Override
    public APIResponse<Void> doConnect() {
        IntByReference byReference = new IntByReference();
        int code = INSTANCE.connect_net(ip, port, IReader.TransportProtoType.udp, byReference);
        if (isOk(code)) {
            _clientID = byReference.getValue();
        }
        return APIResponse.byCode(code);
    }
}
