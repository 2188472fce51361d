/*
 * Single-method callback receiving an untyped ApiResultParamsAsync; InventoryEndCallback extends
 * it.
 */
package com.ralviren.rfidsdk4a.Model.Reader.Callback;

import com.ralviren.rfidsdk4a.Model.Reader.ApiResultParamsAsync;

public interface BaseCallback {
    public void DataHandle(ApiResultParamsAsync apiResultParams);
}
