/*
 * Wraps a native RFID module library: each public method copies Java parameter objects into
 * native-layout structures, calls the matching RfmLibrary function, and for queries copies the
 * returned structure back into Java result objects. RfmConnect runs first and registers adapter
 * objects that forward connect, disconnect, inventory, memory-access and error events to one
 * RfmCallback; later calls identify the link by ApiParam.fd. RFMInventory and RFMMemoryAccess
 * build no Java result and return only the native code, with their data delivered through those
 * adapters. The antenna, read and write calls fill result.code from the native result block and
 * return the function's own return value separately.
 */
package com.ralviren.rfidsdk4a;

import android.util.Log;

import com.ralviren.rfidsdk4a.Common.Utils;
import com.ralviren.rfidsdk4a.DTO.Rfm.CAccessResult;
import com.ralviren.rfidsdk4a.DTO.Rfm.CAntennaNumParams;
import com.ralviren.rfidsdk4a.DTO.Rfm.CAntennaParams;
import com.ralviren.rfidsdk4a.DTO.Rfm.CAntennaResult;
import com.ralviren.rfidsdk4a.DTO.Rfm.CAntennaStatusParams;
import com.ralviren.rfidsdk4a.DTO.Rfm.CAntennaStatusResult;
import com.ralviren.rfidsdk4a.DTO.Rfm.CConnectParam;
import com.ralviren.rfidsdk4a.DTO.Rfm.CInventoryParams;
import com.ralviren.rfidsdk4a.DTO.Rfm.CInventoryResult;
import com.ralviren.rfidsdk4a.DTO.Rfm.CMemAccessParams;
import com.ralviren.rfidsdk4a.DTO.Rfm.CMemAccessResult;
import com.ralviren.rfidsdk4a.DTO.Rfm.CParam;
import com.ralviren.rfidsdk4a.DTO.Rfm.CReadParams;
import com.ralviren.rfidsdk4a.DTO.Rfm.CResultParam;
import com.ralviren.rfidsdk4a.DTO.Rfm.CRfmCallBackOps;
import com.ralviren.rfidsdk4a.DTO.Rfm.CSelectReadParams;
import com.ralviren.rfidsdk4a.DTO.Rfm.CSelectWriteEpcParams;
import com.ralviren.rfidsdk4a.DTO.Rfm.CSelectWriteParams;
import com.ralviren.rfidsdk4a.DTO.Rfm.CWriteParams;
import com.ralviren.rfidsdk4a.DTO.Rfm.Callback.Impl.CConnectedImpl;
import com.ralviren.rfidsdk4a.DTO.Rfm.Callback.Impl.CDisconnectedImpl;
import com.ralviren.rfidsdk4a.DTO.Rfm.Callback.Impl.CErrorReportImpl;
import com.ralviren.rfidsdk4a.DTO.Rfm.Callback.Impl.CInvEndReportImpl;
import com.ralviren.rfidsdk4a.DTO.Rfm.Callback.Impl.CInvReportImpl;
import com.ralviren.rfidsdk4a.DTO.Rfm.Callback.Impl.CMemAccessReportImpl;
import com.ralviren.rfidsdk4a.Libraries.RfmLibrary;
import com.ralviren.rfidsdk4a.Model.Rfm.AccessData;
import com.ralviren.rfidsdk4a.Model.Rfm.AccessResult;
import com.ralviren.rfidsdk4a.Model.Rfm.AccessResultItem;
import com.ralviren.rfidsdk4a.Model.Rfm.AntennaNumParams;
import com.ralviren.rfidsdk4a.Model.Rfm.AntennaParams;
import com.ralviren.rfidsdk4a.Model.Rfm.AntennaResult;
import com.ralviren.rfidsdk4a.Model.Rfm.AntennaStatusParams;
import com.ralviren.rfidsdk4a.Model.Rfm.AntennaStatusResult;
import com.ralviren.rfidsdk4a.Model.Rfm.ApiParam;
import com.ralviren.rfidsdk4a.Model.Rfm.ApiResultParams;
import com.ralviren.rfidsdk4a.Model.Rfm.ApiResultParamsAsync;
import com.ralviren.rfidsdk4a.Model.Rfm.Callback.ConnectCallback;
import com.ralviren.rfidsdk4a.Model.Rfm.Callback.DisconnectCallback;
import com.ralviren.rfidsdk4a.Model.Rfm.Callback.ErrorCallback;
import com.ralviren.rfidsdk4a.Model.Rfm.Callback.InventoryCallback;
import com.ralviren.rfidsdk4a.Model.Rfm.Callback.InventoryEndCallback;
import com.ralviren.rfidsdk4a.Model.Rfm.Callback.MemAccessCallback;
import com.ralviren.rfidsdk4a.Model.Rfm.ConnectParam;
import com.ralviren.rfidsdk4a.Model.Rfm.DeviceInfo;
import com.ralviren.rfidsdk4a.Model.Rfm.EndResult;
import com.ralviren.rfidsdk4a.Model.Rfm.InventoryData;
import com.ralviren.rfidsdk4a.Model.Rfm.InventoryParams;
import com.ralviren.rfidsdk4a.Model.Rfm.MemAccessParams;
import com.ralviren.rfidsdk4a.Model.Rfm.MemoryAccessData;
import com.ralviren.rfidsdk4a.Model.Rfm.ReadParams;
import com.ralviren.rfidsdk4a.Model.Rfm.RfmCallback;
import com.ralviren.rfidsdk4a.Model.Rfm.SelectReadParams;
import com.ralviren.rfidsdk4a.Model.Rfm.SelectWriteEpcParams;
import com.ralviren.rfidsdk4a.Model.Rfm.SelectWriteParams;
import com.ralviren.rfidsdk4a.Model.Rfm.WriteParams;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance owns one set of event adapters. Every RfmConnect on the same instance reuses them,
 * so the callback given to the latest connect is the one the adapters are pointed at.
 */
