/*
 * Holds two boxed Integer settings, continuous and fastId, which stay null unless set.
 */
package com.ralviren.rfidsdk4a.Model.Rfm;

public class InventoryParams {
    public Integer continuous;
    public Integer fastId;
}
