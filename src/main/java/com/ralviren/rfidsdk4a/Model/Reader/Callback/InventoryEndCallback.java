/*
 * Extends BaseCallback and redeclares the identical raw-typed DataHandle, so one implementation
 * satisfies both interfaces.
 */
package com.ralviren.rfidsdk4a.Model.Reader.Callback;

import com.ralviren.rfidsdk4a.Model.Reader.ApiResultParamsAsync;

public interface InventoryEndCallback extends BaseCallback{
    public void DataHandle(ApiResultParamsAsync apiResultParamsAsync);
}
