/*
 * Builds the request that switches event reporting on or off and decodes its reply. pack() writes
 * the operation byte and, only when that byte is 1, three tag/value byte pairs: 0x01 for antenna
 * power, 0x02 for antenna connection, 0x03 for module temperature. ackUnpack() takes the first
 * reply byte as the return code, then decodes any following pairs into the same fields.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

import java.util.Hashtable;

/**
 * @ClassName MsgBaseLogOnOff
 * @Description  设置上下电事件上报功能
 */
public class MsgBaseLogOnOff extends Message {
    //操作类型 0关闭 1打开
    private int operationType;
    //天线上下电事件 0关闭 1打开
    private int antennaSwitching;
    //天线连接状态事件 0关闭 1打开
    private int antennaStatus;
    //模块温度变化事件 0关闭 1打开
    private int moduleTemperature;

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public int getAntennaSwitching() {
        return antennaSwitching;
    }

    public void setAntennaSwitching(int antennaSwitching) {
        this.antennaSwitching = antennaSwitching;
    }

    public int getAntennaStatus() {
        return antennaStatus;
    }

    public void setAntennaStatus(int antennaStatus) {
        this.antennaStatus = antennaStatus;
    }

    public int getModuleTemperature() {
        return moduleTemperature;
    }

    public void setModuleTemperature(int moduleTemperature) {
        this.moduleTemperature = moduleTemperature;
    }

    public MsgBaseLogOnOff() {
        try {
            msgType = new MsgType();
            msgType.mt_8_11 = "0010";
            msgType.msgId = 0x0f;//消息类型
            dataLen = 0;
        } catch (Exception ex) {
        }
    }


    @Override
    public void pack() {
        BitBuffer buffer = BitBuffer.allocateDynamic();
        buffer.putInt(operationType,8);
        // Any operation type other than 1 yields a one-byte payload. Type 1 yields 7 bytes: the
        // operation byte plus three pairs.
        if(operationType==1) {
            //天线上下电事件 0关闭 1打开
            buffer.putInt(0x01, 8);
            buffer.putLong(antennaSwitching, 8);
            //天线连接状态事件 0关闭 1打开
            buffer.putInt(0x02, 8);
            buffer.putLong(antennaStatus, 8);
            //模块温度变化事件 0关闭 1打开
            buffer.putInt(0x03, 8);
            buffer.putLong(moduleTemperature, 8);
        }
        cData = buffer.asByteArray();
        dataLen = cData.length;
    }

    @Override
    public void ackUnpack() {
        Hashtable<Byte, String> dataTree = new Hashtable<Byte, String>() {{
            put((byte) 0x00, "Success.");
            put((byte) 0x01, "failure.");
        }};
        // The first byte is the return code. A code of 0x00 or 0x01 also sets a message; other
        // values leave the message unset.
        if (cData != null && cData.length > 0) {
            setRtCode(cData[0]);
            if (dataTree.containsKey(cData[0])) {
                setRtMsg(dataTree.get(cData[0]));
            }
            int datatype;
            BitBuffer bitBuffer = BitBuffer.wrap(cData);
            // Starting at bit 8 skips the return code byte already read.
            bitBuffer.position(8);
            // Reads tag/value pairs until the bytes run out. For example, reply 00 01 01 02 00
            // gives code 0, antennaSwitching 1 and antennaStatus 0. An unknown tag consumes only
            // one byte, so the next byte is read as a tag.
            while ((bitBuffer.position() / 8) < cData.length) {
                datatype = bitBuffer.getIntUnsigned(8);
                switch (datatype) {
                    case 0x01:
                        antennaSwitching = bitBuffer.getIntUnsigned(8);
                        break;
                    case 0x02:
                        antennaStatus = bitBuffer.getIntUnsigned(8);
                        break;
                    case 0x03:
                        moduleTemperature = bitBuffer.getIntUnsigned(8);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
