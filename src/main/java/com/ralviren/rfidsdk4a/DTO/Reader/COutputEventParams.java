/*
 * Mirrors a native output-event record made of three integer fields: a type and two timing values.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class COutputEventParams extends Structure
{
    public Integer iOutType;
    public Integer iGPO1Time;
    public Integer iGPO2Time;

    @Override
    public List<String> getFieldOrder()
    {
        // Positional layout: the ints land at offsets 0, 4 and 8, in this sequence.
        return Arrays.asList("iOutType", "iGPO1Time", "iGPO2Time");
    }

    public static class ByValue extends COutputEventParams implements Structure.ByValue {}
    public static class ByReference extends COutputEventParams implements Structure.ByReference {}
}
