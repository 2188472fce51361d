/*
 * Holds one tag record decoded from a reader payload. ackUnpack reads a fixed header from cData:
 * the tag type, the length-prefixed EPC bytes and the antenna id. It then reads type-prefixed
 * optional fields until the payload ends, and the getters expose the results. When the tag type is
 * 0, tlByteToAscii also decodes the EPC bytes from packed 6-bit characters into tid. The
 * per-instance dateFormat shapes strUtc, so any replacement set through setDateFormat must be in
 * place before ackUnpack runs.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;
import com.gg.reader.api.utils.DateTimeUtils;
import com.gg.reader.api.utils.HexUtils;

import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.TimeZone;

public class LogBaseTLInfo extends Message{

    private int tagType;
    private String epc;
    private byte[] bEpc;
    private String tid;
    private int antId;
    private int rssi;
    private int childAntId;
    private String strUtc;
    private Long frequencyPoint;
    private int phase;
    /**
     * Each instance has its own formatter, and it is used only by ackUnpack for the type 7 field.
     */
    private DateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private int rssidBm;

    private String readerSerialNumber;

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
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

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    // Decodes 6-bit packed characters (offset by 32), skipping 4 padding bits at bit 60 and bit 124
    private String tlByteToAscii(byte[] bData) {
        int i;
        int arrayLen;
        BitBuffer bb = BitBuffer.wrap(bData);

        // Output length follows from the bit count. 8 bytes give 64/6 = 10 characters. 16 bytes
        // give 128/6 = 21, minus one for the two 4-bit gaps, so 20.
        int num = (bData.length * 8) / 6;
        if (num == 10) {
            arrayLen = 10;
        } else {
            arrayLen = num - 1;
        }
        byte[] epcArray = new byte[Math.max(arrayLen, 0)];
        int totalBits = bData.length * 8;
        i = 0;
        while(i < totalBits) {
            // Bits 60-63 and 124-127 are padding, and skipping them keeps later characters on the
            // positions that the index formula expects.
            if ((bb.position() == 0x3C) || (bb.position() == 0x7C)) {
                if (i + 4 > totalBits) {
                    break;
                }
                bb.getByte(4);
                i += 4;
            } else {
                // The slot comes from the bit position, not from a counter. Position 54 gives
                // 60/6-1 = 9, and after the first gap position 64 gives 70/6-1 = 10, so the
                // skipped bits leave no hole.
                int index = (bb.position() + 6) / 6 - 1;
                // Decoding stops on trailing bits too few for a whole character, or on a character
                // beyond the array, so a 1-byte input yields an empty string.
                if (i + 6 > totalBits || index < 0 || index >= epcArray.length) {
                    break;
                }
                byte b =  bb.getByteUnsigned(6);
                // Adding 32 maps each 6-bit value 0-63 onto ASCII 32-95.
                epcArray[index] = (byte)(b + 32);
                i += 6;
            }
        }
        return new String(epcArray, StandardCharsets.US_ASCII);
    }

    public void pack() {
        super.pack();
    }

    public void ackUnpack() {
        BitBuffer bb;
        if (cData != null && cData.length > 0) {
            bb = BitBuffer.wrap(cData);
            bb.position(0);
            tagType = bb.getIntUnsigned(8);

            int epcLen = bb.getIntUnsigned(16) ;
            // The EPC must fit in the bytes left after the 3-byte header. Otherwise decoding stops
            // with only tagType set, and every later field keeps its previous value.
            if (epcLen < 0 || epcLen > cData.length - bb.position() / 8) {
                return;
            }
            bEpc =  new byte[epcLen] ;
            bb.get(bEpc);
            // A zero-length EPC leaves epc and tid unchanged.
            if (bEpc.length > 0) {
                epc = HexUtils.bytes2HexString(bEpc);
                if (tagType == 0) {
                    tid = tlByteToAscii(bEpc);
                }
            }
            antId =bb.getIntUnsigned(8);


            // Each optional field is one type byte followed by a width fixed by that type. An
            // unknown type reads no value, so its next byte is taken as another type.
            while (bb.position()/8 < cData.length) {
                int nextTLVType =bb.getIntUnsigned(8);
                switch (nextTLVType) {
                    case 1:
                        rssi =bb.getIntUnsigned(8);
                        break;
                    case 7:
                        Long l = bb.getLong(32);
                        // Seconds and microseconds combine into milliseconds, so 10 s and 500000
                        // us give 10000 + 500 = 10500 ms, which is rendered in the JVM default
                        // time zone.
                        Long time = l * 1000 + bb.getLong(32) / 1000;
                        strUtc = dateFormat.format(DateTimeUtils.fromUtcToTimeZone(time, TimeZone.getDefault()));
                        break;
                    case 8:
                        frequencyPoint =bb.getLongUnsigned(32 );
                        break;
                    case 9:
                        phase =bb.getIntUnsigned(8 );
                        break;
                    case 6:
                        childAntId = bb.getIntUnsigned(8);
                        break;
                    case 20:
                        // Read through getInt rather than the unsigned reader used for the other
                        // fields.
                        rssidBm = bb.getInt(16 );
                        break;
                    default:break;
                }
            }
        }
    }

    @Override
    public String toString() {
        return "LogBaseTLInfo{" +
                "tagType=" + tagType +
                ", epc='" + epc + '\'' +
                ", bEpc=" + Arrays.toString(bEpc) +
                ", tid='" + tid + '\'' +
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
     * Dumps the raw payload bytes as hex, regardless of what ackUnpack decoded.
     */
    public String toHexString(){
        return "HexString{" +
                HexUtils.bytes2HexString(cData) +
                '}';
    }

}
