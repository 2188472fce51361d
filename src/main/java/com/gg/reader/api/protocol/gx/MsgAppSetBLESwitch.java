/*
 * Sends the BLE mode and on/off values as a two-byte payload, and decodes the device's answer. The
 * reply starts with a one-byte return code. Optional tagged fields follow, where tag 0x01 reports
 * the on/off state back into onOff. A small table then turns the known return codes into text.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

import java.util.Hashtable;

/**
 * 设置BLE开关消息
 *
 */
public class MsgAppSetBLESwitch extends Message {
    public MsgAppSetBLESwitch() {
        try {
            msgType = new MsgType();
            msgType.mt_8_11 = "0001";
            // Message class 0001 with id 0x69 selects the BLE switch command, and dataLen is only
            // updated by pack.
            msgType.msgId = (byte) 0x69;
            dataLen = 0;
        } catch (Exception e) {
        }
    }

    /**
     * mode
     */
    private int mode;

    /**
     * on off
     */
    private int onOff;

    /**
     * mode
     */
    public int getMode() {
        return mode;
    }

    /**
     * mode
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * on off
     */
    public int getOnOff() {
        return onOff;
    }

    /**
     * on off
     */
    public void setOnOff(int onOff) {
        this.onOff = onOff;
    }

    /**
     * 打包命令码
     */
    @Override
    public void pack() {
        // Mode is written before onOff, one byte each, so mode 1 with onOff 0 yields payload 01 00
        // and dataLen 2.
        BitBuffer bb = BitBuffer.allocateDynamic();
        bb.putInt(mode, 8);
        bb.putInt(onOff, 8);
        cData = bb.asByteArray();
        // dataLen must be set after cData is replaced so that it matches the new payload.
        dataLen = cData.length;
    }

    /**
     * 解包返回参数
     */
    @Override
    public void ackUnpack() {
        // The table is rebuilt on every call, and any code other than 0x00 or 0x01 leaves the
        // return message unchanged.
        Hashtable<Byte, String> RtMsgTable = new Hashtable<Byte, String>() {
            {
                put((byte) 0x00, "Success.");
                put((byte) 0x01, "Set Fail.");
            }
        };

        if (cData != null && cData.length > 0) {
            BitBuffer bb = BitBuffer.wrap(cData);
            bb.position(0);

            setRtCode((byte) bb.getIntUnsigned(8));

            // For example, reply 00 01 01 gives return code 0 and then tag 0x01 sets onOff to 1.
            while (bb.position() / 8 < cData.length) {
                switch (bb.getIntUnsigned(8)) {
                    case 0x01:
                        onOff = bb.getIntUnsigned(8);
                        break;
                    default:
                        break;
                }
            }

            // The lookup uses the raw signed first byte, which matches the byte keys in the table.
            if (RtMsgTable.containsKey(cData[0])) {
                String value = RtMsgTable.get(cData[0]);
                setRtMsg(value);
            }
        }
    }
}