public class RfmAPI {
    /**
     * Adapter for connect events. It is handed to the native side inside the callback table in
     * RfmConnect and retargeted to the caller's RfmCallback on each connect.
     */
    CConnectedImpl connectCallback;

    CDisconnectedImpl disconnectCallback;

    /**
     * Adapter for tag reports during inventory. RFMInventory never reads tag data itself, so this
     * adapter is the route by which inventory results reach the caller.
     */
    CInvReportImpl invCallback;

    /**
     * Adapter for memory-access reports. RFMMemoryAccess returns only a code, and its data is
     * forwarded to the caller through this object.
     */
    CMemAccessReportImpl memAccessReport;

    CErrorReportImpl errorReport;

    /**
     * Completion adapter for a single, non-continuous inventory. The constructor does not create
     * it: RFMInventory creates a new one on each such call, replacing the previous one.
     */
    CInvEndReportImpl invEndReport;

    /**
     * Creates the five connection-level adapters once, so the same objects can be passed to the
     * native side on every connect. invEndReport stays null until the first non-continuous
     * inventory.
     */
    public RfmAPI() {
        this.connectCallback = new CConnectedImpl();
        this.disconnectCallback = new CDisconnectedImpl();
        this.invCallback = new CInvReportImpl();
        this.memAccessReport = new CMemAccessReportImpl();
        this.errorReport = new CErrorReportImpl();
    }

    /// <summary>
    /// 连接设备
    /// </summary>
    /// <param name="params">连接参数</param>
    /// <param name="callback">回调</param>
    /// <returns>返回错误码</returns>
    public int RfmConnect(ConnectParam params, RfmCallback callback) {
        // Stays -1 if anything in the try block throws, so callers get -1 instead of an exception
        // for null params, a null com string or a com name too long for m_com.
        int ret = -1;
        try {
            // Each adapter's target is set before the callback table is built, so an event fired
            // during RFM_Connect already reaches the caller's RfmCallback.
            this.connectCallback.SetApiCallback(new ConnectCallback() {
                @Override
                public void DataHandle(DeviceInfo params) {
                    callback.Connected(params);
                }
            });
            this.disconnectCallback.SetApiCallback(new DisconnectCallback() {
                @Override
                public void DataHandle(DeviceInfo params) {
                    callback.Disconnected(params);
                }
            });
            this.invCallback.SetApiCallback(new InventoryCallback() {
                @Override
                public void DataHandle(ApiResultParamsAsync<InventoryData> result) {
                    callback.InvReport(result);
                }
            });
            this.memAccessReport.SetApiCallback(new MemAccessCallback() {
                @Override
                public void DataHandle(ApiResultParamsAsync<MemoryAccessData> result) {
                    callback.MemAccessReport(result);
                }
            });
            this.errorReport.SetApiCallback(new ErrorCallback() {
                @Override
                public void DataHandle(ApiResultParamsAsync<EndResult> result) {
                    callback.ErrorReport(result);
                }
            });
            // The connection parameters and the callback table are both by-value structures, so
            // their fields are copied into the native call directly and no pointer to them is
            // passed.
            CConnectParam.ByValue connParam = new CConnectParam.ByValue();
            // getBytes uses the platform default charset. Only the encoded bytes are copied, and
            // positions in m_com past comBytes.length are not written here. A name longer than
            // m_com throws inside the try block, and the method then returns -1.
            byte[] comBytes = params.com.getBytes();
            for(int i = 0; i < comBytes.length; i++){
                connParam.m_com[i] = comBytes[i];
            }
            connParam.m_baudRate = params.baudRate;
            // Each slot of the table receives one of this instance's adapter fields. Because the
            // fields hold the objects, they stay reachable after this method returns.
            CRfmCallBackOps.ByValue ops = new CRfmCallBackOps.ByValue();
            ops.connected = this.connectCallback;
            ops.disconnected = this.disconnectCallback;
            ops.invReport = this.invCallback;
            ops.memAccessReport = this.memAccessReport;
            ops.errorReport = this.errorReport;
            // ret is whatever RFM_Connect returns. It is not checked here, and the caller must
            // interpret it.
            ret = RfmLibrary.INSTANCE.RFM_Connect(connParam, ops);
        }
        catch (Exception ex){
            // The exception is only printed to standard output. Nothing is rethrown, and ret
            // remains -1.
            System.out.println(ex.getMessage());
        }
        return ret;
    }

    /// <summary>
    /// 断开连接
    /// </summary>
    /// <param name="fd">文件描述符</param>
    public int RFMDisconnect(Integer fd) {
        // Forwards the descriptor unchanged. The adapters set up by RfmConnect are left in place,
        // so a later RfmConnect on this instance reuses them.
        return RfmLibrary.INSTANCE.RFM_Disconnect(fd);
    }

