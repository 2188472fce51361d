/*
 * Mirrors a native record holding one 12-byte byte buffer.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CSwr extends Structure
{
    /**
     * The buffer size alone sets the 12-byte record stride used by CSwrResult.
     */
    public    byte[] szSwr = new byte[12];

    @Override
    public List<String> getFieldOrder()
    {
        return Arrays.asList("szSwr");
    }

    public static class ByValue extends CSwr implements Structure.ByValue {}
    public static class ByReference extends CSwr implements Structure.ByReference {}
}
