/*
 * Combines mask and read settings in one struct; both fields are plain Structure types, so JNA
 * embeds them inline: 52 bytes of mask, then 20 bytes of read settings, 72 bytes in total.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CSelectReadParams extends Structure {
    public CMaskParams stMaskParams;
    public CReadParams stReadParams;

    @Override
    public List<String> getFieldOrder() {
        return Arrays.asList("stMaskParams", "stReadParams");
    }

    public static class ByValue extends CSelectReadParams implements Structure.ByValue {

    }

    public static class ByReference extends CSelectReadParams implements Structure.ByReference {

    }
}
