// Stand-in for the Bluetooth scanner SDK's device entry: a found BluetoothDevice.
package com.brinovia.bean;

import android.bluetooth.BluetoothDevice;

public class BluetoothDeviceWrapper {
    private final BluetoothDevice device;

    public BluetoothDeviceWrapper(BluetoothDevice device) {
        this.device = device;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public String getName() {
        return device.getName();
    }
}
