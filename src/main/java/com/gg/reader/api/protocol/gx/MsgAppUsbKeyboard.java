/*
 * Builds and parses the command that reads or sets the reader's USB keyboard output settings.
 * These include report type, encoding, prefix and suffix, sleep and ready-wait times, and EPC/TID
 * output options. The caller sets operationType and any wanted fields, then calls pack, which
 * writes the first byte followed by parameters as 8-bit IDs and values. After a reply lands in
 * cData, ackUnpack reads the return code and copies any returned parameters back into the same
 * fields. So one object carries both the request and the device's answer.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;
import com.gg.reader.api.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

/**
 * USB键盘对外接口配置获取
 */
public class MsgAppUsbKeyboard extends Message
{
    /**
     * Sets the message-type fields that mark this command and starts with an empty body; dataLen
     * is only filled in by pack.
     */
    public MsgAppUsbKeyboard()
    {
        try
        {
            msgType = new MsgType();
            msgType.mt_8_11 = "0001";
            msgType.msgId = (byte) 0x2B;
            dataLen = 0;
        } catch (Exception ex)
        {
        }
    }

    /**
     * Only the value 1 makes pack append parameters after the first byte; any other value sends
     * that single byte alone.
     */
    private int operationType;

    /**
     * 操作类型（1：设置，0：读取）
     */
    public int getOperationType()
    {
        return operationType;
    }

    public void setOperationType(int value)
    {
        operationType = value;
    }

    /**
     * Integer.MAX_VALUE means unset, so pack leaves out parameter 1; ackUnpack overwrites it when
     * the reply carries ID 1.
     */
    private int reportType = Integer.MAX_VALUE;

    /**
     * 上报类型
     * <p>
     * 0：不上报 1：按键上报 2：串口单次盘存上报无ID 3：串口单次盘存上报带ID
     * <p>
     * 4：串口多次盘存上报无ID 5：串口多次盘存上报带ID 6：组播单次盘存
     * <p>
     * 7：组播多次盘存 8：盘存自定义指令
     */
    public int getReportType()
    {
        return reportType;
    }

    public void setReportType(int value)
    {
        reportType = value;
    }


    /**
     * Same unset marker as reportType; it controls parameter 2 in pack.
     */
    private int encodingMethod = Integer.MAX_VALUE;

    /**
     * 编码方式
     * <p>
     * 0：ASCII码 1：Unicode
     */
    public int getEncodingMethod()
    {
        return this.encodingMethod;
    }

    public void setEncodingMethod(int value)
    {
        encodingMethod = value;
    }

    /**
     * When setting, a null or empty prefix is still sent as ID 3 with a zero length; on read, a
     * zero length leaves the previous value in place.
     */
    private String prefix;

    /**
     * 标签数据前缀
     */
    public String getPrefix()
    {
        return prefix;
    }

    public void setPrefix(String value)
    {
        prefix = value;
    }

    private String suffix;

    /**
     * 标签数据后缀
     */
    public String getSuffix()
    {
        return this.suffix;
    }

    public void setSuffix(String value)
    {
        this.suffix = value;
    }

    /**
     * Unset marker again; the value travels as a 16-bit field under ID 5.
     */
    private int sleepTime = Integer.MAX_VALUE;

    /**
     * 休眠时间
     */
    public int getSleepTime()
    {
        return this.sleepTime;
    }

    public void setSleepTime(int value)
    {
        this.sleepTime = value;
    }

    /**
     * Unset marker; travels as a 16-bit field under ID 6, read back the same way.
     */
    private int readyWaitTime = Integer.MAX_VALUE;

    /**
     * 返回Ready等待时间（休眠唤醒后多久开始判定发送数据）
     */
    public int getReadyWaitTime()
    {
        return readyWaitTime;
    }

    public void setReadyWaitTime(int value)
    {
        readyWaitTime = value;
    }

    /**
     * Null means pack omits ID 7; ackUnpack builds a new object from three reply bytes.
     */
    private ParamEpcOutput paramEpcOutput;

    /**
     * epc上报属性（取设置）
     */
    public ParamEpcOutput getParamEpcOutput()
    {
        return paramEpcOutput;
    }

    public void setParamEpcOutput(ParamEpcOutput value)
    {
        paramEpcOutput = value;
    }

    private ParamTidOutput paramTidOutput;

    /**
     * tid上报属性（取设置）
     */
    public ParamTidOutput getParamTidOutput()
    {
        return paramTidOutput;
    }

    public void setParamTidOutput(ParamTidOutput value)
    {
        paramTidOutput = value;
    }

