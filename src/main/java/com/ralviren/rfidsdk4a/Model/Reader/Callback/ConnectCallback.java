/*
 * One-method callback receiving a DeviceInfo; it does not extend BaseCallback.
 */
package com.ralviren.rfidsdk4a.Model.Reader.Callback;

import com.ralviren.rfidsdk4a.Model.Reader.DeviceInfo;

public interface ConnectCallback {
    public void DataHandle(DeviceInfo deviceInfo);
}
