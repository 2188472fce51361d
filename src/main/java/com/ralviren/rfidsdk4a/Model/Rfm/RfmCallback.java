/*
 * Gathers in one listener the handlers whose parameter types match the Rfm Connect, Disconnect,
 * Inventory and MemAccess callbacks; ErrorReport takes a raw ApiResultParamsAsync, so its result
 * is untyped, unlike the EndResult used by ErrorCallback.
 */
package com.ralviren.rfidsdk4a.Model.Rfm;

public interface RfmCallback {
    public void Connected(DeviceInfo deviceInfo);
    public void Disconnected(DeviceInfo deviceInfo);
    public void InvReport(ApiResultParamsAsync<InventoryData> inventoryDataApiResultParamsAsync);
    public void ErrorReport(ApiResultParamsAsync apiResultParamsAsync);
    public void MemAccessReport(ApiResultParamsAsync<MemoryAccessData> memoryAccessDataApiResultParamsAsync);
}
