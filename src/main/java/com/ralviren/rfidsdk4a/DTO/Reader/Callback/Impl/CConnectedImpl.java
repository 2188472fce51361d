/*
 * Bridges a native connect notification to a ConnectCallback. DataHandle copies a CDeviceInfo out
 * of the native pointer, converts it into a DeviceInfo and forwards it. SetApiCallback must run
 * before native code fires the event, or the forward throws a NullPointerException.
 */
package com.ralviren.rfidsdk4a.DTO.Reader.Callback.Impl;

import com.ralviren.rfidsdk4a.Common.Utils;
import com.ralviren.rfidsdk4a.DTO.Reader.CDeviceInfo;
import com.ralviren.rfidsdk4a.DTO.Reader.Callback.CConnected;
import com.ralviren.rfidsdk4a.Model.Reader.Callback.ConnectCallback;
import com.ralviren.rfidsdk4a.Model.Reader.DeviceInfo;
import com.sun.jna.Pointer;

public class CConnectedImpl implements CConnected {

    private ConnectCallback callback;
    public void SetApiCallback(ConnectCallback p){
        callback=p;
    }
    public void DataHandle(Pointer pData) {
        CDeviceInfo.ByReference cInfo = new CDeviceInfo.ByReference();
        // Copies exactly one structure's worth of bytes into Java-owned memory, so later reads no
        // longer touch the native buffer; read() then fills the Java fields from that copy.
        cInfo.getPointer().write(0, pData.getByteArray(0,cInfo.size()), 0,cInfo.size());
        cInfo.read();
        DeviceInfo info=new DeviceInfo();
        info.fd=cInfo.fd;
        info.deviceID= Utils.bytesToStringTrimSlashZero(cInfo.szDeviceID);
        info.online=cInfo.tmOnLine;
        info.offline=cInfo.tmOffLine;
        callback.DataHandle(info);
    }
}
