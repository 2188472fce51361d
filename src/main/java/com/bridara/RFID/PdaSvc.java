/*
 * Bridges the handheld's barcode and UHF RFID hardware to React Native by turning Android
 * broadcasts and reader results into "SCANDATA" and "RFIDSCANDATA" JS events. initPDA registers
 * one receiver per entry in broadcasts and can bring up the UHF module. Inventory is a loop:
 * invenrotyThread reposts itself on handler while isReader is true, and pooled6cData removes
 * duplicate tags through the static tagInfoMap. New EPCs are collected in listEPCId and flushed by
 * sendScanData. Stop and pause events go out one second later, and unRegistBroadCast undoes the
 * registrations and closes the module.
 */
package com.bridara.RFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.pda.serialport.Tools;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.handheld.uhfr.UHFRManager;
import com.uhf.api.cls.Reader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdaSvc {
    private static final String PACK_TRACK_BROADCAST_NAME = "com.dalvetia.pack.tracking";

    /**
     * Keyed by EPC hex string. LinkedHashMap keeps first-seen order, which getEpcDatas relies on.
     * Being static, duplicate suppression is shared by all instances and lasts until initPDA,
     * clearInfoMap or clearRFIDDataByEpcIds removes entries.
     */
    public static Map<String, TagInfo> tagInfoMap = new LinkedHashMap();
    public static Map<String, TagInfo> tagInfoModifyMap = new LinkedHashMap();
    public static long emptyCount = 0;
    /**
     * Carries the delayed stop or pause notification posted by stopInventory.
     */
    public static Handler handler2 = new Handler();
    /**
     * Becomes 0 only when the module reports one specific hardware string during a successful
     * initRFIDModule; otherwise it stays -1.
     */
    public static int type = -1;
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    private ScanUtil scanUtil;
    private ScanBoardUtil scanBoradUtil;
    private SharedPreferences mSharedPreferences;
    private KeyReceiver keyReceiver;
    //RFID读卡时监听按键
    private class KeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int keyCode = intent.getIntExtra("keyCode", 0);
            if (keyCode == 0) {
                keyCode = intent.getIntExtra("keycode", 0);
            }
            boolean keyDown = intent.getBooleanExtra("keydown", false);
        }
    }

    public UHFRManager mUhfrManager;
    private ReactApplicationContext context;

    /**
     * Every receiver created by initPDA is kept here so unRegistBroadCast can unregister it.
     */
    private ArrayList<BroadcastReceiver> mSamDataReceivers = new ArrayList();


    /**
     * Each entry maps an intent action ("broadcast") to the extra key that holds its payload
     * ("value"). initPDA registers one receiver per entry, in list order.
     */
    public static final ArrayList<HashMap<String, String>> broadcasts = new ArrayList();

    // 扫描/RFID 广播及其数据字段
    static {
        HashMap<String, String> item = new HashMap<>();
        item.put("broadcast", "com.android.server.scannerservice.broadcast");
        item.put("value", "scannerdata");
        broadcasts.add(item);
        item = new HashMap<>();
        item.put("broadcast", "com.milerio.SCAN");
        item.put("value", "data");
        broadcasts.add(item);
        item = new HashMap<>();
        item.put("broadcast", "nlscan.action.SCANNER_RESULT");
        item.put("value", "SCAN_BARCODE1");
        broadcasts.add(item);
        item = new HashMap<>();
        item.put("broadcast", "android.intent.action.SCANRESULT");
        item.put("value", "value");
        broadcasts.add(item);
        item = new HashMap<>();
        item.put("broadcast", "com.barcode.sendBroadcast");
        item.put("value", "BARCODE");
        broadcasts.add(item);
        item = new HashMap<>();
        item.put("broadcast", "android.intent.ACTION_SCAN_OUTPUT");
        item.put("value", "barcode");
        broadcasts.add(item);
        item = new HashMap<>();
        item.put("broadcast", "android.intent.ACTION_DECODE_DATA");
        item.put("value", "barcode_string");
        broadcasts.add(item);
        item = new HashMap<>();
        // The three rfid_epc entries share a payload key, but the start and stop receivers act on
        // the action alone and never read it.
        item.put("broadcast", "com.obrovik.scan.rfid");
        item.put("value", "rfid_epc");
        broadcasts.add(item);
        item = new HashMap<>();
        item.put("broadcast", "android.intent.action.rfid.start");
        item.put("value", "rfid_epc");
        broadcasts.add(item);
        item = new HashMap<>();
        item.put("broadcast", "android.intent.action.rfid.stop");
        item.put("value", "rfid_epc");
        broadcasts.add(item);
    }

    /**
     * Toasts and logs share the RFIDSCANDATA event with scan batches, and JS tells them apart by
     * the "toast" or "log" key.
     */
    private void showToast(String msg){
        WritableMap params = Arguments.createMap();
        params.putString("toast", msg);
        sendEventToJs("RFIDSCANDATA", params);
    }

    private void logHandle(String msg){
        WritableMap params = Arguments.createMap();
        params.putString("log", msg);
        sendEventToJs("RFIDSCANDATA", params);
    }

    /**
     * Emits only when new EPCs were collected, but always resets both batch containers. listEPCId
     * gets a new array rather than being cleared, so the next batch starts empty.
     */
    private void sendScanData(){
        if(listEPCId.size() > 0){
            WritableMap params = Arguments.createMap();
            params.putString("type", "scan");
            params.putArray("listEPCId", listEPCId);
            sendEventToJs("RFIDSCANDATA", params);
        }
        listEPC.clear();
        listEPCId = Arguments.createArray();
    }

    /**
     * context is null until initPDA runs, so every event helper depends on initPDA having been
     * called first.
     */
    public void sendEventToJs(String name, Object params){
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(name, params);
    }

    /**
     * Clearing tagInfoMap here means tags seen before this call will be reported again. Each call
     * adds a fresh set of receivers to mSamDataReceivers.
     */
    public void initPDA(ReactApplicationContext context, Boolean isInitRFID){
        listEPC.clear();
        tagInfoMap.clear();
        this.context = context;
        isRegist = true;
        for (int i = 0; i < broadcasts.size(); ++i) {
            HashMap<String, String> item = broadcasts.get(i);
            String broadcast = item.get("broadcast");
            String value = item.get("value");
            IntentFilter filter = new IntentFilter(broadcast);
            // Each receiver captures its own entry's action and payload key. Checks run in order:
            // start, stop, RFID EPC, the byte-array scan action, and finally the generic string
            // extra for this entry.
            BroadcastReceiver recv = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if(intent.getAction().equals("android.intent.action.rfid.start")){
                        sendStartData();
                    }else if(intent.getAction().equals("android.intent.action.rfid.stop")) {
                        sendStopData();
                    }else if (intent.getAction().equals("com.obrovik.scan.rfid")) {
                        // poolEpcData returns null for short, "0000"-prefixed or already-seen
                        // values, so only new EPCs reach JS.
                        String epc = intent.getStringExtra(value);
                        TagInfo tag = poolEpcData(epc);
                        if(tag != null){
                            if(tag.getEpc().length() > 0){
                                tagInfoList.add(tag);
                                listEPC.add(tag);
                                listEPCId.pushString(tag.getEpc());
                            }
                            // Called per broadcast, so each new EPC is sent as a one-element
                            // listEPCId batch.
                            sendScanData();
                        }
                    }else if (intent.getAction().equals("com.milerio.SCAN")){
                        // The payload arrives as bytes and is decoded with the platform default
                        // charset.
                        byte[] scanBytes = intent.getByteArrayExtra("data");
                        String scanData = new String(scanBytes);
                        sendEventToJs("SCANDATA", scanData);
                    }else if (intent.getAction().equals(broadcast)) {
                        String scanData = intent.getStringExtra(value);
                        sendEventToJs("SCANDATA", scanData);
                    }
                }
            };
            mSamDataReceivers.add(recv);
            context.registerReceiver(recv, filter);
        }
        //初始化 Rfid
        if(isInitRFID) {
            // initRFIDScan runs first so the ScanBoardUtil left by an earlier closeModule is
            // released before the UHF module opens.
            initRFIDScan();
            initRFID();
        }
    }

    /**
     * isRegist makes repeated calls no-ops. The order is scan receivers, then the module (which
     * re-enables scan keys), then the key receiver.
     */
    public void unRegistBroadCast(){
        if(isRegist) {
            for (int i = 0; i < mSamDataReceivers.size(); ++i) {
                BroadcastReceiver recv = mSamDataReceivers.get(i);
                if (recv != null)
                    context.unregisterReceiver(recv);
            }
            mSamDataReceivers.clear();
            closeModule();
            if(keyReceiver != null){
                context.unregisterReceiver(keyReceiver);
                keyReceiver = null;
            }
            isRegist = false;
        }
    }

    private void registerKeyCodeReceiver(Context context) {
        keyReceiver = new KeyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.rfid.FUN_KEY");
        filter.addAction("android.intent.action.FUN_KEY");
        context.registerReceiver(keyReceiver, filter);
    }

    SharedUtil sharedUtil;

    /**
     * mSharedPreferences must be assigned before initRFIDModule, because its fallback path reads
     * "freRegion" from it.
     */
    public void initRFID() {
        mSharedPreferences = context.getSharedPreferences("UHF", Context.MODE_PRIVATE);
        // 初始化模块
        initRFIDModule();
        // 关闭扫描按键
        setScanKeyDisable();
        registerKeyCodeReceiver(context);
        UtilSound.initSoundPool(context);
    }

    /**
     * Reverses stopSCAN: switches the board back to mode 1 and releases it. Does nothing when no
     * util exists.
     */
    public void initRFIDScan(){
        if(scanBoradUtil != null){
            scanBoradUtil.setScanMode(1);
            scanBoradUtil.close();
            scanBoradUtil = null;
        }
    }
    private boolean isRegist = false;
    public boolean waitConfirm = false;
    /**
     * Creates the util in mode 0 only if none exists, so repeated closes do not stack instances.
     */
    private void stopSCAN(){
        if(scanBoradUtil == null){
            scanBoradUtil = new ScanBoardUtil(context);
            scanBoradUtil.setScanMode(0);
        }
    }


    /**
     * Toggles inventory: starts it when idle and stops it (emitting "stop") when running.
     */
    public void invenroty(){
        if (mUhfrManager != null) {
            // 开始或停止盘存标签
            if (!isReader) {
                inventoryEPC();
            } else {
                stopInventory(false);
            }
        }else{
            showToast("初始化失败");
        }
    }

    /**
     * Unlike stopReadRFID, this goes through stopInventory, so the pending loop run is removed and
     * a pause or stop event follows.
     */
    public void stopRFIDScan(boolean isPause){
        if(mUhfrManager != null){
            mUhfrManager.asyncStopReading();
        }
        stopInventory(isPause);
    }

    /**
     * Only clears isReader without removing callbacks or emitting events. The loop ends on its
     * next run when it sees the flag.
     */
    public void stopReadRFID(){
        if(mUhfrManager != null){
            mUhfrManager.asyncStopReading();
        }
        isReader = false;
    }

    /**
     * asyncStartReading is also called inside inventory6C, so the reader receives the start
     * request twice on this path.
     */
    public void startRFIDScan(){
        if(mUhfrManager != null){
            mUhfrManager.asyncStartReading();
        }
        inventoryEPC();
    }

    /**
     * 功能：停止盘存
     */
    private void stopInventory(final boolean isPause) {
        if (mUhfrManager != null) {
            if (isReader) {
                isReader = false;
                handler.removeCallbacks(invenrotyThread);
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(isPause) {
                            sendPauseData();
                        }else{
                            sendStopData();
                        }
                    }
                },1000);
            }
        } else {
            showToast("服务超时。");
        }
    }

    private long speed = 0;
    /**
     * 功能：盘存EPC标签
     */
    private void inventoryEPC() {
        // The flag must be set before inventory6C posts the loop, which returns immediately when
        // isReader is false.
        isReader = true;
        inventory6C();
        sendStartData();
    }

    /**
     * Carries type "scan" with no listEPCId, which marks a start rather than a data batch.
     */
    private void sendStartData(){
        WritableMap params = Arguments.createMap();
        params.putString("type", "scan");
        sendEventToJs("RFIDSCANDATA", params);
    }

    private void sendStopData(){
        WritableMap params = Arguments.createMap();
        params.putString("type", "stop");
        sendEventToJs("RFIDSCANDATA", params);
        // Stop resets the session list tagInfoList as well; pause keeps it.
        listEPCId = Arguments.createArray();
        tagInfoList.clear();
    }

    private void sendPauseData(){
        WritableMap params = Arguments.createMap();
        params.putString("type", "pause");
        sendEventToJs("RFIDSCANDATA", params);
        listEPCId = Arguments.createArray();
    }

    /**
     * Enables the Gen2 session flag, starts async reading and queues the first loop run with zero
     * delay.
     */
    private void inventory6C() {
        speed = 0;
        if(mUhfrManager != null) {
            mUhfrManager.setGen2session(true);
            mUhfrManager.asyncStartReading();
            handler.postDelayed(invenrotyThread, 0);
        }
    }

    /**
     * Key is the hex of the full EpcId. Example: the first read of a tag stores a TagInfo with
     * count 1 and the current index, then returns it. A second read raises count to 2, refreshes
     * RSSI and TID, and returns null, so only first sightings are batched.
     */
    public TagInfo pooled6cData(Reader.TAGINFO taginfo){
        String epc = Tools.Bytes2HexString(taginfo.EpcId, taginfo.EpcId.length);
        if (tagInfoMap.containsKey(epc)) {
            TagInfo tagInfo = tagInfoMap.get(epc);
            Long count = tagInfo.getCount() + 1;
            tagInfo.setRssi("" + taginfo.RSSI);
            tagInfo.setCount(count);
            if (taginfo.EmbededData != null && taginfo.EmbededDatalen > 0) {
                tagInfo.setTid(Tools.Bytes2HexString(taginfo.EmbededData, taginfo.EmbededDatalen));
            }
            // Re-putting an existing key keeps its original position in the LinkedHashMap.
            tagInfoMap.put(epc, tagInfo);
            return null;
        } else {
            TagInfo tagInfo = new TagInfo();
            tagInfo.setIndex(index);
            tagInfo.setType("6C");
            tagInfo.setEpc(Tools.Bytes2HexString(taginfo.EpcId, taginfo.EpcId.length));
            tagInfo.setCount(1L);
            if (taginfo.EmbededData != null && taginfo.EmbededDatalen > 0) {
                tagInfo.setTid(Tools.Bytes2HexString(taginfo.EmbededData, taginfo.EmbededDatalen));
            }
            tagInfo.setRssi("" + taginfo.RSSI);
            tagInfoMap.put(epc, tagInfo);
            // index advances only for newly seen tags, and neither initPDA nor clearInfoMap resets
            // it.
            index = index +1;
            return tagInfo;
        }
    }
    /**
     * Rules: a value that is null or shorter than 12 chars returns null, as does a "0000" prefix
     * or a key already in the map. Otherwise the raw string becomes both TID and EPC and is
     * stored. Example: a new 12-char value is accepted once; the same value sent again returns
     * null. Count and index stay unset on this path.
     */
    public TagInfo poolEpcData(String value){
        if( (value != null && value.length() >= 12)){
            if(value != null && value.length() > 0) {
                String epc = value;
                if (epc.startsWith("0000")) {
                    return null;
                } else {
                    if (getTagInfoMap().containsKey(epc)) {
                        return null;
                    }else {
                        TagInfo tagInfo = new TagInfo();
                        tagInfo.setTid(value);
                        tagInfo.setEpc(epc);

                        if(tagInfo.getEpc().length() > 0) {
                            addTagInfoMap(epc, tagInfo);
                            return tagInfo;
                        }
                    }
                }
            }
        }
        return null;
    }

    public static boolean isNumeric(String str){
        // "[0-9]*" matches the empty string, so "" counts as numeric. Only ASCII digits pass.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }

    //region标签容器
    public void addTagInfoMap(String epc, TagInfo tagInfo) {
        tagInfoMap.put(epc, tagInfo);
    }

    public static Map getTagInfoMap() {
        return tagInfoMap;
    }

    /**
     * 清除容器数据
     */
    public static void clearInfoMap() {
        tagInfoMap.clear();
    }

    public static void clearRFIDDataByEpcIds(String epcIds){
        // Splits on bare commas with no trimming, so "A, B" removes "A" and " B". Removed EPCs are
        // reported again the next time they are read.
        List<String> epcs = new ArrayList<>(Arrays.asList(epcIds.split(",")));
        for(String epc : epcs){
            tagInfoMap.remove(epc);
        }
    }
    //endregion

    /**
     * 初始化模块，频率、功率及参数设置
     */
    private void initRFIDModule() {
        mUhfrManager = UHFRManager.getInstance();
        if (mUhfrManager != null) {
            // sharedUtil is assigned before either branch, so setParam can read it on the fallback
            // path too.
            sharedUtil = new SharedUtil(context);
            Reader.READER_ERR err = mUhfrManager.setPower(sharedUtil.getPower(), sharedUtil.getPower());
            logHandle("RFID模块初始" + err);
            if (err == Reader.READER_ERR.MT_OK_ERR) {
                isConnectUHF = true;
                mUhfrManager.setRegion(Reader.Region_Conf.valueOf(sharedUtil
                        .getWorkFreq()));
                logHandle("FreRegion:"
                        + Reader.Region_Conf.valueOf(sharedUtil.getWorkFreq())
                        + "\nRead Power:" + sharedUtil.getPower()
                        + "\nWrite Power:" + sharedUtil.getPower());
                setParam();
                logHandle("RFID模块初始成功" + err);
                if(mUhfrManager.getHardware().equals("1.1.01")){
                  type = 0;
                }
            } else {
                Reader.READER_ERR err2 = mUhfrManager.setPower(30, 30);
                logHandle("RFID模块初始---" + err);
                if (err2 == Reader.READER_ERR.MT_OK_ERR) {
                    isConnectUHF = true;
                    mUhfrManager.setRegion(Reader.Region_Conf.valueOf(mSharedPreferences
                            .getInt("freRegion", 1)));
                    logHandle("FreRegion:"
                            + Reader.Region_Conf.valueOf(mSharedPreferences.getInt("freRegion", 1))
                            + "\nRead Power:" + 30
                            + "\nWrite Power:" + 30);
                    setParam();
                } else {
                    logHandle("RFID模块初始失败--" + err2);
                    showToast("RFID模块初始失败" + err2);
                }
            }
        } else {
            logHandle("RFID模块初始失败了");
            showToast("-RFID模块初始失败");
        }
    }

    /**
     * Pushes the stored session, target, Q value and FastID settings to the reader, and requires
     * mUhfrManager to be non-null.
     */
    private void setParam() {
        mUhfrManager.setGen2session(sharedUtil.getSession());
        mUhfrManager.setTarget(sharedUtil.getTarget());
        mUhfrManager.setQvaule(sharedUtil.getQvalue());
        mUhfrManager.setFastID(sharedUtil.getFastId());
    }

    /**
     * 关闭模块，启动扫描按键
     */
    private void closeModule() {
        // Stops the loop before closing the reader so no queued run touches a closed manager. Once
        // mUhfrManager is null, invenroty and stopInventory only show toasts.
        if (mUhfrManager != null) {
            isReader = false;
            handler.removeCallbacks(invenrotyThread);
            setScanKeyEnable();
            mUhfrManager.close();
            mUhfrManager = null;
            stopSCAN();
        }
    }

    /**
     * Disables the same two key codes that setScanKeyEnable re-enables, so the two calls must stay
     * paired.
     */
    private void setScanKeyDisable() {
        scanUtil = ScanUtil.getInstance(context);
        scanUtil.disableScanKey("134");
        scanUtil.disableScanKey("137");
    }

    private void setScanKeyEnable() {
        scanUtil = ScanUtil.getInstance(context);
        scanUtil.enableScanKey("134");
        scanUtil.enableScanKey("137");
    }

    /**
     * Read and write power are set to the same value, and the value is saved only when the reader
     * accepts it. Without a reader the call does nothing and shows no message.
     */
    public void setPower(int power, ReactApplicationContext context){
        SharedUtil shared = new SharedUtil(context);
        if(mUhfrManager != null) {
            Reader.READER_ERR err = mUhfrManager.setPower(power, power);
            if(err == Reader.READER_ERR.MT_OK_ERR){
                shared.savePower(power);
                return;
            }
            showToast("设置失败");
        }
    }

    /**
     * Returns the stored setting, not a value queried from the reader.
     */
    public int getPower(ReactApplicationContext context){
        SharedUtil shared = new SharedUtil(context);
        return shared.getPower();
    }

    /**
     * Lists every pooled EPC in first-seen order, including those that arrived via poolEpcData
     * broadcasts.
     */
    public WritableArray getEpcDatas(){
        WritableArray datas = Arguments.createArray();
        for (TagInfo tag: tagInfoMap.values()){
            datas.pushString(tag.getEpc());
        }
        return datas;
    }

    public boolean isConnectUHF = false;
    private final int MSG_INVENROTY = 1;
    private final int MSG_INVENROTY_TIME = 1001;
    private Handler soundHandler = new Handler();
    /**
     * invenrotyThread is posted here, so the inventory loop runs on the looper of the thread that
     * created this instance.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private Long index = 1L;
    private boolean isReader = false;
    public Map<String, TagInfo> emptyTagMap = new LinkedHashMap<>();
    /**
     * Collects every new tag from start until sendStopData. listEPC and listEPCId hold only the
     * current batch and are reset by sendScanData.
     */
    public List<TagInfo> tagInfoList = new ArrayList<>();
    public List<TagInfo> listEPC = new ArrayList<>();
    public WritableArray listEPCId = Arguments.createArray();
    private Runnable soundTask = null;
    String LedString="";
    /**
     * 盘存线程
     */
    private Runnable invenrotyThread = new Runnable() {
        @Override
        public void run() {
            if (!isReader) {
                return;
            }
            final List<Reader.TAGINFO> list = mUhfrManager.tagInventoryRealTime();
            if (list == null) {
                mUhfrManager.asyncStopReading();
                mUhfrManager.asyncStartReading();
            }

            if (list != null && !list.isEmpty()) {
                for (Reader.TAGINFO taginfo : list) {
                    TagInfo tagInfo = pooled6cData(taginfo);
                    if(tagInfo != null) {
                        if(tagInfo.getEpc().length() > 0) {
                            tagInfoList.add(tagInfo);
                            listEPCId.pushString(tagInfo.getEpc());
                            listEPC.add(tagInfo);
                        }
                    }
                }
                sendScanData();
                handler.sendEmptyMessage(MSG_INVENROTY);
            } else {
                // An empty or null poll resets speed and sends nothing, and the loop keeps
                // polling.
                speed = 0;
            }
            handler.postDelayed(invenrotyThread, 0);
        }
    };
}