    /// <summary>
    /// 盘点标签
    /// </summary>
    /// <param name="param">控制参数</param>
    /// <returns>返回错误码</returns>
    public int RFMInventory(ApiParam<InventoryParams> param) {
        CParam.ByReference cParam = new CParam.ByReference();
        // -1 is the default timeout. It is replaced only for a single, non-continuous inventory.
        // In continuous mode it stays -1 and no completion callback is attached.
        cParam.iTimeOut = -1;
        cParam.fd = param.fd;
        CInventoryParams.ByReference cInventoryParams = new CInventoryParams.ByReference();
        cInventoryParams.iFastID = param.params.fastId;
        cInventoryParams.iContinuous = param.params.continuous;
        // The test uses the int value of iContinuous, so any non-zero value selects continuous
        // mode. Example: continuous 0 with timeout 3000 gives pCallback = invEndReport and
        // iTimeOut 3000. Continuous 0 with a null timeout gives iTimeOut -1. Continuous 1 keeps -1
        // and sets no pCallback.
        if (cInventoryParams.iContinuous.intValue() == 0) {
            // The end-report object is kept in a field of this instance, so it stays reachable
            // while the native side may still call it.
            invEndReport = new CInvEndReportImpl();
            invEndReport.SetApiCallback(new InventoryEndCallback() {
                @Override
                public void DataHandle(ApiResultParamsAsync result) {
                    // Completion is forwarded to the callback carried in this call's ApiParam, not
                    // to the RfmCallback registered at connect time.
                    param.callback.DataHandle(result);
                }
            });
            cParam.pCallback = invEndReport;
            cParam.iTimeOut = param.timeout != null ? param.timeout.intValue() : -1;
        }
        // The pointer to the parameter block is taken first and write() then copies the Java field
        // values into that memory. Both must happen before the native call, or the library sees
        // unset fields.
        cParam.pParams = cInventoryParams.getPointer();
        cInventoryParams.write();
        // A result block pointing at an inventory result structure is supplied, but it is never
        // read back after the call. Tag data reaches the caller through invCallback.
        CResultParam.ByReference cResult = new CResultParam.ByReference();
        CInventoryResult.ByReference cRet = new CInventoryResult.ByReference();
        cResult.pResult = cRet.getPointer();
        // Only the native return code is passed back. Every observation arrives asynchronously
        // through the adapters registered in RfmConnect.
        return RfmLibrary.INSTANCE.RFM_Inventory(cParam, cResult);
    }

    /// <summary>
    /// 访问标签
    /// </summary>
    /// <param name="param">访问参数</param>
    /// <returns>返回错误码</returns>
    public int RFMMemoryAccess(ApiParam<MemAccessParams> param) {
        CParam.ByReference cParam = new CParam.ByReference();
        // The timeout is fixed at -1, and no per-call callback is attached, unlike a single
        // inventory.
        cParam.iTimeOut = -1;
        cParam.fd = param.fd;
        // Every field of the Java MemAccessParams is copied one to one. The 6B and 6C offsets and
        // lengths travel together, and the native side chooses between them by iProtocolMode.
        CMemAccessParams.ByReference cMemAccessParams = new CMemAccessParams.ByReference();
        cMemAccessParams.iAntNum = param.params.antNum;
        cMemAccessParams.iAccessPwd = param.params.accessPwd;
        cMemAccessParams.iProtocolMode = param.params.protocolMode;
        cMemAccessParams.iUsrOffset6B = param.params.usrOffset6B;
        cMemAccessParams.iUsrLength6B = param.params.usrLength6B;
        cMemAccessParams.iTidLength6C = param.params.tidLength6C;
        cMemAccessParams.iUsrOffset6C = param.params.usrOffset6C;
        cMemAccessParams.iUsrLength6C = param.params.usrLength6C;
        cParam.pParams = cMemAccessParams.getPointer();
        cMemAccessParams.write();
        // The memory-access result structure is allocated and linked but not read after the call.
        // Results come through the memAccessReport adapter from RfmConnect.
        CResultParam.ByReference cResult = new CResultParam.ByReference();
        CMemAccessResult.ByReference cRet = new CMemAccessResult.ByReference();
        cResult.pResult = cRet.getPointer();
        return RfmLibrary.INSTANCE.RFM_MemoryAccess(cParam, cResult);
    }

    /// <summary>
    /// 取消操作
    /// </summary>
    /// <param name="param">取消参数</param>
    /// <param name="result">返回数据</param>
    /// <returns>返回错误码</returns>
    public int RFMCancel(ApiParam param, ApiResultParams result) {
        // Only the descriptor and a -1 timeout are set. No parameter block is attached, and the
        // native call receives just the control block and an empty result block.
        CParam.ByReference cParam = new CParam.ByReference();
        cParam.fd = param.fd;
        cParam.iTimeOut = -1;
        CResultParam.ByReference cResult = new CResultParam.ByReference();
        // The result argument is not written by this method, so callers get only the returned
        // code.
        return RfmLibrary.INSTANCE.RFM_Cancel(cParam, cResult);
    }

