/*
 * Wraps a native RFID reader library, reached through the JNA binding FixReaderLibrary.INSTANCE,
 * behind Java methods that take and return plain model objects. Each method copies its model
 * fields into JNA structures, with strings copied as raw bytes into fixed arrays. It writes any
 * structure reachable only through a pointer into native memory, calls the matching native
 * function and, for queries, copies the native result block back into the caller's
 * ApiResultParams. The four connect and server methods hand the library six report callback
 * objects held in fields, each re-bound to the given ServerCallback, for connection, inventory,
 * memory-access, error and upgrade events. Non-continuous inventories also register a per-device
 * end-of-inventory callback cached in a map keyed by device ID.
 */
package com.ralviren.rfidsdk4a;

import com.ralviren.rfidsdk4a.Common.SDKType;
import com.ralviren.rfidsdk4a.DTO.Reader.CAccessResult;
import com.ralviren.rfidsdk4a.DTO.Reader.CAntenna;
import com.ralviren.rfidsdk4a.DTO.Reader.CAntennaParams;
import com.ralviren.rfidsdk4a.DTO.Reader.CAntennaResult;
import com.ralviren.rfidsdk4a.DTO.Reader.CComParam;
import com.ralviren.rfidsdk4a.DTO.Reader.CDeviceAbilityInfo;
import com.ralviren.rfidsdk4a.DTO.Reader.CGpio;
import com.ralviren.rfidsdk4a.DTO.Reader.CGpioParams;
import com.ralviren.rfidsdk4a.DTO.Reader.CInvEventParams;
import com.ralviren.rfidsdk4a.DTO.Reader.CInventoryParams;
import com.ralviren.rfidsdk4a.DTO.Reader.CKillParams;
import com.ralviren.rfidsdk4a.DTO.Reader.CLockParams;
import com.ralviren.rfidsdk4a.DTO.Reader.CMemAccessParams;
import com.ralviren.rfidsdk4a.DTO.Reader.COutputEventParams;
import com.ralviren.rfidsdk4a.DTO.Reader.CParam;
import com.ralviren.rfidsdk4a.DTO.Reader.CReadParams;
import com.ralviren.rfidsdk4a.DTO.Reader.CReadResult;
import com.ralviren.rfidsdk4a.DTO.Reader.CResultParam;
import com.ralviren.rfidsdk4a.DTO.Reader.CSDKParams;
import com.ralviren.rfidsdk4a.DTO.Reader.CServerAddr;
import com.ralviren.rfidsdk4a.DTO.Reader.CServerCallBackOps;
import com.ralviren.rfidsdk4a.DTO.Reader.CSwrResult;
import com.ralviren.rfidsdk4a.DTO.Reader.CTimeSyncParams;
import com.ralviren.rfidsdk4a.DTO.Reader.CUpgradeParams;
import com.ralviren.rfidsdk4a.DTO.Reader.CWriteParams;
import com.ralviren.rfidsdk4a.DTO.Reader.Callback.Impl.CConnectedImpl;
import com.ralviren.rfidsdk4a.DTO.Reader.Callback.Impl.CDisconnectedImpl;
import com.ralviren.rfidsdk4a.DTO.Reader.Callback.Impl.CErrorReportImpl;
import com.ralviren.rfidsdk4a.DTO.Reader.Callback.Impl.CInvEndReportImpl;
import com.ralviren.rfidsdk4a.DTO.Reader.Callback.Impl.CInvReportImpl;
import com.ralviren.rfidsdk4a.DTO.Reader.Callback.Impl.CMemAccessReportImpl;
import com.ralviren.rfidsdk4a.DTO.Reader.Callback.Impl.CUpgradeReportImpl;
import com.ralviren.rfidsdk4a.Libraries.FixReaderLibrary;
import com.ralviren.rfidsdk4a.Model.Reader.AccessResult;
import com.ralviren.rfidsdk4a.Model.Reader.Antenna;
import com.ralviren.rfidsdk4a.Model.Reader.AntennaParams;
import com.ralviren.rfidsdk4a.Model.Reader.AntennaResult;
import com.ralviren.rfidsdk4a.Model.Reader.ApiParam;
import com.ralviren.rfidsdk4a.Model.Reader.ApiResultParams;
import com.ralviren.rfidsdk4a.Model.Reader.ApiResultParamsAsync;
import com.ralviren.rfidsdk4a.Model.Reader.BaseConnectParam;
import com.ralviren.rfidsdk4a.Model.Reader.Callback.ConnectCallback;
import com.ralviren.rfidsdk4a.Model.Reader.Callback.DisconnectCallback;
import com.ralviren.rfidsdk4a.Model.Reader.Callback.ErrorCallback;
import com.ralviren.rfidsdk4a.Model.Reader.Callback.InventoryCallback;
import com.ralviren.rfidsdk4a.Model.Reader.Callback.InventoryEndCallback;
import com.ralviren.rfidsdk4a.Model.Reader.Callback.MemAccessCallback;
import com.ralviren.rfidsdk4a.Model.Reader.Callback.UpgradeCallback;
import com.ralviren.rfidsdk4a.Model.Reader.ComParam;
import com.ralviren.rfidsdk4a.Model.Reader.DeviceAbilityInfo;
import com.ralviren.rfidsdk4a.Model.Reader.DeviceInfo;
import com.ralviren.rfidsdk4a.Model.Reader.ErrorResult;
import com.ralviren.rfidsdk4a.Model.Reader.Gpio;
import com.ralviren.rfidsdk4a.Model.Reader.GpioParams;
import com.ralviren.rfidsdk4a.Model.Reader.InvEventParams;
import com.ralviren.rfidsdk4a.Model.Reader.InventoryParams;
import com.ralviren.rfidsdk4a.Model.Reader.InventoryResult;
import com.ralviren.rfidsdk4a.Model.Reader.KillParams;
import com.ralviren.rfidsdk4a.Model.Reader.LockParams;
import com.ralviren.rfidsdk4a.Model.Reader.MemAccessParams;
import com.ralviren.rfidsdk4a.Model.Reader.MemAccessResult;
import com.ralviren.rfidsdk4a.Model.Reader.OutputEventParams;
import com.ralviren.rfidsdk4a.Model.Reader.ReadData;
import com.ralviren.rfidsdk4a.Model.Reader.ReadParams;
import com.ralviren.rfidsdk4a.Model.Reader.ReadResult;
import com.ralviren.rfidsdk4a.Model.Reader.SDKParams;
import com.ralviren.rfidsdk4a.Model.Reader.ServerAddr;
import com.ralviren.rfidsdk4a.Model.Reader.ServerCallback;
import com.ralviren.rfidsdk4a.Model.Reader.Swr;
import com.ralviren.rfidsdk4a.Model.Reader.SwrResult;
import com.ralviren.rfidsdk4a.Model.Reader.TimeSyncParams;
import com.ralviren.rfidsdk4a.Model.Reader.UpgradeParams;
import com.ralviren.rfidsdk4a.Model.Reader.UpgradeResult;
import com.ralviren.rfidsdk4a.Model.Reader.WriteParams;
import com.sun.jna.Pointer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.ralviren.rfidsdk4a.Common.Utils.bytesToStringTrimSlashZero;
import static com.ralviren.rfidsdk4a.Common.Utils.hexStringToBytes;

/**
 * Instances share no state with each other: the six report objects and the inventory-end map
 * belong to one instance, and every connect or server call made through that instance reuses the
 * same six report objects rather than creating new ones.
 */
public class FixReaderAPI {
    /**
     * Report objects handed to the native library by every connect and server method. Keeping them
     * in fields keeps them reachable, so the JVM does not collect a callback object the library
     * may still invoke after the registering call has returned.
     */
    CConnectedImpl connectCallback = new CConnectedImpl();
    CDisconnectedImpl disconnectCallback = new CDisconnectedImpl();
    CInvReportImpl invCallback = new CInvReportImpl();
    CMemAccessReportImpl memAccessReport = new CMemAccessReportImpl();
    CErrorReportImpl errorReport = new CErrorReportImpl();
    CUpgradeReportImpl upgradeReport = new CUpgradeReportImpl();
    /**
     * One end-of-inventory callback per device ID string, created the first time a non-continuous
     * inventory runs for that device and reused after that. No method of this class removes
     * entries. It is a plain HashMap with no synchronization.
     */
    Map<String, CInvEndReportImpl> invEndReportHashMap = new HashMap<String, CInvEndReportImpl>();

    public FixReaderAPI() {

    }

