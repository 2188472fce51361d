/*
 * Builds and parses the tag inventory request. Its payload is a 32-bit antenna mask, an 8-bit
 * inventory mode byte, and an optional timeout entry made of tag 0x17 followed by 32 bits. The
 * byte-array constructor decodes that layout into the fields. pack() encodes the fields into cData
 * and dataLen, and ackUnpack() turns a one-byte reply into the return code and message.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

import java.util.Hashtable;

/**
 * 盘存标签
 */
public class MsgBaseInventoryTL extends Message {
    private int tagType;
    private Long antennaEnable;
    private int inventoryMode;
    //标签为空超时时间
    private int timeout=Integer.MAX_VALUE;

    public Long getAntennaEnable() {
        return antennaEnable;
    }

    public void setAntennaEnable(Long antennaEnable) {
        this.antennaEnable = antennaEnable;
    }

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
        // The message id becomes the low 8 bits of the tag type and replaces the constructor's
        // 0x70. For example, 0x71 gives msgId 0x71.
        this.msgType.msgId=(byte) this.tagType;
    }

    public int getInventoryMode() {
        return inventoryMode;
    }

    public void setInventoryMode(int inventoryMode) {
        this.inventoryMode = inventoryMode;
    }
    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    //    0 连续轮询，给出cycle可以持续运行，
//    1 单次轮询，默认单次运行。
//    2 单次轮询，抢先响应模式，一旦读到标签立即停止
//3 异步轮询，周期上传标签
//    4 组模式，一旦读到标签就找同类标签


    public MsgBaseInventoryTL() {
        try {
            msgType = new MsgType();
            msgType.mt_8_11 = "0010";
            msgType.msgId = 0x70;
            dataLen = 0;
        } catch (Exception ex) {
        }
    }

    public MsgBaseInventoryTL(byte[] data) {
        // Runs the no-arg constructor first so msgType exists. A null or empty array leaves every
        // field at its default, including the timeout sentinel.
        this();
        byte by;
        if (data == null) {
            return;
        }
        try {
            if (data.length > 0) {
                BitBuffer buffer = BitBuffer.wrap(data);
                buffer.position(0);
                antennaEnable = buffer.getLongUnsigned(32);
                inventoryMode = buffer.getIntUnsigned(8);

                // The position is in bits, so dividing by 8 gives the bytes consumed. With a
                // 10-byte payload, the fixed part ends at bit 40 (byte 5); the 0x17 tag and
                // timeout take it to bit 80 (byte 10), and the loop stops. An unknown tag consumes
                // only its own byte.
                while ((buffer.position() / 8) < data.length)
                {
                    by = buffer.getByte();
                    switch(by)
                    {
                        case 0x17: //标签为空超时时间
                            timeout = buffer.getIntUnsigned(32);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void pack() {
        try {
            BitBuffer buffer = BitBuffer.allocateDynamic();
            // antennaEnable is a Long that gets unboxed here, so it must be set before pack() is
            // called.
            buffer.putLong(antennaEnable, 32);
            buffer.putLong(inventoryMode, 8);
            //标签为空超时时间
            if(timeout != Integer.MAX_VALUE) {
                // The tag and timeout are written only when the timeout differs from
                // Integer.MAX_VALUE. With the default, the payload is just the 5 fixed bytes.
                buffer.putInt(0x17,8);
                buffer.putInt(timeout,32);
            }
            cData = buffer.asByteArray();
            dataLen = cData.length;
        } catch (Exception ex) {
        }
    }

    /**
     * @MethodName :ackUnpack
     * @Param []
     * @Return void
     * @Description //返回参数解释
     **/
    @Override
    public void ackUnpack() {
        Hashtable<Byte, String> dataTree = new Hashtable<Byte, String>() {{
            put((byte) 0x00, "Success.");
            put((byte) 0x01, "Antenna port parameter error.");
            put((byte) 0x02, "Filter parameter error.");
            put((byte) 0x03, "TID parameter error.");
            put((byte) 0x04, "User parameter error.");
            put((byte) 0x05, "Reserve parameter error.");
            put((byte) 0x06, "Other error.");
        }};
        // Only a reply of exactly one byte is read. Codes 0x00 to 0x06 also set a message; any
        // other code sets the return code alone.
        if (cData != null && cData.length == 1) {
            setRtCode(cData[0]);
            if (dataTree.containsKey(cData[0])) {
                setRtMsg(dataTree.get(cData[0]));
            }

        }
    }

    @Override
    public String toString() {
        return "MsgBaseInventoryGbT{" +
                "antennaEnable=" + antennaEnable +
                ", inventoryMode=" + inventoryMode +
                ", timeout=" + timeout +
                '}';
    }
}
