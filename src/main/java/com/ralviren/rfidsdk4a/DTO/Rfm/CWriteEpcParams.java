/*
 * EPC write settings: length and access password ints followed by a 64-byte inline data buffer, 8
 * + 64 = 72 bytes; CSelectWriteEpcParams embeds it inline.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CWriteEpcParams extends Structure {
    public Integer iLength;
    public Integer iAccessPassword;
    public byte[] szData = new byte[64];

    @Override
    public List<String> getFieldOrder() {
        return Arrays.asList("iLength", "iAccessPassword", "szData");
    }

    public static class ByValue extends CWriteEpcParams implements Structure.ByValue {

    }

    public static class ByReference extends CWriteEpcParams implements Structure.ByReference {

    }
}
