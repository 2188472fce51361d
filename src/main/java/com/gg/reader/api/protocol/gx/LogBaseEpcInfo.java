package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;
import com.gg.reader.api.utils.HexUtils;

// 盘点标签上报Epc数据

/**
 * Upload of one tag read during an EPC inventory. Body: EPC length in bytes (16 bits), the EPC,
 * the read's result (8 bits, 0 when the tag was read well).
 */
public class LogBaseEpcInfo extends Message {
    private String epc;
    private int result;

    public LogBaseEpcInfo() {
        try {
            msgType = new MsgType();
            msgType.mt_8_11 = "0010";
            // 0x80 here and 0x81 for the end-of-inventory upload. dispatch tells them apart by
            // this.
            msgType.msgId = (byte) 0x80;
            dataLen = 0;
        } catch (Exception ex) {
        }
    }

    public String getEpc() {
        return epc;
    }

    public int getResult() {
        return result;
    }

    @Override
    public void ackUnpack() {
        if (cData != null && cData.length > 0) {
            BitBuffer bb = BitBuffer.wrap(cData);
            // Data 00 02 AB CD 00 gives a 2-byte EPC in hex (AB CD) and result 0.
            int len = bb.getIntUnsigned(16);
            epc = HexUtils.bytes2HexString(bb.get(new byte[len]));
            result = bb.getIntUnsigned(8);
        }
    }
}
