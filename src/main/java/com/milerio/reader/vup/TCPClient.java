/*
 * VUP network client over TCP. connect_net takes the transport type, so UDPClient overrides
 * doConnect with the same call but TransportProtoType.udp.
 */
package com.milerio.reader.vup;

import com.milerio.reader.APIResponse;
import com.milerio.reader.IReader;
import com.sun.jna.ptr.IntByReference;

class TCPClient extends VupClient {
    protected String ip;
    protected int port;

    public TCPClient(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    @Override
    public APIResponse<Void> doConnect() {
        IntByReference byReference = new IntByReference();
        int code = INSTANCE.connect_net(ip, port, IReader.TransportProtoType.tcp, byReference);
        if (isOk(code)) {
            _clientID = byReference.getValue();
        }

        return APIResponse.byCode(code);
    }
}
