/*
 * P32 client over UDP, identical to the TCP variant except that TransportProtoType.udp goes to
 * connect_net_p32. It takes its ip and port fields from UDPClient.
 */
package com.milerio.reader.vup;

import com.milerio.reader.APIResponse;
import com.milerio.reader.IReader;
import com.sun.jna.ptr.IntByReference;

class P32UdpClient extends UDPClient {
    public P32UdpClient(String ip, int port) {
        super(ip, port);
    }

    @Override
    public APIResponse<Void> doConnect() {
        IntByReference byReference = new IntByReference();
        int code = INSTANCE.connect_net_p32(ip, port, IReader.TransportProtoType.udp, byReference);
        if (isOk(code)){
            _clientID = byReference.getValue();
        }
        return APIResponse.byCode(code);
    }
}
