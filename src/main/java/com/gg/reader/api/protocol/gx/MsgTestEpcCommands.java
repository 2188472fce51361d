/*
 * Carries a test command in group "0101" whose message id is supplied by the caller, so one class
 * serves several ids. An optional antenna number is either set directly or parsed from received
 * data, and pack writes it as 32 bits. ackUnpack maps a one-byte return code to one of five
 * messages.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

import java.util.HashMap;
import java.util.Map;

public class MsgTestEpcCommands extends Message {

    private Long antennaNum;

    /**
     * The id is cast to a byte, so only its low 8 bits are kept; for example, 0x11A becomes 0x1A.
     */
    public MsgTestEpcCommands(int id) {
        try{
            this.msgType = new MsgType();
            this.msgType.mt_8_11 = "0101";
            this.msgType.msgId = (byte)id;
            this.dataLen = 0;
        }catch (Exception e){

        }
    }

    public MsgTestEpcCommands(byte[] rtdata, int id) {
        this(id);
        if(rtdata != null && rtdata.length > 0){
            try{
                BitBuffer bitBuf = BitBuffer.wrap(rtdata);
                bitBuf.position(0);
                // The first 32 bits are read as an unsigned value into antennaNum. Any exception
                // from reading is swallowed, leaving antennaNum null.
                this.antennaNum = bitBuf.getLongUnsigned(32);
            }catch (Exception e){

            }
        }
    }

    public Long getAntennaNum() {
        return antennaNum;
    }

    public void setAntennaNum(Long antennaNum) {
        this.antennaNum = antennaNum;
    }

    @Override
    public void pack() {
        BitBuffer btBuf = BitBuffer.allocateDynamic();
        // A null antennaNum gives an empty payload with dataLen 0; otherwise the payload is 4
        // bytes.
        if (this.antennaNum != null) {
            btBuf.putLong(this.antennaNum,32);
        }
        this.cData = btBuf.asByteArray();
        this.dataLen = cData.length;
    }

    @Override
    public void ackUnpack(){
        final Map<Byte, String> msg = new HashMap<Byte, String>() {{
            this.put((byte) 0, "Success.");
            this.put((byte) 1, "Frequency parameter reader is not supported.");
            this.put((byte) 2, "Port parameter reader is not supported.");
            this.put((byte) 3, "Lock failure.");
            this.put((byte) 4, "Other error.");
        }};
        // Codes outside 0 to 4 set rtCode but leave the message unchanged.
        if (this.cData != null && this.cData.length > 0) {
            this.setRtCode(this.cData[0]);
            if (msg.containsKey(this.cData[0])) {
                this.setRtMsg(msg.get(this.cData[0]));
            }
        }
    }
}
