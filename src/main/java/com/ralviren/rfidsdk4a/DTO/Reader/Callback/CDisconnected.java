/*
 * JNA callback type; native code calls DataHandle with a pointer to its event data.
 */
package com.ralviren.rfidsdk4a.DTO.Reader.Callback;

import com.sun.jna.Callback;
import com.sun.jna.Pointer;

public  interface CDisconnected extends Callback {
     void DataHandle(Pointer pData);

}
