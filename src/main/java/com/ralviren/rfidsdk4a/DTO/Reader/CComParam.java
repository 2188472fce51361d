/*
 * Mirrors a native serial-port setting: a 64-byte port-name buffer followed by an integer baud
 * rate.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CComParam extends Structure
{
    public    byte[] m_com = new byte[64];
    public Integer m_baudRate;

    @Override
    public List<String> getFieldOrder()
    {
        // Keeping the name buffer first puts the baud rate at offset 64.
        return Arrays.asList("m_com", "m_baudRate");
    }

    public static class ByValue extends CComParam implements Structure.ByValue {}
    public static class ByReference extends CComParam implements Structure.ByReference {}
}
