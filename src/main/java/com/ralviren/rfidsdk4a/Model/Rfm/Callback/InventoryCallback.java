/*
 * Callback receiving an async result that carries one InventoryData; because it does not extend
 * BaseCallback, ApiParam cannot hold it.
 */
package com.ralviren.rfidsdk4a.Model.Rfm.Callback;

import com.ralviren.rfidsdk4a.Model.Rfm.ApiResultParamsAsync;
import com.ralviren.rfidsdk4a.Model.Rfm.InventoryData;

public interface InventoryCallback {
    public void DataHandle(ApiResultParamsAsync<InventoryData> resultApiResultParamsAsync);
}
