/*
 * Handles the native end-of-inventory report with the same two-level read as the error report. The
 * outer CResultParamAsync supplies fd and code, and its pResult pointer leads to a CEndResult. The
 * mapped mac and timestamp reach the InventoryEndCallback inside an
 * ApiResultParamsAsync<EndResult>.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm.Callback.Impl;

import com.ralviren.rfidsdk4a.DTO.Rfm.CEndResult;
import com.ralviren.rfidsdk4a.DTO.Rfm.CResultParamAsync;
import com.ralviren.rfidsdk4a.DTO.Rfm.Callback.CInvEndReport;
import com.ralviren.rfidsdk4a.Model.Rfm.ApiResultParamsAsync;
import com.ralviren.rfidsdk4a.Model.Rfm.Callback.InventoryEndCallback;
import com.ralviren.rfidsdk4a.Model.Rfm.EndResult;
import com.sun.jna.Pointer;

public class CInvEndReportImpl implements CInvEndReport {
    private InventoryEndCallback callback;

    public void SetApiCallback(InventoryEndCallback callback) { this.callback = callback; }
    @Override
    public void DataHandle(Pointer _pParam) {
        CResultParamAsync cResultParamAsync = new CResultParamAsync();
        cResultParamAsync.getPointer().write(0, _pParam.getByteArray(0, cResultParamAsync.size()), 0, cResultParamAsync.size());
        // read() must come before fd, iCode and pResult are used below, because until then those
        // fields still hold their defaults.
        cResultParamAsync.read();
        ApiResultParamsAsync<EndResult> apiResultParamsAsync = new ApiResultParamsAsync<EndResult>();
        apiResultParamsAsync.fd = cResultParamAsync.fd;
        apiResultParamsAsync.code = cResultParamAsync.iCode;
        CEndResult cEndResult = new CEndResult();
        // This second copy reads CEndResult-many bytes from the block that pResult names, not from
        // _pParam.
        cEndResult.getPointer().write(0, cResultParamAsync.pResult.getByteArray(0, cEndResult.size()), 0, cEndResult.size());
        cEndResult.read();
        EndResult endResult = new EndResult();
        endResult.mac = cEndResult.iMac;
        endResult.timestamp = cEndResult.iTimestamp;
        apiResultParamsAsync.result = endResult;
        this.callback.DataHandle(apiResultParamsAsync);
    }
}
