/*
 * Twin of the Reader-package BaseCallback for the Rfm types; ApiParam stores its callback as this
 * type.
 */
package com.ralviren.rfidsdk4a.Model.Rfm.Callback;

import com.ralviren.rfidsdk4a.Model.Rfm.ApiResultParamsAsync;

public interface BaseCallback {
    public void DataHandle(ApiResultParamsAsync apiResultParams);
}