    /// <summary>
    /// 获取天线状态
    /// </summary>
    /// <param name="param">控制参数</param>
    /// <param name="result">返回数据</param>
    /// <returns>返回错误码</returns>
    public int RFMGetAntennaStatus(ApiParam<AntennaNumParams> param, ApiResultParams<AntennaStatusResult> result) {
        CParam.ByReference cParam = new CParam.ByReference();
        cParam.fd = param.fd;
        cParam.iTimeOut = -1;
        // The antenna number is the only input, wrapped in its own small structure and passed
        // through pParams.
        CAntennaNumParams.ByReference cAntennaNumParams = new CAntennaNumParams.ByReference();
        cAntennaNumParams.iAntNum = param.params.antNum;
        cParam.pParams = cAntennaNumParams.getPointer();
        cAntennaNumParams.write();
        CResultParam.ByReference cResult = new CResultParam.ByReference();
        // cRet's memory is offered as the place for the result, and cResult.pResult points at it
        // before the call.
        CAntennaStatusResult.ByReference cRet = new CAntennaStatusResult.ByReference();
        cResult.pResult = cRet.getPointer();
        int ret = RfmLibrary.INSTANCE.RFM_GetAntennaStatus(cParam, cResult);
        // After the call, cRet.size() bytes are copied from whatever address pResult now holds
        // into cRet's own memory, and read() then refreshes the Java fields. Because the copy
        // reads pResult, the data is picked up whether the native side filled cRet's buffer or
        // pointed pResult at a buffer of its own.
        cRet.getPointer().write(0, cResult.pResult.getByteArray(0,cRet.size()), 0, cRet.size());
        cRet.read();
        AntennaStatusResult str = new AntennaStatusResult();
        str.status = cRet.iStatus;
        // The native iCode and the function's return value are kept apart: the code goes into
        // result.code and the return value is returned.
        result.code = cResult.iCode;
        result.result = str;
        Log.e("hik", ""+ret);
        return ret;
    }

    /// <summary>
    /// 设置天线工作状态
    /// </summary>
    /// <param name="param">控制参数</param>
    /// <param name="result">返回数据</param>
    /// <returns>返回错误码</returns>
    public int RFMSetAntennaStatus(ApiParam<AntennaStatusParams> param, ApiResultParams result) {
        CParam.ByReference cParam = new CParam.ByReference();
        cParam.fd = param.fd;
        cParam.iTimeOut = -1;
        // Antenna number and desired status are copied into the parameter block. No result
        // structure is linked, because this call only reports a code.
        CAntennaStatusParams.ByReference cAntennaStatusParams = new CAntennaStatusParams.ByReference();
        cAntennaStatusParams.iAntNum = param.params.antNum;
        cAntennaStatusParams.iStatus = param.params.status;
        cParam.pParams = cAntennaStatusParams.getPointer();
        cAntennaStatusParams.write();
        CResultParam.ByReference cResult = new CResultParam.ByReference();
        int ret = RfmLibrary.INSTANCE.RFM_SetAntennaStatus(cParam, cResult);
        // Only the native iCode is stored. result.result is not assigned, so the caller's object
        // keeps whatever it held before.
        result.code = cResult.iCode;
        return ret;
    }

    /// <summary>
    /// 获取天线参数
    /// </summary>
    /// <param name="param">控制参数</param>
    /// <param name="result">返回数据</param>
    /// <returns>返回错误码</returns>
    public int RFMGetAntennaParams(ApiParam<AntennaNumParams> param, ApiResultParams<AntennaResult> result) {
        CParam.ByReference cParam = new CParam.ByReference();
        cParam.fd = param.fd;
        cParam.iTimeOut = -1;
        CAntennaNumParams.ByReference cAntennaNumParams = new CAntennaNumParams.ByReference();
        cAntennaNumParams.iAntNum = param.params.antNum;
        cParam.pParams = cAntennaNumParams.getPointer();
        cAntennaNumParams.write();
        CResultParam.ByReference cResult = new CResultParam.ByReference();
        // Same copy-back scheme as RFMGetAntennaStatus. The whole result structure is refreshed
        // from pResult, and then power, dwell time and inventory cycle are moved into an
        // AntennaResult.
        CAntennaResult.ByReference cRet = new CAntennaResult.ByReference();
        cResult.pResult = cRet.getPointer();
        int ret = RfmLibrary.INSTANCE.RFM_GetAntennaParams(cParam, cResult);
        cRet.getPointer().write(0, cResult.pResult.getByteArray(0, cRet.size()), 0, cRet.size());
        cRet.read();
        AntennaResult antennaResult = new AntennaResult();
        antennaResult.power = cRet.iPower;
        antennaResult.dwellTime = cRet.iDwellTime;
        antennaResult.invCycle = cRet.iInvCycle;
        result.code = cResult.iCode;
        result.result = antennaResult;
        return ret;
    }

    /// <summary>
    /// 设置天线参数
    /// </summary>
    /// <param name="param">控制参数</param>
    /// <param name="result">返回数据</param>
    /// <returns>返回错误码</returns>
    public int RFMSetAntennaParams(ApiParam<AntennaParams> param, ApiResultParams result) {
        CParam.ByReference cParam = new CParam.ByReference();
        cParam.fd = param.fd;
        cParam.iTimeOut = -1;
        // All four antenna settings are sent together, so a caller that wants to change one value
        // must supply the current values of the other three, for example from RFMGetAntennaParams.
        CAntennaParams.ByReference cAntennaParams = new CAntennaParams.ByReference();
        cAntennaParams.iAntNum = param.params.antNum;
        cAntennaParams.iPower = param.params.power;
        cAntennaParams.iDwellTime = param.params.dwellTime;
        cAntennaParams.iInvCycle = param.params.invCycle;
        cParam.pParams = cAntennaParams.getPointer();
        cAntennaParams.write();
        CResultParam.ByReference cResult = new CResultParam.ByReference();
        int ret = RfmLibrary.INSTANCE.RFM_SetAntennaParams(cParam, cResult);
        // As in the other setters, result.result is left untouched and only the code is stored.
        result.code = cResult.iCode;
        return ret;
    }

