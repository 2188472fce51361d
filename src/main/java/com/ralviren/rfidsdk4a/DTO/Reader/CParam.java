/*
 * Mirrors a native call-argument record: a descriptor, device ID, untyped parameter address,
 * timeout and native function pointer.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Callback;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CParam extends Structure
{
    public Integer fd;
    public    byte[] szDeviceID = new byte[32];

    /**
     * This field is untyped, so the callee decides which record this address holds.
     */
    public Pointer pParams;

    public Integer iTimeOut;

    public Callback pCallback;

    @Override
    public List<String> getFieldOrder()
    {
        return Arrays.asList("fd", "szDeviceID", "pParams", "iTimeOut", "pCallback");
    }

    /**
     * Only a by-reference variant exists, so it is passed to native code as a pointer.
     */
    public static class ByReference extends CParam implements Structure.ByReference {}
}
