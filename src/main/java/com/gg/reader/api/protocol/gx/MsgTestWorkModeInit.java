/*
 * Builds a work mode initialization command (group "0101", id 0x1b) from a parameter string and a
 * mode type, and reads a one-byte success or failure reply. The two-argument constructor is a
 * shortcut for setting both fields before pack.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;
import com.gg.reader.api.utils.HexUtils;
import com.gg.reader.api.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class MsgTestWorkModeInit extends Message {

    //参数
    private String param;
    //待初始化的工作模式
    private int type;

    public MsgTestWorkModeInit() {
        try {
            this.msgType = new MsgType();
            this.msgType.mt_8_11 = "0101";
            this.msgType.msgId = 0x1b;
            this.dataLen = 0;
        } catch (Exception e) {

        }
    }

    public MsgTestWorkModeInit(String param, int type) {
        this();
        this.param = param;
        this.type = type;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void pack() {
        BitBuffer btBuf = BitBuffer.allocateDynamic();
        // The param string is converted by HexUtils.hexString2Bytes and written first, then the
        // type is written as one byte. The type is written even when param is skipped, so an empty
        // param with type 2 gives the single byte 02 and dataLen 1.
        if (!StringUtils.isNullOfEmpty(this.param)) {
            btBuf.put(HexUtils.hexString2Bytes(this.param));
        }
        btBuf.putInt(this.type, 8);
        this.cData = btBuf.asByteArray();
        this.dataLen = cData.length;
    }

    @Override
    public void ackUnpack(){
        final Map<Byte, String> msg = new HashMap<Byte, String>() {{
            this.put((byte) 0, "Success.");
            this.put((byte) 1, "Failure.");
        }};
        // The first byte is the return code. Codes 0 and 1 get messages, other codes set rtCode
        // only, and an empty reply leaves both unchanged.
        if (this.cData != null && this.cData.length > 0) {
            this.setRtCode(this.cData[0]);
            if (msg.containsKey(this.cData[0])) {
                this.setRtMsg(msg.get(this.cData[0]));
            }
        }
    }
}
