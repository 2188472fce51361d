/*
 * JNA callback type that native code invokes with a pointer when an inventory ends.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm.Callback;

import com.sun.jna.Callback;
import com.sun.jna.Pointer;

public interface CInvEndReport extends Callback {
    void DataHandle(Pointer _pParam);
}
