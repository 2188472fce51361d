/*
 * Requests the battery level from a device and reads it back. pack sends only what the parent
 * Message builds, and ackUnpack fills batteryLevel from the reply.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

public class MsgSXGetBattery extends Message {
//电量
    private int batteryLevel = -1;

    public MsgSXGetBattery() {
        try {
            this.msgType = new MsgType();
            this.msgType.mt_8_11 = "1111";
            this.msgType.msgId = 1;
            this.dataLen = 0;
        } catch (Exception e) {

        }
    }


    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    @Override
    public void pack() {
        super.pack();
    }

    @Override
    public void ackUnpack() {
        // The reply's first 16 bits are the unsigned level, so values range from 0 to 65535. An
        // empty reply leaves batteryLevel at -1 and the return code unset.
        if (this.cData != null && this.cData.length > 0) {
            BitBuffer btBuf = BitBuffer.wrap(this.cData);
            btBuf.position(0);
            this.batteryLevel = btBuf.getIntUnsigned(16);

            this.setRtCode((byte) 0);
        }
    }
}
