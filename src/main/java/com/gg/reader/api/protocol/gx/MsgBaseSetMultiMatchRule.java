/*
 * Builds the command frame with id 24, which carries a 32-bit packet number and an optional EPC
 * filter, and parses the reply to it. pack writes the number and then the filter as a 16-bit
 * length with its bytes; zero length means no filter. ackUnpack reads the echoed packet number
 * back into the field, then a status byte that it maps to a message.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

import java.util.Hashtable;

public class MsgBaseSetMultiMatchRule extends Message
{
    {
        try {
            this.msgType = new MsgType();
            this.msgType.mt_8_11 = "0010";
            this.msgType.msgId = 24;
            this.dataLen = 0;
        } catch (Exception e) { }
    }

    /**
     * Sent as 32 bits in pack; ackUnpack replaces it with the value the reply carries.
     */
    private Long packetNumber;
    private ParamEpcFilter filter;

    public Long getPacketNumber() {
        return packetNumber;
    }

    public void setPacketNumber(Long packetNumber) {
        this.packetNumber = packetNumber;
    }

    public ParamEpcFilter getFilter() {
        return filter;
    }

    public void setFilter(ParamEpcFilter filter) {
        this.filter = filter;
    }

    @Override
    public void pack(){
        try{
            BitBuffer bitBuffer = BitBuffer.allocateDynamic();
            // packetNumber must be set before pack; otherwise unboxing throws, the catch returns,
            // and cData keeps its old value.
            bitBuffer.put(this.packetNumber.longValue(), 32);
            if(this.filter != null){
                byte[] filterData = this.filter.toBytes();
                bitBuffer.putInt(filterData.length, 16);
                bitBuffer.put(filterData);
            }else{
                bitBuffer.putInt(0, 16);
            }

            super.cData = bitBuffer.asByteArray();
            super.dataLen = super.cData.length;

        }catch(Exception e){

        }
    }

    @Override
    public void ackUnpack(){
        // Built on each call. Codes other than 0 and 1 still set rtCode but leave rtMsg as it was.
        final Hashtable<Byte, String> lockCodePairs = new Hashtable<Byte, String>(){
            {
                put((byte)0,"Success.");
                put((byte)1,"Fail.");
            }
        };
        if(this.cData == null||this.cData.length <= 0) return;
        BitBuffer bitBuffer = BitBuffer.wrap(this.cData);
        bitBuffer.position(0);
        // The reply starts with the 32-bit packet number, followed by an 8-bit status.
        this.packetNumber = bitBuffer.getLong(32);
        byte code = bitBuffer.getByteUnsigned(8);
        setRtCode(code);
        if (lockCodePairs.containsKey(code))   setRtMsg(lockCodePairs.get(code));

    }
}
