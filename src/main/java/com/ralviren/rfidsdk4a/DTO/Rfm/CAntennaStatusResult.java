/*
 * One-int JNA struct carrying a status value; the ByReference form gives native code a pointer to
 * write into, and JNA reads it back after the call.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CAntennaStatusResult extends Structure {
    public Integer iStatus;

    @Override
    public List<String> getFieldOrder() {
        return Arrays.asList("iStatus");
    }

    public static class ByValue extends CAntennaStatusResult implements Structure.ByValue {

    }

    public static class ByReference extends CAntennaStatusResult implements Structure.ByReference {

    }
}
