/*
 * Mirrors a native read request: five integer fields followed by a 256-byte EPC mask.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CReadParams extends Structure
{
    public Integer iAntID;
    public Integer iMemBank;
    public Integer iOffset;
    public Integer iLength;
    public Integer iAccessPassword;
    /**
     * The mask is fixed at 256 bytes inline, so longer content cannot fit without changing the
     * native layout too.
     */
    public    byte[] szEpcMask = new byte[256];

    @Override
    public List<String> getFieldOrder()
    {
        // The five ints take offsets 0 to 16 in this order, and the mask starts at 20.
        return Arrays.asList("iAntID", "iMemBank", "iOffset", "iLength", "iAccessPassword", "szEpcMask");
    }

    public static class ByValue extends CReadParams implements Structure.ByValue {}
    public static class ByReference extends CReadParams implements Structure.ByReference {}
}
