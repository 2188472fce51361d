/*
 * Serializes a decrypt request as the tid bytes followed directly by the decryptData bytes, both
 * decoded from hex strings.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;
import com.gg.reader.api.utils.HexUtils;

public class ParamGJbSimDataDecrypt extends Parameter {

    private String tid;
    private String decryptData;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getDecryptData() {
        return decryptData;
    }

    public void setDecryptData(String decryptData) {
        this.decryptData = decryptData;
    }

    @Override
    public byte[] toBytes() {
        BitBuffer bb = BitBuffer.allocateDynamic();
        // Unlike the access Write body, neither string is checked for null or empty before
        // decoding, and no length marks where tid ends.
        bb.put(HexUtils.hexString2Bytes(tid));
        bb.put(HexUtils.hexString2Bytes(decryptData));
        return bb.asByteArray();

    }
}
