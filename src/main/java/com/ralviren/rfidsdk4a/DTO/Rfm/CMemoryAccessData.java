/*
 * JNA mirror of a per-tag memory-access record in which each length int comes just before its
 * inline buffer: EPC 256, TID 24 and user data 1024 bytes.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CMemoryAccessData extends Structure {
    public Integer iAntNum;
    public Integer iProtType;
    public Integer iTagErrorCode;
    public Integer iMacErrorCode;
    public Integer iEpcLength;
    public byte[] szEpc = new byte[256];
    public Integer iTidLength;
    public byte[] szTid = new byte[24];
    public Integer iUsrLength;
    public byte[] szUsr = new byte[1024];
    /**
     * Offsets run 20 + 256 + 4 + 24 + 4 + 1024 = 1332 bytes before this int, so the record is 1336
     * bytes.
     */
    public Integer iRssi;

    @Override
    public List<String> getFieldOrder() {
        return Arrays.asList("iAntNum", "iProtType", "iTagErrorCode", "iMacErrorCode", "iEpcLength", "szEpc", "iTidLength", "szTid", "iUsrLength", "szUsr", "iRssi");
    }

    public static class ByValue extends CMemoryAccessData implements Structure.ByValue {

    }

    public static class ByReference extends CMemoryAccessData implements Structure.ByReference {

    }
}
