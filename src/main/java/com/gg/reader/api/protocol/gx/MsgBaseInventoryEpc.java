/*
 * Builds the gx request that starts an EPC inventory (category 0010, id 0x71), and reads the
 * reader's one-byte status reply. Call both setters before pack, which writes the mask and mode
 * into cData. Tag data arrives afterwards as separate upload messages, not in this reply.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

import java.util.Hashtable;

/**
 * EPC盘存. Body: antenna mask (32 bits), inventory mode (8 bits). The reply is one status byte;
 * then the reader uploads each tag read as LogBaseEpcInfo until it stops (LogBaseEpcOver).
 */
public class MsgBaseInventoryEpc extends Message {
    public MsgBaseInventoryEpc() {
        try {
            msgType = new MsgType();
            msgType.mt_8_11 = "0010";
            msgType.msgId = (byte) 0x71;
            dataLen = 0;
        } catch (Exception ex) {
        }
    }

    /**
     * Boxed, so a mask that was never set makes unboxing in pack throw. The catch then swallows
     * the exception, and cData stays as it was, null on a new message.
     */
    private Long antennaEnable;

    /**
     * 天线使能，一位一个天线
     */
    public void setAntennaEnable(Long value) {
        antennaEnable = value;
    }

    private int inventoryMode;

    /**
     * 盘存模式（0：单次，1：连续，直到停止）
     */
    public void setInventoryMode(int value) {
        inventoryMode = value;
    }

    @Override
    public void pack() {
        try {
            BitBuffer msgBitBuffer = BitBuffer.allocateDynamic();
            // Only the low 32 bits are written: antennas 1 and 2 as mask 0x3, with mode 1, give
            // the 5-byte body 00 00 00 03 01.
            msgBitBuffer.putLong(antennaEnable, 32);
            msgBitBuffer.putLong(inventoryMode, 8);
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
                put((byte) 0x02, "Other error.");
            }
        };
        // Only a reply of exactly one byte is read; any other length leaves rtCode and rtMsg
        // unchanged.
        if (cData != null && cData.length == 1) {
            setRtCode(cData[0]);
            // A status byte outside the table sets rtCode but leaves rtMsg as it was.
            if (errTable.containsKey(cData[0])) {
                setRtMsg(errTable.get(cData[0]));
            }
        }
    }
}
