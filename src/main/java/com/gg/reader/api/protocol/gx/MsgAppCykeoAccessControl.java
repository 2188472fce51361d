/*
 * Builds and reads the access-control people-counter message, message id 103. pack writes the
 * operation type and, only for operation 1, optional type-prefixed settings; -1 in a setting means
 * leave it out. ackUnpack takes byte 0 as the return code and then reads type-prefixed results for
 * the direction rule and the in and out counts. The same fields serve request and response, so
 * values decoded by ackUnpack overwrite any set for pack.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

import java.util.Hashtable;

/**
 * 门禁进出人员统计机
 *
 */
public class MsgAppCykeoAccessControl extends Message{

    private int opnType; //操作类型
    /**
     * -1 means not set, so pack leaves this setting out.
     */
    private int inoutRule = -1; //进出方向规则
    private int countZero = -1; //计数归零
    private int inPeople; //进人数
    private int outPeople; //出人数


    public MsgAppCykeoAccessControl() {
        super();
        try {
            msgType = new MsgType();
            msgType.mt_8_11 =  "0001" ;
            msgType.msgId =  103 ;
            this.dataLen = 0 ;
        } catch (Exception ex) {
        }
    }

    public int getOpnType() {
        return opnType;
    }

    public void setOpnType(int opnType) {
        this.opnType = opnType;
    }

    public int getInoutRule() {
        return inoutRule;
    }

    public void setInoutRule(int inoutRule) {
        this.inoutRule = inoutRule;
    }

    public int getCountZero() {
        return countZero;
    }

    public void setCountZero(int countZero) {
        this.countZero = countZero;
    }

    public int getInPeople() {
        return inPeople;
    }

    public void setInPeople(int inPeople) {
        this.inPeople = inPeople;
    }

    public int getOutPeople() {
        return outPeople;
    }

    public void setOutPeople(int outPeople) {
        this.outPeople = outPeople;
    }

    @Override
    public void pack() {
        BitBuffer bb = BitBuffer.allocateDynamic();

        bb.put(opnType, 8);

        // For example, opnType 1 with inoutRule 2 and countZero -1 packs as bytes 01 01 02 with
        // dataLen 3, while any other opnType sends just the one byte.
        if(opnType == 0x01){

            if(inoutRule != -1){
                bb.putInt(0x01, 8);
                bb.putLong(inoutRule, 8);
            }

            if(countZero != -1){
                bb.putInt(0x02, 8);
                bb.putLong(countZero, 8);
            }
        }
        cData = bb.asByteArray() ;
        this.dataLen = cData.length ;
    }

    @Override
    public void ackUnpack() {

        Hashtable<Byte, String> htErrorCode = new  Hashtable<Byte, String>() {{
            put((byte) 0, "Success.");
            put((byte) 1, "Failed.");
        }};
        BitBuffer bb;
        if (cData != null && cData.length > 0) {
            setRtCode(cData[0]);
            // Codes other than 0 and 1 set rtCode but leave rtMsg as it was.
            if (htErrorCode.containsKey(cData[0]))
                setRtMsg(htErrorCode.get(cData[0]));
            if(cData.length > 1){
                bb = BitBuffer.wrap(cData);
                bb.position(8);

                // Type 0x02 here is the in-count, not the countZero setting that pack sends under
                // the same type. Types with no case read no value.
                while(bb.position() / 8 < cData.length ){
                    int nextTLVType = bb.getIntUnsigned(8);
                    switch (nextTLVType) {
                        case 0x01: //进出方向规则
                            inoutRule = bb.getIntUnsigned(8);
                            break;
                        case 0x02: //进人数
                            inPeople = bb.getIntUnsigned(32);
                            break;
                        case 0x03: //出人数
                            outPeople = bb.getIntUnsigned(32);
                            break;
                    }
                }
            }
        }
    }
}
