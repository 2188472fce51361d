/*
 * Mirrors a native asynchronous reply: a descriptor, a 32-byte device ID, an integer code and an
 * untyped result address.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CResultParamAsync   extends Structure
{
    public Integer fd;
    public    byte[] szDeviceID = new byte[32];
    public Integer iCode;
    public Pointer pResult;

    @Override
    public List<String> getFieldOrder()
    {
        // The device fields come first, so the code sits at offset 36.
        return Arrays.asList("fd", "szDeviceID","iCode", "pResult");
    }

    public static class ByReference extends CResultParamAsync implements Structure.ByReference {}
}
