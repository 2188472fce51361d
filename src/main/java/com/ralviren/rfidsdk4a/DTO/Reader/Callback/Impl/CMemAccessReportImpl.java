/*
 * Converts a native memory-access report into an ApiResultParamsAsync whose result is a
 * MemAccessResult and passes it to a MemAccessCallback. The envelope at pData is copied first,
 * then the CMemAccessResult behind its pResult pointer. Every byte buffer, including the nested
 * error codes, is turned into a string. SetApiCallback must be called before native code calls in.
 */
package com.ralviren.rfidsdk4a.DTO.Reader.Callback.Impl;

import com.ralviren.rfidsdk4a.Common.Utils;
import com.ralviren.rfidsdk4a.DTO.Reader.CMemAccessResult;
import com.ralviren.rfidsdk4a.DTO.Reader.CResultParamAsync;
import com.ralviren.rfidsdk4a.DTO.Reader.Callback.CInvReport;
import com.ralviren.rfidsdk4a.Model.Reader.ApiResultParamsAsync;
import com.ralviren.rfidsdk4a.Model.Reader.Callback.MemAccessCallback;
import com.ralviren.rfidsdk4a.Model.Reader.ErrorResult;
import com.ralviren.rfidsdk4a.Model.Reader.MemAccessResult;
import com.sun.jna.Pointer;

public class CMemAccessReportImpl implements CInvReport {

    private MemAccessCallback callback;
    public void SetApiCallback(MemAccessCallback p){
        callback=p;
    }
    public void DataHandle(Pointer pData) {
        CResultParamAsync cAsync = new CResultParamAsync();
        cAsync.getPointer().write(0, pData.getByteArray(0,cAsync.size()), 0,cAsync.size());
        cAsync.read();

        ApiResultParamsAsync asyncResult=new ApiResultParamsAsync();
        asyncResult.fd=cAsync.fd;
        asyncResult.code=cAsync.iCode;
        asyncResult.deviceID=Utils.bytesToStringTrimSlashZero(cAsync.szDeviceID);

        MemAccessResult mar=new MemAccessResult();
        // The ErrorResult is created before it is filled, because mar.errorResult is dereferenced
        // below.
        mar.errorResult=new ErrorResult();

        CMemAccessResult cmar=new CMemAccessResult();
        // The nested stErrorResult is part of this structure's memory, so this single copy also
        // brings in the error codes.
        cmar.getPointer().write(0, cAsync.pResult.getByteArray(0,cmar.size()), 0,cmar.size());
        cmar.read();

        mar.errorResult.errCode=Utils.bytesToStringTrimSlashZero(cmar.stErrorResult.szErrCode);
        mar.errorResult.macErrCode=Utils.bytesToStringTrimSlashZero(cmar.stErrorResult.szMacErrCode);
        mar.deviceID=Utils.bytesToStringTrimSlashZero(cmar.szDeviceID);
        mar.antID=Utils.bytesToStringTrimSlashZero(cmar.szAntID);
        mar.protocolMode=Utils.bytesToStringTrimSlashZero(cmar.szProtocolMode);
        mar.epc=Utils.bytesToStringTrimSlashZero(cmar.szEpc);
        mar.tid=Utils.bytesToStringTrimSlashZero(cmar.szTid);
        mar.user=Utils.bytesToStringTrimSlashZero(cmar.szUser);
        mar.timestamp=Utils.bytesToStringTrimSlashZero(cmar.szTimestamp);
        asyncResult.result=mar;
        callback.DataHandle(asyncResult);
    }
}
