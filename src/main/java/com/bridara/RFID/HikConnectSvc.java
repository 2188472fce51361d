/*
 * Bridges a network RFID reader to React Native: it starts a TCP server through FixReaderAPI,
 * waits for a reader to connect, runs continuous inventory on it and reports results to JavaScript
 * as RFIDSCANDATA events. Reader callbacks arrive on an SDK thread, and each EPC is posted to a
 * main-thread Handler. That handler drops duplicates through the static tagInfoMap and emits each
 * newly seen EPC. Connection state lives in deviceId and fd, which the callbacks set and clear.
 * initSvc must run first because every event goes through the stored React context, and a scan
 * requested before a reader connects is deferred through pendingScan.
 */
package com.bridara.RFID;

import android.content.BroadcastReceiver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.ralviren.rfidsdk4a.Common.SDKType;
import com.ralviren.rfidsdk4a.FixReaderAPI;
import com.ralviren.rfidsdk4a.Model.Reader.ApiParam;
import com.ralviren.rfidsdk4a.Model.Reader.ApiResultParams;
import com.ralviren.rfidsdk4a.Model.Reader.ApiResultParamsAsync;
import com.ralviren.rfidsdk4a.Model.Reader.DeviceInfo;
import com.ralviren.rfidsdk4a.Model.Reader.ErrorResult;
import com.ralviren.rfidsdk4a.Model.Reader.InventoryParams;
import com.ralviren.rfidsdk4a.Model.Reader.InventoryResult;
import com.ralviren.rfidsdk4a.Model.Reader.MemAccessResult;
import com.ralviren.rfidsdk4a.Model.Reader.SDKParams;
import com.ralviren.rfidsdk4a.Model.Reader.ServerAddr;
import com.ralviren.rfidsdk4a.Model.Reader.ServerCallback;
import com.ralviren.rfidsdk4a.Model.Reader.UpgradeResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HikConnectSvc {
    public static long emptyCount = 0;
    private ReactApplicationContext context;
    private FixReaderAPI fixReaderAPI;
    private String deviceId = "";
    /**
     * Connection handle of the current reader; -1, together with an empty deviceId, means no
     * reader is connected.
     */
    private Integer fd = -1;
    /**
     * Server handle from StartServerGeneric; stays -1 if the server never started.
     */
    private int serverFd = -1;
    private boolean isServerStarted = false;
    private ArrayList<BroadcastReceiver> mSamDataReceivers =  new ArrayList<BroadcastReceiver>();
    public Map<String, TagInfo> emptyTagMap = new LinkedHashMap<>();
    public List<TagInfo> tagInfoList = new ArrayList<TagInfo>();
    public boolean isConnectUHF = false;
    private int countActivity = 0;
    private boolean isBackground = false;
    private boolean isReader = false;
    private boolean pendingScan = false;  // scan requested before a device was connected

    public List<TagInfo> listEPC = new ArrayList<>();
    /**
     * Batch of new EPCs for the next scan event; replaced with a fresh array after each send.
     */
    public WritableArray listEPCId = Arguments.createArray();

    private static final int MSG_UPDATE_DATA = 0;
    /**
     * Static, so the set of already reported EPCs survives across instances until cleared; keys
     * are the upper-cased EPC strings.
     */
    public static Map<String, TagInfo> tagInfoMap = new LinkedHashMap<>();
    public static Map<String, TagInfo> tagInfoModifyMap = new LinkedHashMap<>();

    public HikConnectSvc(){}

    private void showToast(String msg) {
        WritableMap params = Arguments.createMap();
        params.putString("toast",msg);;
        sendEventToJs("RFIDSCANDATA", params);
    }

    private void logHandle(String msg) {
        WritableMap params = Arguments.createMap();
        params.putString("log",msg);
        sendEventToJs("RFIDSCANDATA", params);
    }

    /**
     * Runs on the main looper, so EPCs are deduplicated and emitted one at a time in the order the
     * SDK thread posted them.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == MSG_UPDATE_DATA) {
                    String epc = (String) msg.obj;
                    // Only the first sighting of an EPC yields a tag; if the reader reports the
                    // same EPC twice, the second message gets null and emits nothing.
                    TagInfo tag_info = poolEpcData(epc);
                    if (tag_info != null) {
                        logHandle("add epc : "+epc);
                        listEPCId.pushString(epc);
                        // Each new EPC is sent at once as a one-element array, since sendScanData
                        // empties the batch after every send.
                        sendScanData();
                    }
                }
            } catch (Exception e) {
                e.toString();
            }
        }
    };

    private void sendScanData() {
        if (listEPCId.size() > 0) {
            WritableMap params = Arguments.createMap();
            params.putString("type","scan");
            params.putArray("listEPCId",listEPCId);
            sendEventToJs("RFIDSCANDATA", params);
        }

        listEPC.clear();
        // A new array is needed because the emitted one has been handed to the bridge and cannot
        // be emitted again.
        listEPCId = Arguments.createArray();
    }



    /**
     * Requires the context stored by initSvc; called before that, it throws a
     * NullPointerException.
     */
    public void sendEventToJs(String eventName, Object params) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    public void initSvc(ReactApplicationContext reactContext) {

        // Stored before initRfid because its logging and toasts emit through this context.
        this.context = reactContext;

        initRfid();
        UtilSound.initSoundPool(this.context);
        // Clears the static EPC map, so tags reported in an earlier session are reported again.
        clearInfoMap();
    }

    /**
     * Listens on all interfaces, so a reader on any network the device is on can reach the port
     * below.
     */
    final static private String TCP_SERVER_IP = "0.0.0.0";
    final static private int TCP_SERVER_PORT = 7880;

    public void initRfid() {
        try {
            fixReaderAPI = new FixReaderAPI();

            SDKParams sdkParams = new SDKParams<>();
            // Uses the SDK's TYPE_XML_NET mode, whose params are the server address set next.
            sdkParams.type = SDKType.TYPE_XML_NET.ordinal();

            ServerAddr addr = new ServerAddr();
            addr.ip = TCP_SERVER_IP;
            addr.port = TCP_SERVER_PORT;
            sdkParams.params = addr;

            // The callback receives reader events on an SDK thread for as long as the server runs.
            int ret = fixReaderAPI.StartServerGeneric(sdkParams, new ServerCallback() {
                @Override
                public void Connected(DeviceInfo deviceInfo) {
                    logHandle("\u8bbe\u5907\u5df2\u8fde\u63a5: " + deviceInfo.deviceID);
                    deviceId = deviceInfo.deviceID;
                    fd = deviceInfo.fd;
                    // Set before posting, so a startRFIDScan run by the posted task already sees
                    // the connection.
                    isConnectUHF = true;
                    // callbacks arrive off the main thread
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            sendInitData(true);
                            logHandle("\u521d\u59cb\u5316\u6210\u529f");
                            // Completes a scan that startRFIDScan deferred while no reader was
                            // connected.
                            if(pendingScan) {
                                startRFIDScan();
                            }
                        }
                    });
                }

                @Override
                public void Disconnected(DeviceInfo deviceInfo) {
                    logHandle("\u8bbe\u5907\u5df2\u65ad\u5f00: " + deviceInfo.deviceID);
                    // Clearing these makes later startRFIDScan calls defer and stopInventory skip
                    // the cancel.
                    deviceId = "";
                    fd = -1;
                    isConnectUHF = false;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showToast("\u8bbe\u5907\u5df2\u65ad\u5f00\u8fde\u63a5");
                        }
                    });
                }

                @Override
                public void InvReport(ApiResultParamsAsync<InventoryResult> result) {
                    if (result.result.count > 0) {
                        for (int i = 0; i < result.result.count; i++) {
                            String epc = result.result.inventoryData.get(i).epc;
                            if(epc != null){
                                // Upper-casing makes deduplication case-insensitive: lower- and
                                // upper-case forms of one EPC map to the same key.
                                epc = epc.toUpperCase();
                                // Each EPC travels in its own message; entries with a null EPC are
                                // skipped.
                                Message msg = handler.obtainMessage();
                                msg.what = MSG_UPDATE_DATA;
                                msg.obj = epc;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                }
                
                @Override
                public void MemAccessReport(ApiResultParamsAsync<MemAccessResult> result) {
                    logHandle("[MemAccess] EPC: " + result.result.epc + ", TID: " + result.result.tid);
                }

                @Override
                public void ErrorReport(ApiResultParamsAsync<ErrorResult> result) {
                    logHandle("[Error] ErrCode: " + result.result.errCode + ", MacErrCode: " + result.result.macErrCode);
                }

                @Override
                public void UpgradeReport(ApiResultParamsAsync<UpgradeResult> result) {
                    logHandle("[Upgrade] Device: " + result.deviceID + ", Result: " + result.result.code);
                }
            });

            // A non-negative return is the server handle; a negative one means the server did not
            // start.
            if (ret > -1) {
                isServerStarted = true;
                serverFd = ret;
                logHandle("RFID\u670d\u52a1\u5668\u5df2\u542f\u52a8\uff0c\u7b49\u5f85\u8bbe\u5907\u8fde\u63a5...");
            } else {
                isServerStarted = false;
                showToast("RFID\u670d\u52a1\u5668\u542f\u52a8\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7aef\u53e3\u914d\u7f6e");
            }
        } catch (Exception e) {
            logHandle("\u521d\u59cb\u5316\u5931\u8d25: " + e.getMessage());
            showToast("\u8bf7\u4f7f\u7528\u652f\u6301RFID\u626b\u63cf\u7684\u8bbe\u5907");
        }
    }

    public void startRFIDScan(){
        // Without a connected reader the request is remembered and replayed by the Connected
        // callback instead of failing.
        if (fixReaderAPI == null || deviceId == null || deviceId.isEmpty() || fd == -1) {
            pendingScan = true;
            showToast("RFID\u8bbe\u5907\u8fde\u63a5\u4e2d...");
            return;
        }

        ApiParam<InventoryParams> param = new ApiParam<>();
        param.deviceID = deviceId;
        param.fd = fd;
        param.params = new InventoryParams();
        param.params.continuous = 1;  // continuous inventory

        // Zero means the inventory started; any other value is shown to the user as an error code.
        int ret = fixReaderAPI.InventoryAsync(param);
        if (ret == 0) {
            isReader = true;
            pendingScan = false;
            logHandle("\u5f00\u59cb\u8bfb\u53d6");
             // The start event carries type scan but no listEPCId, which tells it apart from data
             // events of the same type.
             sendStartData();
        } else {
            showToast("\u542f\u52a8\u626b\u63cf\u5931\u8d25\uff0c\u9519\u8bef\u7801: " + ret);
        }

    }

    public void stopRFIDScan(final boolean isPause){

        stopInventory(isPause);
    }


    private void stopInventory(boolean isPause) {
        // Cleared first, so stopping also cancels a deferred start even when no reader is
        // connected.
        pendingScan = false;
        if (fixReaderAPI != null && deviceId != null && !deviceId.isEmpty() && fd != -1) {
            ApiParam<Object> param = new ApiParam<>();
            param.deviceID = deviceId;
            param.fd = fd;

            ApiResultParams<Object> result = new ApiResultParams<>();
            // Cancel runs only with a live connection; without one, no pause or stop event is sent
            // either.
            fixReaderAPI.Cancel(param, result);
            logHandle("RFID\u626b\u63cf\u5df2\u5173\u95ed");
            isReader = false;
            // isPause only selects the event type; both paths reset the batch and tagInfoList but
            // keep tagInfoMap, so already reported tags stay suppressed.
            if(isPause)
                sendPauseData();
            else {
                sendStopData();
            }
        }

    }

    public void closeModule() {
        if (fixReaderAPI != null) {
            // Stops any inventory while deviceId and fd are still valid, before they are cleared
            // below.
            stopInventory(false);
            try {
                // StopServer takes the server handle StartServerGeneric returned, not a device fd.
                fixReaderAPI.StopServer(serverFd);
            } catch (Exception e) {
                logHandle("\u505c\u6b62\u670d\u52a1\u5668\u5f02\u5e38: " + e.getMessage());
            }
            // With fixReaderAPI null, a second closeModule does nothing and startRFIDScan only
            // defers; scanning again needs initRfid.
            fixReaderAPI = null;
            deviceId = "";
            fd = -1;
            isServerStarted = false;
        }
    }

    /**
     * Only logs the requested value; no reader setting is changed.
     */
    public void setPower(int readPower) {
        logHandle("setPower: " + readPower + "\uff08\u56fa\u5b9a\u5f0f\u8bfb\u5199\u5668\u529f\u7387\u8bbe\u7f6e\u9700\u901a\u8fc7\u8bbe\u5907\u914d\u7f6e\uff09");
    }

    public int getPower() {
        return 0;
    }

    // Returns a new tag for an unseen EPC, or null if it is invalid or already known
    public TagInfo poolEpcData(String epcId){
        // Rejects null and anything shorter than 12 characters, so a 10-character EPC returns
        // null.
        if (epcId == null || epcId.length() < 12) {
            return null;
        }
        if (epcId != null && epcId.length() > 0) {
            if (epcId != null && epcId.length() > 0) {
                String epc = epcId ;
                // EPCs beginning with 0000 are never stored or reported.
                if (!epc.startsWith("0000")){
                    if(getTagInfoMap().containsKey(epcId)){
                        return null;
                    }else{
                        TagInfo tag_info = new TagInfo();
                        // No TID is read here, so the EPC fills both fields.
                        tag_info.setTid(epc);
                        tag_info.setEpc(epc);
                        if (tag_info.getEpc().length() > 0) {
                            addTagInfoMap(epc, tag_info);
                            return tag_info;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * The pattern allows zero digits, so the empty string counts as numeric, while "12a" does not.
     */
    public static boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }

    public void addTagInfoMap(String epcTid, TagInfo tagInfo) {
        tagInfoMap.put(epcTid, tagInfo);
    }

    /**
     * Returns the live static map, not a copy.
     */
    public static Map getTagInfoMap() {
        return tagInfoMap;
    }

    public static void clearInfoMap(){
        tagInfoMap.clear();
    }

    /**
     * Splits on commas and removes exact keys without trimming, so "A, B" removes "A" and " B";
     * stored keys are upper case, so ids must be passed upper case to match.
     */
    public static void clearRFIDDataByEpcIds(String epcIds) {
        List<String> tmp = new ArrayList<String>(Arrays.asList(epcIds.split(",")));
        for (String epcId : tmp) {
            tagInfoMap.remove(epcId);
        }
    }

    private void sendOnKeyDownData() {
        WritableMap params = Arguments.createMap();
        params.putString("type","onKeyDown");
        // Reports whether inventory is running, as "1" or "0".
        params.putString("val",isReader?"1":"0");
        sendEventToJs("RFIDSCANDATA", params);
    }

    /**
     * Only called with true, from the Connected callback.
     */
    private void sendInitData(boolean val) {
        WritableMap params = Arguments.createMap();
        params.putString("type","initScan");
        params.putString("val",val?"1":"0");
        sendEventToJs("RFIDSCANDATA", params);
    }

    private void sendStartData() {
        WritableMap params = Arguments.createMap();
        params.putString("type","scan");
        sendEventToJs("RFIDSCANDATA", params);
    }

    private void sendStopData() {
        WritableMap params = Arguments.createMap();
        params.putString("type","stop");
        sendEventToJs("RFIDSCANDATA", params);
        listEPCId= Arguments.createArray();
        tagInfoList.clear();
    }
    private void sendPauseData() {
        WritableMap params = Arguments.createMap();
        params.putString("type","pause");
        sendEventToJs("RFIDSCANDATA", params);
        listEPCId= Arguments.createArray();
        tagInfoList.clear();
    }
}
