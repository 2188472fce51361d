/*
 * Receiver for device link events and asynchronous reports; implementers must handle connect,
 * disconnect, inventory, memory-access and error reports.
 */
package com.ralviren.rfidsdk4a.Model.Reader;

public interface ServerCallback {
     void Connected(DeviceInfo info);
     void Disconnected(DeviceInfo info);
     void InvReport(ApiResultParamsAsync<InventoryResult> info);
     void MemAccessReport(ApiResultParamsAsync<MemAccessResult> info);
     void ErrorReport(ApiResultParamsAsync<ErrorResult> info);
     /**
      * The default does nothing, so implementations may leave upgrade reports unhandled.
      */
     default void UpgradeReport(ApiResultParamsAsync<UpgradeResult> report){}
}
