/*
 * Single-field JNA struct holding an antenna number, laid out as one 4-byte int.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CAntennaNumParams extends Structure {
    public Integer iAntNum;

    @Override
    public List<String> getFieldOrder() {
        return Arrays.asList("iAntNum");
    }

    public static class ByValue extends CAntennaNumParams implements Structure.ByValue {
        /**
         * JNA creates ByValue instances through a public no-argument constructor.
         */
        public ByValue() {
        }

    }

    public static class ByReference extends CAntennaNumParams implements Structure.ByReference {
    }
}
