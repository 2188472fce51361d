package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;
import com.gg.reader.api.utils.HexUtils;

/**
 * Body is the bytes of the key to create, with no length prefix.
 */
public class ParamGJbSimCreatePwd extends Parameter {
    private String pwd;

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    @Override
    public byte[] toBytes() {
        BitBuffer bb = BitBuffer.allocateDynamic();
        // With no length prefix, the key's byte count is the whole body length. Null or bad hex is
        // left to the tunnel library.
        bb.put(HexUtils.hexString2Bytes(pwd));
        return bb.asByteArray();
    }
}
