/*
 * Maps a native structure holding one inline 256-byte buffer, szFile, which the nested ByValue and
 * ByReference subclasses let JNA pass by copy or by pointer.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CUpgradeParams extends Structure{
    public byte[] szFile=new byte[256];

    @Override
    public List<String> getFieldOrder() {
        return Arrays.asList(new String[]{"szFile"});
    }

    public static class ByValue extends CUpgradeParams implements Structure.ByValue {}
    public static class ByReference extends CUpgradeParams implements Structure.ByReference{}

}
