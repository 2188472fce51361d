/*
 * One inventory read: in/out type, EPC, TID, antenna, frequency and RSSI, all strings.
 */
package com.ralviren.rfidsdk4a.Model.Reader;

public class InventoryData {
    public String inOutType;
    public String epc;
    public String tid;
    public String antID;
    public String frequency;
    public String rssi;
}
