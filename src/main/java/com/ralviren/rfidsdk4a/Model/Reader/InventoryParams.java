package com.ralviren.rfidsdk4a.Model.Reader;

/**
 * Input to Inventory_Async.
 */
public class InventoryParams {
    /*
    continuous
=======
    Boolean value = 0 或 非0;
    */
    public Integer continuous;
}
