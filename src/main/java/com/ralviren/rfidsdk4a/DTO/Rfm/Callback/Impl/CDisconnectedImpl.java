/*
 * Turns a native disconnection notification into a DeviceInfo model. It copies and reads a
 * CDeviceInfo from the pointer, copies fd, deviceID, online and offline across, and hands the
 * model to the DisconnectCallback. That callback must already be set through SetApiCallback when
 * DataHandle runs.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm.Callback.Impl;

import com.ralviren.rfidsdk4a.Common.Utils;
import com.ralviren.rfidsdk4a.DTO.Rfm.CDeviceInfo;
import com.ralviren.rfidsdk4a.DTO.Rfm.Callback.CDisconnected;
import com.ralviren.rfidsdk4a.Model.Rfm.Callback.DisconnectCallback;
import com.ralviren.rfidsdk4a.Model.Rfm.DeviceInfo;
import com.sun.jna.Pointer;

public class CDisconnectedImpl implements CDisconnected {
    private DisconnectCallback callback;

    public void SetApiCallback(DisconnectCallback callback) { this.callback = callback; }
    @Override
    public void DataHandle(Pointer _pParam) {
        CDeviceInfo.ByReference cDeviceInfo = new CDeviceInfo.ByReference();
        // The copy takes exactly size() bytes, so the native block must be at least as large as
        // CDeviceInfo's layout. After the copy, the fields no longer depend on the native buffer.
        cDeviceInfo.getPointer().write(0, _pParam.getByteArray(0, cDeviceInfo.size()), 0, cDeviceInfo.size());
        cDeviceInfo.read();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.fd = cDeviceInfo.fd;
        deviceInfo.deviceID = Utils.bytesToStringTrimSlashZero(cDeviceInfo.szDeviceID);
        deviceInfo.online = cDeviceInfo.tmOnLine;
        deviceInfo.offline = cDeviceInfo.tmOffLine;
        this.callback.DataHandle(deviceInfo);
    }
}
