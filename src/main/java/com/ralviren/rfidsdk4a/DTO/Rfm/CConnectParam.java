/*
 * Connection settings for the native library: a 64-byte inline m_com buffer followed by a 4-byte
 * baud rate at offset 64, 68 bytes in total.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CConnectParam extends Structure {
    public byte[] m_com=new byte[64];
    public Integer m_baudRate;

    @Override
    public List<String> getFieldOrder() {
        return Arrays.asList("m_com", "m_baudRate");
    }

    public static class ByValue extends CConnectParam implements Structure.ByValue {

    }

    public static class ByReference extends CConnectParam implements Structure.ByReference {

    }
}
