/*
 * Two-int JNA struct, 8 bytes, holding iFastID and iContinuous in that order; the ByValue subclass
 * passes a copy and ByReference a pointer to native code.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CInventoryParams extends Structure {
    public Integer iFastID;
    public Integer iContinuous;

    @Override
    public List<String> getFieldOrder() {
        return Arrays.asList("iFastID", "iContinuous");
    }

    public static class ByValue extends CInventoryParams implements Structure.ByValue {

    }

    public static class ByReference extends CInventoryParams implements Structure.ByReference {

    }
}
