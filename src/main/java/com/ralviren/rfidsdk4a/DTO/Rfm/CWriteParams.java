/*
 * Write settings with four ints (bank, offset, length, access password) ahead of a 64-byte inline
 * data buffer, 16 + 64 = 80 bytes; CSelectWriteParams embeds it inline.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CWriteParams extends Structure {
    public Integer iBank;
    public Integer iOffset;
    public Integer iLength;
    public Integer iAccessPassword;
    public byte[] szData = new byte[64];

    @Override
    public List<String> getFieldOrder() {
        return Arrays.asList("iBank", "iOffset","iLength", "iAccessPassword", "szData");
    }

    public static class ByValue extends CWriteParams implements Structure.ByValue {
    }
    public static class ByReference extends CWriteParams implements Structure.ByReference {
    }
}
