package com.obrovik.usdk.bean;

/**
 * Inventory parameters. A numeric field left at -100, a Password left at "00000000" and a null
 * mask array mean "keep the reader's current value" when the bean is applied.
 */
public class RfidParameter {
    /**
     * A null MaskData or MaskAdr means "keep the reader's mask", so an empty array is not the same
     * as null.
     */
    public byte[] MaskData = null;
    /**
     * -100 is the "keep" marker, so -100 itself cannot be sent as a real value.
     */
    public int WordPtr = -100;
    public int Session = -100;
    public byte[] MaskAdr = null;
    public int ScanTime = -100;
    public int QValue = -100;
    public String Password = "00000000";
    public int Memory = -100;
    public int MaskMem = -100;
    public int MaskLen = -100;
    public int ComAddr = -100;
    public int Length = -100;
    public int Interval = -100;
    public int IvtType = -100;
    public int Antenna = -100;
}
