/*
 * Holds a GPI event report: a port number, its level and a timestamp, plus a reader serial number
 * that only the accessors touch. ackPack writes the port and the level as one byte each, then the
 * time as 32-bit seconds and 32-bit microseconds, and stores the result in cData and dataLen.
 * ackUnpack reads the same layout back and converts the time into systemTime using the default
 * time zone. The constructor swallows any exception raised while setting the type fields.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;
import com.gg.reader.api.utils.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

// GPI进入报告

public class LogAppGpiStart  extends Message {
    private int gpiPort;      // GPI端口号
    private int gpiPortLevel; // GPI状态
    /**
     * Defaults to the construction time, so ackPack has a time to send even if setSystemTime is
     * never called.
     */
    private Date systemTime = new Date(); // 系统时间
    private String readerSerialNumber;
    /**
     * Pattern with milliseconds, used only by toString.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    public LogAppGpiStart() {
        try {
            msgType = new MsgType();
            msgType.mt_8_11 = "0001";
            msgType.msgId = 0;
            dataLen = 0;
        }
        catch (Exception ex) {

        }
    }

    public int getGpiPort() {
        return gpiPort;
    }

    public void setGpiPort(int gpiPort) {
        this.gpiPort = gpiPort;
    }

    public int getGpiPortLevel() {
        return gpiPortLevel;
    }

    public void setGpiPortLevel(int gpiPortLevel) {
        this.gpiPortLevel = gpiPortLevel;
    }

    public Date getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(Date systemTime) {
        this.systemTime = systemTime;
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
    public void ackPack() {
        BitBuffer bb = BitBuffer.allocateDynamic();
        bb.putLong(gpiPort,8);
        bb.putLong(gpiPortLevel,8);
        // seconds and milliseconds are split on '.', so the decimal separator must not depend on the locale
        String seconds = new Formatter(Locale.ROOT).format("%.3f", DateTimeUtils.UtcFromTimeZone(this.systemTime, TimeZone.getDefault()) / 1000.0).toString();
        String[] temps = seconds.split("\\.");
        bb.putLong(Integer.parseInt(temps[0]), 32);
        // The fraction is in milliseconds but is sent as microseconds, so "123" becomes 123000.
        bb.putLong(Integer.parseInt(temps[1]) * 1000, 32);
        cData = bb.asByteArray();

        dataLen = cData.length;
    }

    @Override
    public void ackUnpack() {
        if (cData!=null && cData.length>0) {
            BitBuffer bb = BitBuffer.wrap(cData);
            bb.position(0);
            gpiPort = bb.getIntUnsigned(8);
            gpiPortLevel = bb.getIntUnsigned(8);
            // Java evaluates left to right, so seconds are read before microseconds; seconds 10
            // and microseconds 250000 give 10000 + 250 = 10250 ms, and sub-millisecond digits are
            // dropped.
            long milliSecond = bb.getLong(32)*1000 + bb.getLong(32)/1000;
            systemTime = DateTimeUtils.fromUtcToTimeZone(milliSecond, TimeZone.getDefault());
        }
    }

    @Override
    public String toString() {
        return "LogAppGpiStart{" +
                "gpiPort=" + gpiPort +
                ", gpiPortLevel=" + gpiPortLevel +
                ", systemTime=" + format.format(systemTime) +
                ", readerSerialNumber='" + readerSerialNumber + '\'' +
                '}';
    }
}
