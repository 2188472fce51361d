/*
 * Requests the multi-rule match settings stored under one packet number and reads them back. pack
 * sends only the 32-bit packet number. ackUnpack reads the echoed number, a 16-bit length and that
 * many bytes, and hands those bytes to ParamEpcFilter.
 */
package com.gg.reader.api.protocol.gx;

import com.gg.reader.api.utils.BitBuffer;

/// <summary>
/// 消息：查询多规则匹配参数
/// </summary>
public class MsgBaseGetMultiMatchRule extends Message
{
    public MsgBaseGetMultiMatchRule()
    {
        try
        {
            msgType = new MsgType();
            msgType.mt_8_11 = "0010";
            msgType.msgId = (byte) 0x19;
            dataLen = 0;
        } catch (Exception ex)
        {
        }
    }

    /**
     * A Long so the full unsigned 32-bit range fits, matching the 32-bit field pack writes.
     */
    private Long packetNumber;

    /// <summary>
    /// 包编号。取值范围：0x00000000H 至0xFFFFFFFFH
    /// </summary>
    public Long getPacketNumber()
    {
        return this.packetNumber;
    }

    public void setPacketNumber(Long value)
    {
        this.packetNumber = value;
    }

    private ParamEpcFilter filter;

    /// <summary>
    /// 掩码参数
    /// </summary>
    public ParamEpcFilter getFilter()
    {
        return filter;
    }

    public void setFilter(ParamEpcFilter value)
    {
        filter = value;
    }

    @Override
    public void pack()
    {
        try
        {
            // 消息域
            BitBuffer msgBitBuffer = BitBuffer.allocateDynamic();
            // The whole request body is this 4-byte packet number.
            msgBitBuffer.put(this.packetNumber, 32);
            this.cData = msgBitBuffer.asByteArray();

            dataLen = cData.length;

        } catch (Exception ex)
        {

        }
    }

    @Override
    public void ackUnpack()
    {
        if (cData != null && cData.length > 0)
        {
            BitBuffer msgBitBuffer = BitBuffer.wrap(cData);
            msgBitBuffer.position(0);

            packetNumber = msgBitBuffer.getLong(32);
            // 匹配规则
            int matchRulesSize = msgBitBuffer.getIntUnsigned(16);
            if (matchRulesSize > 0)
            {
                byte[] buffer = new byte[matchRulesSize];
                msgBitBuffer.get(buffer);
                filter = new ParamEpcFilter(buffer);
            }
            // The return code is set to success whenever a non-empty reply is parsed; no code is
            // read from the reply itself.
            setRtCode((byte) 0x00);
        }
    }
}
