/*
 * Builds the gx request that stops an inventory (category 0010, id 0x7F), which has no body, and
 * maps the reader's one-byte reply to success or failure.
 */
package com.gg.reader.api.protocol.gx;

import java.util.Hashtable;

/**
 * 停止盘存. The request has no body; the reply is one status byte.
 */
public class MsgBaseStop extends Message {
    public MsgBaseStop() {
        try {
            msgType = new MsgType();
            msgType.mt_8_11 = "0010";
            msgType.msgId = (byte) 0x7F;
            dataLen = 0;
        } catch (Exception ex) {
        }
    }

    @Override
    public void ackUnpack() {
        Hashtable<Byte, String> errTable = new Hashtable<Byte, String>() {
            {
                put((byte) 0x00, "Success.");
                put((byte) 0x01, "Failure.");
            }
        };
        // The status is read only when the reply is exactly one byte; codes other than 0x00 and
        // 0x01 set rtCode but no message.
        if (cData != null && cData.length == 1) {
            setRtCode(cData[0]);
            if (errTable.containsKey(cData[0])) {
                setRtMsg(errTable.get(cData[0]));
            }
        }
    }
}
