package com.gg.reader.api.protocol.gx;

// 盘点结束上报

/**
 * Upload that ends an EPC inventory (after a stop, or after one round in single mode); no body.
 */
public class LogBaseEpcOver extends Message {
    public LogBaseEpcOver() {
        try {
            msgType = new MsgType();
            msgType.mt_8_11 = "0010";
            // 0x81, next to the per-tag upload's 0x80. There is no body, so nothing to unpack.
            msgType.msgId = (byte) 0x81;
            dataLen = 0;
        } catch (Exception ex) {
        }
    }
}
