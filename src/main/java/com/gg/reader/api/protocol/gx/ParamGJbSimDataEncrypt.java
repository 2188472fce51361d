package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;
import com.gg.reader.api.utils.HexUtils;

/**
 * Body is the TID bytes followed directly by the data bytes to encrypt, as in
 * ParamGJbSimDataDecrypt.
 */
public class ParamGJbSimDataEncrypt extends Parameter {
    private String tid;
    private String encryptData;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getEncryptData() {
        return encryptData;
    }

    public void setEncryptData(String encryptData) {
        this.encryptData = encryptData;
    }

    @Override
    public byte[] toBytes() {
        BitBuffer bb = BitBuffer.allocateDynamic();
        // TID first, then the data. Nothing marks where one ends, so swapping these lines or
        // changing the TID's length changes how the reader's body divides.
        bb.put(HexUtils.hexString2Bytes(tid));
        bb.put(HexUtils.hexString2Bytes(encryptData));
        return bb.asByteArray();
    }
}
