/*
 * Mirrors a native request record: antenna and password integers followed by a 256-byte EPC mask
 * buffer.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CKillParams extends Structure
{
    public Integer iAntID;
    public Integer iAccessPassword;
    public Integer iKillPassword;
    public    byte[] szEpcMask = new byte[256];

    @Override
    public List<String> getFieldOrder()
    {
        // The mask buffer sits last, after three 4-byte ints, at offset 12.
        return Arrays.asList("iAntID", "iAccessPassword", "iKillPassword", "szEpcMask");
    }

    public static class ByValue extends CKillParams implements Structure.ByValue {}
    public static class ByReference extends CKillParams implements Structure.ByReference {}
}
