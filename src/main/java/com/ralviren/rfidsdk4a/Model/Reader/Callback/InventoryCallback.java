/*
 * One-method callback receiving an async result parameterised with InventoryResult; not a
 * BaseCallback subtype.
 */
package com.ralviren.rfidsdk4a.Model.Reader.Callback;

import com.ralviren.rfidsdk4a.Model.Reader.ApiResultParamsAsync;
import com.ralviren.rfidsdk4a.Model.Reader.InventoryResult;

public interface InventoryCallback {
    public void DataHandle(ApiResultParamsAsync<InventoryResult> resultApiResultParamsAsync);
}
