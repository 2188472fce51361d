/*
 * Converts a native inventory report into an ApiResultParamsAsync whose result is an
 * InventoryResult with one InventoryData per tag record. It copies the envelope, then the dynamic
 * result behind pResult, then each record from the array behind pstInventoryData. Strings come
 * from fixed byte buffers via Utils.
 */
package com.ralviren.rfidsdk4a.DTO.Reader.Callback.Impl;

import com.ralviren.rfidsdk4a.Common.Utils;
import com.ralviren.rfidsdk4a.DTO.Reader.CInventoryData;
import com.ralviren.rfidsdk4a.DTO.Reader.CInventoryResultDynamic;
import com.ralviren.rfidsdk4a.DTO.Reader.CResultParamAsync;
import com.ralviren.rfidsdk4a.DTO.Reader.Callback.CInvReport;
import com.ralviren.rfidsdk4a.Model.Reader.ApiResultParamsAsync;
import com.ralviren.rfidsdk4a.Model.Reader.Callback.InventoryCallback;
import com.ralviren.rfidsdk4a.Model.Reader.InventoryData;
import com.ralviren.rfidsdk4a.Model.Reader.InventoryResult;
import com.sun.jna.Pointer;

public class CInvReportImpl implements CInvReport {


    private InventoryCallback callback;
    public void SetApiCallback(InventoryCallback p){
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

        InventoryResult inResult=new InventoryResult();

        // read only the leading count field first
        CInventoryResultDynamic iCount = new CInventoryResultDynamic();
        // Copying just 4 bytes reads only the count before reading the full structure; this
        // assumes the count is the structure's first field.
        iCount.getPointer().write(0, cAsync.pResult.getByteArray(0,4), 0,4);
        iCount.read();

        // A count of zero or less skips everything below, so the callback is not invoked at all
        // for an empty report.
        if(iCount.iCount>0){
            CInventoryResultDynamic icr = new CInventoryResultDynamic();
            icr.getPointer().write(0, cAsync.pResult.getByteArray(0,icr.size()), 0,icr.size());
            icr.read();

            inResult.count=icr.iCount;
            inResult.deviceID= Utils.bytesToStringTrimSlashZero(icr.szDeviceID);
            inResult.timeStamp= Utils.bytesToStringTrimSlashZero(icr.szTimestamp);

            for(int i=0;i<icr.iCount;i++){
                InventoryData iData=new InventoryData();
                CInventoryData icd=new CInventoryData();
                // Records are read as a contiguous array: with a record size of 100 bytes, record
                // 0 starts at offset 0 and record 2 at 200. The long cast keeps i*size from
                // overflowing int.
                icd.getPointer().write(0, icr.pstInventoryData.getByteArray((long) i*icd.size(),icd.size()), 0,icd.size());
                icd.read();
                iData.antID= Utils.bytesToStringTrimSlashZero(icd.szAntID);
                iData.epc= Utils.bytesToStringTrimSlashZero(icd.szEpc);
                iData.rssi= Utils.bytesToStringTrimSlashZero(icd.szRssi);
                iData.frequency= Utils.bytesToStringTrimSlashZero(icd.szFrequency);
                iData.tid= Utils.bytesToStringTrimSlashZero(icd.szTid);
                iData.inOutType= Utils.bytesToStringTrimSlashZero(icd.szInOutType);
                inResult.inventoryData.add(iData);
            }
            asyncResult.result=inResult;
            callback.DataHandle(asyncResult);
        }


    }
}
