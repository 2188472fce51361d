/*
 * Callback whose single method receives an async result carrying an EndResult; it cannot be
 * assigned to ApiParam.callback.
 */
package com.ralviren.rfidsdk4a.Model.Rfm.Callback;

import com.ralviren.rfidsdk4a.Model.Rfm.ApiResultParamsAsync;
import com.ralviren.rfidsdk4a.Model.Rfm.EndResult;

public interface ErrorCallback {
    public void DataHandle(ApiResultParamsAsync<EndResult> resultApiResultParamsAsync);
}
