/*
 * Mirrors a native setup record: an integer type code plus the address of a parameter record
 * chosen by that code.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CSDKParams extends Structure
{
    public Integer iType;
    /**
     * The structure behind this address is not fixed here and must match what iType selects.
     */
    public Pointer pParams;

    @Override
    public List<String> getFieldOrder()
    {
        return Arrays.asList("iType", "pParams");
    }

    public static class ByValue extends CSDKParams implements Structure.ByValue {}
    public static class ByReference extends CSDKParams implements Structure.ByReference {}
}
