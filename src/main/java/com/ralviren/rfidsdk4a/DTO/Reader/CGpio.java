/*
 * Mirrors a native single-pin record made of two 8-byte byte buffers, 16 bytes in all. CGpioParams
 * holds four of these records.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CGpio extends Structure
{
    public    byte[] szGpio = new byte[8];
    public    byte[] szLevel = new byte[8];

	@Override
    public List<String> getFieldOrder()
    {
        return Arrays.asList("szGpio", "szLevel");
    }

    public static class ByValue extends CGpio implements Structure.ByValue {}
    public static class ByReference extends CGpio implements Structure.ByReference {}
}
