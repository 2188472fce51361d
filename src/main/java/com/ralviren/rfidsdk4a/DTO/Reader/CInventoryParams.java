/*
 * Mirrors a native record holding one integer option.
 */
package com.ralviren.rfidsdk4a.DTO.Reader;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CInventoryParams extends Structure
{
    public Integer iContinuous;

    @Override
    public List<String> getFieldOrder()
    {
        return Arrays.asList("iContinuous");
    }

    public static class ByValue extends CInventoryParams implements Structure.ByValue {}
    public static class ByReference extends CInventoryParams implements Structure.ByReference {}
}
