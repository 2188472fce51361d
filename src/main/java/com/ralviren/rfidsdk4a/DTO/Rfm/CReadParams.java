/*
 * Five consecutive 4-byte ints, 20 bytes, giving bank, offset, length, access password and polling
 * mode for a read; CSelectReadParams embeds it inline at offset 52, after the mask.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CReadParams extends Structure {
    public Integer iBank;
    public Integer iOffset;
    public Integer iLength;
    public Integer iAccessPassword;
    public Integer iPollingRead;  /* 轮询方式读取，1是，0否，为0时读取空或无数据报错 */

    @Override
    public List<String> getFieldOrder() {
        return Arrays.asList("iBank", "iOffset", "iLength", "iAccessPassword","iPollingRead");
    }

    public static class ByValue extends CReadParams implements Structure.ByValue {

    }

    public static class ByReference extends CReadParams implements Structure.ByReference {

    }
}
