/*
 * Mirrors a native network address: a 64-byte host buffer followed by an integer port.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CServerAddr extends Structure
{
    public    byte[] ip = new byte[64];
    public Integer port;

    @Override
    public List<String> getFieldOrder()
    {
        // Keeping the host buffer first puts the port at offset 64.
        return Arrays.asList("ip", "port");
    }

    public static class ByValue extends CServerAddr implements Structure.ByValue {}
    public static class ByReference extends CServerAddr implements Structure.ByReference {}
}
