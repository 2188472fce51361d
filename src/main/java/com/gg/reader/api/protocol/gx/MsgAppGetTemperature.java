/*
 * Builds a payload-free request asking the device for temperature readings, and decodes the reply
 * into reader and battery temperatures. The reply starts with a 16-bit reader temperature.
 * Optional fields follow, each introduced by an 8-bit tag, and tag 0x01 carries a 16-bit battery
 * temperature. A decoded non-empty reply always sets the return code to 0x00.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

public class MsgAppGetTemperature extends Message {
    /**
     * 获取温度消息
     */
    public MsgAppGetTemperature() {
        try {
            msgType = new MsgType();
            msgType.mt_8_11 = "0001";
            // Message class 0001 with id 0x2E selects the temperature query, and pack leaves the
            // payload empty, so dataLen stays 0.
            msgType.msgId = (byte) 0x2E;
            dataLen = 0;
        } catch (Exception e) {
        }
    }

    /**
     * Reader temperature
     */
    private int readerTemperature;
    /**
     * Battery temperature,default is -1
     */
    private int batteryTemperature = -1;

    /**
     * Reader temperature
     */
    public int getReaderTemperature() {
        return readerTemperature;
    }

    /**
     * Reader temperature
     */
    public void setReaderTemperature(int readerTemperature) {
        this.readerTemperature = readerTemperature;
    }

    /**
     * Battery temperature,default is -1
     */
    public int getBatteryTemperature() {
        return batteryTemperature;
    }

    /**
     * Battery temperature,default is -1
     */
    public void setBatteryTemperature(int batteryTemperature) {
        this.batteryTemperature = batteryTemperature;
    }

    /**
     * 打包命令码
     */
    @Override
    public void pack() {
    }

    /**
     * 解包返回参数
     */
    @Override
    public void ackUnpack() {
        // A null or empty reply leaves both temperatures and the return code unchanged, so the
        // battery value keeps its -1 default.
        if (cData != null && cData.length > 0) {
            BitBuffer bb = BitBuffer.wrap(cData);
            bb.position(0);

            // The first two bytes are read unsigned, giving a range of 0 to 65535.
            readerTemperature = bb.getIntUnsigned(16);

            // For example, with reply bytes 00 19 01 00 1E the reader temperature is 25, then tag
            // 0x01 is read and the battery temperature is 30, and the loop stops at byte 5.
            while (bb.position() / 8 < cData.length) {
                switch (bb.getIntUnsigned(8)) {
                    case 0x01:
                        batteryTemperature = bb.getIntUnsigned(16);
                        break;
                    default:
                        break;
                }
            }
            setRtCode((byte) 0x00);
        }
    }
}
