/*
 * Mirrors a native capability report whose six values are all byte buffers.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CDeviceAbilityInfo extends Structure
{
    public    byte[] m_szMacRegion = new byte[12];
    public    byte[] m_szAntennaNum = new byte[12];
    public    byte[] m_szRadioOpen = new byte[12];
    public    byte[] m_szPowerStatus = new byte[40];
    public    byte[] m_szGPINum = new byte[12];
    public    byte[] m_szGPONum = new byte[12];

	@Override
    public List<String> getFieldOrder()
    {
        // The five 12-byte buffers and one 40-byte buffer add up to 60 + 40 = 100 bytes. Each
        // buffer's offset follows from this order, so reordering breaks decoding.
        return Arrays.asList("m_szMacRegion", "m_szAntennaNum", "m_szRadioOpen", "m_szPowerStatus", "m_szGPINum", "m_szGPONum");
    }

    public static class ByValue extends CDeviceAbilityInfo implements Structure.ByValue {}
    public static class ByReference extends CDeviceAbilityInfo implements Structure.ByReference {}
}
