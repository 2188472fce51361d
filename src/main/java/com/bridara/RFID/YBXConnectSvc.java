/*
 * Bridges a long-range UHF RFID reader SDK to React Native. initSvc stores the context, powers the
 * reader and connects it on a worker thread, registers a receiver for hardware key broadcasts, and
 * clears the static tag cache. Tag reads arrive in ScanCallback and are posted to a main-looper
 * Handler. There poolEpcData drops short, "0000"-prefixed or already cached EPCs, and each new EPC
 * is emitted to JS. Every event, whether state change, log or toast, goes out on the one
 * "RFIDSCANDATA" channel, told apart by a "type", "log" or "toast" key, so initSvc must run before
 * anything that emits.
 */
package com.bridara.RFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.obrovik.usdk.RFIDSDKManager;
import com.obrovik.usdk.rfid.RfidManager;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/*
    长距RFID
 */
public class YBXConnectSvc {

    /**
     * Set only by initSvc; until then sendEventToJs, initBroadCast and closeModule have no context
     * to work with.
     */
    private  ReactApplicationContext context;
    /**
     * Receivers registered by initBroadCast, kept so closeModule can unregister each of them.
     */
    private  ArrayList<BroadcastReceiver> mSamDataReceivers = new ArrayList<>();
    //UHF
    private static RfidManager rfidManager = null;

    /**
     * Static cache keyed by EPC of every tag poolEpcData accepted; while an EPC is present,
     * further reads of it are dropped, and it is emptied only by clearInfoMap or
     * clearRFIDDataByEpcIds.
     */
    public static Map<String, TagInfo> tagInfoMap = new LinkedHashMap<>();
    public static Map<String, TagInfo> tagInfoModifyMap = new LinkedHashMap<>();
    public static long emptyCount = 0l;

    public Map<String, TagInfo> emptyTagMap = new LinkedHashMap<>();
    public List<TagInfo> tagInfoList = new ArrayList<>();

    public boolean isConnectUHF = false;

    /* 统计调用页面add方法 */
    private int countActivity = 0;
    /**
     * Works with countActivity so power toggles only on the transitions between the foreground and
     * background states.
     */
    private boolean isBackground = false;

    private static final int MSG_UPDATE_DATA = 0;


    /**
     * Uses a "toast" key instead of "type", so JS receives it on the same channel as scan events
     * but can tell it apart.
     */
    private void showToast(String text) {
        WritableMap params = Arguments.createMap();
        params.putString("toast", text);
        sendEventToJs("RFIDSCANDATA", params);
    }

    private void logHandle(String text) {
        WritableMap params = Arguments.createMap();
        params.putString("log", text);
        sendEventToJs("RFIDSCANDATA", params);
    }

    /**
     * Emits only when EPCs are pending, but always resets afterwards, creating a new array rather
     * than reusing the one just handed to emit; because the handler calls this after each new tag,
     * an event normally carries a single EPC.
     */
    private void sendScanData() {
        if (listEPCId.size() > 0) {
            WritableMap params = Arguments.createMap();
            params.putString("type", "scan");
            params.putArray("listEPCId", listEPCId);
            sendEventToJs("RFIDSCANDATA", params);
        }
        listEPC.clear();
        listEPCId = Arguments.createArray();
    }

    public void sendEventToJs(String eventName, Object params) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    // 初始化模块
    public void initSvc(ReactApplicationContext reactContext) {
        // Stored first, because logging, the receiver registration and the sound pool all use it.
        context = reactContext;
        initRfid();
        initBroadCast();
        UtilSound.initSoundPool(context);

        // Empties the static cache so tags seen in an earlier session are reported again.
        clearInfoMap();
    }

