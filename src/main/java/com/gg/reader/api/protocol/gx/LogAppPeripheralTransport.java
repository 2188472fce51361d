/*
 * Carries pass-through data for an external serial module: an index byte plus a raw byte payload,
 * which is also kept as a hex string after decoding. ackPack encodes the index, a 16-bit length
 * and the bytes into cData. ackUnpack decodes that same layout and fills byteData and hexData
 * together.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;
import com.gg.reader.api.utils.HexUtils;

// 外接串口模块透传信息数据

public class LogAppPeripheralTransport extends Message {
    /**
     * Starts at -1 until it is set or decoded; ackUnpack overwrites it with an unsigned byte in
     * the range 0..255.
     */
    private int index = -1;
    private String hexData;
    private byte[] byteData;

    public LogAppPeripheralTransport() {
        try {
            msgType = new MsgType();
            msgType.mt_8_11 = "0001";
            msgType.msgId = 32;
            msgType.mt_12 = "1";
            dataLen = 0;
        }
        catch (Exception ex){

        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getHexData() {
        return hexData;
    }

    public void setHexData(String hexData) {
        this.hexData = hexData;
    }

    public byte[] getByteData() {
        return byteData;
    }

    public void setByteData(byte[] byteData) {
        this.byteData = byteData;
    }

    @Override
    public void pack() {
        super.pack();
    }

    @Override
    public void ackPack() {
        // Any exception during encoding is swallowed and not rethrown.
        try {
            BitBuffer bb = BitBuffer.allocateDynamic();
            bb.putLong(index,8);
            // With no byteData only the index byte is written, and the length field is left out.
            if(byteData != null) {
                bb.putLong(byteData.length, 16);
                bb.put(byteData);
            }
            cData = bb.asByteArray();

            dataLen = cData.length;
        }
        catch (Exception ex) {

        }
    }

    @Override
    public void ackUnpack() {
        if (cData!=null && cData.length>0) {
            BitBuffer bb = BitBuffer.wrap(cData);
            bb.position(0);
            index = bb.getIntUnsigned(8);
            int len = bb.getIntUnsigned(16);
            // A zero length leaves byteData and hexData holding their previous values.
            if(len > 0){
                byteData = new byte[len];
                bb.get(byteData);
                hexData = HexUtils.bytes2HexString(byteData);
            }
        }
    }
}
