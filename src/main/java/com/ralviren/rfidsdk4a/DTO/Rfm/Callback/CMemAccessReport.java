/*
 * JNA callback type that native code invokes with a pointer for memory-access reports.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm.Callback;

import com.sun.jna.Callback;
import com.sun.jna.Pointer;

public interface CMemAccessReport extends Callback {
    void DataHandle(Pointer _pParam);
}
