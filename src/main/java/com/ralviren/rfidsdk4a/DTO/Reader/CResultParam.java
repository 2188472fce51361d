/*
 * Mirrors a native reply holding an integer code and an untyped result address.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CResultParam extends Structure
{
    public Integer iCode;
    /**
     * The meaning of this address depends on the call, so callers map the matching record onto it.
     */
    public Pointer pResult;

    @Override
    public List<String> getFieldOrder()
    {
        return Arrays.asList("iCode", "pResult");
    }

    public static class ByReference extends CResultParam implements Structure.ByReference {}
}