    /**
     * Connect to reader in network mode
     * 建立网络设备连接
     * @param serverAddrParams the param of ip and port
     * @param serverCallback the connected callback
     * @return result code
     */
    public int Connect(ServerAddr serverAddrParams, ServerCallback serverCallback) {
        // All six report objects are re-bound before the library call, so events that arrive as
        // soon as the connection is made already reach serverCallback.
        try {
            //Construct the connected event
            connectCallback.SetApiCallback(new ConnectCallback() {
                @Override
                public void DataHandle(DeviceInfo deviceInfo) {
                    serverCallback.Connected(deviceInfo);
                }
            });
            disconnectCallback.SetApiCallback(new DisconnectCallback() {
                @Override
                public void DataHandle(DeviceInfo deviceInfo) {
                    serverCallback.Disconnected(deviceInfo);
                }
            });
            // The report adapters only forward the asynchronous result object to the matching
            // ServerCallback method; they do not copy or inspect it.
            invCallback.SetApiCallback(new InventoryCallback() {
                @Override
                public void DataHandle(ApiResultParamsAsync<InventoryResult> apiResultParamsAsync) {
                    serverCallback.InvReport(apiResultParamsAsync);
                }
            });
            memAccessReport.SetApiCallback(new MemAccessCallback() {
                @Override
                public void DataHandle(ApiResultParamsAsync<MemAccessResult> apiResultParamsAsync) {
                    serverCallback.MemAccessReport(apiResultParamsAsync);
                }
            });

            errorReport.SetApiCallback(new ErrorCallback() {
                @Override
                public void DataHandle(ApiResultParamsAsync<ErrorResult> apiResultParamsAsync) {
                    serverCallback.ErrorReport(apiResultParamsAsync);
                }
            });

            upgradeReport.SetApiCallback(new UpgradeCallback() {
                @Override
                public void DataHandle(ApiResultParamsAsync<UpgradeResult> apiResultParamsAsync) {
                    serverCallback.UpgradeReport(apiResultParamsAsync);
                }
            });

            //Construct the connection parameters

            CServerAddr.ByValue cServerAddrParam = new CServerAddr.ByValue();
            // The IP text is copied byte by byte, in the platform default charset, into the
            // fixed-size ip array. A string longer than the array throws
            // ArrayIndexOutOfBoundsException, which the catch below turns into -1.
            byte[] ip = serverAddrParams.ip.getBytes();
            for (int i = 0; i < ip.length; i++) {
                cServerAddrParam.ip[i] = ip[i];
            }
            cServerAddrParam.port = serverAddrParams.port;

            //Construct the callback set
            CServerCallBackOps.ByValue callBackOps = new CServerCallBackOps.ByValue();
            // The callback set is a ByValue structure passed directly as an argument, so JNA
            // writes the six callback references into native memory at call time and no explicit
            // write() is needed here, unlike the ByReference parameter structures used elsewhere.
            callBackOps.connected = connectCallback;
            callBackOps.disconnected = disconnectCallback;
            callBackOps.invReport = invCallback;
            callBackOps.memAccessReport = memAccessReport;
            callBackOps.errorReport = errorReport;
            callBackOps.upgradeReport = upgradeReport;


            // The native connect result is returned unchanged.
            return FixReaderLibrary.INSTANCE.Connect(cServerAddrParam, callBackOps);

        } catch (Exception ex) {
            // Any exception while building the parameters or calling the library is reported only
            // on standard output, and the caller receives -1.
            System.out.println(ex.getMessage());
            return -1;
        }
    }

    /**
     * Disconnect the network or serial port connection
     * @param deviceID
     * @return
     */
    public int Disconnect(Integer deviceID) {
        // The device ID goes straight to the native disconnect. The report objects stay bound, so
        // a later connect simply re-binds them.
        return FixReaderLibrary.INSTANCE.Disconnect(deviceID);
    }

