/*
 * Carries an antenna connection detection command and its reply. A threshold can be set directly
 * or parsed from received data by the byte-array constructor. pack and ackPack both encode the
 * threshold as tag 1 plus one byte, but only when it has been set. ackUnpack reads the antenna
 * count and a 32-bit status, and toBinaryBuilder renders that status as a zero-padded binary
 * string.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

public class MsgTestAntConnectDetection extends Message {

    /**
     * Integer.MAX_VALUE marks the threshold as unset, so pack and ackPack leave it out of the
     * payload.
     */
    private int thresholdValue = Integer.MAX_VALUE;
    private int antCount;
    private int status;

    public MsgTestAntConnectDetection() {
        try {
            this.msgType = new MsgType();
            this.msgType.mt_8_11 = "0101";
            this.msgType.msgId = 0x19;
            this.dataLen = 0;
        } catch (Exception e) {

        }
    }

    public MsgTestAntConnectDetection(byte[] rtdata) {
        this();
        if (rtdata != null && rtdata.length > 0) {
            try{
                BitBuffer btBuf = BitBuffer.wrap(rtdata);
                btBuf.position(0);
                // position() counts bits, so dividing by 8 compares the byte offset with the array
                // length. Each pass reads a tag byte, and only tag 1 consumes a following value
                // byte, so an unknown tag is skipped as a single byte. An exception from reading
                // is swallowed, and whatever was already parsed is kept.
                while(((btBuf.position()) / 8) < rtdata.length){
                    int type = btBuf.getByte();
                    switch (type){
                        case 1:
                            this.thresholdValue = btBuf.getIntUnsigned(8);
                            break;
                    }
                }
            }catch (Exception ex){
            }
        }


    }

    public int getThresholdValue() {
        return thresholdValue;
    }

    public void setThresholdValue(int thresholdValue) {
        this.thresholdValue = thresholdValue;
    }

    public int getAntCount() {
        return antCount;
    }

    public void setAntCount(int antCount) {
        this.antCount = antCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Pads the binary form of status with leading zeros up to len characters by reversing the
     * string, appending zeros and reversing it back. For example, status 5 with len 8 gives 101,
     * which becomes 00000101. A string already len characters or longer is returned unchanged.
     */
    public StringBuilder toBinaryBuilder(int len){
        String sBinary = Integer.toBinaryString(this.status);
        StringBuilder buffer = new StringBuilder(sBinary);
        if(len - sBinary.length() > 0){
            buffer.reverse();
            buffer.append(String.format("%0" + (len - sBinary.length()) +"d",0));
            buffer.reverse();
        }
        return buffer;
    }

    /**
     * Uses the same padding but takes antCount as the target width, so a count of 4 with status 1
     * gives 0001.
     */
    public StringBuilder toBinaryBuilder(){
        String sBinary = Integer.toBinaryString(this.status);
        StringBuilder buffer = new StringBuilder(sBinary);
        if(this.antCount - sBinary.length() > 0){
            buffer.reverse();
            buffer.append(String.format("%0" + (this.antCount - sBinary.length()) +"d",0));
            buffer.reverse();
        }
        return buffer;
    }

    @Override
    public void pack() {
        try {
            BitBuffer btBuf = BitBuffer.allocateDynamic();
            if (Integer.MAX_VALUE != this.thresholdValue) {
                btBuf.putInt(1, 8);
                btBuf.putInt(this.thresholdValue, 8);
            }
            this.cData = btBuf.asByteArray();
            this.dataLen = cData.length;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same payload as pack, so a reply carries the threshold in the format that the
     * byte-array constructor parses.
     */
    @Override
    public void ackPack(){
        try {
            BitBuffer btBuf = BitBuffer.allocateDynamic();
            if (Integer.MAX_VALUE != this.thresholdValue) {
                btBuf.putInt(1, 8);
                btBuf.putInt(this.thresholdValue, 8);
            }
            this.cData = btBuf.asByteArray();
            this.dataLen = cData.length;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void ackUnpack() {
        if (this.cData != null && this.cData.length > 0) {
            BitBuffer btBuf = BitBuffer.wrap(this.cData);
            btBuf.position(0);
            // The reply is one byte of antenna count followed by 32 bits of status. The return
            // code is set to 0 whenever any data is present.
            this.antCount = btBuf.getIntUnsigned(8);
            this.status = btBuf.getIntUnsigned(32);

            this.setRtCode((byte) 0);
        }
    }

}
