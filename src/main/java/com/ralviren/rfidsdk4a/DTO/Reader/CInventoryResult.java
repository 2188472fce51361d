/*
 * Mirrors a native inventory report: a count, device ID and timestamp buffers, then an inline
 * array of tag entries.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CInventoryResult extends Structure
{
	public Integer iCount;
    public    byte[] szDeviceID = new byte[32];
    public    byte[] szTimestamp = new byte[32];
    /**
     * By default the array has 6 slots, and JNA sizes the structure from this array length.
     */
    public    CInventoryData[] stInventoryData = new CInventoryData[6];
    
    public CInventoryResult()
    {
    	super();
    }
    
	/**
	 * The argument sets only the inline array length, so the structure spans that many entries.
	 * For example, passing 10 gives 10 × 412 bytes of entry data after the 68-byte header. The
	 * iCount field is not assigned here.
	 */
	public CInventoryResult(Integer iCount)
    {
    	this.stInventoryData = new CInventoryData[iCount];
    }
	
	@Override
    public List<String> getFieldOrder()
    {
        return Arrays.asList("iCount", "szDeviceID", "szTimestamp", "stInventoryData");
    }

    public static class ByValue extends CInventoryResult implements Structure.ByValue {}
    public static class ByReference extends CInventoryResult implements Structure.ByReference {}
}
