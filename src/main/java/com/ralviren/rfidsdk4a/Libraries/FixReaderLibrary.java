/*
 * Binds Java to the native fixreader library through JNA, which resolves each method to a native
 * function of the same name. The Connect and StartServer variants take an address or generic
 * parameter struct, plus a callback struct, by value and return a boxed Integer. Disconnect and
 * StopServer take an int fd. Device operations pass a parameter struct and a result struct by
 * reference, and the two _Async calls take only parameters.
 */
package com.ralviren.rfidsdk4a.Libraries;

import com.ralviren.rfidsdk4a.DTO.Reader.CParam;
import com.ralviren.rfidsdk4a.DTO.Reader.CResultParam;
import com.ralviren.rfidsdk4a.DTO.Reader.CSDKParams;
import com.ralviren.rfidsdk4a.DTO.Reader.CServerAddr;
import com.ralviren.rfidsdk4a.DTO.Reader.CServerCallBackOps;
import com.sun.jna.Library;
import com.sun.jna.Native;

public interface FixReaderLibrary extends Library {
    /**
     * Loaded once when the interface is initialized; if the library cannot be loaded, this throws
     * and every later use of INSTANCE fails.
     */
    FixReaderLibrary INSTANCE = Native.loadLibrary("fixreader", FixReaderLibrary.class);


    int sum_test(int a, int b);

    Integer Connect(CServerAddr.ByValue addr, CServerCallBackOps.ByValue ops);
    Integer ConnectGeneric(CSDKParams.ByValue params, CServerCallBackOps.ByValue ops);
    int Disconnect(int fd);

    Integer StartServer(CServerAddr.ByValue addr, CServerCallBackOps.ByValue ops);
    Integer StartServerGeneric(CSDKParams.ByValue params, CServerCallBackOps.ByValue ops);
    int StopServer(int fd);

    /**
     * By-reference structs are read back after the call, so whatever the native side writes into
     * result is visible to Java afterwards.
     */
    int Cancel(CParam.ByReference param, CResultParam.ByReference result);

    int GetDeviceInfo(CParam.ByReference param, CResultParam.ByReference result);

    int SetAntennaParams(CParam.ByReference param, CResultParam.ByReference result);

    int GetAntennaParams(CParam.ByReference param, CResultParam.ByReference result);

    int Inventory_Async(CParam.ByReference param);

    int Read(CParam.ByReference param, CResultParam.ByReference result);

    int Write(CParam.ByReference param, CResultParam.ByReference result);

    int Kill(CParam.ByReference param, CResultParam.ByReference result);

    int Lock(CParam.ByReference param, CResultParam.ByReference result);

    int GetGpi(CParam.ByReference param, CResultParam.ByReference result);

    int SetGpo(CParam.ByReference param, CResultParam.ByReference result);

    int GetGpo(CParam.ByReference param, CResultParam.ByReference result);

    int SetInventoryEvent(CParam.ByReference param, CResultParam.ByReference result);

    int SetOutputEvent(CParam.ByReference param, CResultParam.ByReference result);

    int GetSwr(CParam.ByReference param, CResultParam.ByReference result);

    int MemoryAccess_Async(CParam.ByReference param);

    int Reboot(CParam.ByReference param, CResultParam.ByReference result);

    int TimeSync(CParam.ByReference param,CResultParam.ByReference result);

    int Upgrade(CParam.ByReference param,CResultParam.ByReference result);
}
