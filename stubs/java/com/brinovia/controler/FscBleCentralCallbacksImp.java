// Stand-in for the Bluetooth scanner SDK's BLE callbacks (the app sets them on no BLE controller).
package com.brinovia.controler;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.brinovia.bean.BluetoothDeviceWrapper;

public class FscBleCentralCallbacksImp {
    public void blePeripheralFound(BluetoothDeviceWrapper device, int rssi, byte[] scanRecord) {
    }

    public void blePeripheralConnected(BluetoothGatt gatt, BluetoothDevice device) {
    }

    public void blePeripheralDisonnected(BluetoothGatt gatt, BluetoothDevice device) {
    }

    public void packetReceived(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                               BluetoothGattCharacteristic ch, String data, String serviceUuid, byte[] packet, String address) {
    }
}
