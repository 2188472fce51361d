/*
 * JNA mirror of mask settings: five ints (enable, type, bank, offset, length) followed by a
 * 32-byte inline mask buffer, 52 bytes in total.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CMaskParams extends Structure {
    public Integer iMaskEn;
    public Integer iMaskType;
    public Integer iMaskBank;
    public Integer iMaskOffset;
    public Integer iMaskLength;
    /**
     * Changing this size moves every later offset in CSelectReadParams and CSelectWriteParams,
     * which embed this struct inline.
     */
    public byte[] szMaskData = new byte[32];

    @Override
    public List<String> getFieldOrder() {
        return Arrays.asList("iMaskEn", "iMaskType", "iMaskBank", "iMaskOffset", "iMaskLength", "szMaskData");
    }

    public static class ByValue extends CMaskParams implements Structure.ByValue {

    }

    public static class ByReference extends CMaskParams implements Structure.ByReference {

    }
}
