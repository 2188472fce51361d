/*
 * Mirrors a native record of five integer settings, one for each tag memory region. CLockParams
 * embeds this record inline.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CBankPermission extends Structure
{
    public Integer iKillPasswordBank;
    public Integer iAccessPasswordBank;
    public Integer iEpcBank;
    public Integer iTidBank;
    public Integer iUserBank;

    @Override
    public List<String> getFieldOrder()
    {
        // The sequence of the five bank fields must stay as the native code expects, since JNA
        // assigns offsets from this list.
        return Arrays.asList("iKillPasswordBank", "iAccessPasswordBank", "iEpcBank", "iTidBank", "iUserBank");
    }

    public static class ByValue extends CBankPermission implements Structure.ByValue {}
    public static class ByReference extends CBankPermission implements Structure.ByReference {}
}
