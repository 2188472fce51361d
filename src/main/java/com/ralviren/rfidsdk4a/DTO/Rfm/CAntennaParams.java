/*
 * JNA mirror of four consecutive 4-byte ints (antenna number, power, dwell time, inventory cycle),
 * 16 bytes in the order getFieldOrder lists.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CAntennaParams extends Structure {
    public Integer iAntNum;
    public Integer iPower;
    public Integer iDwellTime;
    public Integer iInvCycle;

    @Override
    public List<String> getFieldOrder() {
        // JNA rejects the layout if a name here does not match a public field.
        return Arrays.asList("iAntNum", "iPower", "iDwellTime", "iInvCycle");
    }

    public static class ByValue extends CAntennaParams implements Structure.ByValue {
        public ByValue() {
        }

    }

    public static class ByReference extends CAntennaParams implements Structure.ByReference {
    }
}
