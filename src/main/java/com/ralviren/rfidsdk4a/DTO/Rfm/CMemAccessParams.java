/*
 * Eight consecutive 4-byte ints, 32 bytes, mirroring native memory-access settings: antenna
 * number, access password, protocol mode, and separate offset and length values for 6B and 6C.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CMemAccessParams extends Structure {
    public Integer iAntNum;
    public Integer iAccessPwd;
    public Integer iProtocolMode;
    public Integer iUsrOffset6B;
    public Integer iUsrLength6B;
    public Integer iTidLength6C;
    public Integer iUsrOffset6C;
    public Integer iUsrLength6C;

    @Override
    public List<String> getFieldOrder() {
        // The order must match the native layout exactly; swapping two names silently exchanges
        // the values native code sees.
        return Arrays.asList("iAntNum", "iAccessPwd", "iProtocolMode", "iUsrOffset6B", "iUsrLength6B", "iTidLength6C", "iUsrOffset6C", "iUsrLength6C");
    }

    public static class ByValue extends CMemAccessParams implements Structure.ByValue {

    }

    public static class ByReference extends CMemAccessParams implements Structure.ByReference {

    }
}
