/*
 * Mirrors a native per-antenna result table: a count followed by 16 inline 12-byte records.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CSwrResult extends Structure
{
    public Integer iAntNum;
    /**
     * The fixed 16 slots give 4 + 16 × 12 = 196 bytes, whatever iAntNum holds.
     */
    public    CSwr[] stSwr = new CSwr[16];

    @Override
    public List<String> getFieldOrder()
    {
        return Arrays.asList("iAntNum", "stSwr");
    }

    public static class ByValue extends CSwrResult implements Structure.ByValue {}
    public static class ByReference extends CSwrResult implements Structure.ByReference {}
}
