/*
 * Decodes module memory data reported for a tag into hex strings and 16-bit values. The payload is
 * a sequence of parameters, each a one-byte code followed by its value. Codes 1 and 2 carry a
 * 16-bit length and that many bytes, and codes 3 to 5 carry a single unsigned 16-bit value.
 * ackUnpack reads them in any order until cData is used up, and a repeated code overwrites the
 * earlier value.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;
import com.gg.reader.api.utils.HexUtils;

// 全自动标签上报模组内存数据

public class LogBaseFMInfo extends Message {
    private String readMemory;
    private String readReg;
    private int auth;
    private int startStoplog;
    /**
     * Raw unsigned 16-bit value as read from the payload, with no scaling applied.
     */
    private int temperature;


    public String getReadMemory() {
        return readMemory;
    }

    public void setReadMemory(String readMemory) {
        this.readMemory = readMemory;
    }

    public String getReadReg() {
        return readReg;
    }

    public void setReadReg(String readReg) {
        this.readReg = readReg;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public int getStartStoplog() {
        return startStoplog;
    }

    public void setStartStoplog(int startStoplog) {
        this.startStoplog = startStoplog;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    @Override
    public void pack() {
        super.pack();
    }

    @Override
    public void ackUnpack() {
        if (cData!=null && cData.length>0) {
            BitBuffer bb = BitBuffer.wrap(cData);
            bb.position(0);
            // Position is counted in bits, hence the division by 8 before comparing with the byte
            // length.
            while ((bb.position() / 8) < cData.length) {
                int temType = bb.getIntUnsigned(8);
                switch (temType){
                    case 1:
                        // Exceptions while reading this parameter are ignored, and the loop
                        // continues from wherever the buffer position was left.
                        try{
                            int len = bb.getIntUnsigned(16);
                            // A zero length leaves readMemory at its previous value.
                            if(len>0){
                                byte[] data = new byte[len];
                                bb.get(data);
                                readMemory = HexUtils.bytes2HexString(data);
                            }
                        }
                        catch (Exception ex){
                        }
                        break;
                    case 2:
                        try{
                            int len2 = bb.getIntUnsigned(16);
                            // A zero length leaves readReg unchanged.
                            if(len2>0){
                                byte[] data = new byte[len2];
                                bb.get(data);
                                readReg = HexUtils.bytes2HexString(data);
                            }
                        }
                        catch (Exception ex){
                        }
                        break;
                    case 3:
                        auth = bb.getIntUnsigned(16);
                        break;
                    case 4:
                        startStoplog = bb.getIntUnsigned(16);
                        break;
                    case 5:
                        temperature = bb.getIntUnsigned(16);
                        break;
                }
            }
        }
    }
}
