/*
 * Mirrors a native read report: a count followed by 256 inline read entries.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CReadResult extends Structure
{
    public Integer iCount;
    /**
     * Each entry is 4432 bytes, so the array alone spans 256 × 4432 = 1,134,592 bytes. That whole
     * block is allocated whenever an instance is created.
     */
    public    CReadData[] stReadData = new CReadData[256];

    @Override
    public List<String> getFieldOrder()
    {
        return Arrays.asList("iCount", "stReadData");
    }

    public static class ByValue extends CReadResult implements Structure.ByValue {}
    public static class ByReference extends CReadResult implements Structure.ByReference {}
}
