/*
 * Callback receiving an async result carrying a MemoryAccessData; unlike InventoryEndCallback, it
 * is not a BaseCallback.
 */
package com.ralviren.rfidsdk4a.Model.Rfm.Callback;

import com.ralviren.rfidsdk4a.Model.Rfm.ApiResultParamsAsync;
import com.ralviren.rfidsdk4a.Model.Rfm.MemoryAccessData;

public interface MemAccessCallback {
    public void DataHandle(ApiResultParamsAsync<MemoryAccessData> memAccessResultApiResultParamsAsync);
}
