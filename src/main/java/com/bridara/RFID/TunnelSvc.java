/*
 * Bridges a React Native app to the TunnelManager singleton that drives a tunnel's doors, conveyor
 * belts and lights. initTunel stores the React context and opens the connection. Every control
 * method passes a numeric code to TunnelManager and reports the Boolean reply to JavaScript. All
 * replies, toasts and logs go out as the one device event RFIDSCANDATA, told apart by the keys in
 * the map rather than by the event name. initTunel must run before any method that emits, because
 * emitting dereferences the stored context.
 */
package com.bridara.RFID;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.bridara.RFID.tunnel.library.TunnelManager;

public class TunnelSvc {

    /**
     * Set only by initTunel; sendEventToJs throws NullPointerException while it is still null.
     */
    private ReactApplicationContext context;

    /**
     * Toast and log payloads carry no type key, unlike the tunnel results built by sendScanData.
     */
    private void showToast(String msg){
        WritableMap params = Arguments.createMap();
        params.putString("toast", msg);
        sendEventToJs("RFIDSCANDATA",params);
    }

    private void logHandle(String msg){
        WritableMap params = Arguments.createMap();
        params.putString("log", msg);
        sendEventToJs("RFIDSCANDATA",params);
    }

    public void sendEventToJs(String eventName, Object params) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    /**
     * Builds one result event whose type is always tunnel, with the command name mapped to "1" or
     * "0"; for example, a successful front-belt start emits type tunnel with startFront "1".
     */
    private void sendScanData(String key,String data){
        WritableMap params = Arguments.createMap();
        params.putString("type", "tunnel");
        params.putString(key, data);
        sendEventToJs("RFIDSCANDATA",params);
    }

    /**
     * Returns true at once, with no event, when TunnelManager reports it is already open. The
     * context is assigned before that check, so a repeat call still leaves events working.
     */
    public Boolean initTunel(ReactApplicationContext context, String port){
        this.context = context;
        if(TunnelManager.getInstanse().IsOpen){
            return true;
        }

        // On a fresh connection the outcome is emitted as initTunel "1" or "0" and then toasted,
        // and the failure toast names the port.
        Boolean isInit = TunnelManager.getInstanse().init(port);
        sendScanData("initTunel", isInit ? "1" : "0");
        if(isInit){
            showToast("PLC连接成功");
        }else {
            showToast("PLC连接失败"+port);
        }
        return isInit;
    }

    public void closeTunel(){
        TunnelManager.getInstanse().dispose();
    }

    /**
     * 打开入口前安全门
     */
    public void openEntryFrontDoor() {
        // Entry and export doors share one code scheme: 1 opens, 0 closes and 2 resets, and each
        // call reports its reply under its own key.
        Boolean res =  TunnelManager.getInstanse().entryControl(1);
        sendScanData("openEntry", res ? "1" : "0");
    }

    /**
     * 关闭入口端前、后安全门
     */
    public void closeEntryFrontDoor() {
        Boolean res = TunnelManager.getInstanse().entryControl(0);
        sendScanData("closeEntry", res ? "1" : "0");
    }

    /**
     * 重置入口端前、后安全门
     */
    public void resetEntryFrontDoor() {
        Boolean res = TunnelManager.getInstanse().entryControl(2);
        sendScanData("resetEntry", res ? "1" : "0");
    }

    /**
     * 打开出口端前、后安全门
     */
    public void openExportFrontDoor() {
        Boolean res = TunnelManager.getInstanse().exportControl(1);
        sendScanData("openExport", res ? "1" : "0");
    }

    /**
     * 关闭出口端前、后安全门
     */
    public void closeExportFrontDoor() {
        Boolean res =  TunnelManager.getInstanse().exportControl(0);
        sendScanData("closeExport", res ? "1" : "0");
    }

    /**
     * 重置出口端前、后安全门
     */
    public void resetExportFrontDoor() {
        Boolean res = TunnelManager.getInstanse().exportControl(2);
        sendScanData("resetExport", res ? "1" : "0");
    }

    /**
     * 启动前端传送带
     */
    public void startFrontTransport() {
        // Belt commands use 1 to start and 0 to stop, and the front, middle and back belts each
        // have their own TunnelManager call.
        Boolean res = TunnelManager.getInstanse().frontTransport(1);
        sendScanData("startFront", res ? "1" : "0");
    }

    /**
     * 停止前端传送带
     */
    public void stopFrontTransport() {
        Boolean res =  TunnelManager.getInstanse().frontTransport(0);
        sendScanData("stopFront", res ? "1" : "0");
    }

    /**
     * 启动中端传送带
     */
    public void startMiddleTransport() {
        Boolean res = TunnelManager.getInstanse().middleTransport(1);
        sendScanData("startMiddle", res ? "1" : "0");
    }

    /**
     * 停止中端传送带
     */
    public void stopMiddleTransport() {
        Boolean res =  TunnelManager.getInstanse().middleTransport(0);
        sendScanData("stopMiddle", res ? "1" : "0");
    }

    /**
     * 启动后端传送带
     */
    public void startBackTransport() {
        Boolean res = TunnelManager.getInstanse().backTransport(1);
        sendScanData("startBack", res ? "1" : "0");
    }

    /**
     * 停止后端传送带
     */
    public void stopBackTransport() {
        Boolean res =  TunnelManager.getInstanse().backTransport(0);
        sendScanData("stopBack", res ? "1" : "0");
    }

    public void startReverseTransport() {
        // Reverse running uses a single TunnelManager call rather than one per belt, with the same
        // 1 to start and 0 to stop.
        Boolean res =  TunnelManager.getInstanse().front_middle_backTransportReverse(1);
        sendScanData("startReverse", res ? "1" : "0");
    }

    public void stopReverseTransport() {
        Boolean res =  TunnelManager.getInstanse().front_middle_backTransportReverse(0);
        sendScanData("stopReverse", res ? "1" : "0");
    }

    public void openRunLight() {
        // Lights follow the same codes as the belts: 1 for on and 0 for off.
        Boolean res =  TunnelManager.getInstanse().runLight(1);
        sendScanData("openRunLight", res ? "1" : "0");
    }

    public void closeRunLight() {
        Boolean res =  TunnelManager.getInstanse().runLight(0);
        sendScanData("closeLight", res ? "1" : "0");
    }

    public void openStandbyLight() {
        Boolean res =  TunnelManager.getInstanse().standbyLight(1);
        sendScanData("openStandbyLight", res ? "1" : "0");
    }

    public void closeStandbyLight() {
        Boolean res =  TunnelManager.getInstanse().standbyLight(0);
        sendScanData("closeStandbyLight", res ? "1" : "0");
    }

    public void openErrorLight() {
        Boolean res =  TunnelManager.getInstanse().errorLight(1);
        sendScanData("errorLight", res ? "1" : "0");
    }

    public void closeErrorLight() {
        Boolean res =  TunnelManager.getInstanse().errorLight(0);
        sendScanData("errorLight", res ? "1" : "0");
    }

    public String getTunnelStatus() {
        // Returns the sensorState string as it is and emits nothing, so the caller gets the status
        // synchronously.
        return TunnelManager.getInstanse().sensorState();
    }

}
