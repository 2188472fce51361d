/*
 * Device record in which fd is a primitive int defaulting to 0, while online and offline are boxed
 * Longs that start null.
 */
package com.ralviren.rfidsdk4a.Model.Rfm;

public class DeviceInfo {
    public int fd;
    public String deviceID;
    public Long online;
    public Long offline;
}
