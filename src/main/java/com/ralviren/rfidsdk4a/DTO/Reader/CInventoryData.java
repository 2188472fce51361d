/*
 * Mirrors one native tag-read entry: the antenna, EPC, RSSI, frequency, TID, direction and PC
 * values, each as a byte buffer.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CInventoryData extends Structure
{
    public    byte[] szAntID = new byte[16];
    public    byte[] szEpc = new byte[256];
    public    byte[] szRssi = new byte[16];
    public    byte[] szFrequency = new byte[24];
    public    byte[] szTid = new byte[48];
    public    byte[] szInOutType = new byte[4];
    public    byte[] szPC = new byte[48];

    @Override
    public List<String> getFieldOrder()
    {
        // The buffer sizes 16 + 256 + 16 + 24 + 48 + 4 + 48 total 412 bytes per entry.
        // CInventoryResult repeats this stride for each element, so a size or order change alters
        // every element's position.
        return Arrays.asList("szAntID", "szEpc", "szRssi", "szFrequency", "szTid", "szInOutType", "szPC");
    }

    public static class ByValue extends CInventoryData implements Structure.ByValue {}
    public static class ByReference extends CInventoryData implements Structure.ByReference {}
}
