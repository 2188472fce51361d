/*
 * Pairs full mask settings with write settings; JNA embeds both inline, with 52 bytes of mask
 * followed by 80 bytes of write data, 132 bytes in total.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CSelectWriteParams extends Structure {
    public CMaskParams stMaskParams;
    public CWriteParams stWriteParams;

    @Override
    public List<String> getFieldOrder() {
        return Arrays.asList("stMaskParams", "stWriteParams");
    }

    public static class ByValue extends CSelectWriteParams implements Structure.ByValue {

    }

    public static class ByReference extends CSelectWriteParams implements Structure.ByReference {

    }
}
