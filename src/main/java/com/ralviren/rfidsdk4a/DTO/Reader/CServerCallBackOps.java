/*
 * Mirrors a native table of six function pointers, one per server event. Native code reads these
 * entries by position when it reports connections, inventory, memory access, errors and upgrades.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Callback;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CServerCallBackOps extends Structure
{
    public Callback connected;
    public Callback disconnected;
    public Callback invReport;
    public Callback memAccessReport;
    public Callback errorReport;
    public Callback upgradeReport;

    @Override
    public List<String> getFieldOrder()
    {
        // The native code calls these entries by slot. Swapping two names here would route one
        // event's data to the other's handler.
        return Arrays.asList("connected", "disconnected", "invReport", "memAccessReport", "errorReport", "upgradeReport");
    }

    public static class ByValue extends CServerCallBackOps implements Structure.ByValue {}
    public static class ByReference extends CServerCallBackOps implements Structure.ByReference {}
}
