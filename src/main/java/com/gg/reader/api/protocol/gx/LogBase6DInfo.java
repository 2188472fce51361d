/*
 * Decodes an inventory report for one tag from cData into plain fields. The fixed head is a 16-bit
 * EPC length, the EPC bytes and a one-byte antenna id. After the head comes a sequence of optional
 * parameters, each a one-byte code followed by a value whose width depends on the code. Fields
 * absent from the payload keep their previous values, and readerSerialNumber is set only through
 * its setter.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;
import com.gg.reader.api.utils.DateTimeUtils;
import com.gg.reader.api.utils.HexUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.TimeZone;

// 盘点标签上报Epc数据详细内容

public class LogBase6DInfo extends Message {
    private String epc;
    private byte[] bEpc;
    private int antId;
    private int rssi;
    private int childAntId; // 子天线ID
    private String strUtc;
    /**
     * Stays null until a code 8 parameter is decoded.
     */
    private Long frequencyPoint;
    private int phase;
    /**
     * Formats strUtc during ackUnpack, so a replacement format must be set before decoding to take
     * effect; this pattern has no milliseconds.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private int rssidBm;
    private String readerSerialNumber;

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

    public String getStrUtc() {
        return strUtc;
    }

    public void setStrUtc(String strUtc) {
        this.strUtc = strUtc;
    }

    public Long getFrequencyPoint() {
        return frequencyPoint;
    }

    public void setFrequencyPoint(Long frequencyPoint) {
        this.frequencyPoint = frequencyPoint;
    }

    public int getPhase() {
        return phase;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    public DateFormat getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(DateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    public int getRssidBm() {
        return rssidBm;
    }

    public void setRssidBm(int rssidBm) {
        this.rssidBm = rssidBm;
    }

    public int getChildAntId() {
        return childAntId;
    }

    public void setChildAntId(int childAntId) {
        this.childAntId = childAntId;
    }

    public String getReaderSerialNumber() {
        return readerSerialNumber;
    }

    public void setReaderSerialNumber(String readerSerialNumber) {
        this.readerSerialNumber = readerSerialNumber;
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
            int len = bb.getIntUnsigned(16);
            bEpc = new byte[len];
            // bEpc then holds exactly len bytes; with len 0, epc is not touched and keeps its old
            // value.
            bEpc = bb.get(bEpc);
            if(bEpc.length > 0) {
                epc = HexUtils.bytes2HexString(bEpc);
            }
            antId = bb.getIntUnsigned(8);

            // Position counts bits, so dividing by 8 compares the bytes consumed with the payload
            // length and stops at the end.
            while ((bb.position() / 8) < cData.length) {
                // Codes not listed in the switch consume only their one code byte, and the next
                // byte is read as a new code.
                int tempType = bb.getIntUnsigned(8);
                switch (tempType){
                    case 1:
                        rssi = bb.getIntUnsigned(8);
                        break;
                    case 6:
                        childAntId = bb.getIntUnsigned(8);
                        break;
                    case 7:
                        // The two reads evaluate left to right, seconds then microseconds; seconds
                        // 5 and microseconds 42000 give 5000 + 42 = 5042 ms, formatted in the
                        // default time zone.
                        long milliSecond = bb.getLong(32)*1000 + bb.getLong(32)/1000;
                        strUtc = dateFormat.format(DateTimeUtils.fromUtcToTimeZone(milliSecond, TimeZone.getDefault()));
                        break;
                    case 8:
                        // Read unsigned, so a 32-bit value with the top bit set stays positive in
                        // the Long.
                        frequencyPoint = bb.getLongUnsigned(32);
                        break;
                    case 9:
                        phase = bb.getIntUnsigned(8);
                        break;
                    case 20:
                        // Unlike the other values, this one is read signed, so 0xFFB0 comes out as
                        // -80.
                        rssidBm = bb.getInt(16);
                        break;
                }
            }
        }
    }

    @Override
    public String toString() {
        return "LogBase6DInfo{" +
                "epc='" + epc + '\'' +
                ", bEpc=" + Arrays.toString(bEpc) +
                ", antId=" + antId +
                ", rssi=" + rssi +
                ", childAntId=" + childAntId +
                ", strUtc='" + strUtc + '\'' +
                ", frequencyPoint=" + frequencyPoint +
                ", phase=" + phase +
                ", dateFormat=" + dateFormat +
                ", rssidBm=" + rssidBm +
                ", readerSerialNumber='" + readerSerialNumber + '\'' +
                '}';
    }

    /**
     * Hex dump of the raw payload bytes, not of the decoded fields.
     */
    public String toHexString(){
        return "HexString{" +
                HexUtils.bytes2HexString(cData) +
                "}";
    }
}
