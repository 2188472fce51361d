/*
 * Batch of inventory reads with a device ID, timestamp and count; the list starts empty, and count
 * is stored separately rather than derived from it.
 */
package com.ralviren.rfidsdk4a.Model.Reader;

import java.util.ArrayList;
import java.util.List;

public class InventoryResult {
    public String deviceID;
    public String timeStamp;
    public Integer count;
    public List<InventoryData> inventoryData = new ArrayList<>();
}
