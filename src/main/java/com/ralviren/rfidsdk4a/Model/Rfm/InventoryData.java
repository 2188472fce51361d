/*
 * One record of antNum, rssi, flag, pc, freq and timestamp, plus epc and tid strings, each paired
 * with its own length field.
 */
package com.ralviren.rfidsdk4a.Model.Rfm;

public class InventoryData {
    public Integer antNum;
    public Integer rssi;
    public Integer flag;
    public String epc;
    public Integer pc;
    public Integer epcLength;
    public String tid;
    public Integer tidLength;
    public Integer timestamp;
    public Integer freq;
}
