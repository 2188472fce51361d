// Stand-in for the serial UHF reader SDK's inventory parameters (com.milerio.transpacket).
package com.milerio.transpacket;

/**
 * Inventory parameters of the reader. IvtType 1 reads Length words of bank Memory from WordPtr with
 * each tag; MaskLen > 0 selects tags by MaskMem/MaskAdr/MaskData; Interval is the pause between
 * inventory rounds in ms.
 */
public class ReaderParameter {
    public byte[] MaskData = new byte[0];
    public int WordPtr = 0;
    public int Session = 0;
    public byte[] MaskAdr = new byte[2];
    public int ScanTime = 10;
    public int QValue = 4;
    public String Password = "00000000";
    public int Memory = 2;
    public int MaskMem = 1;
    public int MaskLen = 0;
    public int ComAddr = 255;
    public int Length = 6;
    public int Interval = 0;
    public int IvtType = 0;
    public int Antenna = 1;
}
