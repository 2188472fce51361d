/*
 * Maps a native structure of six inline 16-byte buffers for year, month, day, hour, minute and
 * second; JNA lays them out in the order getFieldOrder returns, and the nested ByValue and
 * ByReference subclasses choose passing by copy or by pointer.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CTimeSyncParams extends Structure{
    public byte[] szYear=new byte[16];
    public byte[] szMonth=new byte[16];
    public byte[] szDay=new byte[16];
    public byte[] szHour=new byte[16];
    public byte[] szMinute=new byte[16];
    public byte[] szSecond=new byte[16];

    @Override
    public List<String> getFieldOrder() {
        return Arrays.asList(new String[]{"szYear","szMonth","szDay","szHour","szMinute","szSecond"});
    }

    public static class ByValue extends CTimeSyncParams implements Structure.ByValue {}
    public static class ByReference extends CTimeSyncParams implements Structure.ByReference{}

}
