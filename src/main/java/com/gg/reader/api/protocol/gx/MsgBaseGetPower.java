package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

import java.util.Hashtable;

/**
 * 查询功率. The request has no body; the reply lists each antenna's number (8 bits) and power
 * in dBm (8 bits).
 */
public class MsgBaseGetPower extends Message {
    public MsgBaseGetPower() {
        try {
            msgType = new MsgType();
            msgType.mt_8_11 = "0010";
            msgType.msgId = (byte) 0x21;
            dataLen = 0;
        } catch (Exception ex) {
        }
    }

    private Hashtable<Integer, Integer> dicPower = new Hashtable<>();

    /**
     * 天线号 -> 功率
     */
    public Hashtable<Integer, Integer> getDicPower() {
        return dicPower;
    }

    @Override
    public void ackUnpack() {
        // The reply holds no status byte, so a reply with data is taken as success.
        if (cData != null && cData.length > 0) {
            BitBuffer bb = BitBuffer.wrap(cData);
            // Reads pairs while at least two bytes remain: 01 1E 02 1E gives {1=30, 2=30}. An odd
            // last byte is skipped.
            while (bb.position() / 8 + 1 < cData.length) {
                int ant = bb.getIntUnsigned(8);
                // An antenna listed twice keeps its last power.
                dicPower.put(ant, bb.getIntUnsigned(8));
            }
            // Empty data leaves rtCode as it was, e.g. -1 after a timeout.
            setRtCode((byte) 0x00);
        }
    }
}
