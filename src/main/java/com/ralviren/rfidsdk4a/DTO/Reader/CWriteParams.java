/*
 * Maps a native parameter structure of five integer fields followed by two inline byte buffers of
 * 64 and 256 bytes. JNA passes it by copy or by pointer through the nested marker subclasses.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CWriteParams extends Structure{
    public Integer iAntID;
    public Integer iMemBank;
    public Integer iOffset;
    public Integer iLength;
    public Integer iAccessPassword;
    public byte[] szData=new byte[64];
    public byte[] szEpcMask=new byte[256];

    @Override
    public List<String> getFieldOrder() {
        // The native side reads fields by offset in this order, so reordering or renaming entries
        // here shifts every later field.
        return Arrays.asList(new String[]{"iAntID","iMemBank","iOffset","iLength","iAccessPassword","szData","szEpcMask"});
    }

    public static class ByValue extends CWriteParams implements Structure.ByValue {}
    public static class ByReference extends CWriteParams implements Structure.ByReference{}

}
