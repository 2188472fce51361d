/*
 * Mirrors a native antenna-query result: a count followed by 16 inline antenna records.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CAntennaResult extends Structure
{
    public Integer iAntNum;
    /**
     * The array length sets the native size, so the 16 slots are always present whatever iAntNum
     * holds.
     */
    public    CAntenna[] stAntenna = new CAntenna[16];

    @Override
    public List<String> getFieldOrder()
    {
        return Arrays.asList("iAntNum", "stAntenna");
    }

    public static class ByValue extends CAntennaResult implements Structure.ByValue {}
    public static class ByReference extends CAntennaResult implements Structure.ByReference {}
}
