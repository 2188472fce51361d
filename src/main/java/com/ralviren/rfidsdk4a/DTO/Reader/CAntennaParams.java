/*
 * Mirrors a native antenna-configuration record: two integers followed by an inline table of
 * antenna records.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CAntennaParams extends Structure
{
    public Integer iAntNum;
    public Integer iTemporary;
    /**
     * The 16-slot length is part of the layout and fixes the record size whatever iAntNum says, at
     * 8 + 16 × 64 bytes.
     */
    public    CAntenna[] stAntenna = new CAntenna[16];

    @Override
    public List<String> getFieldOrder()
    {
        return Arrays.asList("iAntNum", "iTemporary", "stAntenna");
    }

    public static class ByValue extends CAntennaParams implements Structure.ByValue {}
    public static class ByReference extends CAntennaParams implements Structure.ByReference {}
}
