/*
 * Converts a native inventory-end report into an ApiResultParamsAsync holding only fd, code and
 * deviceID, with no result payload, and passes it to an InventoryEndCallback set through
 * SetApiCallback.
 */
package com.ralviren.rfidsdk4a.DTO.Reader.Callback.Impl;

import com.ralviren.rfidsdk4a.Common.Utils;
import com.ralviren.rfidsdk4a.DTO.Reader.CResultParamAsync;
import com.ralviren.rfidsdk4a.DTO.Reader.Callback.CInvEndReport;
import com.ralviren.rfidsdk4a.Model.Reader.ApiResultParamsAsync;
import com.ralviren.rfidsdk4a.Model.Reader.Callback.InventoryEndCallback;
import com.sun.jna.Pointer;

public class CInvEndReportImpl implements CInvEndReport {


    private InventoryEndCallback callback;
    public void SetApiCallback(InventoryEndCallback p){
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

        callback.DataHandle(asyncResult);
    }
}
