/*
 * Decodes the result of a tag access command: the EPC, the PC word and the antenna, then optional
 * parameters for signal strength, frequency and one or more operation results. ackUnpack walks
 * cData once. It fills the scalar fields directly and turns each matching result parameter into an
 * OperateResult appended to operateList. An OperateResult carries only a result code and, when the
 * tag returned data, that data as a hex string.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;
import com.gg.reader.api.utils.HexUtils;

import java.util.ArrayList;
import java.util.List;

// 访问标签指令结果上报Epc数据

public class LogBaseAccessInfo extends Message {
    private String epc;
    private byte[] bEpc;
    private int pc;
    private int antId;
    private int rssi;
    private Long frequencyPoint;
    /**
     * Created lazily on the first result, so it stays null when the payload has none; a second
     * ackUnpack on the same object appends to the existing list.
     */
    private List<OperateResult> operateList;

    public static class OperateResult {
        private int result; // 结果类型
        /**
         * Null when the result parameter carried only its result byte.
         */
        private String hexReadData; // 标签的读数据

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public String getHexReadData() {
            return hexReadData;
        }

        public void setHexReadData(String hexReadData) {
            this.hexReadData = hexReadData;
        }

        @Override
        public String toString() {
            return "OperateResult{" +
                    "result=" + result +
                    ", hexReadData='" + hexReadData + '\'' +
                    '}';
        }
    }

    public String getEpc() {
        return epc;
    }

    public void setEpc(String epc) {
        this.epc = epc;
    }

    public byte[] getbEpc() {
        return bEpc;
    }

    public void setbEpc(byte[] bEpc) {
        this.bEpc = bEpc;
    }

    public int getPc() {
        return pc;
    }

    public void setPc(int pc) {
        this.pc = pc;
    }

    public int getAntId() {
        return antId;
    }

    public void setAntId(int antId) {
        this.antId = antId;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public Long getFrequencyPoint() {
        return frequencyPoint;
    }

    public void setFrequencyPoint(Long frequencyPoint) {
        this.frequencyPoint = frequencyPoint;
    }

    public List<OperateResult> getOperateList() {
        return operateList;
    }

    public void setOperateList(List<OperateResult> operateList) {
        this.operateList = operateList;
    }

    @Override
    public void ackUnpack() {
        if (cData!=null && cData.length>0) {
            BitBuffer bb = BitBuffer.wrap(cData);
            bb.position(0);
            int len = bb.getIntUnsigned(16);
            bEpc = new byte[len];
            bEpc = bb.get(bEpc);
            if(bEpc.length > 0) {
                epc = HexUtils.bytes2HexString(bEpc);
            }
            // The PC word sits after the EPC bytes and before the one-byte antenna id.
            pc = bb.getIntUnsigned(16);
            antId = bb.getIntUnsigned(8);

            // each further operation result uses the next parameter code, starting at 3
            int identifier = 03;
            // Position is in bits; the loop ends once all payload bytes are consumed.
            while ((bb.position() / 8) < cData.length) {
                int tempType = bb.getIntUnsigned(8);
                switch (tempType){
                    case 1:
                        rssi = bb.getIntUnsigned(8);
                        break;
                    case 2:
                        frequencyPoint = bb.getLongUnsigned(32);
                        break;
                    default:
                        // Codes other than 1, 2 and the expected next result code consume only
                        // their code byte. For example, a code 4 arriving before any code 3 is
                        // skipped this way, and its contents are then read as further codes.
                        if (tempType == identifier) {
                            // The length counts the result byte plus any read data, so a length of
                            // 5 means one result byte and 4 data bytes.
                            int length = bb.getIntUnsigned(16);
                            if(operateList == null) {
                                operateList = new ArrayList<>();
                            }
                            OperateResult result = new OperateResult ();
                            result.setResult(bb.getIntUnsigned(8));
                            // With a length of 0 or 1 the result byte is still read, but no data
                            // follows.
                            if(length > 1){
                                byte[] data = new byte[length - 1];
                                bb.get(data);
                                result.setHexReadData(HexUtils.bytes2HexString(data));
                            }
                            operateList.add(result);
                            identifier++;
                        }
                        break;
                }
            }
        }
    }

    @Override
    public String toString() {
        return "LogBaseAccessInfo{" +
                "epc='" + epc + '\'' +
                ", pc=" + pc +
                ", antId=" + antId +
                ", rssi=" + rssi +
                ", frequencyPoint=" + frequencyPoint +
                ", operateList=" + operateList +
                '}';
    }
}
