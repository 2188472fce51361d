// Stand-in for the Bluetooth scanner SDK's BLE controller type.
package com.brinovia.controler;

public interface FscBleCentralApi {
    void setCallbacks(FscBleCentralCallbacksImp callbacks);
}
