/*
 * JNA mirror of a native tag-access reply record; the names in getFieldOrder set the memory order,
 * and JNA reads each field at the matching offset.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CAccessData extends Structure {
    public Integer iFlag;// 标志
    public Integer iTimestamp;// 时间戳
    public Integer iCommand;// 命令类型
    public Integer iTagErrorCode;// 标签错误码
    public Integer iMacErrorCode;// MAC错误码
    public Integer iLength;// 数据长度
    /**
     * Stays an inline 1024-byte array, so with six 4-byte ints before it the record is 6 × 4 +
     * 1024 = 1048 bytes.
     */
    public byte[] szData = new byte[1024];// 消息数据

    @Override
    public List<String> getFieldOrder() {
        return Arrays.asList("iFlag", "iTimestamp", "iCommand", "iTagErrorCode", "iMacErrorCode", "iLength", "szData");
    }

    public static class ByValue extends CAccessData implements Structure.ByValue {

    }

    public static class ByReference extends CAccessData implements Structure.ByReference {

    }
}
