/*
 * Holds the same int triple as the antenna parameters, minus the antenna number, in 12 bytes;
 * ByReference passes it as a pointer that native code fills.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CAntennaResult extends Structure {
    public Integer iPower;
    public Integer iDwellTime;
    public Integer iInvCycle;

    @Override
    public List<String> getFieldOrder() {
        return Arrays.asList("iPower", "iDwellTime", "iInvCycle");
    }

    public static class ByValue extends CAntennaResult implements Structure.ByValue {

    }

    public static class ByReference extends CAntennaResult implements Structure.ByReference {

    }
}
