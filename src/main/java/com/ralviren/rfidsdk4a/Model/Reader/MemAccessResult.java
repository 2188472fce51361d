/*
 * Result of one memory access: device, antenna, protocol, timestamp, TID, EPC and user data, with
 * an ErrorResult created up front.
 */
package com.ralviren.rfidsdk4a.Model.Reader;

public class MemAccessResult {
    public String deviceID;
    public String antID;
    public String protocolMode;
    public String timestamp;
    public String tid;
    public String epc;
    public String user;
    public ErrorResult errorResult = new ErrorResult();
}
