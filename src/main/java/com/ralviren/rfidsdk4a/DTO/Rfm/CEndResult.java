/*
 * Two-int JNA struct, 8 bytes; it uses primitive int fields, which JNA lays out the same way as
 * the Integer fields in its sibling structs.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CEndResult extends Structure {
    public int iMac;
    public int iTimestamp;

    @Override
    public List<String> getFieldOrder() {
        return Arrays.asList("iMac", "iTimestamp");
    }

    public static class ByValue extends CEndResult implements Structure.ByValue {
    }

    public static class ByReference extends CEndResult implements Structure.ByReference {
    }
}
