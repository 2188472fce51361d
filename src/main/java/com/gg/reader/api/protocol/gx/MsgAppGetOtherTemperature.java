/*
 * Reads the temperature response, message id 0x84. Byte 0 is the return code, and each following
 * type byte selects a 16-bit reading for the motherboard or the battery.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

/**
 * 温度指令
 *
 */
public class MsgAppGetOtherTemperature extends Message{

    /**
     * Stays -1 when the response omits that reading.
     */
    private int motherboardTemperature = -1; //主板温度
    private int batteryTemperature = -1; //电池温度


    public MsgAppGetOtherTemperature() {
        super();
        try {
            msgType = new MsgType();
            msgType.mt_8_11 =  "0001" ;
            msgType.msgId =  (byte)0x84 ;
            this.dataLen = 0 ;
        } catch (Exception ex) {
        }
    }

    public int getMotherboardTemperature() {
        return motherboardTemperature;
    }

    public void setMotherboardTemperature(int motherboardTemperature) {
        this.motherboardTemperature = motherboardTemperature;
    }

    public int getBatteryTemperature() {
        return batteryTemperature;
    }

    public void setBatteryTemperature(int batteryTemperature) {
        this.batteryTemperature = batteryTemperature;
    }

    /**
     * Adds no payload, so the constructor's dataLen of 0 stays as it is.
     */
    @Override
    public void pack() {

    }

    @Override
    public void ackUnpack() {
        BitBuffer bb;
        if (cData != null && cData.length > 0) {
            bb = BitBuffer.wrap(cData);
            bb.position(0);
            setRtCode((byte)bb.getIntUnsigned(8)) ;
            // Loops to the end of the payload. An unrecognised type consumes only its type byte,
            // so the byte after it is read as the next type.
            while(bb.position() / 8 < cData.length ){
                int nextTLVType = bb.getIntUnsigned(8);

                switch (nextTLVType) {
                    case 0x01://主板
                        motherboardTemperature = bb.getInt(16);
                        break;
                    case 0x02://电池
                        batteryTemperature = bb.getInt(16);
                        break;
                    default:break;
                }
            }
        }
    }
}