    /**
     * Starting the network server
     * 启动网络设备监听
     * @param serverAddrParams IP address and port
     * @param serverCallback Event callback
     * @return
     */
    public int StartServer(ServerAddr serverAddrParams, ServerCallback serverCallback) {
        int result = 0;
        try {
            //Construct the connected event
            connectCallback.SetApiCallback(new ConnectCallback() {
                @Override
                public void DataHandle(DeviceInfo deviceInfo) {
                    serverCallback.Connected(deviceInfo);
                }
            });
            disconnectCallback.SetApiCallback(new DisconnectCallback() {
                @Override
                public void DataHandle(DeviceInfo deviceInfo) {
                    serverCallback.Disconnected(deviceInfo);
                }
            });
            invCallback.SetApiCallback(new InventoryCallback() {
                @Override
                public void DataHandle(ApiResultParamsAsync<InventoryResult> apiResultParamsAsync) {
                    serverCallback.InvReport(apiResultParamsAsync);
                }
            });
            memAccessReport.SetApiCallback(new MemAccessCallback() {
                @Override
                public void DataHandle(ApiResultParamsAsync<MemAccessResult> apiResultParamsAsync) {
                    serverCallback.MemAccessReport(apiResultParamsAsync);
                }
            });

            // The upgrade handler is bound here too, because upgradeReport is passed to the
            // library below.
            upgradeReport.SetApiCallback(new UpgradeCallback() {
                @Override
                public void DataHandle(ApiResultParamsAsync<UpgradeResult> apiResultParamsAsync) {
                    serverCallback.UpgradeReport(apiResultParamsAsync);
                }
            });
            errorReport.SetApiCallback(new ErrorCallback() {
                @Override
                public void DataHandle(ApiResultParamsAsync<ErrorResult> apiResultParamsAsync) {
                    serverCallback.ErrorReport(apiResultParamsAsync);
                }
            });

            //Construct the connection parameters
            CServerAddr.ByValue cServerAddrParam = new CServerAddr.ByValue();
            byte[] ip = serverAddrParams.ip.getBytes();
            for (int i = 0; i < ip.length; i++) {
                cServerAddrParam.ip[i] = ip[i];
            }
            cServerAddrParam.port = serverAddrParams.port;

            //Construct the callback set
            CServerCallBackOps.ByValue callBackOps = new CServerCallBackOps.ByValue();
            callBackOps.connected = connectCallback;
            callBackOps.disconnected = disconnectCallback;
            callBackOps.invReport = invCallback;
            callBackOps.memAccessReport = memAccessReport;
            callBackOps.errorReport = errorReport;
            callBackOps.upgradeReport = upgradeReport;

            // Only the native entry point differs from Connect: the same address structure and
            // callback set are passed to StartServer.
            result = FixReaderLibrary.INSTANCE.StartServer(cServerAddrParam, callBackOps);

        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
        return result;
    }

    /**
     * Stop listening to network devices
     * 关闭网络设备监听功能
     * @param deviceID
     * @return
     */
    public int StopServer(Integer deviceID) {
        return FixReaderLibrary.INSTANCE.StopServer(deviceID);
    }

    /**
     * Open server, accept serial port or network connections
     * 可接受串口或网络设备连接
     * @param sdkParamsBaseConnectParam SDKParams of ServerAddr or ComParam
     * @param serverCallback Device callback
     * @return
     */
    public int StartServerGeneric(SDKParams<BaseConnectParam> sdkParamsBaseConnectParam, ServerCallback serverCallback) {
        int result = 0;
        try {
            //Construct the connected event
            connectCallback.SetApiCallback(new ConnectCallback() {
                @Override
                public void DataHandle(DeviceInfo deviceInfo) {
                    serverCallback.Connected(deviceInfo);
                }
            });
            disconnectCallback.SetApiCallback(new DisconnectCallback() {
                @Override
                public void DataHandle(DeviceInfo deviceInfo) {
                    serverCallback.Disconnected(deviceInfo);
                }
            });
            invCallback.SetApiCallback(new InventoryCallback() {
                @Override
                public void DataHandle(ApiResultParamsAsync<InventoryResult> apiResultParamsAsync) {
                    serverCallback.InvReport(apiResultParamsAsync);
                }
            });
            memAccessReport.SetApiCallback(new MemAccessCallback() {
                @Override
                public void DataHandle(ApiResultParamsAsync<MemAccessResult> apiResultParamsAsync) {
                    serverCallback.MemAccessReport(apiResultParamsAsync);
                }
            });

            errorReport.SetApiCallback(new ErrorCallback() {
                @Override
                public void DataHandle(ApiResultParamsAsync<ErrorResult> apiResultParamsAsync) {
                    serverCallback.ErrorReport(apiResultParamsAsync);
                }
            });
            upgradeReport.SetApiCallback(new UpgradeCallback() {
                @Override
                public void DataHandle(ApiResultParamsAsync<UpgradeResult> apiResultParamsAsync) {
                    serverCallback.UpgradeReport(apiResultParamsAsync);
                }
            });

            //Construct the connection parameters
            CSDKParams.ByValue cSDKParams = new CSDKParams.ByValue();

            // type is compared against SDKType ordinals to decide how params is read: both network
            // types expect a ServerAddr and the serial type expects a ComParam. A type matching
            // none of the three leaves pParams unset. A params object of the other class throws
            // ClassCastException, which the catch below prints.
            cSDKParams.iType = sdkParamsBaseConnectParam.type;
            if (cSDKParams.iType == SDKType.TYPE_XML_NET.ordinal()) {
                // The address is built as a ByReference structure because CSDKParams carries it
                // only as a raw pointer in pParams, not as an embedded structure.
                CServerAddr.ByReference cServerAddrParam = new CServerAddr.ByReference();
                byte[] ip = ((ServerAddr) sdkParamsBaseConnectParam.params).ip.getBytes();
                for (int i = 0; i < ip.length; i++) {
                    cServerAddrParam.ip[i] = ip[i];
                }
                cServerAddrParam.port = ((ServerAddr) sdkParamsBaseConnectParam.params).port;
                cSDKParams.pParams = cServerAddrParam.getPointer();
                // write() copies the Java fields into the structure's native memory. JNA does this
                // automatically only for structures passed as arguments or embedded in one, not
                // for a structure reached through a plain Pointer field, so without it the library
                // would not see the values assigned above.
                cServerAddrParam.write();

            } else if (cSDKParams.iType == SDKType.TYPE_BIN_NET.ordinal()) {
                // Built exactly as in the XML network branch; the two network branches differ only
                // in the iType value already stored.
                CServerAddr.ByReference cServerAddrParam = new CServerAddr.ByReference();
                byte[] ip = ((ServerAddr) sdkParamsBaseConnectParam.params).ip.getBytes();
                for (int i = 0; i < ip.length; i++) {
                    cServerAddrParam.ip[i] = ip[i];
                }
                cServerAddrParam.port = ((ServerAddr) sdkParamsBaseConnectParam.params).port;
                cSDKParams.pParams = cServerAddrParam.getPointer();
                cServerAddrParam.write();
            } else if (cSDKParams.iType == SDKType.TYPE_BIN_COM.ordinal()) {
                // Serial branch: the port name is copied into m_com the same way the IP is copied
                // in the network branches, and m_baudRate is taken from ComParam unchanged.
                CComParam.ByReference cComParamParam = new CComParam.ByReference();
                byte[] com = ((ComParam) sdkParamsBaseConnectParam.params).com.getBytes();
                for (int i = 0; i < com.length; i++) {
                    cComParamParam.m_com[i] = com[i];
                }
                cComParamParam.m_baudRate = ((ComParam) sdkParamsBaseConnectParam.params).baudRate;
                cSDKParams.pParams = cComParamParam.getPointer();
                cComParamParam.write();
            }

            //Construct the callback set
            CServerCallBackOps.ByValue callBackOps = new CServerCallBackOps.ByValue();
            callBackOps.connected = connectCallback;
            callBackOps.disconnected = disconnectCallback;
            callBackOps.invReport = invCallback;
            callBackOps.memAccessReport = memAccessReport;
            callBackOps.errorReport = errorReport;
            callBackOps.upgradeReport = upgradeReport;

            // The callback structure travels by value, while the connection parameters are reached
            // through pParams, which must already hold the written address or serial structure.
            result = FixReaderLibrary.INSTANCE.StartServerGeneric(cSDKParams, callBackOps);

        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
        return result;
    }

    /**
     * Support network or serial port connections in different forms
     * 连接方式支持网络连接和串口连接
     * @param sdkParamsBaseConnectParam SDKParams of ServerAddr or ComParam
     * @param serverCallback Device callback
     * @return
     */
    public int ConnectGeneric(SDKParams<BaseConnectParam> sdkParamsBaseConnectParam, ServerCallback serverCallback) {
        try {
            //Construct the connected event
            connectCallback.SetApiCallback(new ConnectCallback() {
                @Override
                public void DataHandle(DeviceInfo deviceInfo) {
                    serverCallback.Connected(deviceInfo);
                }
            });
            disconnectCallback.SetApiCallback(new DisconnectCallback() {
                @Override
                public void DataHandle(DeviceInfo deviceInfo) {
                    serverCallback.Disconnected(deviceInfo);
                }
            });
            invCallback.SetApiCallback(new InventoryCallback() {
                @Override
                public void DataHandle(ApiResultParamsAsync<InventoryResult> apiResultParamsAsync) {
                    serverCallback.InvReport(apiResultParamsAsync);
                }
            });
            memAccessReport.SetApiCallback(new MemAccessCallback() {
                @Override
                public void DataHandle(ApiResultParamsAsync<MemAccessResult> apiResultParamsAsync) {
                    serverCallback.MemAccessReport(apiResultParamsAsync);
                }
            });

            errorReport.SetApiCallback(new ErrorCallback() {
                @Override
                public void DataHandle(ApiResultParamsAsync<ErrorResult> apiResultParamsAsync) {
                    serverCallback.ErrorReport(apiResultParamsAsync);
                }
            });
            upgradeReport.SetApiCallback(new UpgradeCallback() {
                @Override
                public void DataHandle(ApiResultParamsAsync<UpgradeResult> apiResultParamsAsync) {
                    serverCallback.UpgradeReport(apiResultParamsAsync);
                }
            });

            //Construct the connection parameters
            CSDKParams.ByValue cSDKParams = new CSDKParams.ByValue();

            // Same type dispatch as StartServerGeneric. The result goes to the native
            // ConnectGeneric, and here any exception yields -1 instead of being swallowed with a
            // zero result.
            cSDKParams.iType = sdkParamsBaseConnectParam.type;
            if (cSDKParams.iType == SDKType.TYPE_XML_NET.ordinal()) {
                CServerAddr.ByReference cServerAddrParam = new CServerAddr.ByReference();
                byte[] ip = ((ServerAddr) sdkParamsBaseConnectParam.params).ip.getBytes();
                for (int i = 0; i < ip.length; i++) {
                    cServerAddrParam.ip[i] = ip[i];
                }
                cServerAddrParam.port = ((ServerAddr) sdkParamsBaseConnectParam.params).port;
                cSDKParams.pParams = cServerAddrParam.getPointer();
                cServerAddrParam.write();

            } else if (cSDKParams.iType == SDKType.TYPE_BIN_NET.ordinal()) {
                CServerAddr.ByReference cServerAddrParam = new CServerAddr.ByReference();
                byte[] ip = ((ServerAddr) sdkParamsBaseConnectParam.params).ip.getBytes();
                for (int i = 0; i < ip.length; i++) {
                    cServerAddrParam.ip[i] = ip[i];
                }
                cServerAddrParam.port = ((ServerAddr) sdkParamsBaseConnectParam.params).port;
                cSDKParams.pParams = cServerAddrParam.getPointer();
                cServerAddrParam.write();
            } else if (cSDKParams.iType == SDKType.TYPE_BIN_COM.ordinal()) {
                CComParam.ByReference cComParamParam = new CComParam.ByReference();
                byte[] com = ((ComParam) sdkParamsBaseConnectParam.params).com.getBytes();
                for (int i = 0; i < com.length; i++) {
                    cComParamParam.m_com[i] = com[i];
                }
                cComParamParam.m_baudRate = ((ComParam) sdkParamsBaseConnectParam.params).baudRate;
                cSDKParams.pParams = cComParamParam.getPointer();
                cComParamParam.write();
            }

            //Construct the callback set
            CServerCallBackOps.ByValue callBackOps = new CServerCallBackOps.ByValue();
            callBackOps.connected = connectCallback;
            callBackOps.disconnected = disconnectCallback;
            callBackOps.invReport = invCallback;
            callBackOps.memAccessReport = memAccessReport;
            callBackOps.errorReport = errorReport;
            callBackOps.upgradeReport = upgradeReport;

            return FixReaderLibrary.INSTANCE.ConnectGeneric(cSDKParams, callBackOps);

        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            return -1;
        }
    }

    /**
     * Inventory asynchronously
     * 启动盘点
     * @param invApiParamsAync
     * @return
     */
    public int InventoryAsync(ApiParam<InventoryParams> invApiParamsAync) {

        // CParam is the request header used by every device operation in this class: the
        // descriptor fd, the timeout and the device ID copied into the fixed szDeviceID array.
        // Operation-specific settings are placed behind its pParams pointer.
        CParam.ByReference cParam = new CParam.ByReference();
        cParam.fd = invApiParamsAync.fd;
        cParam.iTimeOut = invApiParamsAync.timeout;
        byte[] szDeviceID = invApiParamsAync.deviceID.getBytes();
        for (int i = 0; i < szDeviceID.length; i++) {
            cParam.szDeviceID[i] = szDeviceID[i];
        }

        CInventoryParams.ByReference cInventoryParams = new CInventoryParams.ByReference();
        // Only continuous equal to 0 takes the branch that attaches an end-of-inventory callback.
        // For any other value no per-call callback is set, which leaves inventory reports to the
        // invCallback object registered when connecting.
        cInventoryParams.iContinuous = invApiParamsAync.params.continuous;
        if (cInventoryParams.iContinuous == 0) {
            CInvEndReportImpl invEndReport;
            // Reusing the cached object means repeated single inventories on one device hand the
            // library the same callback instance. The map also keeps that object reachable while
            // the library may still call it.
            if (invEndReportHashMap.containsKey(invApiParamsAync.deviceID)) {
                invEndReport = invEndReportHashMap.get(invApiParamsAync.deviceID);
            } else {
                invEndReport = new CInvEndReportImpl();
                invEndReportHashMap.put(invApiParamsAync.deviceID, invEndReport);
            }

            // Re-bound on every call, so the end report for a device goes to the callback given in
            // the most recent InventoryAsync for that device, replacing any earlier caller's
            // callback.
            invEndReport.SetApiCallback(new InventoryEndCallback() {
                @Override
                public void DataHandle(ApiResultParamsAsync Data) {
                    invApiParamsAync.callback.DataHandle(Data);
                }
            });
            // pCallback is set only in this branch; in the continuous case cParam goes out without
            // it.
            cParam.pCallback = invEndReport;
            cParam.iTimeOut = invApiParamsAync.timeout == null ? -1 : invApiParamsAync.timeout;
        }
        // The inventory settings sit behind pParams and must be written to native memory before
        // the call, because the library receives only the pointer to them.
        cParam.pParams = cInventoryParams.getPointer();
        cInventoryParams.write();

        // No result object is filled here. The return value is the native start code, and the
        // inventory data itself arrives through the callbacks.
        return FixReaderLibrary.INSTANCE.Inventory_Async(cParam);
    }

    /**
     * Read and write tags asynchronously
     * 启动读写
     * @param memAccessApiParamsAsync
     * @return
     */
    public int MemAccessAsync(ApiParam<MemAccessParams> memAccessApiParamsAsync) {
        CParam.ByReference cParam = new CParam.ByReference();
        cParam.fd = memAccessApiParamsAsync.fd;
        // The timeout is copied as given; unlike InventoryAsync, no other value replaces it here.
        cParam.iTimeOut = memAccessApiParamsAsync.timeout;
        byte[] szDeviceID = memAccessApiParamsAsync.deviceID.getBytes();
        for (int i = 0; i < szDeviceID.length; i++) {
            cParam.szDeviceID[i] = szDeviceID[i];
        }

        // The access settings are copied one by one: antenna, access password and protocol mode,
        // the offset and length pairs for the 6B and 6C cases, and the 6C TID length.
        CMemAccessParams.ByReference cMemAccessParams = new CMemAccessParams.ByReference();
        cMemAccessParams.iAntID = memAccessApiParamsAsync.params.antID;
        cMemAccessParams.iAccessPassword = memAccessApiParamsAsync.params.accessPassword;
        cMemAccessParams.iProtocolMode = memAccessApiParamsAsync.params.protocolMode;
        cMemAccessParams.iOffset6B = memAccessApiParamsAsync.params.offset6B;
        cMemAccessParams.iLength6B = memAccessApiParamsAsync.params.length6B;
        cMemAccessParams.iTidLength6C = memAccessApiParamsAsync.params.tidLength6C;
        cMemAccessParams.iOffset6C = memAccessApiParamsAsync.params.offset6C;
        cMemAccessParams.iLength6C = memAccessApiParamsAsync.params.length6C;

        cParam.pParams = cMemAccessParams.getPointer();
        cMemAccessParams.write();

        // No callback is attached to cParam here, so completion can only reach the memAccessReport
        // object bound in the connect or server call.
        return FixReaderLibrary.INSTANCE.MemoryAccess_Async(cParam);


    }

    /**
     * Cancel the specified network device
     * 取消指定网络设备的操作
     * @param cancelApiParamsAsync
     * @param resultCancel
     * @return
     */
    public int Cancel(ApiParam cancelApiParamsAsync, ApiResultParams resultCancel) {
        // Cancel carries no operation parameters; the header alone identifies the device whose
        // operation is targeted. The method returns the native code.
        CParam.ByReference cParam = new CParam.ByReference();
        cParam.fd = cancelApiParamsAsync.fd;
        cParam.iTimeOut = cancelApiParamsAsync.timeout;
        byte[] szDeviceID = cancelApiParamsAsync.deviceID.getBytes();
        for (int i = 0; i < szDeviceID.length; i++) {
            cParam.szDeviceID[i] = szDeviceID[i];
        }
        CResultParam.ByReference cResultParam = new CResultParam.ByReference();
        return FixReaderLibrary.INSTANCE.Cancel(cParam, cResultParam);
    }

    /**
     * Read tag data synchronously
     * 读取标签数据
     * @param readApiParamsAsync
     * @param resultRead
     * @return
     */
    public int Read(ApiParam<ReadParams> readApiParamsAsync, ApiResultParams<ReadResult> resultRead) {
        CParam.ByReference cParam = new CParam.ByReference();
        cParam.fd = readApiParamsAsync.fd;
        cParam.iTimeOut = readApiParamsAsync.timeout;
        byte[] szDeviceID = readApiParamsAsync.deviceID.getBytes();
        for (int i = 0; i < szDeviceID.length; i++) {
            cParam.szDeviceID[i] = szDeviceID[i];
        }

        // The read settings are the antenna, memory bank, offset, length and access password,
        // copied as given.
        CReadParams.ByReference cReadParams = new CReadParams.ByReference();
        cReadParams.iAntID = readApiParamsAsync.params.antID;
        cReadParams.iMemBank = readApiParamsAsync.params.memBank;
        cReadParams.iOffset = readApiParamsAsync.params.offset;
        cReadParams.iLength = readApiParamsAsync.params.length;
        cReadParams.iAccessPassword = readApiParamsAsync.params.accessPassword;
        // The EPC mask is copied as the raw bytes of its string, with no hex conversion, so it
        // must fit szEpcMask.
        byte[] desData = readApiParamsAsync.params.epcMask.getBytes();
        for (int i = 0; i < desData.length; i++) {
            cReadParams.szEpcMask[i] = desData[i];
        }
        cParam.pParams = cReadParams.getPointer();
        cReadParams.write();

        // resp.pResult is pointed at the Java-allocated CReadResult memory first, giving the
        // library a result block it can fill in place.
        CResultParam.ByReference resp = new CResultParam.ByReference();
        CReadResult.ByReference cReadResult = new CReadResult.ByReference();
        resp.pResult = cReadResult.getPointer();

        int readCode = FixReaderLibrary.INSTANCE.Read(cParam, resp);
        // JNA reads resp back after the call, so resp.pResult now holds whatever pointer the
        // library left there. Copying size() bytes from it into CReadResult's own memory covers
        // both cases. If the library kept the supplied block, this copies it onto itself; if it
        // pointed pResult elsewhere, the data is brought into the Java-owned block.
        Pointer p = cReadResult.getPointer();
        byte[] st= resp.pResult.getByteArray(0, cReadResult.size());
        p.write(0, st, 0,  cReadResult.size());
        // read() fills the Java fields from the block just copied. Without it, iCount and
        // stReadData would still hold their Java-side initial values.
        cReadResult.read();

        // code receives the library-reported status from resp. It is separate from readCode, the
        // native function's return value, which this method returns.
        resultRead.code = resp.iCode;
        resultRead.result = new ReadResult();
        resultRead.result.count = cReadResult.iCount;
        List<ReadData> listReadData = new ArrayList<ReadData>();
        // iCount, as reported by the library, bounds the loop. A count larger than the stReadData
        // array throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < cReadResult.iCount; i++) {
            ReadData readDataNew = new ReadData();
            readDataNew.accessResult = new AccessResult();
            // Every fixed byte array of the entry, for the data and for each access-result field,
            // is converted with bytesToStringTrimSlashZero.
            readDataNew.data = bytesToStringTrimSlashZero(cReadResult.stReadData[i].szData);
            readDataNew.accessResult.deviceID = bytesToStringTrimSlashZero(cReadResult.stReadData[i].stAccessResult.szDeviceID);
            readDataNew.accessResult.antID = bytesToStringTrimSlashZero(cReadResult.stReadData[i].stAccessResult.szAntID);
            readDataNew.accessResult.epc = bytesToStringTrimSlashZero(cReadResult.stReadData[i].stAccessResult.szEpc);
            readDataNew.accessResult.tagErrCode = bytesToStringTrimSlashZero(cReadResult.stReadData[i].stAccessResult.szTagErrCode);
            readDataNew.accessResult.macErrCode = bytesToStringTrimSlashZero(cReadResult.stReadData[i].stAccessResult.szMacErrCode);
            listReadData.add(readDataNew);
        }
        // The list is built in library order. With a count of zero, readData is an empty list, not
        // null.
        resultRead.result.readData=listReadData;

        return readCode;
    }

    /**
     * Write tag data synchronously
     * 写入标签数据
     * @param writeApiParamsAsync
     * @param resultWrite
     * @return
     */
    public int Write(ApiParam<WriteParams> writeApiParamsAsync, ApiResultParams<AccessResult> resultWrite) {
        CParam.ByReference cParam = new CParam.ByReference();
        cParam.fd = writeApiParamsAsync.fd;
        cParam.iTimeOut = writeApiParamsAsync.timeout;
        byte[] szDeviceID = writeApiParamsAsync.deviceID.getBytes();
        for (int i = 0; i < szDeviceID.length; i++) {
            cParam.szDeviceID[i] = szDeviceID[i];
        }

        // The write settings mirror those of Read: antenna, memory bank, offset, length and access
        // password.
        CWriteParams.ByReference cWriteParams = new CWriteParams.ByReference();
        cWriteParams.iAntID = writeApiParamsAsync.params.antID;
        cWriteParams.iMemBank = writeApiParamsAsync.params.memBank;
        cWriteParams.iOffset = writeApiParamsAsync.params.offset;
        cWriteParams.iLength = writeApiParamsAsync.params.length;
        cWriteParams.iAccessPassword = writeApiParamsAsync.params.accessPassword;
        // Tag data goes through hexStringToBytes before the byte copy, whereas the EPC mask below
        // is copied as its raw string bytes. The converted data must fit szData.
        byte[] desData = hexStringToBytes(writeApiParamsAsync.params.data);
        for (int i = 0; i < desData.length; i++) {
            cWriteParams.szData[i] = desData[i];
        }
        byte[] desEpc = writeApiParamsAsync.params.epcMask.getBytes();
        for (int i = 0; i < desEpc.length; i++) {
            cWriteParams.szEpcMask[i] = desEpc[i];
        }

        cParam.pParams = cWriteParams.getPointer();
        cWriteParams.write();

        // Same result handling as Read: pResult first points at a Java-allocated CAccessResult
        // block.
        CResultParam.ByReference resp = new CResultParam.ByReference();
        CAccessResult.ByReference cAccessResult = new CAccessResult.ByReference();
        resp.pResult = cAccessResult.getPointer();

        int writeCode = FixReaderLibrary.INSTANCE.Write(cParam, resp);
        // The result block found through resp.pResult after the call is copied into
        // CAccessResult's memory and read before any field is used.
        Pointer p = cAccessResult.getPointer();
        byte[] st= resp.pResult.getByteArray(0, cAccessResult.size());
        p.write(0, st, 0,  cAccessResult.size());
        cAccessResult.read();

        // The status from the library goes into code, and the five access-result strings are
        // converted from their fixed arrays.
        resultWrite.code = resp.iCode;
        resultWrite.result = new AccessResult();
        resultWrite.result.deviceID = bytesToStringTrimSlashZero(cAccessResult.szDeviceID);
        resultWrite.result.antID = bytesToStringTrimSlashZero(cAccessResult.szAntID);
        resultWrite.result.epc = bytesToStringTrimSlashZero(cAccessResult.szEpc);
        resultWrite.result.tagErrCode = bytesToStringTrimSlashZero(cAccessResult.szTagErrCode);
        resultWrite.result.macErrCode = bytesToStringTrimSlashZero(cAccessResult.szMacErrCode);

        return writeCode;
    }

    /**
     * Lock the tag synchronously
     * 锁定标签
     * @param lockApiParamsAsync
     * @param resultLock
     * @return
     */
    public int Lock(ApiParam<LockParams> lockApiParamsAsync, ApiResultParams<AccessResult> resultLock) {
        CParam.ByReference cParam = new CParam.ByReference();
        cParam.fd = lockApiParamsAsync.fd;
        cParam.iTimeOut = lockApiParamsAsync.timeout;
        byte[] szDeviceID = lockApiParamsAsync.deviceID.getBytes();
        for (int i = 0; i < szDeviceID.length; i++) {
            cParam.szDeviceID[i] = szDeviceID[i];
        }

        // Lock needs the antenna, access password, per-bank permissions and EPC mask.
        CLockParams.ByReference cLockParams = new CLockParams.ByReference();
        cLockParams.iAntID = lockApiParamsAsync.params.antID;
        cLockParams.iAccessPassword = lockApiParamsAsync.params.accessPassword;
        // The per-bank permission values are set on the nested stBankPermission structure. It is
        // written along with CLockParams by the single write() below, so it needs no write() of
        // its own.
        cLockParams.stBankPermission.iKillPasswordBank = lockApiParamsAsync.params.bankPermission.killPasswordBank;
        cLockParams.stBankPermission.iAccessPasswordBank = lockApiParamsAsync.params.bankPermission.accessPasswordBank;
        cLockParams.stBankPermission.iEpcBank = lockApiParamsAsync.params.bankPermission.epcBank;
        cLockParams.stBankPermission.iTidBank = lockApiParamsAsync.params.bankPermission.tidBank;
        cLockParams.stBankPermission.iUserBank = lockApiParamsAsync.params.bankPermission.userBank;
        byte[] desEpc = lockApiParamsAsync.params.epcMask.getBytes();
        for (int i = 0; i < desEpc.length; i++) {
            cLockParams.szEpcMask[i] = desEpc[i];
        }

        cParam.pParams = cLockParams.getPointer();
        cLockParams.write();

        // The result is prepared the same way as in Write: a CAccessResult block referenced from
        // pResult.
        CResultParam.ByReference cResultParam = new CResultParam.ByReference();
        CAccessResult.ByReference cAccessResult = new CAccessResult.ByReference();
        cResultParam.pResult = cAccessResult.getPointer();
        int writeCode = FixReaderLibrary.INSTANCE.Lock(cParam, cResultParam);
        // The copy back through cResultParam.pResult and the read() must come before the
        // access-result strings below are converted.
        Pointer p = cAccessResult.getPointer();
        byte[] st= cResultParam.pResult.getByteArray(0, cAccessResult.size());
        p.write(0, st, 0,  cAccessResult.size());
        cAccessResult.read();

        resultLock.code = cResultParam.iCode;
        resultLock.result = new AccessResult();
        resultLock.result.deviceID = bytesToStringTrimSlashZero(cAccessResult.szDeviceID);
        resultLock.result.antID = bytesToStringTrimSlashZero(cAccessResult.szAntID);
        resultLock.result.epc = bytesToStringTrimSlashZero(cAccessResult.szEpc);
        resultLock.result.tagErrCode = bytesToStringTrimSlashZero(cAccessResult.szTagErrCode);
        resultLock.result.macErrCode = bytesToStringTrimSlashZero(cAccessResult.szMacErrCode);
        // The native Lock return value is returned; the library status is in resultLock.code.
        return writeCode;
    }

    /**
     * Destroy the tag synchronously
     * 销毁标签
     * @param killApiParamsAsync
     * @param resultKill
     * @return
     */
    public int Kill(ApiParam<KillParams> killApiParamsAsync, ApiResultParams<AccessResult> resultKill) {
        CParam.ByReference cParam = new CParam.ByReference();
        cParam.fd = killApiParamsAsync.fd;
        cParam.iTimeOut = killApiParamsAsync.timeout;
        byte[] szDeviceID = killApiParamsAsync.deviceID.getBytes();
        for (int i = 0; i < szDeviceID.length; i++) {
            cParam.szDeviceID[i] = szDeviceID[i];
        }

        // Kill sends the kill password together with the access password, antenna and EPC mask.
        CKillParams.ByReference cKillParams = new CKillParams.ByReference();
        cKillParams.iAntID = killApiParamsAsync.params.antID;
        cKillParams.iAccessPassword = killApiParamsAsync.params.accessPassword;
        cKillParams.iKillPassword = killApiParamsAsync.params.killPassword;
        byte[] desEpc = killApiParamsAsync.params.epcMask.getBytes();
        for (int i = 0; i < desEpc.length; i++) {
            cKillParams.szEpcMask[i] = desEpc[i];
        }

        cParam.pParams = cKillParams.getPointer();
        cKillParams.write();

        CResultParam.ByReference cResultParam = new CResultParam.ByReference();
        CAccessResult.ByReference cAccessResult = new CAccessResult.ByReference();
        cResultParam.pResult = cAccessResult.getPointer();
        // Result handling matches Lock: the block behind pResult is copied into cAccessResult and
        // read before conversion.
        int writeCode = FixReaderLibrary.INSTANCE.Kill(cParam, cResultParam);
        Pointer p = cAccessResult.getPointer();
        byte[] st= cResultParam.pResult.getByteArray(0, cAccessResult.size());
        p.write(0, st, 0,  cAccessResult.size());
        cAccessResult.read();

        // Both the library status and the tag's access result are copied back, in the same form as
        // for Write and Lock.
        resultKill.code = cResultParam.iCode;
        resultKill.result = new AccessResult();
        resultKill.result.deviceID = bytesToStringTrimSlashZero(cAccessResult.szDeviceID);
        resultKill.result.antID = bytesToStringTrimSlashZero(cAccessResult.szAntID);
        resultKill.result.epc = bytesToStringTrimSlashZero(cAccessResult.szEpc);
        resultKill.result.tagErrCode = bytesToStringTrimSlashZero(cAccessResult.szTagErrCode);
        resultKill.result.macErrCode = bytesToStringTrimSlashZero(cAccessResult.szMacErrCode);
        return writeCode;
    }

    /**
     * Get the device information synchronously
     * 获取设备信息
     * @param deviceInfoApiParamsAsync
     * @param deviceInfoApiResultParams
     * @return
     */
    public int GetDeviceInfo(ApiParam deviceInfoApiParamsAsync, ApiResultParams<DeviceAbilityInfo> deviceInfoApiResultParams) {
        CParam.ByReference cParam = new CParam.ByReference();
        cParam.fd = deviceInfoApiParamsAsync.fd;
        cParam.iTimeOut = deviceInfoApiParamsAsync.timeout;
        byte[] szDeviceID = deviceInfoApiParamsAsync.deviceID.getBytes();
        for (int i = 0; i < szDeviceID.length; i++) {
            cParam.szDeviceID[i] = szDeviceID[i];
        }

        CResultParam.ByReference cResultParam = new CResultParam.ByReference();
        // Device information needs no parameter structure; only the result block is prepared and
        // referenced from pResult.
        CDeviceAbilityInfo.ByReference cDeviceAbilityInfo = new CDeviceAbilityInfo.ByReference();


        cResultParam.pResult = cDeviceAbilityInfo.getPointer();

        // After the native call the result block is copied in from wherever pResult points, then
        // read into the Java fields.
        int infoCode = FixReaderLibrary.INSTANCE.GetDeviceInfo(cParam, cResultParam);
        Pointer p = cDeviceAbilityInfo.getPointer();
        byte[] st= cResultParam.pResult.getByteArray(0, cDeviceAbilityInfo.size());
        p.write(0, st, 0,  cDeviceAbilityInfo.size());
        cDeviceAbilityInfo.read();
        deviceInfoApiResultParams.code = cResultParam.iCode;
        deviceInfoApiResultParams.result = new DeviceAbilityInfo();
        // The four ability values come back as strings, including the antenna and GPIO counts,
        // which are not parsed into numbers here.
        deviceInfoApiResultParams.result.macRegion = bytesToStringTrimSlashZero(cDeviceAbilityInfo.m_szMacRegion);
        deviceInfoApiResultParams.result.antNum = bytesToStringTrimSlashZero(cDeviceAbilityInfo.m_szAntennaNum);
        deviceInfoApiResultParams.result.gpiNum = bytesToStringTrimSlashZero(cDeviceAbilityInfo.m_szGPINum);
        deviceInfoApiResultParams.result.gpoNum = bytesToStringTrimSlashZero(cDeviceAbilityInfo.m_szGPONum);
        return infoCode;
    }

    /**
     * Get the antenna information synchronously
     * 获取天线参数
     * @param antennaParamsApiParamsAsync
     * @param antennaParamsApiResultParams
     * @return
     */
    public int GetAntennaParams(ApiParam antennaParamsApiParamsAsync, ApiResultParams<AntennaResult> antennaParamsApiResultParams) {
        CParam.ByReference cParam = new CParam.ByReference();
        cParam.fd = antennaParamsApiParamsAsync.fd;
        cParam.iTimeOut = antennaParamsApiParamsAsync.timeout;
        byte[] szDeviceID = antennaParamsApiParamsAsync.deviceID.getBytes();
        for (int i = 0; i < szDeviceID.length; i++) {
            cParam.szDeviceID[i] = szDeviceID[i];
        }

        CResultParam.ByReference cResultParam = new CResultParam.ByReference();
        // The antenna result block is prepared like the other query results, with nothing sent
        // behind pParams.
        CAntennaResult.ByReference cAntennaResult = new CAntennaResult.ByReference();
        cResultParam.pResult = cAntennaResult.getPointer();

        int antennaCode = FixReaderLibrary.INSTANCE.GetAntennaParams(cParam, cResultParam);
        Pointer p = cAntennaResult.getPointer();
        byte[] st= cResultParam.pResult.getByteArray(0, cAntennaResult.size());
        p.write(0, st, 0,  cAntennaResult.size());
        // read() must run before iAntNum is used, because the loop count comes from the library's
        // answer.
        cAntennaResult.read();

        List<Antenna> antennas = new ArrayList<Antenna>();
        // iAntNum sets how many antenna entries are converted, and each keeps status, power, dwell
        // time and inventory cycle as strings. A count larger than the stAntenna array throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < cAntennaResult.iAntNum; i++) {
            Antenna antenna = new Antenna();

            antenna.status = bytesToStringTrimSlashZero(cAntennaResult.stAntenna[i].szStatus);
            antenna.power = bytesToStringTrimSlashZero(cAntennaResult.stAntenna[i].szPower);
            antenna.dwellTime = bytesToStringTrimSlashZero(cAntennaResult.stAntenna[i].szDwellTime);
            antenna.invCycle = bytesToStringTrimSlashZero(cAntennaResult.stAntenna[i].szInvCycle);
            antennas.add(antenna);
        }
        // Status and antenna list are set together, so result.antennas is an empty list, not null,
        // when the library reports zero antennas.
        antennaParamsApiResultParams.code = cResultParam.iCode;
        antennaParamsApiResultParams.result = new AntennaResult();
        antennaParamsApiResultParams.result.antennas = antennas;

        return antennaCode;
    }

