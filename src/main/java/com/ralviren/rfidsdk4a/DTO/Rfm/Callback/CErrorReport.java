/*
 * JNA callback type that native code invokes with a pointer when reporting an error.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm.Callback;

import com.sun.jna.Callback;
import com.sun.jna.Pointer;

public interface CErrorReport extends Callback {
    void DataHandle(Pointer _pParam);
}
