// Stand-in for the serial UHF reader SDK's tag record (com.milerio.transpacket).
package com.milerio.transpacket;

/** One tag as an inventory read it. */
public class ReadTag {
    public String epcId;
    public String memId;
    public int rssi;
    public int antId;
    public int phase;
    public int FreqKhz;
}
