/*
 * Decodes a native error report in two levels. The pointer names a CResultParamAsync carrying fd,
 * a code and a pointer pResult, and pResult in turn names a CEndResult. Both blocks are copied
 * into Java-owned structures and read. Then fd, code, mac and timestamp are packed into an
 * ApiResultParamsAsync<EndResult> for the ErrorCallback set by SetApiCallback.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm.Callback.Impl;

import com.ralviren.rfidsdk4a.DTO.Rfm.CEndResult;
import com.ralviren.rfidsdk4a.DTO.Rfm.CResultParamAsync;
import com.ralviren.rfidsdk4a.DTO.Rfm.Callback.CErrorReport;
import com.ralviren.rfidsdk4a.Model.Rfm.ApiResultParamsAsync;
import com.ralviren.rfidsdk4a.Model.Rfm.Callback.ErrorCallback;
import com.ralviren.rfidsdk4a.Model.Rfm.EndResult;
import com.sun.jna.Pointer;

public class CErrorReportImpl implements CErrorReport {
    private ErrorCallback callback;

    public void SetApiCallback(ErrorCallback callback) { this.callback = callback; }
    @Override
    public void DataHandle(Pointer _pParam) {
        CResultParamAsync cResultParamAsync = new CResultParamAsync();
        cResultParamAsync.getPointer().write(0, _pParam.getByteArray(0, cResultParamAsync.size()), 0, cResultParamAsync.size());
        cResultParamAsync.read();
        CEndResult cEndResult = new CEndResult();
        // pResult holds its native value only after the outer read() above, and it must point at a
        // block of at least CEndResult's size.
        cEndResult.getPointer().write(0, cResultParamAsync.pResult.getByteArray(0, cEndResult.size()), 0, cEndResult.size());
        cEndResult.read();
        ApiResultParamsAsync<EndResult> apiResultParamsAsync = new ApiResultParamsAsync<EndResult>();
        apiResultParamsAsync.fd = cResultParamAsync.fd;
        apiResultParamsAsync.code = cResultParamAsync.iCode;
        EndResult endResult = new EndResult();
        endResult.mac = cEndResult.iMac;
        endResult.timestamp = cEndResult.iTimestamp;
        apiResultParamsAsync.result = endResult;
        this.callback.DataHandle(apiResultParamsAsync);
    }
}
