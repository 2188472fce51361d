/*
 * P218 reader over TCP that connects with connect_p218_tcp and stores the native client id in
 * _clientID only on a success code.
 */
package com.milerio.reader.vup;

import com.milerio.reader.APIResponse;
import com.sun.jna.ptr.IntByReference;

class P218TcpReader extends CommonVupReader {
    protected String ip;
    protected int port;

    public P218TcpReader(int deviceIndex, String ip, int port) {
        this.ip = ip;
        this.port = port;
        this.di = deviceIndex;
    }

    @Override
    public APIResponse<Void> doConnect() {
        IntByReference byReference = new IntByReference();
        int code = INSTANCE.connect_p218_tcp(ip, port, di, byReference);
        if (isOk(code)) {
            _clientID = byReference.getValue();
        }
        // The response wraps the native code whether the connect succeeded or not.
        return APIResponse.byCode(code);
    }
}