    /**
     * Set the antenna information synchronously
     * 设置天线参数
     * @param antennaParamsApiParamsAsync
     * @param antennaParamsApiResultParams
     * @return
     */
    public int SetAntennaParams(ApiParam<AntennaParams> antennaParamsApiParamsAsync, ApiResultParams antennaParamsApiResultParams) {
        CParam.ByReference cParam = new CParam.ByReference();
        cParam.fd = antennaParamsApiParamsAsync.fd;
        cParam.iTimeOut = antennaParamsApiParamsAsync.timeout;
        byte[] szDeviceID = antennaParamsApiParamsAsync.deviceID.getBytes();
        for (int i = 0; i < szDeviceID.length; i++) {
            cParam.szDeviceID[i] = szDeviceID[i];
        }

        CAntennaParams.ByReference cAntennaParams = new CAntennaParams.ByReference();
        // temporary is narrowed to 0 or 1: null or any value other than 1 sends 0. For example, 2
        // becomes 0 and 1 stays 1.
        cAntennaParams.iTemporary = antennaParamsApiParamsAsync.params.temporary == null ? 0 : (antennaParamsApiParamsAsync.params.temporary == 1 ? 1 : 0);
        // antNum is sent as the count and also drives the loop, so antennas must hold at least
        // antNum entries and stAntenna must have room for them; otherwise an
        // IndexOutOfBoundsException is thrown before any native call.
        cAntennaParams.iAntNum = antennaParamsApiParamsAsync.params.antNum;

        for (int i = 0; i < antennaParamsApiParamsAsync.params.antNum; i++) {
            // Each antenna is built as a ByValue structure and stored in the stAntenna array, so
            // its bytes lie inline in CAntennaParams and are written by the write() after the
            // loop.
            CAntenna.ByValue cAntenna = new CAntenna.ByValue();
            // Status, power, dwell time and inventory cycle are all sent as text, copied as raw
            // string bytes into their fixed arrays.
            byte[] status = antennaParamsApiParamsAsync.params.antennas.get(i).status.getBytes();
            for (int j = 0; j < status.length; j++) {
                cAntenna.szStatus[j] = status[j];
            }
            byte[] power = antennaParamsApiParamsAsync.params.antennas.get(i).power.getBytes();

            for (int j = 0; j < power.length; j++) {
                cAntenna.szPower[j] = power[j];
            }
            byte[] dwellTime = antennaParamsApiParamsAsync.params.antennas.get(i).dwellTime.getBytes();

            for (int j = 0; j < dwellTime.length; j++) {
                cAntenna.szDwellTime[j] = dwellTime[j];
            }
            byte[] invCycle = antennaParamsApiParamsAsync.params.antennas.get(i).invCycle.getBytes();

            for (int j = 0; j < invCycle.length; j++) {
                cAntenna.szInvCycle[j] = invCycle[j];
            }
            cAntennaParams.stAntenna[i] = cAntenna;
        }

        cParam.pParams = cAntennaParams.getPointer();
        // write() after the loop sends the count, the temporary flag and every antenna element in
        // one step.
        cAntennaParams.write();
        CResultParam.ByReference cResultParam = new CResultParam.ByReference();
        CAntennaResult.ByReference cAntennaResult = new CAntennaResult.ByReference();

        // Only the library status is reported back; the return value is the native code.
        int antennaCode = FixReaderLibrary.INSTANCE.SetAntennaParams(cParam, cResultParam);
        antennaParamsApiResultParams.code = cResultParam.iCode;

        return antennaCode;
    }

