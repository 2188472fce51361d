// Stand-in for the Bluetooth scanner SDK's SPP callbacks; the app overrides what it needs.
package com.brinovia.controler;

import android.bluetooth.BluetoothDevice;

import com.brinovia.bean.BluetoothDeviceWrapper;

public class FscSppCallbacksImp {
    public void sppDeviceFound(BluetoothDeviceWrapper device, int rssi) {
    }

    public void sppConnected(BluetoothDevice device) {
    }

    public void sppDisconnected(BluetoothDevice device) {
    }

    /**
     * @param packet  the bytes read from the device
     * @param data    the same bytes as text (what a barcode scanner sends: the code)
     * @param address the device's MAC address
     */
    public void packetReceived(byte[] packet, String data, String address) {
    }
}
