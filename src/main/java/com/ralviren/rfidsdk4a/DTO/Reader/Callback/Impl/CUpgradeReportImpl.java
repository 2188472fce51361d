/*
 * Converts a native upgrade report into an ApiResultParamsAsync carrying an UpgradeResult code and
 * description, read from the CUpgradeResult behind the envelope's pResult pointer, and passes it
 * to an UpgradeCallback set through SetApiCallback.
 */
package com.ralviren.rfidsdk4a.DTO.Reader.Callback.Impl;

import com.ralviren.rfidsdk4a.Common.Utils;
import com.ralviren.rfidsdk4a.DTO.Reader.CResultParamAsync;
import com.ralviren.rfidsdk4a.DTO.Reader.CUpgradeResult;
import com.ralviren.rfidsdk4a.DTO.Reader.Callback.CUpgradeReport;
import com.ralviren.rfidsdk4a.Model.Reader.ApiResultParamsAsync;
import com.ralviren.rfidsdk4a.Model.Reader.Callback.UpgradeCallback;
import com.ralviren.rfidsdk4a.Model.Reader.UpgradeResult;
import com.sun.jna.Pointer;

public class CUpgradeReportImpl implements CUpgradeReport {

    private UpgradeCallback callback;
    public void SetApiCallback(UpgradeCallback p){
        callback=p;
    }
    public void DataHandle(Pointer pData) {
        CResultParamAsync cAsync = new CResultParamAsync();
        cAsync.getPointer().write(0, pData.getByteArray(0,cAsync.size()), 0,cAsync.size());
        cAsync.read();

        ApiResultParamsAsync asyncResult=new ApiResultParamsAsync();

        // Only code and deviceID are taken from the envelope here; asyncResult.fd keeps whatever
        // value ApiResultParamsAsync starts with.
        asyncResult.code=cAsync.iCode;
        asyncResult.deviceID=Utils.bytesToStringTrimSlashZero(cAsync.szDeviceID);

        UpgradeResult us=new UpgradeResult();
        CUpgradeResult cus=new CUpgradeResult();
        // Copies the result structure into Java-owned memory; the source is pResult, read from the
        // envelope just above.
        cus.getPointer().write(0, cAsync.pResult.getByteArray(0,cus.size()), 0,cus.size());
        cus.read();
        us.code=Utils.bytesToStringTrimSlashZero(cus.szCode);
        us.description=Utils.bytesToStringTrimSlashZero(cus.szDescriptioin);

        asyncResult.result=us;
        callback.DataHandle(asyncResult);
    }
}
