/*
 * Builds a settings command for a handheld device and reads the device's reply. pack writes one
 * entry per field that has been given a value, skipping fields still at -1 and a name rejected by
 * isNullOfEmpty. Each entry is a one-byte id followed by its value: 1 shutdown time, 2 buzzer, 3
 * name, 4 battery level, or the custom id itself. ackUnpack reads the reply's first byte as an id,
 * and that id decides whether a return code, a battery level or a custom byte block follows. Call
 * the setters before pack, because pack reads the fields once and stores the result in cData and
 * dataLen.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;
import com.gg.reader.api.utils.StringUtils;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/************************************************************
 * 说明：
 * 1、自动关机时间不设置为-1
 * 2、蜂鸣开关不设置为-1
 * 3、蓝牙广播名称不设置为null
 * 4、电量不设置为-1
 ************************************************************/
public class MsgHDSystemSet extends Message {

    //自动关机时间
    private int autoShutdownTime = -1;
    //蜂鸣开关
    private int buzzerSwitch = -1;
    //蓝牙广播名称
    private String bluetoothName;
    //电量
    private int batteryLevel = -1;
    //自定义PID
    private int cusPid = -1;
    //自定义PID参数
    private int cusParam = -1;
    //自定义PID返回的数据
    private byte[] cusResult;

    /**
     * The message type is fixed at group "1111" with id 0. dataLen stays 0 until pack fills in the
     * payload, and any exception here is swallowed.
     */
    public MsgHDSystemSet() {
        try {
            this.msgType = new MsgType();
            this.msgType.mt_8_11 = "1111";
            this.msgType.msgId = 0;
            this.dataLen = 0;
        } catch (Exception e) {

        }
    }

    public int getAutoShutdownTime() {
        return autoShutdownTime;
    }

    public void setAutoShutdownTime(int autoShutdownTime) {
        this.autoShutdownTime = autoShutdownTime;
    }

    public int getBuzzerSwitch() {
        return buzzerSwitch;
    }

    public void setBuzzerSwitch(int buzzerSwitch) {
        this.buzzerSwitch = buzzerSwitch;
    }

    public String getBluetoothName() {
        return bluetoothName;
    }

    public void setBluetoothName(String bluetoothName) {
        this.bluetoothName = bluetoothName;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public int getCusPid() {
        return cusPid;
    }

    public void setCusPid(int cusPid) {
        this.cusPid = cusPid;
    }

    public int getCusParam() {
        return cusParam;
    }

    public void setCusParam(int cusParam) {
        this.cusParam = cusParam;
    }

    public byte[] getCusResult() {
        return cusResult;
    }

    public void setCusResult(byte[] cusResult) {
        this.cusResult = cusResult;
    }

    @Override
    public void pack() {
        BitBuffer btBuf = BitBuffer.allocateDynamic();
        // Each value takes one byte. For example, a shutdown time of 30 with buzzer 1 packs as 01
        // 1E 02 01, and dataLen becomes 4.
        if (this.autoShutdownTime != -1) {
            btBuf.putInt(1, 8);
            btBuf.putInt(this.autoShutdownTime, 8);
        }
        if (this.buzzerSwitch != -1) {
            btBuf.putInt(2, 8);
            btBuf.putInt(this.buzzerSwitch, 8);
        }
        if (!StringUtils.isNullOfEmpty(this.bluetoothName)) {
            btBuf.putInt(3, 8);
            // The name is written as an 8-bit length taken from its UTF-8 byte count, followed
            // by the name itself.
            btBuf.putInt(this.bluetoothName.getBytes(StandardCharsets.UTF_8).length, 8);
            btBuf.put(this.bluetoothName);
        }
        if (this.batteryLevel != -1) {
            btBuf.putInt(4, 8);
            btBuf.putInt(this.batteryLevel, 8);
        }
        // The custom entry has no fixed tag: cusPid itself is written as the id byte, and cusParam
        // follows as one byte.
        if (this.cusPid != -1) {
            btBuf.putInt(this.cusPid, 8);
            btBuf.putInt(this.cusParam, 8);
        }
        // When no field is set, the payload is empty and dataLen is 0.
        this.cData = btBuf.asByteArray();
        this.dataLen = this.cData.length;
    }

    @Override
    public void ackUnpack() {
        final Map<Byte, String> msg = new HashMap<Byte, String>() {{
            this.put((byte) 0, "Success.");
            this.put((byte) 1, "Failure.");
        }};
        if (this.cData != null && this.cData.length > 0) {
            BitBuffer btBuf = BitBuffer.wrap(this.cData);
            btBuf.position(0);
            // Only the first id byte of the reply is examined, so the reply is read as the answer
            // to a single setting.
            int pid = btBuf.getIntUnsigned(8);
            byte rtCode = (byte) 0;
            // Ids 1 to 3 are followed by a return code. Code 0 maps to Success. and 1 to Failure.;
            // any other code sets rtCode without a message.
            if (pid == 1 || pid == 2 || pid == 3) {
                rtCode = (byte) btBuf.getIntUnsigned(8);
                setRtCode(rtCode);
                if (msg.containsKey(rtCode)) {
                    setRtMsg(msg.get(rtCode));
                }
            } else if (pid == 4) {
                this.setRtCode(rtCode);
                this.batteryLevel = btBuf.getIntUnsigned(8);
            } else {
                this.setRtCode(rtCode);
                int cusLen = btBuf.getIntUnsigned(8);
                this.cusResult = new byte[cusLen];
                btBuf.get(this.cusResult);
            }
        }
    }
}