    /**
     * Get the antenna VSWR value synchronously
     * 获取天线驻波值
     * @param getSwrApiParamsAsync
     * @param getSwrApiResultParams
     * @return
     */
    public int GetSwr(ApiParam getSwrApiParamsAsync, ApiResultParams<SwrResult> getSwrApiResultParams) {
        CParam.ByReference cParam = new CParam.ByReference();
        cParam.fd = getSwrApiParamsAsync.fd;
        cParam.iTimeOut = getSwrApiParamsAsync.timeout;
        byte[] szDeviceID = getSwrApiParamsAsync.deviceID.getBytes();
        for (int i = 0; i < szDeviceID.length; i++) {
            cParam.szDeviceID[i] = szDeviceID[i];
        }

        CResultParam.ByReference cResultParam = new CResultParam.ByReference();
        // The VSWR result is prepared like the antenna query: a Java-allocated block referenced
        // from pResult.
        CSwrResult.ByReference cSwrResult = new CSwrResult.ByReference();
        cResultParam.pResult = cSwrResult.getPointer();

        int swrCode = FixReaderLibrary.INSTANCE.GetSwr(cParam, cResultParam);
        Pointer p = cSwrResult.getPointer();
        byte[] st= cResultParam.pResult.getByteArray(0, cSwrResult.size());
        p.write(0, st, 0,  cSwrResult.size());
        // read() fills iAntNum and stSwr from the copied block; the loop below depends on both.
        cSwrResult.read();

        List<Swr> swrs = new ArrayList<Swr>();
        // One Swr is created per antenna counted in iAntNum, and each holds only the ratio string.
        for (int i = 0; i < cSwrResult.iAntNum; i++) {
            Swr swr = new Swr();
            swr.swr = bytesToStringTrimSlashZero(cSwrResult.stSwr[i].szSwr);
            swrs.add(swr);
        }
        getSwrApiResultParams.code = cResultParam.iCode;
        getSwrApiResultParams.result = new SwrResult();
        getSwrApiResultParams.result.swrs = swrs;

        return swrCode;
    }

