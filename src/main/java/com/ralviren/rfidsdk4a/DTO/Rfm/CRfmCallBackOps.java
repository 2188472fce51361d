/*
 * Table of five callbacks handed to native code; JNA turns each Callback field into a function
 * pointer, in the order getFieldOrder gives.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm;

import com.sun.jna.Callback;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CRfmCallBackOps extends Structure {
    public Callback connected;
    public Callback disconnected;
   public Callback invReport;
   public Callback memAccessReport;
   public Callback errorReport;

    @Override
    public List<String> getFieldOrder() {
        // Native code finds each handler by its position, so this order must match the native
        // table; reordering sends events to the wrong handler.
        return Arrays.asList("connected", "disconnected", "invReport", "memAccessReport","errorReport");
    }

    public static class ByValue extends CRfmCallBackOps implements Structure.ByValue {

    }

    public static class ByReference extends CRfmCallBackOps implements Structure.ByReference {

    }
}
