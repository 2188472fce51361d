/*
 * Sends a one-byte on/off setting for the search alarm (id 0x83) and turns the device's one-byte
 * reply into a return code and, where the code is known, a text message.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

import java.util.Hashtable;

public class MsgAppSetSearchAlarm extends Message {
    public MsgAppSetSearchAlarm() {
        try {
            msgType = new MsgType();
            msgType.mt_8_11 = "0001";
            msgType.msgId = (byte) 0x83;

            dataLen = 0;
        } catch (Exception e) {
        }
    }

    /**
     * On/Off
     */
    private int onOff;

    /**
     *  On/Off
     */
    public int getOnOff() {
        return onOff;
    }

    /**
     * On/Off
     */
    public void setOnOff(int onOff) {
        this.onOff = onOff;
    }

    @Override
    public void pack() {
        BitBuffer bb = BitBuffer.allocateDynamic();
        // The payload is a single byte, so onOff 1 gives payload 01 and dataLen 1.
        bb.putInt(onOff, 8);
        cData = bb.asByteArray();
        dataLen = cData.length;
    }

    @Override
    public void ackUnpack() {
        Hashtable<Byte, String> RtMsgTable = new Hashtable<Byte, String>() {
            {
                put((byte) 0x00, "Success.");
                put((byte) 0x01, "Set Fail.");
            }
        };

        // Only a reply of exactly one byte is decoded; any other length leaves the return code and
        // message unchanged.
        if (cData != null && cData.length == 1) {
            setRtCode(cData[0]);
            // Codes other than 0x00 and 0x01 still set the return code but no message.
            if (RtMsgTable.containsKey(cData[0])) {
                String value = RtMsgTable.get(cData[0]);
                setRtMsg(value);
            }
        }
    }
}
