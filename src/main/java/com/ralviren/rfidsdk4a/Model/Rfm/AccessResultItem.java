/*
 * Pairs one AccessData with one InventoryData; both fields start null.
 */
package com.ralviren.rfidsdk4a.Model.Rfm;

public class AccessResultItem {
    public AccessData accessData;
    public InventoryData inventoryData;
}
