/*
 * Maps a native result structure of a 16-byte code buffer followed by a 256-byte buffer;
 * CUpgradeReportImpl copies it from the result pointer of an asynchronous report and turns both
 * buffers into strings.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CUpgradeResult extends Structure{
    public byte[] szCode=new byte[16];
    public byte[] szDescriptioin=new byte[256];

    @Override
    public List<String> getFieldOrder() {
        return Arrays.asList(new String[]{"szCode","szDescriptioin"});
    }

    public static class ByValue extends CUpgradeResult implements Structure.ByValue {}
    public static class ByReference extends CUpgradeResult implements Structure.ByReference{}

}
