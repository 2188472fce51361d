/*
 * A second JNA binding covering the RFM_-prefixed native functions, with its own structs from the
 * Rfm DTO package. RFM_Connect takes connect parameters and a callback struct by value.
 * RFM_Disconnect takes an int fd. The remaining calls pass parameter and result structs by
 * reference and return a boxed Integer.
 */
package com.ralviren.rfidsdk4a.Libraries;

import com.ralviren.rfidsdk4a.DTO.Rfm.CConnectParam;
import com.ralviren.rfidsdk4a.DTO.Rfm.CParam;
import com.ralviren.rfidsdk4a.DTO.Rfm.CResultParam;
import com.ralviren.rfidsdk4a.DTO.Rfm.CRfmCallBackOps;
import com.sun.jna.Library;
import com.sun.jna.Native;

public interface RfmLibrary extends Library {
    /**
     * Uses the same library name as FixReaderLibrary, so the RFM_ functions must be exported by
     * fixreader itself.
     */
    RfmLibrary INSTANCE = Native.loadLibrary("fixreader", RfmLibrary.class);


    int sum_test(int a, int b);

    Integer RFM_Connect(CConnectParam.ByValue params, CRfmCallBackOps.ByValue ops);

    Integer RFM_Disconnect(int fd);

     Integer RFM_MemoryAccess(CParam.ByReference param,CResultParam.ByReference result);

     Integer RFM_Inventory(CParam.ByReference param,CResultParam.ByReference result);

    Integer RFM_SelectRead(CParam.ByReference param,CResultParam.ByReference result);

    Integer RFM_Read(CParam.ByReference param,CResultParam.ByReference result);

    Integer RFM_SelectWrite(CParam.ByReference param,CResultParam.ByReference result);

    Integer RFM_Write(CParam.ByReference param,CResultParam.ByReference result);

    Integer RFM_SelectWriteEpc(CParam.ByReference param,CResultParam.ByReference result);

    Integer RFM_GetAntennaParams(CParam.ByReference param, CResultParam.ByReference result);

    Integer RFM_SetAntennaParams(CParam.ByReference param, CResultParam.ByReference result);

    Integer RFM_GetAntennaStatus(CParam.ByReference param, CResultParam.ByReference result);

    Integer RFM_SetAntennaStatus(CParam.ByReference param, CResultParam.ByReference result);

    Integer RFM_Cancel(CParam.ByReference param, CResultParam.ByReference result);
}
