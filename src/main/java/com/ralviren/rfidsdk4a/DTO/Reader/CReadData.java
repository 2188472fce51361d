/*
 * Mirrors one native read entry: an embedded access-result record followed by a 4096-byte data
 * buffer.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CReadData extends Structure
{
    /**
     * The access result is embedded by value, 336 bytes, so the data buffer begins at offset 336.
     */
    public CAccessResult.ByValue stAccessResult;
    public    byte[] szData = new byte[4096];

    @Override
    public List<String> getFieldOrder()
    {
        return Arrays.asList("stAccessResult", "szData");
    }

    public static class ByValue extends CReadData implements Structure.ByValue {}
    public static class ByReference extends CReadData implements Structure.ByReference {}
}
