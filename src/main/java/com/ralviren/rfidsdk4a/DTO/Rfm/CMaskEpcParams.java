/*
 * Mask settings as a JNA struct: enable flag and length ints followed by a 32-byte inline mask
 * buffer, 8 + 32 = 40 bytes, embedded inline wherever another struct holds it.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CMaskEpcParams extends Structure {
    public Integer iMaskEn;
    public Integer iMaskLength;
    public byte[] szMaskData = new byte[32];

    @Override
    public List<String> getFieldOrder() {
        return Arrays.asList("iMaskEn", "iMaskLength", "szMaskData");
    }

    public static class ByValue extends CMaskEpcParams implements Structure.ByValue {

    }

    public static class ByReference extends CMaskEpcParams implements Structure.ByReference {

    }
}