    /**
     * Set the device time synchronously
     * 设置设备时间
     * @param timeSyncApiParamsAsync
     * @param timeSyncApiResultParams
     * @return
     */
    public int TimeSync(ApiParam<TimeSyncParams> timeSyncApiParamsAsync, ApiResultParams timeSyncApiResultParams) {
        CParam.ByReference cParam = new CParam.ByReference();
        cParam.fd = timeSyncApiParamsAsync.fd;
        cParam.iTimeOut = timeSyncApiParamsAsync.timeout;
        byte[] szDeviceID = timeSyncApiParamsAsync.deviceID.getBytes();
        for (int i = 0; i < szDeviceID.length; i++) {
            cParam.szDeviceID[i] = szDeviceID[i];
        }

        CTimeSyncParams.ByReference cTimeSyncParams = new CTimeSyncParams.ByReference();

        // Each date and time part is parsed as an integer and zero-padded, to four digits for the
        // year and two for the rest. For example, month "7" becomes "07" and year "999" becomes
        // "0999", while a wider value such as 123 keeps all three digits. Text that is not a
        // decimal integer throws NumberFormatException, which this method does not catch.
        byte[] year = String.format("%04d", Integer.parseInt(timeSyncApiParamsAsync.params.year)).getBytes();
        for (int i = 0; i < year.length; i++) {
            cTimeSyncParams.szYear[i] = year[i];
        }
        byte[] month = String.format("%02d", Integer.parseInt(timeSyncApiParamsAsync.params.month)).getBytes();
        for (int i = 0; i < month.length; i++) {
            cTimeSyncParams.szMonth[i] = month[i];
        }
        byte[] day = String.format("%02d", Integer.parseInt(timeSyncApiParamsAsync.params.day)).getBytes();
        for (int i = 0; i < day.length; i++) {
            cTimeSyncParams.szDay[i] = day[i];
        }
        byte[] hour = String.format("%02d", Integer.parseInt(timeSyncApiParamsAsync.params.hour)).getBytes();
        for (int i = 0; i < hour.length; i++) {
            cTimeSyncParams.szHour[i] = hour[i];
        }
        byte[] minute = String.format("%02d", Integer.parseInt(timeSyncApiParamsAsync.params.minute)).getBytes();
        for (int i = 0; i < minute.length; i++) {
            cTimeSyncParams.szMinute[i] = minute[i];
        }
        byte[] second = String.format("%02d", Integer.parseInt(timeSyncApiParamsAsync.params.second)).getBytes();
        for (int i = 0; i < second.length; i++) {
            cTimeSyncParams.szSecond[i] = second[i];
        }
        // The padded parts are written to native memory behind pParams before the native call.
        cParam.pParams = cTimeSyncParams.getPointer();
        cTimeSyncParams.write();
        CResultParam.ByReference cResultParam = new CResultParam.ByReference();
        // The method returns the native code and stores the library status in
        // timeSyncApiResultParams.
        int syncCode = FixReaderLibrary.INSTANCE.TimeSync(cParam, cResultParam);
        timeSyncApiResultParams.code = cResultParam.iCode;

        return syncCode;
    }

