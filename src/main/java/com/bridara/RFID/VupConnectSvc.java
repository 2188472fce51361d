/*
 * Drives an RFID reader through the VupClient library, over TCP or an RS-232 serial port, and
 * sends newly seen tag ids to React Native. The reader handle and the connected and listening
 * flags are static, so all instances share one connection, while the tag map and the pending batch
 * belong to each instance. initSvc must run first to store the context and the default port. Tags
 * come either from the reader's auto-output callback in listenAuto or from a one-shot inventory in
 * listTag. Both routes pass ids through poolEpcData, which drops blanks and repeats, then flush
 * the batch as a scan event on RFIDSCANDATA.
 */
package com.bridara.RFID;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.milerio.reader.APIResponse;
import com.milerio.reader.IReader;
import com.milerio.reader.util.Util;
import com.milerio.reader.vup.VupClient;
import com.milerio.reader.vup.VupFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VupConnectSvc {

    private ReactApplicationContext context;
    private static VupClient reader = null;
    private String serialPort;
    private static boolean isConnected = false;
    private static boolean isListening = false;

    /**
     * Holds the tag ids waiting for the next scan event; it is replaced with a new empty array
     * after each flush, stop or pause.
     */
    public WritableArray listEPCId = Arguments.createArray();

    /**
     * Holds every id reported so far, keyed by the id itself and kept in insertion order. It acts
     * as the duplicate filter, so an id is reported again only after clearInfoMap or
     * clearRFIDDataByEpcIds removes it.
     */
    public Map<String, TagInfo> tagInfoMap = new LinkedHashMap<>();

    public void sendEventToJs(String eventName, Object params) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    /**
     * Emits only when the batch is non-empty, but always swaps in a fresh array, so an array that
     * was emitted is never appended to again.
     */
    private void sendScanData(){
        if(listEPCId.size() > 0){
            WritableMap params = Arguments.createMap();
            params.putString("type", "scan");
            params.putArray("listEPCId", listEPCId);
            sendEventToJs("RFIDSCANDATA",params);
        }

        listEPCId = Arguments.createArray();
    }

    /**
     * Start events and scan events share type scan; a start event simply has no listEPCId array.
     */
    private void sendStartData(){
        WritableMap params = Arguments.createMap();
        params.putString("type", "scan");
        sendEventToJs("RFIDSCANDATA",params);
    }

    /**
     * Stop and pause events differ only in their type, and both discard any ids not yet flushed.
     */
    private void sendStopData(){
        WritableMap params = Arguments.createMap();
        params.putString("type", "stop");
        sendEventToJs("RFIDSCANDATA",params);
        listEPCId = Arguments.createArray();
    }

    private void sendPauseData(){
        WritableMap params = Arguments.createMap();
        params.putString("type", "pause");
        sendEventToJs("RFIDSCANDATA",params);
        listEPCId = Arguments.createArray();
    }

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

    /**
     * Clears the duplicate filter, so tags seen in an earlier session are reported again.
     */
    public void initSvc(ReactApplicationContext context, String serialPort){
        this.context = context;
        this.serialPort = serialPort;
        clearInfoMap();
        UtilSound.initSoundPool(this.context);
    }

    /**
     * Refuses while the shared flag says connected, and that includes a serial connection.
     * Integer.parseInt throws NumberFormatException on a non-numeric port. On a failed connect,
     * reader holds the new client but isConnected stays false.
     */
    public void connectTcp(String ip, String port) {
        if (isConnected) {
            showToast("请勿重复连接");
            return;
        }
        if (ip == null || port == null) {
            showToast("请输入合法ip和端口");
            return;
        }
        reader = VupFactory.newTcpClient(ip, Integer.parseInt(port));
        APIResponse response = reader.connect();
        if (response.isSuccess()) {
            isConnected = true;
        } else {
            showToast("连接失败");
        }
    }

    /**
     * Connects on the port stored by initSvc; when that port is null it only shows a toast.
     */
    public void connectSerialPortByAuto(Boolean isLIsten) {
        String serialPortName = serialPort;
        if (serialPortName == null) {
            showToast("请选择端口");
        } else {
            connectSerialPort(serialPort, isLIsten);
        }

    }

    /**
     * 手动输入地址
     */
    public void connectSerialPort(String serialPortName, Boolean isLIsten) {
        if (isConnected) {
            showToast("请勿重复连接");
            return;
        }
        if (serialPortName == null) {
            showToast("请输入合法的端口");
            return;
        }
        // Baud rate is fixed at 115200. With isLIsten true, a successful connect goes straight
        // into listenAuto and a failure is toasted and logged. With false, a failure is silent, so
        // the caller has to check isConnected afterwards.
        reader = VupFactory.newRs232Client(serialPortName, IReader.Baud.Baud115200);
        APIResponse response = reader.connect();
        if (response.isSuccess()) {
            isConnected = true;
            if(isLIsten){
                listenAuto();
            }
        } else {
            if(isLIsten){
                showToast("连接失败("+serialPort+")请检查接口连接是否正确");
                logHandle("rfid 连接失败code = "+ response.getCode()+ "error=" + response.getErrorMessage());
            }
        }
    }

    public void setAnt(String newantValue){
        if (!isConnected) {
            showToast("请连接设备");
            return;
        }
        // Parses the antenna number and narrows it to a byte, so "1" becomes 1; a non-numeric
        // string throws.
        APIResponse response = reader.setWorkAnt((byte) Integer.parseInt(newantValue));
        if (!response.isSuccess()) {
           showToast("设置天线失败");
        } else {
           showToast("设置天线成功");
        }
    }

    /**
     * Connects silently through the stored port if needed, then writes the same power to antennas
     * 1 to 4. The int is narrowed to a byte, so 30 stays 30 but 200 becomes -56. Only antenna 1's
     * reply decides the success or failure toast; failures on antennas 2 to 4 are only logged.
     */
    public void setPower(int value) {

        if(!isConnected){
            connectSerialPortByAuto(false);
            if(!isConnected){
                showToast("请连接设备");
                return;
            }
        }

        logHandle("设置功率power="+value);

        APIResponse rsp1 = reader.setPower((byte) 1, (byte) value);
        APIResponse rsp2 = reader.setPower((byte) 2, (byte) value);
        APIResponse rsp3 = reader.setPower((byte) 3, (byte) value);
        APIResponse rsp4 = reader.setPower((byte) 4, (byte) value);

        if(!rsp1.isSuccess()){
            showToast("设置失败");
            logHandle("rsp1 error = " + rsp1.getErrorMessage() + " ----code ="+rsp1.getCode());
        }else{
            showToast("设置成功");
        }
        if(!rsp2.isSuccess()){
            logHandle("rsp2 error = " + rsp2.getErrorMessage() + " ----code ="+rsp2.getCode());
        }
        if(!rsp3.isSuccess()){
            logHandle("rsp3 error = " + rsp3.getErrorMessage() + " ----code ="+rsp3.getCode());
        }
        if(!rsp4.isSuccess()){
            logHandle("rsp4 error = " + rsp4.getErrorMessage() + " ----code ="+rsp4.getCode());
        }
    }

    /**
     * Reads all four antennas and logs them, but returns only antenna 1's value. Returns 0 when no
     * connection can be made. The cast expects result() to hold a Byte.
     */
    public int getPower(){
        if(!isConnected){
            connectSerialPortByAuto(false);
            if(!isConnected){
                showToast("请连接设备");
                return 0;
            }
        }

        APIResponse rsp1 = reader.getPower((byte) 1);
        APIResponse rsp2 = reader.getPower((byte) 2);
        APIResponse rsp3 = reader.getPower((byte) 3);
        APIResponse rsp4 = reader.getPower((byte) 4);

        logHandle("get rsp1 = " + rsp1.result()+"--"+ rsp2.result()+"--"+ rsp3.result()+"--"+ rsp4.result());

        return ((Byte) rsp1.result()).byteValue();
    }

    /**
     * When not connected, connects with listening enabled, so a successful connect starts the
     * listener through connectSerialPort.
     */
    public void startRFIDScan(){
        if(isConnected){
            listenAuto();
        }else {
            connectSerialPortByAuto(true);
        }
    }

    public void listenAuto() {
        logHandle("启动监听 "+ isConnected+isListening);
        if (!isConnected) {
           showToast("请连接设备");
            return;
        }

        if (isListening) {
            showToast("正在监听");
            return;
        }
        // Set before the reader call and cleared only by stopListenAuto, so it blocks a second
        // listener even if the start below fails.
        isListening = true;

        sendStartData();

        //启动监听，处理读写器自动输出的标签数据
        APIResponse response = reader.listenCurrentConnectionAutoOutput(new IReader.AutoModeResponseCallback() {
            @Override
            public void onResponse(IReader.AutoModelResponseItem item) {
                logHandle("auto output: " +item.EPC);
                // Each new id is flushed by itself, so every scan event from this callback carries
                // a one-element array. Repeats get null from poolEpcData and emit nothing.
                TagInfo pooledInfo = poolEpcData(item.EPC);
                if(pooledInfo != null){
                    logHandle("add epc : " +item.EPC);
                    listEPCId.pushString(item.EPC);

                    sendScanData();
                }
            }
        });
        if (response.isSuccess()) {
            logHandle("启动监听结果成功 "+ isConnected+isListening);
        } else {
            logHandle("启动监听结果失败 "+ response.getCode()+"msg="+response.getErrorMessage());
        }
    }

    /**
     * Does nothing when disconnected. Otherwise it clears isListening and emits pause or stop
     * before asking the reader to stop. The duplicate filter is left as it is, so tags seen before
     * a pause stay suppressed after a restart.
     */
    public void stopListenAuto(boolean isPause) {
        if (!isConnected) {
            return;
        }
        isListening = false;
        if(isPause){
            sendPauseData();
        }else {
            sendStopData();
        }


        APIResponse response = reader.stopListenCurrentConnectionAutoOutput();
        if (response.isSuccess()) {
            logHandle("停止自动监听结果成功 "+ isConnected+isListening);
        } else {
            logHandle("停止自动监听结果失败 "+ response.getCode()+"msg="+response.getErrorMessage());
        }
    }

    public void listTag(){
        if (!isConnected) {
            showToast("请连接设备");
            return;
        }
        // Runs the inventory on antenna 1. Each tag's TID memory is then read, addressed by that
        // tag's EPC, and the TID in hex is what gets pooled and queued.
        reader.setWorkAnt((byte) Integer.parseInt("1"));
        APIResponse<List<IReader.Tag>> rsp = reader.list6C(IReader.MemoryBank.EPCMemory, (byte) 0, 0, new byte[]{0x0});

        if (!rsp.isSuccess()) {
            showToast(rsp.getErrorMessage());
        } else {
            for (int i = 0; i < rsp.result().size(); ++i) {
                IReader.Tag tag = rsp.result().get(i);

                // Selects antenna 1 again before every read, which also shows one toast per tag.
                setAnt("1");

                APIResponse<IReader.Tag> rsp2 = reader.read6C(IReader.MemoryBank.TIDMemory,
                        (byte) 0,
                        12,
                        tag.EPC, new byte[]{0, 0, 0, 0});
                if(rsp2.isSuccess()){
                    String ioRFIDData = Util.bytes2HexString(rsp2.result().Data);
                    TagInfo tagInfo = poolEpcData(ioRFIDData);
                    if(tagInfo != null){
                        listEPCId.pushString(ioRFIDData);
                    }
                }
            }

            // Sends one scan event with every new TID from this inventory, or nothing if all of
            // them were blank or already seen.
            sendScanData();
        }
    }

    /**
     * Returns null for a null or empty id, for an id starting with 0000, and for an id already in
     * the map. Otherwise it records and returns a TagInfo whose tid and epc are both the given id.
     * For example, "E2801160" gets a TagInfo the first time and null on every later call until it
     * is removed.
     */
    public TagInfo poolEpcData(String data){
        if(data == null || data == null || data.length() <= 0 || data.startsWith("0000")){
            return null;
        }


        Map tagInfoMap = getTagInfoMap();
        if(tagInfoMap.containsKey(data)){
            return null;
        }

        TagInfo retData = new TagInfo();
        retData.setTid(data);
        retData.setEpc(data);

        if(retData.getEpc().length() > 0 ){
            addTagInfoMap(data,retData);
        }else {
            retData = null;
        }
        return retData;
    }

    public void addTagInfoMap(String epc, TagInfo info) {
        tagInfoMap.put(epc, info);
    }

    public Map getTagInfoMap() {
        return tagInfoMap;
    }

    public void clearInfoMap() {
        tagInfoMap.clear();
    }

    /**
     * Splits on commas without trimming, so "A,B" removes A and B, while "A, B" removes A and "
     * B"; ids not in the map are ignored.
     */
    public void clearRFIDDataByEpcIds(String epcIds) {
        ArrayList<String> epcIdArr = new ArrayList<String>(Arrays.asList(epcIds.split(",")));
        for(String epcId : epcIdArr){
            tagInfoMap.remove(epcId);
        }
    }
}
