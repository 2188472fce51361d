/*
 * Mirrors a native event-configuration record made only of eight integer fields, 32 bytes with
 * 4-byte ints.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CInvEventParams extends Structure
{
    public Integer iEventType;
    public Integer iInvTime;
    public Integer iInvInterval;
    public Integer iGPI1Mode;
    public Integer iGPI1TriggerTime;
    public Integer iGPI2Mode;
    public Integer iGPI2TriggerTime;
    public Integer iUpload;

    @Override
    public List<String> getFieldOrder()
    {
        // The native side reads these ints by position. Adding, removing or reordering a name
        // shifts every later value into the wrong slot.
        return Arrays.asList("iEventType", "iInvTime", "iInvInterval", "iGPI1Mode", "iGPI1TriggerTime", "iGPI2Mode", "iGPI2TriggerTime", "iUpload");
    }

    public static class ByValue extends CInvEventParams implements Structure.ByValue {}
    public static class ByReference extends CInvEventParams implements Structure.ByReference {}
}
