/*
 * Two-int JNA struct, 8 bytes, offered only in ByReference form, so native code writes through a
 * pointer and JNA reads the fields back.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CMemAccessResult extends Structure {
    public Integer iMacCmd;
    public Integer iTimestamp;

    @Override
    public List<String> getFieldOrder() {
        return Arrays.asList("iMacCmd", "iTimestamp");
    }

    public static class ByReference extends CMemAccessResult implements Structure.ByReference {

    }
}