    @Override
    public void pack()
    {
        // Positions and widths in BitBuffer are counted in bits, and the dynamic buffer grows as
        // fields are appended.
        BitBuffer msgBitBuffer = BitBuffer.allocateDynamic();

        // For a read (0) the whole body is this one byte, 00.
        msgBitBuffer.putLong(operationType, 8);

        if (operationType == 1)
        {
            // Parameters go out in fixed ID order 1 to 8, each as an ID byte followed by its
            // value. For example, operationType 1 with only reportType 2 set gives 01, 01 02, 03
            // 00 00, 04 00 00.
            if (reportType != Integer.MAX_VALUE)
            {
                msgBitBuffer.putInt(1, 8);
                msgBitBuffer.putLong(reportType, 8);
            }

            if (encodingMethod != Integer.MAX_VALUE)
            {
                msgBitBuffer.putInt(2, 8);
                msgBitBuffer.putLong(encodingMethod, 8);
            }

            // The prefix is written whenever operationType is 1, so the empty case below sends ID
            // 3 with length 0 and no bytes.
            if (!StringUtils.isNullOfEmpty(prefix))
            {
                msgBitBuffer.putInt(3, 8);
                // The 16-bit length is the UTF-8 byte count of the prefix written after it.
                msgBitBuffer.putInt(prefix.getBytes(StandardCharsets.UTF_8).length, 16);
                msgBitBuffer.put(prefix);
            } else
            {
                msgBitBuffer.putInt(3, 8);
                msgBitBuffer.putInt(0, 16);
            }

            // Suffix follows the same rule as the prefix under ID 4, with a UTF-8 byte count as
            // its length.
            if (!StringUtils.isNullOfEmpty(suffix))
            {
                msgBitBuffer.putInt(4, 8);
                msgBitBuffer.putInt(suffix.getBytes(StandardCharsets.UTF_8).length, 16);
                msgBitBuffer.put(suffix);
            } else
            {
                msgBitBuffer.putInt(4, 8);
                msgBitBuffer.putInt(0, 16);
            }

            if (sleepTime != Integer.MAX_VALUE)
            {
                msgBitBuffer.putInt(5, 8);
                // Written as 16 bits, matching the 16-bit read of ID 5 in ackUnpack.
                msgBitBuffer.putLong(sleepTime, 16);
            }

            if (readyWaitTime != Integer.MAX_VALUE)
            {
                msgBitBuffer.putInt(6, 8);
                msgBitBuffer.putLong(readyWaitTime, 16);
            }

            if (paramEpcOutput != null)
            {
                msgBitBuffer.putInt(7, 8);
                // No length field precedes the EPC output bytes; ackUnpack expects exactly three
                // bytes after ID 7.
                msgBitBuffer.put(this.paramEpcOutput.toBytes());
            }

            if (paramTidOutput != null)
            {
                msgBitBuffer.putInt(8, 8);
                msgBitBuffer.put(this.paramTidOutput.toBytes());
            }
        }

        // dataLen must match the body just built, since it reports the size of cData.
        this.cData = msgBitBuffer.asByteArray();
        dataLen = this.cData.length;
    }

    @Override
    public void ackUnpack()
    {
        // Maps the return code to text; codes outside the table leave rtMsg as it was.
        Hashtable<Byte, String> errTable = new Hashtable<Byte, String>()
        {
            {
                put((byte) 0x00, "Success.");
                put((byte) 0x01, "Failed.");
            }
        };

        if (cData != null && cData.length > 0)
        {
            BitBuffer msgBitBuffer = BitBuffer.wrap(cData);

            msgBitBuffer.position(0);

            // The first reply byte is the return code; everything after it is ID-value parameters
            // in the same shape pack writes.
            setRtCode((byte) msgBitBuffer.getIntUnsigned(8));

            if (errTable.containsKey(getRtCode()))
            {
                setRtMsg(errTable.get(getRtCode()));
            }

            // position() is in bits, so dividing by 8 compares it with the byte length. For
            // example, the reply 00 01 02 gives rtCode 0 and then reportType 2, and the loop
            // stops.
            while ((msgBitBuffer.position() / 8) < cData.length)
            {
                int paramId = msgBitBuffer.getIntUnsigned(8);

                // An unrecognised ID consumes only its own byte, so the next byte is read as
                // another ID.
                switch (paramId)
                {
                    case 1:
                        // 上报类型
                        this.reportType = msgBitBuffer.getIntUnsigned(8);
                        break;
                    case 2:
                        // 编码类型
                        this.encodingMethod = msgBitBuffer.getIntUnsigned(8);
                        break;
                    case 3:
                        // 标签数据前缀
                        int prefixLen = msgBitBuffer.getIntUnsigned(16);
                        if (prefixLen > 0)
                        {
                            try
                            {
                                // Reads exactly prefixLen bytes and decodes them as ASCII.
                                this.prefix = new String(msgBitBuffer.get(new byte[prefixLen]), "ASCII");
                            } catch (UnsupportedEncodingException e)
                            {
                                throw new RuntimeException(e);
                            }
                        }
                        break;
                    case 4:
                        // 标签数据后缀
                        int suffixLen = msgBitBuffer.getIntUnsigned(16);
                        if (suffixLen > 0)
                        {
                            try
                            {
                                this.suffix = new String(msgBitBuffer.get(new byte[suffixLen]), "ASCII");
                            } catch (UnsupportedEncodingException e)
                            {
                                throw new RuntimeException(e);
                            }
                        }
                        break;
                    case 5:
                        // 休眠时间
                        this.sleepTime = msgBitBuffer.getIntUnsigned(16);
                        break;
                    case 6:
                        // 返回Ready等待时间（休眠唤醒后多久开始判定发送数据）
                        this.readyWaitTime = msgBitBuffer.getIntUnsigned(16);
                        break;
                    case 7:
                        // epc上报属性
                        byte[] epc = new byte[3];
                        msgBitBuffer.get(epc);
                        this.paramEpcOutput = new ParamEpcOutput(epc);
                        break;
                    case 8:
                        // tid上报属性
                        byte[] tid = new byte[3];
                        msgBitBuffer.get(tid);
                        this.paramTidOutput = new ParamTidOutput(tid);
                        break;
                }
            }
        }
    }
}
