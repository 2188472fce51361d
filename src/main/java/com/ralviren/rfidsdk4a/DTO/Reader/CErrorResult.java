/*
 * Mirrors a native pair of 16-byte error-code buffers, 32 bytes in total. CMemAccessResult embeds
 * this record by value at its start.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CErrorResult extends Structure
{
    public    byte[] szErrCode = new byte[16];
    public    byte[] szMacErrCode = new byte[16];

	@Override
    public List<String> getFieldOrder()
    {
        // The field order fixes the offsets at 0 and 16.
        return Arrays.asList("szErrCode", "szMacErrCode");
    }

    public static class ByValue extends CErrorResult implements Structure.ByValue {}
    public static class ByReference extends CErrorResult implements Structure.ByReference {}
}
