/*
 * Pairs an EPC mask with EPC write settings; JNA embeds both inline, giving 40 bytes of mask
 * followed by 72 bytes of write data, 112 bytes in total.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CSelectWriteEpcParams extends Structure {
    public CMaskEpcParams stMaskParams;
    public CWriteEpcParams stWriteParams;

    @Override
    public List<String> getFieldOrder() {
        return Arrays.asList("stMaskParams", "stWriteParams");
    }

    public static class ByValue extends CSelectWriteEpcParams implements Structure.ByValue {

    }

    public static class ByReference extends CSelectWriteEpcParams implements Structure.ByReference {

    }
}
