/*
 * Converts one native inventory report into an ApiResultParamsAsync<InventoryData> for the
 * InventoryCallback given to SetApiCallback. The outer CResultParamAsync is copied and read first
 * to obtain fd, code and the pResult pointer. Then the CInventoryData block behind pResult is
 * copied and read. Its numeric fields are copied across, while the epc and tid byte arrays become
 * strings through Utils.bytesToHexString.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm.Callback.Impl;

import com.ralviren.rfidsdk4a.Common.Utils;
import com.ralviren.rfidsdk4a.DTO.Rfm.CInventoryData;
import com.ralviren.rfidsdk4a.DTO.Rfm.CResultParamAsync;
import com.ralviren.rfidsdk4a.DTO.Rfm.Callback.CInvReport;
import com.ralviren.rfidsdk4a.Model.Rfm.ApiResultParamsAsync;
import com.ralviren.rfidsdk4a.Model.Rfm.Callback.InventoryCallback;
import com.ralviren.rfidsdk4a.Model.Rfm.InventoryData;
import com.sun.jna.Pointer;

public class CInvReportImpl implements CInvReport {
    private InventoryCallback callback;

    public void SetApiCallback(InventoryCallback callback) { this.callback = callback; }
    @Override
    public void DataHandle(Pointer _pParam) {
        CResultParamAsync cResultParamAsync = new CResultParamAsync();
        cResultParamAsync.getPointer().write(0, _pParam.getByteArray(0, cResultParamAsync.size()), 0, cResultParamAsync.size());
        cResultParamAsync.read();
        ApiResultParamsAsync<InventoryData> apiResultParamsAsync = new ApiResultParamsAsync<InventoryData>();
        apiResultParamsAsync.fd = cResultParamAsync.fd;
        apiResultParamsAsync.code = cResultParamAsync.iCode;
        CInventoryData cInventoryData = new CInventoryData();
        cInventoryData.getPointer().write(0, cResultParamAsync.pResult.getByteArray(0, cInventoryData.size()), 0, cInventoryData.size());
        cInventoryData.read();
        InventoryData inventoryData = new InventoryData();
        inventoryData.flag = cInventoryData.iFlag;
        inventoryData.antNum = cInventoryData.iAntNum;
        inventoryData.timestamp = cInventoryData.iTimestamp;
        inventoryData.rssi = cInventoryData.iRssi;
        inventoryData.epcLength = cInventoryData.iEpcLength;
        // epcLength is assigned first so that the conversion takes its byte count from the
        // reported length. For example, an iEpcLength of 12 passes 12 as the count for szEpc.
        inventoryData.epc = Utils.bytesToHexString(cInventoryData.szEpc, inventoryData.epcLength);
        // The tid conversion always passes a fixed count of 12, independent of any length field in
        // the report.
        inventoryData.tid = Utils.bytesToHexString(cInventoryData.szTid, 12);
        inventoryData.pc = cInventoryData.iPC;
        apiResultParamsAsync.result = inventoryData;
        this.callback.DataHandle(apiResultParamsAsync);
    }
}
