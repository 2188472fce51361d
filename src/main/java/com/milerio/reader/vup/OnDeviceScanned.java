/*
 * Single-method callback that takes an IReader.ScannedDevice, so it can be a lambda.
 */
package com.milerio.reader.vup;

import com.milerio.reader.IReader;

public interface OnDeviceScanned {
    void onScanned(IReader.ScannedDevice device);
}
