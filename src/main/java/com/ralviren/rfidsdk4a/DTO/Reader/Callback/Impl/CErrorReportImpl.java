/*
 * Turns a native error report into an ApiResultParamsAsync carrying an ErrorResult and passes it
 * to an ErrorCallback. The data is read in two levels: first the envelope structure at pData, then
 * the error structure that the envelope's pResult points to. Both are copied into Java-owned
 * memory before conversion. SetApiCallback must have been called first.
 */
package com.ralviren.rfidsdk4a.DTO.Reader.Callback.Impl;

import com.ralviren.rfidsdk4a.Common.Utils;
import com.ralviren.rfidsdk4a.DTO.Reader.CErrorResult;
import com.ralviren.rfidsdk4a.DTO.Reader.CResultParamAsync;
import com.ralviren.rfidsdk4a.DTO.Reader.Callback.CConnected;
import com.ralviren.rfidsdk4a.Model.Reader.ApiResultParamsAsync;
import com.ralviren.rfidsdk4a.Model.Reader.Callback.ErrorCallback;
import com.ralviren.rfidsdk4a.Model.Reader.ErrorResult;
import com.sun.jna.Pointer;

public class CErrorReportImpl implements CConnected {

    private ErrorCallback callback;
    public void SetApiCallback(ErrorCallback p){
        callback=p;
    }
    public void DataHandle(Pointer pData) {
        CResultParamAsync cAsync = new CResultParamAsync();
        cAsync.getPointer().write(0, pData.getByteArray(0,cAsync.size()), 0,cAsync.size());
        cAsync.read();

        CErrorResult cError = new CErrorResult();
        // The second copy follows cAsync.pResult, which is valid only after cAsync.read() has run
        // above.
        cError.getPointer().write(0, cAsync.pResult.getByteArray(0,cError.size()), 0,cError.size());
        cError.read();

        ApiResultParamsAsync asyncResult=new ApiResultParamsAsync();
        asyncResult.fd=cAsync.fd;
        asyncResult.code=cAsync.iCode;
        asyncResult.deviceID=Utils.bytesToStringTrimSlashZero(cAsync.szDeviceID);

        ErrorResult errorResult=new ErrorResult();
        errorResult.errCode=Utils.bytesToStringTrimSlashZero(cError.szErrCode);
        errorResult.macErrCode=Utils.bytesToStringTrimSlashZero(cError.szMacErrCode);
        asyncResult.result=errorResult;

        callback.DataHandle(asyncResult);
    }
}
