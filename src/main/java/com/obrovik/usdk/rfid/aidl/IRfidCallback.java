package com.obrovik.usdk.rfid.aidl;

/** Receives each tag of an inventory (EPC, memory read with it, RSSI) and the end of it. */
public interface IRfidCallback {
    /**
     * RSSI arrives as text, like the EPC, so callers parse it themselves.
     */
    void onInventoryTag(String epc, String mem, String rssi);

    void onInventoryTagEnd();
}
