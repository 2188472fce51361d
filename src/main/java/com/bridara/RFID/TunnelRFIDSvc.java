/*
 * Drives a serial-port RFID reader through the shared client from GlobalClient and reports to
 * React Native JS as device events that all use the name "RFIDSCANDATA". initSvc stores the
 * context, empties the tag store, connects and loads sounds. startRFIDScan registers the reader
 * callbacks once per connection and then sends the inventory command. The tag callback drops
 * duplicate EPCs using tagInfoMap and pushes each new EPC to JS at once. The stop methods and
 * closeRFID end reading or the connection, and static flags record connection, reading and
 * listening state.
 */
package com.bridara.RFID;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.gg.reader.api.dal.HandlerDebugLog;
import com.gg.reader.api.dal.HandlerTagEpcLog;
import com.gg.reader.api.dal.HandlerTagEpcOver;
import com.gg.reader.api.protocol.gx.LogBaseEpcInfo;
import com.gg.reader.api.protocol.gx.LogBaseEpcOver;
import com.gg.reader.api.protocol.gx.MsgBaseGetPower;
import com.gg.reader.api.protocol.gx.MsgBaseInventoryEpc;
import com.gg.reader.api.protocol.gx.MsgBaseSetPower;
import com.gg.reader.api.protocol.gx.MsgBaseStop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TunnelRFIDSvc {
    /**
     * Keyed by EPC and kept in insertion order, so getEpcDatas returns EPCs in first-seen order;
     * it holds every distinct EPC since the last clearInfoMap or removal.
     */
    public Map<String, TagInfo> tagInfoMap = new LinkedHashMap<>();
    /**
     * Buffer of EPCs not yet sent to JS; it is replaced with a new array after each flush, stop or
     * pause, so each batch starts empty.
     */
    public WritableArray listEPCId = Arguments.createArray();
    private Long index = 1L;
    private ReactApplicationContext context;
    private String serialPort;

    /**
     * Every event goes through the RCTDeviceEventEmitter of the stored context, so initSvc must
     * run first; until then context is null and this call throws.
     */
    public void sendEventToJs(String eventName, Object data) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, data);
    }

    /*
    发送当前收集的EPC数据给js
     */
    private void sendScanData() {
        //通知js
        if (listEPCId.size() > 0) {//发现有
            WritableMap rnResp = Arguments.createMap();
            rnResp.putString("type", "scan");
            rnResp.putArray("listEPCId", listEPCId);
            sendEventToJs("RFIDSCANDATA", rnResp);
        }
        listEPCId = Arguments.createArray();
    }

    /**
     * Uses the same "scan" type as data events but carries no listEPCId key, so JS can tell the
     * start signal apart only by that missing key.
     */
    private void sendStartData() {
        WritableMap rnResp = Arguments.createMap();
        rnResp.putString("type", "scan");
        sendEventToJs("RFIDSCANDATA", rnResp);
    }

    /**
     * Stop and pause differ only in the type string; both discard any EPCs still buffered.
     */
    private void sendStopData() {
        WritableMap rnResp = Arguments.createMap();
        rnResp.putString("type", "stop");
        sendEventToJs("RFIDSCANDATA", rnResp);
        listEPCId = Arguments.createArray();
    }

    private void sendPauseData() {
        WritableMap rnResp = Arguments.createMap();
        rnResp.putString("type", "pause");
        sendEventToJs("RFIDSCANDATA", rnResp);
        listEPCId = Arguments.createArray();
    }

    /**
     * Toast and log events carry a "toast" or "log" key instead of a "type" key.
     */
    private void showToast(String content) {
        WritableMap rnResp = Arguments.createMap();
        rnResp.putString("toast", content);
        sendEventToJs("RFIDSCANDATA", rnResp);
    }

    private void logHandle(String content) {
        WritableMap map = Arguments.createMap();
        map.putString("log", content);
        sendEventToJs("RFIDSCANDATA", map);
    }

    /*  初始化RFID service服务
     *  @param context
     * */
    public void initSvc(ReactApplicationContext context, String currentSerialPort) {
        // The context is stored before connecting because connectSerialPort reports its result
        // through events that need it.
        this.context = context;
        serialPort = currentSerialPort;
        clearInfoMap();
        //执行连接
        connectSerialPort(currentSerialPort);
        // 加载声音
        UtilSound.initSoundPool(this.context);
    }

    /*
     * 连接串口
     * @param port
     * */
    public void connectSerialPort(String port) {
        // A null port is reported as a toast and leaves isConnected unchanged; an empty string is
        // not rejected here.
        if (port == null) {
            showToast("请输入合法的端口");
            return;
        }
        System.out.println(port);
        //串口连接方式
        if (GlobalClient.getClient().openAndroidSerial(port, 1000)) {
            // Clearing isListening makes the next startRFIDScan register the callbacks on this
            // connection again.
            isConnected = true;
            // A new connection registers this service's handlers at its next start.
            isListening = false;
            logHandle("rfid 连接成功 ");
        } else {
            showToast("连接失败" + "(" + serialPort + ")");
            logHandle("rfid 连接失败code ");
        }
    }

    /*
     * 设置功率
     * */
    public void setPower(int powerParam) {
        // retryTimes is shared with the scan methods. Each failure increments it and recurses, and
        // a call that sees more than 3 resets it and returns, so the sends happen at counts 0 to
        // 3, four attempts in all.
        if(retryTimes>0){
            logHandle("重试次数=" + retryTimes);
        }
        if (retryTimes > 3) {
            retryTimes = 0;
            return;
        }
        // Antennas 1 to 4 all receive the same power value.
        final Hashtable<Integer, Integer> dicPower = new Hashtable<>();
        MsgBaseSetPower msgBaseSetPower = new MsgBaseSetPower();
        dicPower.put(1, powerParam);//第一个天线发射功率为powerParam
        dicPower.put(2, powerParam);
        dicPower.put(3, powerParam);
        dicPower.put(4, powerParam);
        msgBaseSetPower.setDicPower(dicPower);
        // The synchronous send fills the return code into the message object; 0 means success.
        GlobalClient.getClient().sendSynMsg(msgBaseSetPower);//同步发送-设置功率
        if (0x00 == msgBaseSetPower.getRtCode()) {
            logHandle("设置功率成功");
            retryTimes = 0;
        } else {
            retryTimes++;
            // The retry runs before this level's failure log, so the log events arrive innermost
            // first and each level then also logs the power.
            setPower(powerParam);
            // 失败
            logHandle("设置功率失败" + msgBaseSetPower.getRtCode() + "--" + msgBaseSetPower.getRtMsg());
        }
        logHandle("设置功率power=" + powerParam);
    }

    /*
     * 读取功率
     * */
    public int getPower() {
        MsgBaseGetPower msgBaseGetPower = new MsgBaseGetPower();
        GlobalClient.getClient().sendSynMsg(msgBaseGetPower);
        Integer power = 0;
        if (0x00 == msgBaseGetPower.getRtCode()) {
            // Only antenna 1's power is returned; 0 is returned when the read fails.
            power = msgBaseGetPower.getDicPower().get(1);
        } else {
            logHandle(msgBaseGetPower.getRtMsg());
        }
        return power;

    }

    private long getAnt() {
        // The string becomes "111111", which parsed in base 2 gives 63, a mask with one bit for
        // each of the first six antennas.
        StringBuffer m = new StringBuffer();
        for (int i = 0; i < 6; i++) {
            m.append(1);
        }
        return Long.valueOf(m.reverse().toString(), 2);
    }

    /**
     * These flags are static, so every instance shares them, and the tag callback reads isReader
     * while reading runs.
     */
    private static boolean isConnected = false;
    private static boolean isReader = false;
    private static boolean isListening = false;
    private int retryTimes = 0;

    /*
     * 开始扫描RFID
     * */
    public void startRFIDScan() {
        // If isReader is already true, only the callback registration can happen, and no second
        // inventory command is sent.
        if (isConnected) {//连接了
            if (!isListening) {//如果未监听，执行注册监听事件
                subHandler();
            }
            if(retryTimes>0){
                logHandle("重试次数=" + retryTimes);
            }
            // Failing calls send at counts 0 to 6 and the call at 7 resets and returns, seven
            // attempts in all; before each retry a stop command is sent.
            if (retryTimes > 6) {
                retryTimes = 0;
                return;
            }
            if (!isReader) {//并且没有扫描读卡
                MsgBaseInventoryEpc msgBaseInventoryEpc = new MsgBaseInventoryEpc();
                msgBaseInventoryEpc.setAntennaEnable(getAnt());//开启前6个天线，为1表示开
                msgBaseInventoryEpc.setInventoryMode(1);//设置盘存模式
                GlobalClient.getClient().sendSynMsg(msgBaseInventoryEpc);//开启扫描读卡
                logHandle("开始读卡状态码=" + msgBaseInventoryEpc.getRtCode());
                if (msgBaseInventoryEpc.getRtCode() == 0) {
                    logHandle("开始读卡成功");
                    retryTimes = 0;
                    isReader = true;
                    sendStartData();
                } else if (msgBaseInventoryEpc.getRtCode() != 0) {
                    logHandle(msgBaseInventoryEpc.getRtMsg());
                    showToast(msgBaseInventoryEpc.getRtMsg());
                    MsgBaseStop msg1 = new MsgBaseStop();
                    GlobalClient.getClient().sendSynMsg(msg1);//先暂停一次
                    logHandle("失败后停止读卡重试" + msg1.getRtCode());
                    retryTimes++;
                    startRFIDScan();//重新执行
                }
            }

        } else {
            showToast("未连接");
        }
    }

    /*
     * 停止扫描RFID
     * @param forceStop
     * */
    public void stopRFIDScan(boolean forceStop) {
        // Retries stop once the count passes 4, five attempts in all. The pause or stop event is
        // emitted on every attempt before the return code is checked, and isReader is cleared only
        // on success.
        if(retryTimes>0){
            logHandle("stopRFIDScan重试次数=" + retryTimes);
        }
        if (retryTimes > 4) {
            retryTimes=0;
            return;
        }
        if (isConnected) {//连接了
            MsgBaseStop msg = new MsgBaseStop();
            GlobalClient.getClient().sendSynMsg(msg);//发送同步消息停止读卡
            if (forceStop) {
                sendPauseData();
            } else {
                sendStopData();
            }
            logHandle("停止读卡xxx" + msg.getRtCode());
            if (msg.getRtCode() == 0) {
                isReader = false;
                retryTimes = 0;
                logHandle("停止成功");
            } else {
                retryTimes++;
                stopRFIDScan(forceStop);
                logHandle("停止失败");
            }
        } else {
            showToast("未连接");
            logHandle("未连接");
        }
    }

    /*
     * 自动停止RFID扫描
     * */
    public void autoStopRFIDScan() {
        // Unlike stopRFIDScan, this makes no retry and on success flushes the EPC buffer as a
        // "scan" event instead of sending a stop event; because the tag callback already flushes
        // after each new EPC, only leftover entries are sent.
        if (isConnected) {//连接了
            MsgBaseStop msg = new MsgBaseStop();
            GlobalClient.getClient().sendSynMsg(msg);//发送同步消息停止读卡
            logHandle("自动停止读卡xxx" + msg.getRtCode());
            if (msg.getRtCode() == 0) {
                isReader = false;
                sendScanData();
                logHandle("自动停止成功");
            } else {
                logHandle("自动停止失败");
            }
        } else {
            showToast("未连接");
            logHandle("未连接");
        }
    }

    //订阅处理器
    public void subHandler() {
        logHandle("注册监听 ");
        isListening = true;
        // Assigning the client field replaces any earlier handler. A tag report is used only when
        // its result is 0 and reading is active; poolEpcData returns null for duplicates and
        // invalid EPCs, and each new EPC is sent to JS as its own event.
        GlobalClient.getClient().onTagEpcLog = new HandlerTagEpcLog() {
            @Override
            public void log(String readName, LogBaseEpcInfo logBaseEpcInfo) {
                if (logBaseEpcInfo != null) {
                    if (logBaseEpcInfo.getResult() == 0) {
                        //成功
                        if (isReader) {
                            TagInfo tagInfo = poolEpcData(logBaseEpcInfo.getEpc());
                            if (tagInfo == null) return;
                            logHandle(" epc count = " + tagInfoMap.size());
                            //临时保存一份数据，用于发送回去给js显示
                            listEPCId.pushString(tagInfo.getEpc());
                            //通知js
                            sendScanData();
                        }

                    }
                }
            }
        };
        GlobalClient.getClient().onTagEpcOver = new HandlerTagEpcOver() {
            @Override
            public void log(String s, LogBaseEpcOver logBaseEpcOver) {
            }
        };
        // Raw send, receive and CRC error messages from the client are passed to JS as log events.
        GlobalClient.getClient().debugLog = new HandlerDebugLog() {
            @Override
            public void sendDebugLog(String msg) {
                logHandle("sendDebugLog->" + msg);
            }

            @Override
            public void receiveDebugLog(String msg) {
                logHandle("receiveDebugLog->" + msg);
            }

            @Override
            public void crcErrorLog(String msg) {
                logHandle("crcErrorLog->" + msg);
            }
        };
    }

    /*
     * 关闭RFID
     * */
    public void closeRFID() {
        if (isConnected) {//连接了
            // All three flags are reset so a later connect starts clean; tagInfoMap keeps its
            // entries.
            GlobalClient.getClient().close();
            isConnected = false;
            isReader = false;
            isListening = false;
            logHandle("已断开连接");
        } else {
            logHandle("未连接");
        }
    }

    /*
     * epc，tid去重，添加
     * @param epcStr
     * @return TagInfo
     * */
    public TagInfo poolEpcData(String epcStr) {
        //去重复
        if (epcStr == null || epcStr == null || epcStr.length() <= 0 || epcStr.startsWith("0000")) {
            // Null, empty and "0000"-prefixed EPCs are rejected, so "0000ABCD" is dropped.
            return null;
        }

        if (getTagInfoMap().containsKey(epcStr)) {
            // A known EPC is reported only once until it is removed or the map is cleared.
            return null;
        }

        TagInfo tagInfo = new TagInfo();
        // The EPC is also stored as the TID, since only the EPC is available here.
        tagInfo.setTid(epcStr);
        tagInfo.setEpc(epcStr);

        if (tagInfo.getEpc().length() > 0) {
            addTagInfoMap(epcStr, tagInfo);
            return tagInfo;
        } else {
            return null;
        }
    }

    public void addTagInfoMap(String mapKey, TagInfo info) {
        tagInfoMap.put(mapKey, info);
    }

    /**
     * Returns the live map itself, so changes by the caller affect deduplication.
     */
    public Map getTagInfoMap() {
        return tagInfoMap;
    }

    public void clearInfoMap() {
        tagInfoMap.clear();
    }

    /*
     * 删除已经添加的EPC
     * @param epcIds
     * */
    public void clearRFIDDataByEpcIds(String epcIds) {
        // Splits on commas without trimming, so "A, B" removes "A" and " B"; a removed EPC is
        // reported again the next time it is read, and a null argument throws.
        List<String> removeEPCIds = new ArrayList<String>(Arrays.asList(epcIds.split(",")));
        for (String id:removeEPCIds) {
            tagInfoMap.remove(id);
        }
    }

    /*
     * 返回epc数据
     * */
    public WritableArray getEpcDatas(){
        WritableMap map = Arguments.createMap();
        WritableArray array = Arguments.createArray();
        // Builds a new array holding each stored EPC in insertion order.
        for(TagInfo o : tagInfoMap.values()){
            array.pushString(o.getEpc());
        }
        return array;
    }

}
