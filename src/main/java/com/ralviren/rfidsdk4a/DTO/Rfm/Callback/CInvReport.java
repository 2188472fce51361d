/*
 * JNA callback type that native code invokes with a pointer for each inventory report.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm.Callback;

import com.sun.jna.Callback;
import com.sun.jna.Pointer;

public interface CInvReport extends Callback {
    void DataHandle(Pointer _pParam);
}
