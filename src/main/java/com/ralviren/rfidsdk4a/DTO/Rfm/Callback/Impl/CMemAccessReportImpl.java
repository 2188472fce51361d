/*
 * Maps a native memory-access report onto an ApiResultParamsAsync<MemoryAccessData> for the
 * MemAccessCallback installed by SetApiCallback. It uses the same two-step copy as the inventory
 * handler: the outer CResultParamAsync gives fd, code and pResult, and pResult leads to a
 * CMemoryAccessData block. antNum, protType, tagErrCode and macErrCode are copied as numbers. epc,
 * tid and usr each become a string from their own byte array.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm.Callback.Impl;

import com.ralviren.rfidsdk4a.Common.Utils;
import com.ralviren.rfidsdk4a.DTO.Rfm.CMemoryAccessData;
import com.ralviren.rfidsdk4a.DTO.Rfm.CResultParamAsync;
import com.ralviren.rfidsdk4a.DTO.Rfm.Callback.CInvReport;
import com.ralviren.rfidsdk4a.Model.Rfm.ApiResultParamsAsync;
import com.ralviren.rfidsdk4a.Model.Rfm.Callback.MemAccessCallback;
import com.ralviren.rfidsdk4a.Model.Rfm.MemoryAccessData;
import com.sun.jna.Pointer;

public class CMemAccessReportImpl implements CInvReport {
    private MemAccessCallback callback;

    public void SetApiCallback(MemAccessCallback callback) { this.callback = callback; }
    @Override
    public void DataHandle(Pointer _pParam) {
        CResultParamAsync cResultParamAsync = new CResultParamAsync();
        cResultParamAsync.getPointer().write(0, _pParam.getByteArray(0, cResultParamAsync.size()), 0, cResultParamAsync.size());
        cResultParamAsync.read();
        ApiResultParamsAsync<MemoryAccessData> apiResultParamsAsync = new ApiResultParamsAsync<MemoryAccessData>();
        apiResultParamsAsync.fd = cResultParamAsync.fd;
        apiResultParamsAsync.code = cResultParamAsync.iCode;
        MemoryAccessData memoryAccessData = new MemoryAccessData();
        CMemoryAccessData cMemoryAccessData = new CMemoryAccessData();
        // This copies size() bytes starting at pResult, so the native block there must be at least
        // that large.
        cMemoryAccessData.getPointer().write(0, cResultParamAsync.pResult.getByteArray(0, cMemoryAccessData.size()), 0, cMemoryAccessData.size());
        cMemoryAccessData.read();
        memoryAccessData.antNum = cMemoryAccessData.iAntNum;
        memoryAccessData.protType = cMemoryAccessData.iProtType;
        memoryAccessData.tagErrCode = cMemoryAccessData.iTagErrorCode;
        memoryAccessData.macErrCode = cMemoryAccessData.iMacErrorCode;
        memoryAccessData.epcLength = cMemoryAccessData.iEpcLength;
        // Each of epc, tid and usr is converted using its own reported length as the count, unlike
        // the fixed tid count in the inventory handler. For example, an iTidLength of 12 passes 12
        // for szTid.
        memoryAccessData.epc = Utils.bytesToHexString(cMemoryAccessData.szEpc, cMemoryAccessData.iEpcLength);
        memoryAccessData.tidLength = cMemoryAccessData.iTidLength;
        memoryAccessData.tid = Utils.bytesToHexString(cMemoryAccessData.szTid, cMemoryAccessData.iTidLength);
        memoryAccessData.usrLength = cMemoryAccessData.iUsrLength;
        memoryAccessData.usr = Utils.bytesToHexString(cMemoryAccessData.szUsr, cMemoryAccessData.iUsrLength);
        apiResultParamsAsync.result = memoryAccessData;
        this.callback.DataHandle(apiResultParamsAsync);
    }
}
