/*
 * R2000 reader over TCP. It connects with connect_r2000_tcp using the ip, port and device index,
 * and stores the client id only when the code is ok.
 */
package com.milerio.reader.vup;

import com.milerio.reader.APIResponse;
import com.sun.jna.ptr.IntByReference;

class R2000TCPClient extends R2000BaseReader {

    protected String ip;
    protected int port;

    public R2000TCPClient(String ip, int port, int deviceIndex) {
        this.ip = ip;
        this.port = port;
        this.di = deviceIndex;
    }

    @Override
    public APIResponse<Void> doConnect() {
        IntByReference byReference = new IntByReference();
        int code = INSTANCE.connect_r2000_tcp(ip, port, di, byReference);
        if (isOk(code)) {
            _clientID = byReference.getValue();
        }

        return APIResponse.byCode(code);
    }
}