    /// <summary>
    /// 读取
    /// </summary>
    /// <param name="param">访问参数</param>
    /// <param name="result">返回数据</param>
    /// <returns>返回错误码</returns>
    public int RFMRead(ApiParam<ReadParams> param, ApiResultParams<AccessResult> result) {
        CParam.ByReference cParam = new CParam.ByReference();
        cParam.iTimeOut = -1;
        cParam.fd = param.fd;
        CReadParams.ByReference cReadParams = new CReadParams.ByReference();
        cReadParams.iBank = param.params.bank;
        cReadParams.iOffset = param.params.offset;
        cReadParams.iLength = param.params.length;
        cReadParams.iAccessPassword = param.params.accessPassword;
        // pollingRead is passed through unchanged. This method does not branch on it, so any
        // effect is decided by the native side.
        cReadParams.iPollingRead = param.params.pollingRead;
        cParam.pParams = cReadParams.getPointer();
        cReadParams.write();
        CResultParam.ByReference cResult = new CResultParam.ByReference();
        // This first structure only gives the native side a buffer address. The actual item data
        // is read later into structures sized from the returned count.
        CAccessResult cRet = new CAccessResult.ByReference();
        cResult.pResult = cRet.getPointer();
        int ret = RfmLibrary.INSTANCE.RFM_Read(cParam, cResult);
        // Read only the count first, then size the structure to the actual item count
        CAccessResult tcRet = new CAccessResult(1);
        tcRet.getPointer().write(0, cResult.pResult.getByteArray(0,4), 0, 4);
        tcRet.read();
        // With no items the method returns early: count is 0, accessResultItemList is not
        // assigned, and the code is still reported.
        if(tcRet.iCount == 0){
            result.code = cResult.iCode;
            result.result = new AccessResult();
            result.result.count = 0;
            return ret;
        }
        // The structure is rebuilt with room for exactly iCount items, so the next copy takes just
        // that many bytes. Example: iCount 3 builds a three-item structure, and the loop then
        // converts three entries.
        cRet = new CAccessResult(tcRet.iCount);
        cRet.getPointer().write(0, cResult.pResult.getByteArray(0,cRet.size()), 0, cRet.size());
        cRet.read();
        result.code = cResult.iCode;
        result.result = new AccessResult();
        result.result.count = cRet.iCount;
        List<AccessResultItem> list = new ArrayList<AccessResultItem>();
        for (int i = 0; i < cRet.iCount; i++) {
            AccessResultItem item = new AccessResultItem();
            item.accessData = new AccessData();
            item.inventoryData = new InventoryData();
            item.accessData.flag = cRet.stAccessItem[i].stAccessData.iFlag;
            item.accessData.timestamp = cRet.stAccessItem[i].stAccessData.iTimestamp;
            item.accessData.command = cRet.stAccessItem[i].stAccessData.iCommand;
            item.accessData.tagErrCode = cRet.stAccessItem[i].stAccessData.iTagErrorCode;
            item.accessData.macErrCode = cRet.stAccessItem[i].stAccessData.iMacErrorCode;
            item.accessData.length = cRet.stAccessItem[i].stAccessData.iLength;
            // The byte count given to bytesToHexString is iLength * 2, so iLength counts two-byte
            // units here. Example: iLength 4 converts 8 bytes of szData into a 16-character hex
            // string. The EPC below uses iEpcLength directly as a byte count.
            item.accessData.data = Utils.bytesToHexString(cRet.stAccessItem[i].stAccessData.szData,cRet.stAccessItem[i].stAccessData.iLength * 2);
            item.inventoryData.antNum = cRet.stAccessItem[i].stInvData.iAntNum;
            item.inventoryData.timestamp = cRet.stAccessItem[i].stInvData.iTimestamp;
            item.inventoryData.rssi = cRet.stAccessItem[i].stInvData.iRssi;
            item.inventoryData.epcLength = cRet.stAccessItem[i].stInvData.iEpcLength;
            // Each item pairs the access outcome with the inventory data of the tag it came from,
            // so callers can tell which EPC each read result belongs to.
            item.inventoryData.epc = Utils.bytesToHexString(cRet.stAccessItem[i].stInvData.szEpc,cRet.stAccessItem[i].stInvData.iEpcLength);
            list.add(item);
        }
        result.result.accessResultItemList = list;
        return ret;
    }

