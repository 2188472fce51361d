/*
 * Bridges a native disconnect notification to a DisconnectCallback, using the same steps as the
 * connect bridge. DataHandle copies a CDeviceInfo out of the pointer, maps it to a DeviceInfo and
 * hands it on. The callback field must be set through SetApiCallback before native code calls in.
 */
package com.ralviren.rfidsdk4a.DTO.Reader.Callback.Impl;

import com.ralviren.rfidsdk4a.Common.Utils;
import com.ralviren.rfidsdk4a.DTO.Reader.CDeviceInfo;
import com.ralviren.rfidsdk4a.DTO.Reader.Callback.CDisconnected;
import com.ralviren.rfidsdk4a.Model.Reader.Callback.DisconnectCallback;
import com.ralviren.rfidsdk4a.Model.Reader.DeviceInfo;
import com.sun.jna.Pointer;

public class CDisconnectedImpl implements CDisconnected {


    private DisconnectCallback callback;
    public void SetApiCallback(DisconnectCallback p){
        callback=p;
    }
    public void DataHandle(Pointer pData) {
        CDeviceInfo.ByReference cInfo = new CDeviceInfo.ByReference();
        // The raw copy must come before read(), because read() fills the fields from the
        // structure's own memory, not from pData.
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
