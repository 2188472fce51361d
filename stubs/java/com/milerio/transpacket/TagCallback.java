// Stand-in for the serial UHF reader SDK's tag listener (com.milerio.transpacket).
package com.milerio.transpacket;

/** Receives each tag an inventory reads, and the end of the inventory. */
public interface TagCallback {
    void tagCallback(ReadTag tag);

    void StopReadCallBack();
}
