/*
 * Call frame for native requests: an int handle, an untyped Pointer for the parameters, a timeout
 * int, and a callback that JNA passes as a function pointer.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm;

import com.sun.jna.Callback;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CParam extends Structure {
    public Integer fd;
    public Pointer pParams;
    public Integer iTimeOut;
    public Callback pCallback;

    @Override
    public List<String> getFieldOrder() {
        return Arrays.asList("fd", "pParams", "iTimeOut", "pCallback");
    }

    public static class ByReference extends CParam implements Structure.ByReference {

    }
}
