/*
 * Mirrors a native per-antenna settings record made of four 16-byte byte buffers, so each record
 * occupies 64 bytes.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CAntenna extends Structure
{
    public    byte[] szStatus = new byte[16];
    public    byte[] szPower = new byte[16];
    public    byte[] szDwellTime = new byte[16];
    public    byte[] szInvCycle = new byte[16];

    @Override
    public List<String> getFieldOrder()
    {
        // JNA places fields in this order, so it must match the native layout.
        return Arrays.asList("szStatus", "szPower", "szDwellTime", "szInvCycle");
    }

    public static class ByValue extends CAntenna implements Structure.ByValue {}
    public static class ByReference extends CAntenna implements Structure.ByReference {}
}
