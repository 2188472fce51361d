/*
 * Same shape as ConnectCallback: one method taking a DeviceInfo, outside BaseCallback.
 */
package com.ralviren.rfidsdk4a.Model.Reader.Callback;

import com.ralviren.rfidsdk4a.Model.Reader.DeviceInfo;

public interface DisconnectCallback {
    public void DataHandle(DeviceInfo deviceInfo);
}