    /**
     * Set the output synchronously
     * 设置输出
     * @param setGpoApiParamsAsync
     * @param setGpoApiResultParams
     * @return
     */
    public int SetGpo(ApiParam<GpioParams> setGpoApiParamsAsync, ApiResultParams setGpoApiResultParams) {
        CParam.ByReference cParam = new CParam.ByReference();
        cParam.fd = setGpoApiParamsAsync.fd;
        cParam.iTimeOut = setGpoApiParamsAsync.timeout;
        byte[] szDeviceID = setGpoApiParamsAsync.deviceID.getBytes();
        for (int i = 0; i < szDeviceID.length; i++) {
            cParam.szDeviceID[i] = szDeviceID[i];
        }

        // Only the two GPIO elements assigned below are set in this structure before it is
        // written.
        CGpioParams.ByReference cGpioParams = new CGpioParams.ByReference();

        // Exactly two GPIO entries are sent, taken from positions 0 and 1 of gpios. A list with
        // fewer entries throws IndexOutOfBoundsException, and entries after the second are
        // ignored.
        CGpio.ByValue cGpio1 = new CGpio.ByValue();
        byte[] gpio1 = setGpoApiParamsAsync.params.gpios.get(0).gpio.getBytes();
        for (int i = 0; i < gpio1.length; i++) {
            cGpio1.szGpio[i] = gpio1[i];
        }
        byte[] level1 = setGpoApiParamsAsync.params.gpios.get(0).level.getBytes();
        for (int i = 0; i < level1.length; i++) {
            cGpio1.szLevel[i] = level1[i];
        }
        // Assigning a ByValue element into stGpio places it inline, so cGpioParams.write() below
        // sends both entries.
        cGpioParams.stGpio[0] = cGpio1;

        CGpio.ByValue cGpio2 = new CGpio.ByValue();
        byte[] gpio2 = setGpoApiParamsAsync.params.gpios.get(1).gpio.getBytes();
        for (int i = 0; i < gpio2.length; i++) {
            cGpio2.szGpio[i] = gpio2[i];
        }
        byte[] level2 = setGpoApiParamsAsync.params.gpios.get(1).level.getBytes();
        for (int i = 0; i < level2.length; i++) {
            cGpio2.szLevel[i] = level2[i];
        }
        cGpioParams.stGpio[1] = cGpio2;

        cParam.pParams = cGpioParams.getPointer();
        cGpioParams.write();
        CResultParam.ByReference cResultParam = new CResultParam.ByReference();
        int gpoCode = FixReaderLibrary.INSTANCE.SetGpo(cParam, cResultParam);
        // Only the library status is reported; the method returns the native SetGpo result.
        setGpoApiResultParams.code = cResultParam.iCode;
        return gpoCode;
    }

    /**
     * Get the input level synchronously
     * 获取输入电平
     * @param getGpiApiParamsAsync
     * @param getGpiApiResultParams
     * @return
     */
    public int GetGpi(ApiParam getGpiApiParamsAsync, ApiResultParams<GpioParams> getGpiApiResultParams) {
        CParam.ByReference cParam = new CParam.ByReference();
        cParam.fd = getGpiApiParamsAsync.fd;
        cParam.iTimeOut = getGpiApiParamsAsync.timeout;
        byte[] szDeviceID = getGpiApiParamsAsync.deviceID.getBytes();
        for (int i = 0; i < szDeviceID.length; i++) {
            cParam.szDeviceID[i] = szDeviceID[i];
        }

        CResultParam.ByReference cResultParam = new CResultParam.ByReference();

        // CGpioParams here serves as the result layout; its stGpio array is filled from the
        // library's answer.
        CGpioParams.ByReference cGpioParamResult = new CGpioParams.ByReference();
        cResultParam.pResult = cGpioParamResult.getPointer();

        int gpiCode = FixReaderLibrary.INSTANCE.GetGpi(cParam, cResultParam);
        Pointer p = cGpioParamResult.getPointer();
        byte[] st= cResultParam.pResult.getByteArray(0, cGpioParamResult.size());
        p.write(0, st, 0,  cGpioParamResult.size());
        // The block behind pResult is copied and read before the GPIO strings below are converted.
        cGpioParamResult.read();

        getGpiApiResultParams.code = cResultParam.iCode;
        getGpiApiResultParams.result = new GpioParams();
        // Only the first two stGpio entries become Gpio objects, in order, so the first input is
        // at index 0 of the result list.
        Gpio gpio1 = new Gpio();
        gpio1.gpio = bytesToStringTrimSlashZero(cGpioParamResult.stGpio[0].szGpio);
        gpio1.level = bytesToStringTrimSlashZero(cGpioParamResult.stGpio[0].szLevel);
        getGpiApiResultParams.result.gpios.add(gpio1);

        Gpio gpio2 = new Gpio();
        gpio2.gpio = bytesToStringTrimSlashZero(cGpioParamResult.stGpio[1].szGpio);
        gpio2.level = bytesToStringTrimSlashZero(cGpioParamResult.stGpio[1].szLevel);
        getGpiApiResultParams.result.gpios.add(gpio2);

        return gpiCode;
    }