    /// <summary>
    /// 写入
    /// </summary>
    /// <param name="param">访问参数</param>
    /// <param name="result">返回数据</param>
    /// <returns>返回错误码</returns>
    public int RFMWrite(ApiParam<WriteParams> param, ApiResultParams<AccessResult> result) {
        CParam.ByReference cParam = new CParam.ByReference();
        cParam.iTimeOut = -1;
        cParam.fd = param.fd;
        CWriteParams.ByReference cWriteParams = new CWriteParams.ByReference();
        cWriteParams.iBank = param.params.bank;
        cWriteParams.iOffset = param.params.offset;
        cWriteParams.iLength = param.params.length;
        cWriteParams.iAccessPassword = param.params.accessPassword;
        // The hex string is decoded to bytes and copied into szData from position 0. Bytes past
        // buf.length are not written, and data longer than szData throws, uncaught here. iLength
        // is sent separately and is not derived from the data length.
        byte[] buf = Utils.hexStringToBytes(param.params.data);
        for (int i = 0; i < buf.length; i++) {
            cWriteParams.szData[i] = buf[i];
        }
        cParam.pParams = cWriteParams.getPointer();
        cWriteParams.write();
        CResultParam.ByReference cResult = new CResultParam.ByReference();
        // Unlike RFMRead, this uses the default-size result structure, and the copy-back below
        // covers its full size without reading the count first.
        CAccessResult.ByReference cRet = new CAccessResult.ByReference();
        cResult.pResult = cRet.getPointer();
        int ret = RfmLibrary.INSTANCE.RFM_Write(cParam, cResult);
        cRet.getPointer().write(0, cResult.pResult.getByteArray(0,cRet.size()), 0, cRet.size());
        cRet.read();
        result.code = cResult.iCode;
        result.result = new AccessResult();
        result.result.count = cRet.iCount;
        List<AccessResultItem> list = new ArrayList<AccessResultItem>();
        // The loop indexes stAccessItem up to iCount, so the default structure's item array must
        // hold at least as many entries as the native side reports.
        for (int i = 0; i < cRet.iCount; i++) {
            AccessResultItem item = new AccessResultItem();
            item.accessData = new AccessData();
            item.inventoryData = new InventoryData();
            item.accessData.flag = cRet.stAccessItem[i].stAccessData.iFlag;
            item.accessData.timestamp = cRet.stAccessItem[i].stAccessData.iTimestamp;
            item.accessData.command = cRet.stAccessItem[i].stAccessData.iCommand;
            item.accessData.tagErrCode = cRet.stAccessItem[i].stAccessData.iTagErrorCode;
            item.accessData.macErrCode = cRet.stAccessItem[i].stAccessData.iMacErrorCode;
            item.accessData.length = cRet.stAccessItem[i].stAccessData.iLength;
            // Same conversion as in RFMRead: iLength * 2 bytes of szData become hex, while the EPC
            // uses iEpcLength bytes.
            item.accessData.data = Utils.bytesToHexString(cRet.stAccessItem[i].stAccessData.szData,cRet.stAccessItem[i].stAccessData.iLength * 2);
            item.inventoryData.antNum = cRet.stAccessItem[i].stInvData.iAntNum;
            item.inventoryData.timestamp = cRet.stAccessItem[i].stInvData.iTimestamp;
            item.inventoryData.rssi = cRet.stAccessItem[i].stInvData.iRssi;
            item.inventoryData.epcLength = cRet.stAccessItem[i].stInvData.iEpcLength;
            item.inventoryData.epc = Utils.bytesToHexString(cRet.stAccessItem[i].stInvData.szEpc,cRet.stAccessItem[i].stInvData.iEpcLength);
            list.add(item);
        }
        result.result.accessResultItemList = list;
        return ret;
    }

    /// <summary>
    /// 先筛选，然后读取
    /// </summary>
    /// <param name="param">筛选读参数</param>
    /// <param name="result">返回数据</param>
    /// <returns>返回错误码</returns>
    public int RFMSelectRead(ApiParam<SelectReadParams> param, ApiResultParams<AccessResult> result) {
        CParam.ByReference cParam = new CParam.ByReference();
        cParam.iTimeOut = -1;
        cParam.fd = param.fd;
        // The select step and the read step are nested structures in one parameter block. The mask
        // picks which tags are targeted, and the read settings then apply to those tags.
        CSelectReadParams.ByReference cSelectReadParams = new CSelectReadParams.ByReference();
        cSelectReadParams.stMaskParams.iMaskEn = param.params.maskParams.maskEn;
        cSelectReadParams.stMaskParams.iMaskType = param.params.maskParams.maskType;
        cSelectReadParams.stMaskParams.iMaskBank = param.params.maskParams.maskBank;
        cSelectReadParams.stMaskParams.iMaskOffset = param.params.maskParams.maskOffset;
        cSelectReadParams.stMaskParams.iMaskLength = param.params.maskParams.maskLength;
        // Mask data is decoded from hex and copied from the start of szMaskData. It is decoded
        // whatever maskLength is, so maskData must be a valid hex string even when masking is off.
        byte[] buf = Utils.hexStringToBytes(param.params.maskParams.maskData);
        for (int i = 0; i < buf.length; i++) {
            cSelectReadParams.stMaskParams.szMaskData[i] = buf[i];
        }
        // pollingRead is not copied here, so that field of the nested read structure keeps its
        // default.
        cSelectReadParams.stReadParams.iBank = param.params.readParams.bank;
        cSelectReadParams.stReadParams.iOffset = param.params.readParams.offset;
        cSelectReadParams.stReadParams.iLength = param.params.readParams.length;
        cSelectReadParams.stReadParams.iAccessPassword = param.params.readParams.accessPassword;
        cParam.pParams = cSelectReadParams.getPointer();
        cSelectReadParams.write();
        CResultParam.ByReference cResult = new CResultParam.ByReference();
        CAccessResult.ByReference cRet = new CAccessResult.ByReference();
        cResult.pResult = cRet.getPointer();
        int ret = RfmLibrary.INSTANCE.RFM_SelectRead(cParam, cResult);
        // Same default-size copy-back and item conversion as RFMWrite. The item array must be
        // large enough for the count the native side reports.
        cRet.getPointer().write(0, cResult.pResult.getByteArray(0,cRet.size()), 0, cRet.size());
        cRet.read();
        result.code = cResult.iCode;
        result.result = new AccessResult();
        result.result.count = cRet.iCount;
        List<AccessResultItem> list = new ArrayList<AccessResultItem>();
        for (int i = 0; i < cRet.iCount; i++) {
            AccessResultItem item = new AccessResultItem();
            item.accessData = new AccessData();
            item.inventoryData = new InventoryData();
            item.accessData.flag = cRet.stAccessItem[i].stAccessData.iFlag;
            item.accessData.timestamp = cRet.stAccessItem[i].stAccessData.iTimestamp;
            item.accessData.command = cRet.stAccessItem[i].stAccessData.iCommand;
            item.accessData.tagErrCode = cRet.stAccessItem[i].stAccessData.iTagErrorCode;
            item.accessData.macErrCode = cRet.stAccessItem[i].stAccessData.iMacErrorCode;
            item.accessData.length = cRet.stAccessItem[i].stAccessData.iLength;
            item.accessData.data = Utils.bytesToHexString(cRet.stAccessItem[i].stAccessData.szData,cRet.stAccessItem[i].stAccessData.iLength * 2);
            item.inventoryData.antNum = cRet.stAccessItem[i].stInvData.iAntNum;
            item.inventoryData.timestamp = cRet.stAccessItem[i].stInvData.iTimestamp;
            item.inventoryData.rssi = cRet.stAccessItem[i].stInvData.iRssi;
            item.inventoryData.epcLength = cRet.stAccessItem[i].stInvData.iEpcLength;
            item.inventoryData.epc = Utils.bytesToHexString(cRet.stAccessItem[i].stInvData.szEpc,cRet.stAccessItem[i].stInvData.iEpcLength);
            list.add(item);
        }
        result.result.accessResultItemList = list;
        return ret;
    }

