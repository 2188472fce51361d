package com.obrovik.usdk.listener;

import com.milerio.transpacket.ReadTag;

/** Receives each raw tag of an inventory and the end of the inventory. */
public interface DataCallback {
    void onInventoryTag(ReadTag tag);

    /**
     * The last call of an inventory; no tags follow it.
     */
    void onInventoryTagEnd();
}
