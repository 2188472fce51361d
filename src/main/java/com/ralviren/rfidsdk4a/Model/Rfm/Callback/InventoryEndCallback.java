/*
 * Extends BaseCallback with an identical raw DataHandle, so its instances fit ApiParam.callback.
 */
package com.ralviren.rfidsdk4a.Model.Rfm.Callback;

import com.ralviren.rfidsdk4a.Model.Rfm.ApiResultParamsAsync;

public interface InventoryEndCallback extends BaseCallback{
    public void DataHandle(ApiResultParamsAsync apiResultParamsAsync);
}
