/*
 * Mirrors a native device-connection record: an int descriptor, a 32-byte device ID and two Java
 * long fields that JNA maps to 64-bit native integers.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CDeviceInfo extends Structure
{
    public Integer fd;
    public    byte[] szDeviceID = new byte[32];
    /**
     * The longs follow a 36-byte prefix, so JNA may insert padding before them according to
     * platform alignment.
     */
    public long tmOnLine;
    public long tmOffLine;

    @Override
    public List<String> getFieldOrder()
    {
        return Arrays.asList("fd", "szDeviceID", "tmOnLine", "tmOffLine");
    }

    public static class ByValue extends CDeviceInfo implements Structure.ByValue {}
    public static class ByReference extends CDeviceInfo implements Structure.ByReference {}
}
