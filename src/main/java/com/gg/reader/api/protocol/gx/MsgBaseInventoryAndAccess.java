/*
 * Builds the command that inventories tags and then runs access operations on them, and reads its
 * one-byte result. pack writes the antenna mask and mode, then optional parts, each with an 8-bit
 * ID. These are filter (1), password (2), one entry per operation starting at ID 3, keep-carrier
 * (42), amplifier-off (45) and timeout (0xFF). ackUnpack maps the single reply byte to a return
 * code and message.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;
import com.gg.reader.api.utils.HexUtils;
import com.gg.reader.api.utils.StringUtils;

import java.util.Hashtable;
import java.util.List;

/// <summary>
/// 消息：盘存并访问标签
/// </summary>
public class MsgBaseInventoryAndAccess extends Message
{
    public MsgBaseInventoryAndAccess()
    {
        try
        {
            msgType = new MsgType();
            msgType.mt_8_11 = "0010";
            msgType.msgId = (byte) 0xA3;
            dataLen = 0;
        } catch (Exception ex)
        {
        }
    }

    /**
     * Written as a 32-bit field at the start of every body.
     */
    private Long antennaEnable;

    /**
     * 天线使能/工作顺序
     */
    public Long getAntennaEnable()
    {
        return antennaEnable;
    }

    public void setAntennaEnable(Long value)
    {
        antennaEnable = value;
    }

    private int inventoryMode;

    /**
     * 盘存模式（0：单次，1：TID优先单次，2：多次，3：TID优先多次）
     */
    public int getInventoryMode()
    {
        return inventoryMode;
    }

    public void setInventoryMode(int value)
    {
        inventoryMode = value;
    }

    /**
     * Null means pack sends no ID 1 section.
     */
    private ParamEpcFilter filter;

    /**
     * 过滤条件
     */
    public ParamEpcFilter getFilter()
    {
        return filter;
    }

    public void setFilter(ParamEpcFilter value)
    {
        filter = value;
    }

    /**
     * Null or empty means pack sends no ID 2 section.
     */
    private String hexPassword;

    /**
     * 访问密码
     */
    public String getHexPassword()
    {
        return hexPassword;
    }

    public void setHexPassword(String value)
    {
        hexPassword = value;
    }

    /**
     * Each entry's position sets its ID, so reordering the list changes which ID each operation is
     * sent with.
     */
    private List<ParamAccessOperate> operateList;

    /**
     * 标签操作
     */
    public List<ParamAccessOperate> getOperateList()
    {
        return operateList;
    }

    public void setOperateList(List<ParamAccessOperate> value)
    {
        operateList = value;
    }

    /**
     * Integer.MAX_VALUE means unset, so pack leaves out the 0xFF timeout field; the same marker
     * applies to the two carrier settings below.
     */
    private int timeout = Integer.MAX_VALUE;

    /**
     * 盘存命令超时设置
     */
    public int getTimeout()
    {
        return timeout;
    }

    public void setTimeout(int value)
    {
        timeout = value;
    }

    private int stayCarrierWave = Integer.MAX_VALUE;

    /**
     * 操作完成后是否保持载波
     *
     * @return 0-保持载波，其他值：不保持载波
     */
    public int getStayCarrierWave()
    {
        return stayCarrierWave;
    }

    public void setStayCarrierWave(int value)
    {
        stayCarrierWave = value;
    }

    private int noOpenAmplifier = Integer.MAX_VALUE;

    /**
     * 保持载波时关闭功放
     *
     * @return 0-不关闭功放，其他值：关闭功放
     */
    public int getNoOpenAmplifier()
    {
        return noOpenAmplifier;
    }

    public void setNoOpenAmplifier(int value)
    {
        noOpenAmplifier = value;
    }

    @Override
    public void pack()
    {
        try
        {
            // 消息域
            BitBuffer msgBitBuffer = BitBuffer.allocateDynamic();
            // The fixed header is 4 bytes of antenna mask and 1 byte of mode; every optional part
            // follows it.
            msgBitBuffer.putLong(antennaEnable, 32);
            msgBitBuffer.putLong(inventoryMode, 8);
            if (filter != null)
            {
                msgBitBuffer.putInt(1, 8);
                byte[] buffer = filter.toBytes();
                // The filter bytes are preceded by their 16-bit length so the receiver knows where
                // the section ends.
                msgBitBuffer.putInt(buffer.length, 16);
                msgBitBuffer.put(buffer);
            }

            if (!StringUtils.isNullOfEmpty(hexPassword))
            {
                msgBitBuffer.putInt(2, 8);
                // The password bytes are written with no length field, so their count is set only
                // by the hex string's length.
                msgBitBuffer.put(HexUtils.hexString2Bytes(hexPassword));
            }

            if (operateList != null && !operateList.isEmpty())
            {
                for (int i = 0; i < operateList.size(); i++)
                {
                    // IDs run from 3 upward by list index, for example two operations are sent as
                    // ID 3 then ID 4, each with its own 16-bit length.
                    msgBitBuffer.putInt(3 + i, 8);
                    byte[] buffer = operateList.get(i).toBytes();
                    msgBitBuffer.putInt(buffer.length, 16);
                    msgBitBuffer.put(buffer);
                }
            }

            // 是否保持载波
            if (stayCarrierWave != Integer.MAX_VALUE)
            {
                // Sent as one byte under ID 42 after all operations.
                msgBitBuffer.putInt(42, 8);
                msgBitBuffer.putInt(stayCarrierWave, 8);
            }

            // 保持载波时关闭功放
            if (noOpenAmplifier != Integer.MAX_VALUE)
            {
                // Sent as one byte under ID 45.
                msgBitBuffer.putInt(45, 8);
                msgBitBuffer.putInt(noOpenAmplifier, 8);
            }

            // 盘存命令超时设置
            if (timeout != Integer.MAX_VALUE)
            {
                msgBitBuffer.putInt(0xFF, 8);
                // The timeout is 32 bits under ID 0xFF, for example 3000 becomes FF 00 00 0B B8.
                msgBitBuffer.putInt(timeout, 32);
            }
            this.cData = msgBitBuffer.asByteArray();

            dataLen = cData.length;

        } catch (Exception ex)
        {

        }
    }

    @Override
    public void ackUnpack()
    {
        Hashtable<Byte, String> errTable = new Hashtable<Byte, String>()
        {
            {
                put((byte) 0x00, "Success.");
                put((byte) 0x01, "Antenna port parameter error.");
                put((byte) 0x02, "Filter parameter error.");
                put((byte) 0x03, "TID parameter error.");
                put((byte) 0x04, "User parameter error.");
                put((byte) 0x05, "Reserve parameter error.");
                put((byte) 0x06, "Other error.");
            }
        };

        // Only a single-byte reply is read; that byte is both the return code and the key into
        // errTable.
        if (cData != null && cData.length == 1)
        {
            setRtCode(cData[0]);

            if (errTable.containsKey(cData[0]))
            {
                setRtMsg(errTable.get(cData[0]));
            }
        }
    }
}
