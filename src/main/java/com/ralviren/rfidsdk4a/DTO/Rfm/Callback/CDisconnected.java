/*
 * JNA callback type through which native code reports a disconnection event.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm.Callback;

import com.sun.jna.Callback;
import com.sun.jna.Pointer;

public interface CDisconnected extends Callback {
    void DataHandle(Pointer _pParam);
}
