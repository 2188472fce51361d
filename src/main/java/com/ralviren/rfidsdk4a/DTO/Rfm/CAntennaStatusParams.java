/*
 * Two-int JNA struct, 8 bytes, pairing an antenna number with a status value; the ByValue subclass
 * passes it as a copy and ByReference as a pointer.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CAntennaStatusParams  extends Structure {
    public Integer iAntNum;
    public Integer iStatus;

    @Override
    public List<String> getFieldOrder() {
        return Arrays.asList("iAntNum", "iStatus");
    }

    public static class ByValue extends CAntennaStatusParams implements Structure.ByValue {
        public ByValue() {
        }

    }

    public static class ByReference extends CAntennaStatusParams implements Structure.ByReference {
    }
}
