/*
 * Mirrors a native record for the outcome of one tag access. The device ID, antenna, EPC and two
 * error codes each sit in their own fixed-size byte buffer. JNA lays these buffers out inline, one
 * after another.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CAccessResult extends Structure
{
    public    byte[] szDeviceID = new byte[32];
    public    byte[] szAntID = new byte[16];
    public    byte[] szEpc = new byte[256];
    public    byte[] szTagErrCode = new byte[16];
    public    byte[] szMacErrCode = new byte[16];

    @Override
    public List<String> getFieldOrder()
    {
        // This order must match the native declaration, because reordering shifts the offset of
        // every later buffer.
        return Arrays.asList("szDeviceID", "szAntID", "szEpc", "szTagErrCode", "szMacErrCode");
    }

    public static class ByValue extends CAccessResult implements Structure.ByValue {}
    public static class ByReference extends CAccessResult implements Structure.ByReference {}
}
