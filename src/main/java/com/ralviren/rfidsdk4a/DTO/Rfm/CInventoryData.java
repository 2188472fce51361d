/*
 * JNA mirror of one inventoried tag record: five ints, then fixed inline EPC and TID buffers, then
 * three more ints.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CInventoryData extends Structure {
    public Integer iFlag;// 标志
    public Integer iAntNum;// 天线号
    public Integer iTimestamp;// 时间戳
    public Integer iRssi;// 标签信号强度
    public Integer iEpcLength;// EPC数据长度
    /**
     * Both buffers sit inline, so 20 + 256 + 12 = 288 bytes come before iPC, giving 300 bytes in
     * all.
     */
    public byte[] szEpc = new byte[256];// EPC数据
    public byte[] szTid = new byte[12];// TID数据
    public Integer iPC;// PC
    public Integer iFreq;// 频率
    public Integer iTidLength;// TID数据长度

    @Override
    public List<String> getFieldOrder() {
        return Arrays.asList("iFlag", "iAntNum", "iTimestamp", "iRssi", "iEpcLength", "szEpc", "szTid", "iPC", "iFreq", "iTidLength");
    }

    public static class ByValue extends CInventoryData implements Structure.ByValue {

    }

    public static class ByReference extends CInventoryData implements Structure.ByReference {

    }
}
