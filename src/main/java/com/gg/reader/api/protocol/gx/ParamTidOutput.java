package com.gg.reader.api.protocol.gx;

/** How the USB keyboard outputs the TID: its 3 encoded bytes. */
public class ParamTidOutput extends Parameter {
    private byte[] data;

    public ParamTidOutput(byte[] data) {
        this.data = data;
    }

    @Override
    public byte[] toBytes() {
        // This is the constructor's array itself, not a copy. Its length of 3 is not checked.
        return data;
    }
}
