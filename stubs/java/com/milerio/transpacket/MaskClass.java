// Stand-in for the serial UHF reader SDK's select mask (com.milerio.transpacket).
package com.milerio.transpacket;

/** Selects the tags whose bank MaskMem holds MaskData at bit MaskAdr (big-endian), MaskLen bits long. */
public class MaskClass {
    public byte[] MaskAdr = new byte[2];
    public byte MaskMem;
    public byte MaskLen;
    public byte[] MaskData;
}