    /// <summary>
    /// 先筛选，然后将筛选结果写入
    /// </summary>
    /// <param name="param">筛选写参数</param>
    /// <param name="result">返回数据</param>
    /// <returns>返回错误码</returns>
    public int RFMSelectWrite(ApiParam<SelectWriteParams> param, ApiResultParams<AccessResult> result) {
        CParam.ByReference cParam = new CParam.ByReference();
        cParam.iTimeOut = -1;
        cParam.fd = param.fd;
        CSelectWriteParams.ByReference cSelectWriteParams = new CSelectWriteParams.ByReference();
        cSelectWriteParams.stMaskParams.iMaskEn = param.params.maskParams.maskEn;
        cSelectWriteParams.stMaskParams.iMaskType = param.params.maskParams.maskType;
        cSelectWriteParams.stMaskParams.iMaskBank = param.params.maskParams.maskBank;
        cSelectWriteParams.stMaskParams.iMaskOffset = param.params.maskParams.maskOffset;
        cSelectWriteParams.stMaskParams.iMaskLength = param.params.maskParams.maskLength;
        // Both mask data and write data are decoded unconditionally. Each must be valid hex, and
        // each must fit its fixed-size array, or the copy throws.
        byte[] buf = Utils.hexStringToBytes(param.params.maskParams.maskData);
        for (int i = 0; i < buf.length; i++) {
            cSelectWriteParams.stMaskParams.szMaskData[i] = buf[i];
        }
        cSelectWriteParams.stWriteParams.iBank = param.params.writeParams.bank;
        cSelectWriteParams.stWriteParams.iOffset = param.params.writeParams.offset;
        cSelectWriteParams.stWriteParams.iLength = param.params.writeParams.length;
        cSelectWriteParams.stWriteParams.iAccessPassword = param.params.writeParams.accessPassword;
        // buf is reused for the write payload. Only the first buf.length bytes of szData are set,
        // and iLength tells the native side how much to write.
        buf = Utils.hexStringToBytes(param.params.writeParams.data);
        for (int i = 0; i < buf.length; i++) {
            cSelectWriteParams.stWriteParams.szData[i] = buf[i];
        }
        cParam.pParams = cSelectWriteParams.getPointer();
        cSelectWriteParams.write();
        CResultParam.ByReference cResult = new CResultParam.ByReference();
        CAccessResult.ByReference cRet = new CAccessResult.ByReference();
        cResult.pResult = cRet.getPointer();
        int ret = RfmLibrary.INSTANCE.RFM_SelectWrite(cParam, cResult);
        // The result is copied back at the default structure size and converted item by item, as
        // in RFMWrite.
        cRet.getPointer().write(0, cResult.pResult.getByteArray(0,cRet.size()), 0, cRet.size());
        cRet.read();
        result.code = cResult.iCode;
        result.result = new AccessResult();
        result.result.count = cRet.iCount;
        List<AccessResultItem> list = new ArrayList<AccessResultItem>();
        for (int i = 0; i < cRet.iCount; i++) {
            AccessResultItem item = new AccessResultItem();
            item.accessData = new AccessData();
            item.inventoryData = new InventoryData();
            item.accessData.flag = cRet.stAccessItem[i].stAccessData.iFlag;
            item.accessData.timestamp = cRet.stAccessItem[i].stAccessData.iTimestamp;
            item.accessData.command = cRet.stAccessItem[i].stAccessData.iCommand;
            item.accessData.tagErrCode = cRet.stAccessItem[i].stAccessData.iTagErrorCode;
            item.accessData.macErrCode = cRet.stAccessItem[i].stAccessData.iMacErrorCode;
            item.accessData.length = cRet.stAccessItem[i].stAccessData.iLength;
            item.accessData.data = Utils.bytesToHexString(cRet.stAccessItem[i].stAccessData.szData,cRet.stAccessItem[i].stAccessData.iLength * 2);
            item.inventoryData.antNum = cRet.stAccessItem[i].stInvData.iAntNum;
            item.inventoryData.timestamp = cRet.stAccessItem[i].stInvData.iTimestamp;
            item.inventoryData.rssi = cRet.stAccessItem[i].stInvData.iRssi;
            item.inventoryData.epcLength = cRet.stAccessItem[i].stInvData.iEpcLength;
            item.inventoryData.epc = Utils.bytesToHexString(cRet.stAccessItem[i].stInvData.szEpc,cRet.stAccessItem[i].stInvData.iEpcLength);
            list.add(item);
        }
        result.result.accessResultItemList = list;
        return ret;
    }

