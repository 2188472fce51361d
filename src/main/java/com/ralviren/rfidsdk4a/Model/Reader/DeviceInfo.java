/*
 * One device link: ID, online and offline Long values, and descriptor; passed to ServerCallback
 * connect events.
 */
package com.ralviren.rfidsdk4a.Model.Reader;

public class DeviceInfo {
    public String deviceID;
    public Long online;
    public Long offline;
    public Integer fd;
}
