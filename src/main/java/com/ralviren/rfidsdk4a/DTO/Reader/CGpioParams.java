/*
 * Mirrors a native record holding four GPIO pin records inline, one after another.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CGpioParams extends Structure
{
    /**
     * The length of four is part of the native layout, so 4 × 16 = 64 bytes.
     */
    public    CGpio[] stGpio = new CGpio[4];

    @Override
    public List<String> getFieldOrder()
    {
        return Arrays.asList("stGpio");
    }

    public static class ByValue extends CGpioParams implements Structure.ByValue {}
    public static class ByReference extends CGpioParams implements Structure.ByReference {}
}
