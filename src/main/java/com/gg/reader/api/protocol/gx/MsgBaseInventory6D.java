/*
 * Builds the 6D inventory command from an antenna mask, an inventory mode and an optional timeout,
 * and reads its one-byte result. pack writes a 32-bit antenna field, an 8-bit mode and, if set,
 * the timeout tagged 0x17. The byte-array constructor reads a body in that same layout back into
 * the fields. ackUnpack turns the reply into a return code and text.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

import java.util.Hashtable;

/**
 * 6D盘存
 */
public class MsgBaseInventory6D extends Message {
    public MsgBaseInventory6D() {
        try {
            msgType = new MsgType();
            msgType.mt_8_11 = "0010";
            msgType.msgId = (byte) 0x75;
            dataLen = 0;
        } catch (Exception ex) {
        }
    }

    /**
     * Runs the default constructor first so the message type is set, then parses p. For example,
     * 00 00 00 01 00 17 00 00 13 88 gives antennaEnable 1, inventoryMode 0 and timeout 5000.
     */
    public MsgBaseInventory6D(byte[] p) {
        this();
        try {
            if (p != null && p.length > 0) {
                BitBuffer msgBitBuffer = BitBuffer.wrap(p);
                msgBitBuffer.position(0);
                antennaEnable = msgBitBuffer.getLongUnsigned(32);
                inventoryMode = msgBitBuffer.getIntUnsigned(8);

                // Only tag 0x17 is recognised; any other tag consumes just its own byte before the
                // next tag is read.
                while ((msgBitBuffer.position() / 8) < p.length) {
                    byte paramCode = msgBitBuffer.getByte();
                    switch (paramCode) {
                        case 0x17:
                            timeout = msgBitBuffer.getIntUnsigned(32);
                            break;
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Sent as a 32-bit field and read back unsigned, hence a Long.
     */
    private Long antennaEnable;

    /**
     * 天线使能/工作顺序
     */
    public Long getAntennaEnable() {
        return antennaEnable;
    }

    public void setAntennaEnable(Long value) {
        antennaEnable = value;
    }

    private int inventoryMode;

    /**
     * 盘存模式（0：单次，1：TID优先单次，2：多次，3：TID优先多次）
     */
    public int getInventoryMode() {
        return inventoryMode;
    }

    public void setInventoryMode(int value) {
        inventoryMode = value;
    }

    /**
     * Integer.MAX_VALUE means unset, so pack leaves out the 0x17 timeout field.
     */
    private int timeout = Integer.MAX_VALUE;

    /**
     * 盘存命令超时设置
     */
    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int value) {
        timeout = value;
    }

    @Override
    public void pack() {
        try {
            // 消息域
            BitBuffer msgBitBuffer = BitBuffer.allocateDynamic();
            // Antenna and mode are always written first, in this order, as a fixed 5-byte header.
            msgBitBuffer.putLong(antennaEnable, 32);
            msgBitBuffer.putLong(inventoryMode, 8);

            // 盘存命令超时设置
            if (timeout != Integer.MAX_VALUE) {
                msgBitBuffer.putInt(0x17, 8);
                // Tag 0x17 followed by a 32-bit timeout adds 5 bytes, for example 17 00 00 13 88
                // for 5000.
                msgBitBuffer.putInt(timeout, 32);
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
                put((byte) 0x02, "Filter parameter error.");
                put((byte) 0x03, "TID parameter error.");
                put((byte) 0x04, "User parameter error.");
                put((byte) 0x05, "Reserve parameter error.");
                put((byte) 0x06, "Other error.");
            }
        };

        // Only a reply of exactly one byte is read; any other length leaves rtCode and rtMsg
        // untouched.
        if (cData != null && cData.length == 1) {
            setRtCode(cData[0]);

            if (errTable.containsKey(cData[0])) {
                setRtMsg(errTable.get(cData[0]));
            }
        }
    }
}
