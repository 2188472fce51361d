/*
 * Mirrors the same inventory report header as CInventoryResult, but it holds the tag entries
 * through an address instead of inline. Because of this, the structure size stays constant
 * regardless of iCount.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public   class CInventoryResultDynamic   extends Structure
{
    public Integer iCount;
    public    byte[] szDeviceID = new byte[32];
    public    byte[] szTimestamp = new byte[32];
    /**
     * The entries live at this native address, and reading them requires mapping CInventoryData
     * records there.
     */
    public Pointer pstInventoryData;

    @Override
    public List<String> getFieldOrder()
    {
        return Arrays.asList("iCount", "szDeviceID", "szTimestamp", "pstInventoryData");
    }

    public static class ByValue extends CInventoryResultDynamic implements Structure.ByValue {}
    public static class ByReference extends CInventoryResultDynamic implements Structure.ByReference {}
}
