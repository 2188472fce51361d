/*
 * Mirrors a native memory-access request made only of integers. One group of fields carries the 6B
 * offset and length, and another carries the 6C TID length, offset and length.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CMemAccessParams extends Structure
{
    public Integer iAntID;
    public Integer iAccessPassword;
    public Integer iProtocolMode;
    public Integer iOffset6B;
    public Integer iLength6B;

    public Integer iTidLength6C;
    public Integer iOffset6C;
    public Integer iLength6C;

    @Override
    public List<String> getFieldOrder()
    {
        // The native code reads these eight ints by position. The 6B pair comes before the 6C trio
        // here, so swapping the groups would exchange their values.
        return Arrays.asList("iAntID", "iAccessPassword", "iProtocolMode", "iOffset6B", "iLength6B", "iTidLength6C", "iOffset6C", "iLength6C");
    }

    public static class ByValue extends CMemAccessParams implements Structure.ByValue {}
    public static class ByReference extends CMemAccessParams implements Structure.ByReference {}
}