    public void initBroadCast() {
        final IntentFilter filter = new IntentFilter("rfid.onKeyDown");

        BroadcastReceiver mSamDataReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                if (action.equals("rfid.onKeyDown")) {
                    int keyCode = intent.getIntExtra("keyCode", 0);
                    // 扫描键
                    if (keyCode == 523) {
                        sendOnKeyDownData();
                    }
                }
            }
        };
        mSamDataReceivers.add(mSamDataReceiver);
        context.registerReceiver(mSamDataReceiver, filter);
    }

    //初始化长距RFID模块
    public void initRfid() {
        try {
            // Power-on runs synchronously, while the connect below runs on a new thread so initSvc
            // does not wait for it.
            RFIDSDKManager.getInstance().power(true);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    final boolean status = RFIDSDKManager.getInstance().connect();
                    logHandle("initRfid  status : " + status);
                    if (status) {
                        // The callback is registered only after a successful connect; on failure
                        // rfidManager stays as it was, and startRFIDScan does nothing while it is
                        // null.
                        rfidManager = RFIDSDKManager.getInstance().getRfidManager();
                        if (rfidManager != null) {
                            rfidManager.registerCallback(callback);
                        }
                    }

                    //Get the UI thread Handler
                    Handler handler = new Handler(Looper.getMainLooper());
                    // The result is posted to the main looper so the init event and toast are
                    // emitted from the UI thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (status) {
                                sendInitData(true);
                                logHandle("初始化成功");
                            } else {
                                showToast("初始化失败");
                            }
                        }
                    });
                }
            });
            thread.start();
        } catch (Exception e) {
            logHandle("初始化失败" + e.getMessage());
            showToast("请使用支持RFID扫描的设备");
        }
    }

    public void rfidPowerOn() {
        // Counts calls against rfidPowerOff. Example: on, on, off leaves the count at 1 and does
        // nothing; a second off drops it to 0 and powers down; the next on brings it back to 1 and
        // powers up. The first on after init only counts, since isBackground starts false.
        countActivity++;
        if (countActivity == 1 && isBackground) {
            logHandle( "RFIDDemo 进入前台");
            isBackground = false;
            RFIDSDKManager.getInstance().enableScanHead(false);
            RFIDSDKManager.getInstance().power(true);
        }
    }

    public void rfidPowerOff() {
        countActivity--;
        if (countActivity <= 0 && !isBackground) {
            logHandle("RFIDDemo 进入后台");
            isBackground = true;
            RFIDSDKManager.getInstance().enableScanHead(true);
            RFIDSDKManager.getInstance().power(false);
        }
    }

    public void stopRFIDScan(boolean isPause) {
        stopInventory(isPause);
    }

    public void startRFIDScan() {
        if( rfidManager != null && rfidManager.isConnected()){
            // A return of 0 from startInventory is treated as success; only then is isReader set
            // and a bare "scan" event with no EPC list sent.
            if (rfidManager.startInventory(0) == 0) {
                isReader = true;
                logHandle("开始读取");
                sendStartData();
            }
        }
    }

    /**
     * Both the pause and stop events reset listEPCId and tagInfoList but leave tagInfoMap, so tags
     * already reported stay suppressed after a resume.
     */
    private void stopInventory(boolean isPause) {
        if (rfidManager != null) {
            rfidManager.stopInventory();
            logHandle("RFID扫描已关闭");
            isReader = false;
            if (isPause) {
                sendPauseData();
            } else {
                sendStopData();
            }
        }
    }

    private void sendOnKeyDownData() {
        WritableMap params = Arguments.createMap();
        params.putString("type", "onKeyDown");
        // "1" while an inventory is running, "0" otherwise.
        params.putString("val", isReader ? "1" : "0");

        sendEventToJs("RFIDSCANDATA", params);
    }

    private void sendInitData(boolean val) {
        WritableMap params = Arguments.createMap();
        params.putString("type", "initScan");
        params.putString("val", val ? "1" : "0");

        sendEventToJs("RFIDSCANDATA", params);
    }

    private void sendStartData() {
        WritableMap params = Arguments.createMap();
        params.putString("type", "scan");

        sendEventToJs("RFIDSCANDATA", params);
    }

    private void sendStopData() {
        WritableMap params = Arguments.createMap();
        params.putString("type", "stop");
        sendEventToJs("RFIDSCANDATA", params);
        listEPCId = Arguments.createArray();
        tagInfoList.clear();
    }

    private void sendPauseData() {
        WritableMap params = Arguments.createMap();
        params.putString("type", "pause");
        sendEventToJs("RFIDSCANDATA", params);
        listEPCId = Arguments.createArray();
        tagInfoList.clear();
    }

    public static boolean isNumeric(String str) {
        // The pattern accepts zero digits, so an empty string returns true.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    public void addTagInfoMap(String epc, TagInfo item) {
        tagInfoMap.put(epc, item);
    }

    public static Map getTagInfoMap() {
        return tagInfoMap;
    }

    public static void clearInfoMap() {
        tagInfoMap.clear();
    }

    public static void clearRFIDDataByEpcIds(String epcArrayStr) {
        // The string is split on commas without trimming, so "A, B" removes "A" and " B".
        List<String>epcArray = new ArrayList<String>(Arrays.asList(epcArrayStr.split(",")));
        for(String epc : epcArray) {
            tagInfoMap.remove(epc);
        }
    }


    /**
     * Stops any inventory first, which also sends a "stop" event, then nulls the static manager so
     * later reader calls do nothing until initRfid connects again.
     */
    public void closeModule() {
        if (rfidManager != null) {
            stopInventory(false);
            rfidManager.disConnect();
            rfidManager = null;
        }

        for (int i = 0; i < mSamDataReceivers.size(); i++) {
            BroadcastReceiver receiver = mSamDataReceivers.get(i);
            if (receiver != null) {
                context.unregisterReceiver(receiver);
            }
        }
        // The list is cleared after unregistering, so a second closeModule does not unregister the
        // same receivers again.
        mSamDataReceivers.clear();
    }

    public void setPower(int power) {
        if (rfidManager != null) {
            // A status of 0 counts as success; when no reader is connected the call does nothing.
            int status = rfidManager.setOutputPower(power);
            if (status == 0) {
                logHandle("设置成功");
            } else {
                showToast("设置失败");
                logHandle("设置失败");
            }
        }
    }

    public int getPower() {
        if (rfidManager != null) {
            return rfidManager.getOutputPower();
        } else {
            // Reports 0 when no reader is connected.
            return 0;
        }
    }

    public TagInfo poolEpcData(String m_curInventoryBuffer) {
        // Example: "E2801234ABCD" (12 characters) becomes a new TagInfo the first time and gives
        // null on every later read, while "0000ABCDEF12" and anything shorter than 12 characters
        // always give null.
        if (m_curInventoryBuffer == null || m_curInventoryBuffer.length() < 12) {
            return null;
        }
        String strEPC = (m_curInventoryBuffer != null) ? m_curInventoryBuffer : "";
        strEPC = strEPC.length() > 0 ? strEPC : "";
        if (!strEPC.startsWith("0000") && strEPC.length() > 0) {
            // 判断是否存在缓存
            if (getTagInfoMap().containsKey(strEPC)) {
                return null;
            }

            TagInfo tag = new TagInfo();
            tag.setTid(strEPC);
			tag.setEpc(strEPC);
            if (tag.getEpc().length() > 0) {
                // Caching here is what stops later reads of the same EPC from being emitted again.
                addTagInfoMap(strEPC, tag);
                return tag;
            }
        }
        return null;
    }


    public List<TagInfo> listEPC = new ArrayList<>();
    /**
     * EPCs waiting to go to JS; it is replaced by a new array after each send, pause or stop.
     */
    public WritableArray listEPCId = Arguments.createArray();


    private void setScanKeyEnable() {
    }

    private void setScanKeyDisable() {
    }

    /**
     * SDK callback that only hands the EPC to the Handler, so poolEpcData and listEPCId are
     * touched only on the main looper thread.
     */
    class ScanCallback implements IRfidCallback {

        @Override
        public void onInventoryTag(String epc, String mem, String rssi) {
            // Uppercasing makes one tag map to one cache key whatever case the SDK reports; a null
            // EPC becomes "", which poolEpcData rejects.
            String m_curInventoryBuffer = (epc != null) ? epc.toUpperCase() : "";
            Message msg = handler.obtainMessage();
            msg.what = MSG_UPDATE_DATA;
            msg.obj = m_curInventoryBuffer;

            handler.sendMessage(msg);
        }

        @Override
        public void onInventoryTagEnd() {
            // The end of an inventory round is only logged; nothing is reset here.
            logHandle("onInventoryTagEnd()");//返回扫描一轮标签
        }
    }

    /**
     * Set by startRFIDScan and cleared by stopInventory; read by the key-press event.
     */
    private boolean isReader = false;

    ScanCallback callback = new ScanCallback();


    /**
     * Bound to the main looper so tag handling and event emission run on the UI thread, in the
     * order reads arrive.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == MSG_UPDATE_DATA) {
                    String m_curInventoryBuffer = (String) msg.obj;

                    TagInfo tag = poolEpcData(m_curInventoryBuffer);
                    if (tag != null) {
                        logHandle("add epc : " + m_curInventoryBuffer);
                        listEPCId.pushString(m_curInventoryBuffer);
                        sendScanData();
                    }
                }
            } catch (Exception e) {
                e.toString();
            }
        }
    };
}
