/*
 * Builds the gx request that sets per-antenna power (category 0010, id 0x20), and reads the
 * reader's one-byte status reply. setDicPower must come before pack, which turns the map into
 * antenna/power byte pairs. ackUnpack maps the status byte to a message.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

import java.util.Hashtable;
import java.util.TreeMap;

/**
 * 设置功率. Body: for each antenna, in ascending order, its number (8 bits) and power in dBm
 * (8 bits). The reply is one status byte.
 */
public class MsgBaseSetPower extends Message {
    public MsgBaseSetPower() {
        try {
            msgType = new MsgType();
            msgType.mt_8_11 = "0010";
            msgType.msgId = (byte) 0x20;
            dataLen = 0;
        } catch (Exception ex) {
        }
    }

    /**
     * Used by pack as given; each key and value goes out as one byte, so only their low 8 bits are
     * sent.
     */
    private Hashtable<Integer, Integer> dicPower;

    /**
     * 天线号 -> 功率
     */
    public void setDicPower(Hashtable<Integer, Integer> value) {
        dicPower = value;
    }

    @Override
    public void pack() {
        try {
            BitBuffer msgBitBuffer = BitBuffer.allocateDynamic();
            // Hashtable iteration order is not sorted, so the entries are copied into a TreeMap to
            // send antennas in ascending order: {2=30, 1=20} becomes 01 14 02 1E.
            for (java.util.Map.Entry<Integer, Integer> e : new TreeMap<>(dicPower).entrySet()) {
                msgBitBuffer.putInt(e.getKey(), 8);
                msgBitBuffer.putInt(e.getValue(), 8);
            }
            this.cData = msgBitBuffer.asByteArray();
            dataLen = cData.length;
        } catch (Exception ex) {
        }
    }

    @Override
    public void ackUnpack() {
        Hashtable<Byte, String> errTable = new Hashtable<Byte, String>() {
            {
                put((byte) 0x00, "Success.");
                put((byte) 0x01, "Antenna port parameter error.");
                put((byte) 0x02, "Power parameter error.");
            }
        };
        // A reply of any length other than one byte leaves the status fields untouched.
        if (cData != null && cData.length == 1) {
            setRtCode(cData[0]);
            if (errTable.containsKey(cData[0])) {
                setRtMsg(errTable.get(cData[0]));
            }
        }
    }
}
