/*
 * One-method callback receiving an async result typed with ErrorResult; since it does not extend
 * BaseCallback, it cannot stand where a BaseCallback is expected.
 */
package com.ralviren.rfidsdk4a.Model.Reader.Callback;

import com.ralviren.rfidsdk4a.Model.Reader.ApiResultParamsAsync;
import com.ralviren.rfidsdk4a.Model.Reader.ErrorResult;

public interface ErrorCallback {
    public void DataHandle(ApiResultParamsAsync<ErrorResult> errorResultApiResultParamsAsync);
}
