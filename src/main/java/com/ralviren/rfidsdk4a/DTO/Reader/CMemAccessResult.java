/*
 * Mirrors a native memory-access report: an embedded error record, then device, antenna, protocol,
 * EPC, TID, user-data and timestamp buffers.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CMemAccessResult extends Structure
{
    /**
     * Being a ByValue type, the 32-byte error record sits inline at offset 0, not behind a
     * pointer.
     */
    public CErrorResult.ByValue stErrorResult;
    public    byte[] szDeviceID = new byte[32];
    public    byte[] szAntID = new byte[16];
    public    byte[] szProtocolMode = new byte[16];
    public    byte[] szEpc = new byte[256];
    public    byte[] szTid = new byte[48];
    public    byte[] szUser = new byte[4096];
    public    byte[] szTimestamp = new byte[32];

    @Override
    public List<String> getFieldOrder()
    {
        // The sizes total 32 + 32 + 16 + 16 + 256 + 48 + 4096 + 32 = 4528 bytes. The 4096-byte
        // user buffer dominates, so moving it shifts the timestamp far.
        return Arrays.asList("stErrorResult", "szDeviceID", "szAntID", "szProtocolMode", "szEpc", "szTid", "szUser", "szTimestamp");
    }

    public static class ByValue extends CMemAccessResult implements Structure.ByValue {}
    public static class ByReference extends CMemAccessResult implements Structure.ByReference {}
}
