/*
 * Turns a native connection notification into a DeviceInfo model. DataHandle copies the
 * device-info bytes behind the pointer into a Java-owned CDeviceInfo and reads its fields, then
 * passes the mapped model to the ConnectCallback stored by SetApiCallback. SetApiCallback must be
 * called before native code can invoke DataHandle, because DataHandle uses the stored callback
 * directly.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm.Callback.Impl;

import com.ralviren.rfidsdk4a.Common.Utils;
import com.ralviren.rfidsdk4a.DTO.Rfm.CDeviceInfo;
import com.ralviren.rfidsdk4a.DTO.Rfm.Callback.CConnected;
import com.ralviren.rfidsdk4a.Model.Rfm.Callback.ConnectCallback;
import com.ralviren.rfidsdk4a.Model.Rfm.DeviceInfo;
import com.sun.jna.Pointer;

public class CConnectedImpl implements CConnected {
    private ConnectCallback callback;

    public void SetApiCallback(ConnectCallback callback) { this.callback = callback; }
    @Override
    public void DataHandle(Pointer _pParam) {
        CDeviceInfo.ByReference cDeviceInfo = new CDeviceInfo.ByReference();
        cDeviceInfo.getPointer().write(0, _pParam.getByteArray(0, cDeviceInfo.size()), 0, cDeviceInfo.size());
        // Without read() the Java fields would keep their default values, since the write above
        // only fills the structure's memory.
        cDeviceInfo.read();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.deviceID = Utils.bytesToStringTrimSlashZero(cDeviceInfo.szDeviceID);
        deviceInfo.fd = cDeviceInfo.fd;
        deviceInfo.online = cDeviceInfo.tmOnLine;
        deviceInfo.offline = cDeviceInfo.tmOffLine;
        this.callback.DataHandle(deviceInfo);
    }
}
