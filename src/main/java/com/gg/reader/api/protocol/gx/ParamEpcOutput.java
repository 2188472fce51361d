package com.gg.reader.api.protocol.gx;

/** How the USB keyboard outputs the EPC: its 3 encoded bytes. */
public class ParamEpcOutput extends Parameter {
    private byte[] data;

    public ParamEpcOutput(byte[] data) {
        this.data = data;
    }

    @Override
    public byte[] toBytes() {
        // This is the constructor's array itself. Its length of 3 is not checked.
        return data;
    }
}