    /**
     * Get the output level synchronously
     * 获取输出电平
     * @param getGpoApiParamsAsync
     * @param getGpoApiResultParams
     * @return
     */
    public int GetGpo(ApiParam getGpoApiParamsAsync, ApiResultParams<GpioParams> getGpoApiResultParams) {
        CParam.ByReference cParam = new CParam.ByReference();
        cParam.fd = getGpoApiParamsAsync.fd;
        cParam.iTimeOut = getGpoApiParamsAsync.timeout;
        byte[] szDeviceID = getGpoApiParamsAsync.deviceID.getBytes();
        for (int i = 0; i < szDeviceID.length; i++) {
            cParam.szDeviceID[i] = szDeviceID[i];
        }

        CResultParam.ByReference cResultParam = new CResultParam.ByReference();

        // Same layout and conversion as GetGpi, applied to the answer of the native GetGpo.
        CGpioParams.ByReference cGpioParamResult = new CGpioParams.ByReference();
        cResultParam.pResult = cGpioParamResult.getPointer();

        int gpoCode = FixReaderLibrary.INSTANCE.GetGpo(cParam, cResultParam);
        Pointer p = cGpioParamResult.getPointer();
        byte[] st= cResultParam.pResult.getByteArray(0, cGpioParamResult.size());
        p.write(0, st, 0, cGpioParamResult.size());
        cGpioParamResult.read();

        // Both output entries are converted from their fixed byte arrays in the same order they
        // appear in stGpio.
        getGpoApiResultParams.code = cResultParam.iCode;
        getGpoApiResultParams.result = new GpioParams();
        Gpio gpio1 = new Gpio();
        gpio1.gpio = bytesToStringTrimSlashZero(cGpioParamResult.stGpio[0].szGpio);
        gpio1.level = bytesToStringTrimSlashZero(cGpioParamResult.stGpio[0].szLevel);
        getGpoApiResultParams.result.gpios.add(gpio1);

        Gpio gpio2 = new Gpio();
        gpio2.gpio = bytesToStringTrimSlashZero(cGpioParamResult.stGpio[1].szGpio);
        gpio2.level = bytesToStringTrimSlashZero(cGpioParamResult.stGpio[1].szLevel);
        getGpoApiResultParams.result.gpios.add(gpio2);
        return gpoCode;
    }

    /**
     * Restart the device synchronously
     * 重启设备
     * @param rebootApiParamsAsync
     * @param rebootApiResultParams
     * @return
     */
    public int Reboot(ApiParam rebootApiParamsAsync, ApiResultParams<GpioParams> rebootApiResultParams) {
        CParam.ByReference cParam = new CParam.ByReference();
        cParam.fd = rebootApiParamsAsync.fd;
        cParam.iTimeOut = rebootApiParamsAsync.timeout;
        byte[] szDeviceID = rebootApiParamsAsync.deviceID.getBytes();
        for (int i = 0; i < szDeviceID.length; i++) {
            cParam.szDeviceID[i] = szDeviceID[i];
        }
        // Reboot sends only the request header. Of the result object, only code is set.
        CResultParam.ByReference cResultParam = new CResultParam.ByReference();
        int rebootCode = FixReaderLibrary.INSTANCE.Reboot(cParam, cResultParam);

        rebootApiResultParams.code = cResultParam.iCode;
        return rebootCode;
    }

    /**
     * Update device firmware
     * 升级设备
     * @param upgradeApiParamsAsync
     * @param upgradeApiResultParams
     * @return
     */
    public int Upgrade(ApiParam<UpgradeParams> upgradeApiParamsAsync, ApiResultParams upgradeApiResultParams) {
        CParam.ByReference cParam = new CParam.ByReference();
        cParam.fd = upgradeApiParamsAsync.fd;
        cParam.iTimeOut = upgradeApiParamsAsync.timeout;
        byte[] szDeviceID = upgradeApiParamsAsync.deviceID.getBytes();
        for (int i = 0; i < szDeviceID.length; i++) {
            cParam.szDeviceID[i] = szDeviceID[i];
        }

        // The upgrade parameters consist only of the file string.
        CUpgradeParams.ByReference cUpgradeParams = new CUpgradeParams.ByReference();

        // The file string is copied as raw bytes into szFile and passed to the library as text;
        // Java itself does not open the file.
        byte[] file = upgradeApiParamsAsync.params.file.getBytes();
        for (int i = 0; i < file.length; i++) {
            cUpgradeParams.szFile[i] = file[i];
        }
        cParam.pParams = cUpgradeParams.getPointer();
        cUpgradeParams.write();
        CResultParam.ByReference cResultParam = new CResultParam.ByReference();
        // Other than the status code, nothing is copied back into upgradeApiResultParams.
        int upgradeCode = FixReaderLibrary.INSTANCE.Upgrade(cParam, cResultParam);
        upgradeApiResultParams.code = cResultParam.iCode;

        return upgradeCode;
    }

    /**
     * Set the inventory cycle model synchronously
     * 设置循环盘存模式
     * @param invEventApiParamsAsync
     * @param invEventApiResultParams
     * @return
     */
    public int SetInventoryEvent(ApiParam<InvEventParams> invEventApiParamsAsync, ApiResultParams invEventApiResultParams) {
        CParam.ByReference cParam = new CParam.ByReference();
        cParam.fd = invEventApiParamsAsync.fd;
        cParam.iTimeOut = invEventApiParamsAsync.timeout;
        byte[] szDeviceID = invEventApiParamsAsync.deviceID.getBytes();
        for (int i = 0; i < szDeviceID.length; i++) {
            cParam.szDeviceID[i] = szDeviceID[i];
        }

        // The eight event settings are copied unchanged, with no range checks, so any value is
        // passed through to the library.
        CInvEventParams.ByReference cInvEventParams = new CInvEventParams.ByReference();
        cInvEventParams.iEventType = invEventApiParamsAsync.params.eventType;
        cInvEventParams.iInvTime = invEventApiParamsAsync.params.invTime;
        cInvEventParams.iInvInterval = invEventApiParamsAsync.params.invInterval;
        cInvEventParams.iGPI1Mode = invEventApiParamsAsync.params.gpi1Mode;
        cInvEventParams.iGPI1TriggerTime = invEventApiParamsAsync.params.gpi1TriggerTime;
        cInvEventParams.iGPI2Mode = invEventApiParamsAsync.params.gpi2Mode;
        cInvEventParams.iGPI2TriggerTime = invEventApiParamsAsync.params.gpi2TriggerTime;
        cInvEventParams.iUpload = invEventApiParamsAsync.params.upload;


        // The written event settings are reached by the library through pParams.
        cParam.pParams = cInvEventParams.getPointer();
        cInvEventParams.write();
        CResultParam.ByReference cResultParam = new CResultParam.ByReference();
        int invEventCode = FixReaderLibrary.INSTANCE.SetInventoryEvent(cParam, cResultParam);
        invEventApiResultParams.code = cResultParam.iCode;
        return invEventCode;
    }

    /**
     * Set the output event
     * 设置输出事件
     * @param outputEventApiParamsAsync
     * @param outputEventApiResultParams
     * @return
     */
    public int SetOutputEvent(ApiParam<OutputEventParams> outputEventApiParamsAsync, ApiResultParams outputEventApiResultParams) {
        CParam.ByReference cParam = new CParam.ByReference();
        cParam.fd = outputEventApiParamsAsync.fd;
        cParam.iTimeOut = outputEventApiParamsAsync.timeout;
        byte[] szDeviceID = outputEventApiParamsAsync.deviceID.getBytes();
        for (int i = 0; i < szDeviceID.length; i++) {
            cParam.szDeviceID[i] = szDeviceID[i];
        }

        // The output type and both GPO times are copied unchanged.
        COutputEventParams.ByReference cOutputEventParams = new COutputEventParams.ByReference();
        cOutputEventParams.iOutType = outputEventApiParamsAsync.params.outType;
        cOutputEventParams.iGPO1Time = outputEventApiParamsAsync.params.gpo1Time;
        cOutputEventParams.iGPO2Time = outputEventApiParamsAsync.params.gpo2Time;

        cParam.pParams = cOutputEventParams.getPointer();
        // Written before the native call so the library sees the values behind pParams; the method
        // then returns the native code and stores the library status.
        cOutputEventParams.write();
        CResultParam.ByReference cResultParam = new CResultParam.ByReference();
        int outputEventCode = FixReaderLibrary.INSTANCE.SetOutputEvent(cParam, cResultParam);
        outputEventApiResultParams.code = cResultParam.iCode;
        return outputEventCode;
    }


}
