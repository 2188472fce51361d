/*
 * One-method callback whose single parameter is an async result typed with MemAccessResult; it
 * stands apart from BaseCallback.
 */
package com.ralviren.rfidsdk4a.Model.Reader.Callback;

import com.ralviren.rfidsdk4a.Model.Reader.ApiResultParamsAsync;
import com.ralviren.rfidsdk4a.Model.Reader.MemAccessResult;

public interface MemAccessCallback {
    public void DataHandle(ApiResultParamsAsync<MemAccessResult> memAccessResultApiResultParamsAsync);
}
