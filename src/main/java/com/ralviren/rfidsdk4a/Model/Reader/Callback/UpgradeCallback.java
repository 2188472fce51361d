/*
 * One-method callback receiving an async result typed with UpgradeResult; like the other typed
 * callbacks it does not extend BaseCallback.
 */
package com.ralviren.rfidsdk4a.Model.Reader.Callback;

import com.ralviren.rfidsdk4a.Model.Reader.ApiResultParamsAsync;
import com.ralviren.rfidsdk4a.Model.Reader.UpgradeResult;

public interface UpgradeCallback {
    public void DataHandle(ApiResultParamsAsync<UpgradeResult> upgradeResultApiResultParamsAsync);
}
