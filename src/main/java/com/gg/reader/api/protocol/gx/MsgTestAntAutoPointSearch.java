/*
 * Sends an antenna auto point search command (group "0101", id 0x18) and reads a one-byte result.
 * pack turns the ant value into a tagged payload, and ackUnpack maps the reply's first byte to
 * Success. or failure. main shows the call order: set ant first, then send through sendSynMsg.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.dal.GClient;
import com.gg.reader.api.utils.BitBuffer;

import java.util.HashMap;
import java.util.Map;

public class MsgTestAntAutoPointSearch extends Message {

    private long ant;

    public MsgTestAntAutoPointSearch() {
        try{
            this.msgType = new MsgType();
            this.msgType.mt_8_11 = "0101";
            this.msgType.msgId = 0x18;
            this.dataLen = 0;
        }catch (Exception e){

        }
    }

    public long getAnt() {
        return ant;
    }

    public void setAnt(long ant) {
        this.ant = ant;
    }

    @Override
    public void pack() {
        try{
            BitBuffer btBuf = BitBuffer.allocateDynamic();

            // The payload is tag 1 followed by ant as 32 bits, so ant 1 gives 01 00 00 00 01 and
            // dataLen 5. When ant is 0, nothing is written, and cData and dataLen keep their
            // earlier values.
            if(ant != 0){
                btBuf.putInt(1, 8);
                btBuf.putLong(this.ant,32);

                this.cData = btBuf.asByteArray();
                this.dataLen = cData.length;
            }

        }catch (Exception e){
        }
    }

    @Override
    public void ackUnpack(){
        final Map<Byte, String> msg = new HashMap<Byte, String>() {{
            this.put((byte) 0, "Success.");
            this.put((byte) 1, "failure.");
        }};
        if (this.cData != null && this.cData.length > 0) {
            this.setRtCode(this.cData[0]);
            if (msg.containsKey(this.cData[0])) {
                this.setRtMsg(msg.get(this.cData[0]));
            }
        }
    }

    /**
     * Builds a default client and sends the command for ant 1 through sendSynMsg.
     */
    public static void main(String args[]){
        GClient client = new GClient();
        MsgTestAntAutoPointSearch msg = new MsgTestAntAutoPointSearch();
        msg.setAnt(1);
        client.sendSynMsg(msg);
    }
}