    /// <summary>
    /// 先筛选，然后将筛选结果写入EPC
    /// </summary>
    /// <param name="param">筛选写EPC参数</param>
    /// <param name="result">返回数据</param>
    /// <returns>返回错误码</returns>
    public int RFMSelectWriteEpc(ApiParam<SelectWriteEpcParams> param, ApiResultParams<AccessResult> result) {
        CParam.ByReference cParam = new CParam.ByReference();
        cParam.iTimeOut = -1;
        cParam.fd = param.fd;
        // Only mask enable, mask length, write length and access password are set. The other mask
        // and write fields keep their structure defaults, so the select type, bank and offset are
        // left to the native side.
        CSelectWriteEpcParams.ByReference cWriteEpcParams = new CSelectWriteEpcParams.ByReference();
        cWriteEpcParams.stMaskParams.iMaskEn = param.params.maskParams.maskEn;
        cWriteEpcParams.stMaskParams.iMaskLength = param.params.maskParams.maskLength;
        // Mask data is decoded only when maskLength is positive. With maskLength 0, a null or
        // empty maskData is never parsed and szMaskData is left as it is.
        if (cWriteEpcParams.stMaskParams.iMaskLength > 0) {
            byte[] buf = Utils.hexStringToBytes(param.params.maskParams.maskData);
            for (int i = 0; i < buf.length; i++) {
                cWriteEpcParams.stMaskParams.szMaskData[i] = buf[i];
            }
        }
        cWriteEpcParams.stWriteParams.iLength = param.params.writeParams.length;
        cWriteEpcParams.stWriteParams.iAccessPassword = param.params.writeParams.accessPassword;
        // The same guard applies to the payload: with length 0, data is not decoded and szData is
        // left untouched.
        if (cWriteEpcParams.stWriteParams.iLength > 0) {
            byte[] buf = Utils.hexStringToBytes(param.params.writeParams.data);
            for (int i = 0; i < buf.length; i++) {
                cWriteEpcParams.stWriteParams.szData[i] = buf[i];
            }
        }
        cParam.pParams = cWriteEpcParams.getPointer();
        cWriteEpcParams.write();
        CResultParam.ByReference cResult = new CResultParam.ByReference();
        CAccessResult.ByReference cRet = new CAccessResult.ByReference();
        cResult.pResult = cRet.getPointer();
        int ret = RfmLibrary.INSTANCE.RFM_SelectWriteEpc(cParam, cResult);
        // The result is copied back at the default size and converted as in the other write
        // variants. With iCount 0 the list is empty but still assigned.
        cRet.getPointer().write(0, cResult.pResult.getByteArray(0,cRet.size()), 0, cRet.size());
        cRet.read();
        result.code = cResult.iCode;
        result.result = new AccessResult();
        result.result.count = cRet.iCount;
        List<AccessResultItem> list = new ArrayList<AccessResultItem>();
        for (int i = 0; i < cRet.iCount; i++) {
            AccessResultItem item = new AccessResultItem();
            item.accessData = new AccessData();
            item.inventoryData = new InventoryData();
            item.accessData.flag = cRet.stAccessItem[i].stAccessData.iFlag;
            item.accessData.timestamp = cRet.stAccessItem[i].stAccessData.iTimestamp;
            item.accessData.command = cRet.stAccessItem[i].stAccessData.iCommand;
            item.accessData.tagErrCode = cRet.stAccessItem[i].stAccessData.iTagErrorCode;
            item.accessData.macErrCode = cRet.stAccessItem[i].stAccessData.iMacErrorCode;
            item.accessData.length = cRet.stAccessItem[i].stAccessData.iLength;
            item.accessData.data = Utils.bytesToHexString(cRet.stAccessItem[i].stAccessData.szData,cRet.stAccessItem[i].stAccessData.iLength * 2);
            item.inventoryData.antNum = cRet.stAccessItem[i].stInvData.iAntNum;
            item.inventoryData.timestamp = cRet.stAccessItem[i].stInvData.iTimestamp;
            item.inventoryData.rssi = cRet.stAccessItem[i].stInvData.iRssi;
            item.inventoryData.epcLength = cRet.stAccessItem[i].stInvData.iEpcLength;
            item.inventoryData.epc = Utils.bytesToHexString(cRet.stAccessItem[i].stInvData.szEpc,cRet.stAccessItem[i].stInvData.iEpcLength);
            list.add(item);
        }
        result.result.accessResultItemList = list;
        return ret;
    }

}
