/*
 * One-method callback receiving the Rfm DeviceInfo; it is not a BaseCallback subtype.
 */
package com.ralviren.rfidsdk4a.Model.Rfm.Callback;

import com.ralviren.rfidsdk4a.Model.Rfm.DeviceInfo;

public interface ConnectCallback {
    public void DataHandle(DeviceInfo deviceInfo);
}
