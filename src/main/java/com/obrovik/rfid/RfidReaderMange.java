/*
 * Manages a serial link to an attached module: it switches a USB host node on, opens the first
 * working /dev/ttyUSB path, sends fixed hex command frames, and rebuilds replies in the listener,
 * checking the header, length and CRC before it dispatches on the command and sub-code bytes.
 * Battery polling runs as a loop: requestBatteryInfo queues a send on the thread pool, and the
 * reply or failure is posted to MyHandler on the main looper, where onHandleMessage reports to
 * callbacks and schedules the next request. initialize must run first, because it creates the
 * handler that every post goes through. startMonitorModuleInfo starts polling and a uevent watcher
 * on the module's presence node, and stopMonitorModuleInfo or release undo that and close ports on
 * a background thread. The PSAM, LED and version commands share the same port and reply parser,
 * and flags such as isOpenSerial, isSending and isOpenPsam are read and written by the looper,
 * pool tasks and one-off threads.
 */
package com.obrovik.rfid;

import android.content.Context;
import android.device.DeviceManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.UEventObserver;
import android.text.TextUtils;
import android.util.Log;

import com.obrovik.serial.common.GlobalConstant.SerialPortResp;
import com.obrovik.serial.utils.SerialPortListener;
import com.obrovik.serial.utils.SerialPortTool;
import com.obrovik.utils.ByteUtil;
import com.obrovik.utils.ConfigPrefsTool;
import com.obrovik.utils.DeviceHelper;
import com.obrovik.utils.LogHelper;
import com.obrovik.utils.LogPath;
import com.obrovik.utils.LogUtil;
import com.obrovik.utils.ThreadPool;
import com.obrovik.utils.tlv.TLV;
import com.obrovik.utils.tlv.TLVTools;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RfidReaderMange {

    private static final String TAG = "RfidReaderMange";

    private static final int maxErrorPowerCount = 10;
    private static final int mPowerPercentScope = 5;
    private static final int maxPowerCount = 200;

    private static RfidReaderMange instance;

    /**
     * Receives open and close results through the OPEN_SERIAL_* and CLOSE_SERIAL_* messages; those
     * handler cases call it without a null check, so every place that posts them checks that it is
     * set first.
     */
    private SerialPortStateListener serialPortStateListener;

    public void setSerialPortStateListener(SerialPortStateListener serialPortStateListener) {
        this.serialPortStateListener = serialPortStateListener;
    }

    /**
     * Runs every message on the looper passed in by initialize, so all callbacks arrive on that
     * thread. The manager is held only weakly, so a queued message does not keep it reachable.
     */
    private static class MyHandler extends Handler {

        private WeakReference<RfidReaderMange> mRfidReaderMangeWR;

        public MyHandler(RfidReaderMange rfidReaderMange, Looper looper) {
            super(looper);
            mRfidReaderMangeWR = new WeakReference<RfidReaderMange>(rfidReaderMange);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.e(TAG, "handleMessage: 0000000");
            // Messages that arrive after the manager has been collected are dropped without
            // dispatch.
            if (mRfidReaderMangeWR.get() != null) {
                Log.e(TAG, "handleMessage: 1111111");
                mRfidReaderMangeWR.get().onHandleMessage(msg);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Central state machine for replies, failures and port management. Message what values come
     * from the constants below; arg1 carries an error code or a PSAM sub-code, and obj carries a
     * message string, a status value or a result map.
     */
    private void onHandleMessage(Message msg) {
        switch (msg.what) {
            case RequestBatteryInfoWhat:
                requestBatteryInfo();
                break;
            // A failed battery read, posted by the reply parser, the send path or the listener's
            // onFail. The pending timer and timeout are cancelled and the receive buffer is
            // cleared before anything is reported.
            case RequestBatteryInfoFail:
                cancelTimer();
                mHandler.removeMessages(RequestBatteryInfoTimeOut);
                resetData();
                boolean isNormal = isModuleIsNormal();
                LogHelper.e(TAG, "requestBatteryInfoFail:>>>>" + requestFlag + ">>isNormal:" + isNormal);
                // requestFlag 1 marks a one-shot read started by readBatteryInfo, whose failure
                // goes straight to mCallBack; any other value means the monitoring loop, which
                // counts errors and reports module status instead.
                if (requestFlag == 1) {
                    if (mCallBack != null) {
                        mCallBack.onFail(msg.arg1 + "", (String) msg.obj);
                    }
                } else {
                    String moduleStatusVal = "3";
                    // Counts consecutive polling failures since the last success; the modulo tests
                    // below depend on it.
                    addErrorCount++;
                    printCycleLog(4, TAG, "RequestBatteryInfoFail addErrorCount:" + addErrorCount + ">>" + isLastSuccess);
                    // Forces a reconnect after repeated link errors. Example: after a success,
                    // addErrorCount is 0 and isLastSuccess is true; failures 1 and 2 only count,
                    // and failure 3 with arg1 TimeOut clears isOpenSerial and sets
                    // isNeedCloseSerialPort, so the next polling task closes the old tool and
                    // reopens. isLastSuccess then goes false, so later multiples of 3 do nothing
                    // until another success.
                    if (isLastSuccessFlag && addErrorCount % 3 == 0 && isLastSuccess && (msg.arg1 == SerialPortResp.IoException || msg.arg1 == SerialPortResp.TimeOut || msg.arg1 == SerialPortResp.NotConnected)) {
                        isLastSuccess = false;
                        isOpenSerial = false;
                        isNeedCloseSerialPort = true;
                    }
                    if (!isNormal) {
                        moduleStatusVal = "1";
                    }

                    // Status "3" means a failed read with the module present and "1" means the
                    // module is not present; a value is sent only when it differs from the last
                    // one. When the module is present it also waits for an even error count.
                    // Example: the last value is "2", count 1 sends nothing and count 2 sends "3".
                    if (!TextUtils.equals(lastModuleStatusVal, moduleStatusVal) && (!isNormal || (isNormal && addErrorCount % 2 == 0))) {
                        sendCallBackDataByHandle(ModuleStatusWhat, moduleStatusVal);
                        lastModuleStatusVal = moduleStatusVal;
                    }
                    // If the host-mode node reads as disabled, isOpenSerial is cleared so that the
                    // next polling task runs openSerialPort, which turns the node back on.
                    if (isNormal && !DeviceHelper.getInstance().isEnableOtg(defaultNodeName)) {
                        //判断usb host模式是否关闭
                        LogUtil.printLog(LogHelper.Level_V, TAG, "Host 模式关闭");
                        isOpenSerial = false;
                    }
                }
                // A missing module restarts the count so that the three-failure reconnect rule
                // starts fresh. Otherwise the count wraps after 999 so the modulo tests keep
                // working.
                if (!isNormal) {
                    addErrorCount = 0;
                } else {
                    if (addErrorCount > 999) addErrorCount = 0;
                }
                // Retries after 1000 ms only while the module is present; when it is absent, the
                // uevent observer posts the next request once the presence node reads normal
                // again.
                if (isStartActiveRequestBatteryInfo && isNormal) {
                    mHandler.removeMessages(RequestBatteryInfoWhat);
                    mHandler.sendEmptyMessageDelayed(RequestBatteryInfoWhat, 1000);
                }
                // More than two opened tools in the list triggers closing every tool except the
                // newest on a background thread.
                if (mSerialPortToolList.size() > 2) {
                    mHandler.sendEmptyMessage(CloseSerialPortWhat);
                }
                break;
            // A parsed battery reply, carrying a map with BatteryLevel and BatteryStatus.
            case RequestBatteryInfoSuccess:
                String flag = ">>>RequestBatteryInfoSuccess:" + msg.obj;
                cancelTimer();
                mHandler.removeMessages(RequestBatteryInfoTimeOut);
                printCycleLog(4, TAG, requestFlag + flag + "\nisStartActiveRequestBatteryInfo:" + isStartActiveRequestBatteryInfo);
                // A one-shot read returns the map to mCallBack. The monitoring loop instead resets
                // its error state and forwards the map to mActiveCallBack.
                if (requestFlag == 1 && msg.obj != null && msg.obj instanceof Map) {
                    if (mCallBack != null) {
                        mCallBack.onReadBatteryInfo((Map) msg.obj);
                    }
                } else {
                    addErrorCount = 0;
                    isLastSuccess = true;
                    // Status "2" marks a good read; it is sent only when the last reported status
                    // was something else.
                    if (!TextUtils.equals(lastModuleStatusVal, "2")) {
                        sendCallBackDataByHandle(ModuleStatusWhat, "2");
                    }
                    if (mActiveCallBack == null) {
                        printCycleLog(4, TAG, "mActiveCallBack is Null");
                    }
                    if (mActiveCallBack != null && msg.obj != null && msg.obj instanceof Map) {
                        printCycleLog(4, TAG, "onReadBatteryInfo Call Back .start:" + mActiveCallBack);
                        mActiveCallBack.onReadBatteryInfo((Map) msg.obj);
                    }
                }
                // Schedules the next poll intervalTime ms (1000) after this reply, replacing any
                // request already queued so that only one is pending.
                if (isStartActiveRequestBatteryInfo) {
                    mHandler.removeMessages(RequestBatteryInfoWhat);
                    mHandler.sendEmptyMessageDelayed(RequestBatteryInfoWhat, intervalTime);
                }
                // Recorded after both paths, so a one-shot success also stops a later "2" from
                // being re-sent by the monitoring loop.
                lastModuleStatusVal = "2";
                break;
            // Handled exactly like RequestBatteryInfoFail; only the log text differs.
            case RequestBatteryInfoTimeOut:
                cancelTimer();
                mHandler.removeMessages(RequestBatteryInfoTimeOut);
                resetData();
                isNormal = isModuleIsNormal();
                String msg2 = "RequestBatteryInfoTimeOut" + requestFlag + ">>isNormal:" + isNormal;
                printCycleLog(6, TAG, msg2);
                if (requestFlag == 1) {
                    if (mCallBack != null) {
                        mCallBack.onFail(msg.arg1 + "", (String) msg.obj);
                    }
                } else {
                    String moduleStatusVal = "3";
                    addErrorCount++;
                    printCycleLog(4, TAG, "RequestBatteryInfoTimeOut addErrorCount:" + addErrorCount + ">>" + isLastSuccess);
                    if (isLastSuccessFlag && addErrorCount % 3 == 0 && isLastSuccess && (msg.arg1 == SerialPortResp.IoException || msg.arg1 == SerialPortResp.TimeOut || msg.arg1 == SerialPortResp.NotConnected)) {
                        isLastSuccess = false;
                        isOpenSerial = false;
                        isNeedCloseSerialPort = true;
                    }
                    if (!isNormal) {
                        moduleStatusVal = "1";
                    }
                    if (!TextUtils.equals(lastModuleStatusVal, moduleStatusVal) && (!isNormal || (isNormal && addErrorCount % 2 == 0))) {
                        sendCallBackDataByHandle(ModuleStatusWhat, moduleStatusVal);
                        lastModuleStatusVal = moduleStatusVal;
                    }
                    if (isNormal && !DeviceHelper.getInstance().isEnableOtg(defaultNodeName)) {
                        //判断usb host模式是否关闭
                        LogUtil.printLog(LogHelper.Level_V, TAG, "Host 模关闭");
                        isOpenSerial = false;
                    }
                }

                if (!isNormal) {
                    addErrorCount = 0;
                } else {
                    if (addErrorCount > 999) addErrorCount = 0;
                }
                if (isStartActiveRequestBatteryInfo && isNormal) {
                    mHandler.removeMessages(RequestBatteryInfoWhat);
                    mHandler.sendEmptyMessageDelayed(RequestBatteryInfoWhat, 1000);
                }
                if (mSerialPortToolList.size() > 2) {
                    mHandler.sendEmptyMessage(CloseSerialPortWhat);
                }
                break;
            // Delivers status strings ("0" or "1" from the presence node, "2" success, "3"
            // failure, "-1" no node) to the monitoring callback.
            case ModuleStatusWhat:
                LogUtil.printLog(LogHelper.Level_W, TAG, "onModuleStatus:" + msg.obj);
                if (mActiveCallBack != null) {
                    mActiveCallBack.onModuleStatus((String) msg.obj);
                }
                break;
            // Posted by readBatteryInfo(int, callBack) with openSerialPortFlag 2; this case only
            // opens the port, on the looper thread, including its one-second sleep.
            case OpenSerialPortWhat:
                printCycleLog(4, TAG, "openSerialPort Flag:" + openSerialPortFlag);
                openSerialPort();
                break;
            // Keeps the newest opened tool and closes older ones off the looper thread.
            case CloseSerialPortWhat:
                closeSerialPortThread(false);
                break;
            // Reached only when a version reply parsed into at least one TLV; the timeout queued
            // by getModuleVersion is removed before this is posted.
            case RequestModuleVersionSuccess:
                LogUtil.printLog(LogHelper.Level_W, TAG, "RequestModuleVersionSuccess:" + msg.obj);
                if (mRfidModuleVersionInfoCallBack != null)
                    mRfidModuleVersionInfoCallBack.onVersionInfo((String) msg.obj);
                break;
            // Failure and timeout both report an empty version string, so callers cannot tell the
            // two apart.
            case RequestModuleVersionFail:
            case RequestModuleVersionTimeOut:
                LogUtil.printLog(LogHelper.Level_E, TAG, "RequestModuleVersionFail:" + msg.obj);
                if (mRfidModuleVersionInfoCallBack != null)
                    mRfidModuleVersionInfoCallBack.onVersionInfo("");
                break;
            // PSAM replies. arg1 holds the sub-code posted by onReceive, where 0 comes from the
            // two-argument post, and obj holds any response data as hex.
            case OPERATE_PSAM_SUCCESS:

                Log.e(TAG, "onHandleMessage: 333333333");
                // Sub-code 0x01 succeeded: the port is closed on a new thread, and arg1 16 is
                // posted back so that onState(0) runs on the looper after the close.
                if (msg.arg1 == 1) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                LogHelper.e(TAG, "stopMonitorModuleInfo run");
                                isOpenSerial = false;
                                isSending = false;
                                // A null argument can only match the SerialPortTool overload, so
                                // this call resets the open, opening and sending flags without
                                // closing any tool.
                                closeSerialPort(null);   // 关闭单个串口
                                closeSerialPort(true);   // 关闭所有串口
                                LogUtil.printLog(TAG, "stopMonitorModuleInfo end:======================================");
                                sendCallBackDataByHandle(OPERATE_PSAM_SUCCESS, 16, null);
                                isOpeningPsam = false;
                                isOpenPsam = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();

                } else if (msg.arg1 == 16) {
                    // Follow-up posted by the close thread above; it only reports state 0.
                    rfidIccInfoCallBack.onState(0);
                } else {
                    // Any other success, such as the open-power reply with arg1 0, marks PSAM as
                    // open, which the detect, activate, deactivate, pass-through and close methods
                    // require.
                    if (!isOpenPsam) {
                        isOpenPsam = true;
                    }
                    rfidIccInfoCallBack.onState(0);
                    // Only the activate (0x08) and pass-through (0x05) replies carry response hex,
                    // which is handed to onCMD.
                    if (msg.obj != null) {
                        rfidIccInfoCallBack.onCMD((String) msg.obj);
                    }
                }
                break;
            // onReceive posts arg1 0 for sub-code 0x00 and for unknown sub-codes through the
            // two-argument form, and arg1 1 for sub-code 0x01; only arg1 0 clears isOpenPsam.
            case OPERATE_PSAM_FAIL:
                rfidIccInfoCallBack.onState(-1);
                if (msg.arg1 == 0) {
                    isOpenPsam = false;
                }
                break;
            case OPEN_SERIAL_SUCCESS:
                serialPortStateListener.onOpenState(true);
                break;
            case OPEN_SERIAL_FAIL:
                serialPortStateListener.onOpenState(false);
                break;
            case CLOSE_SERIAL_SUCCESS:
                serialPortStateListener.onCloseState(true);
                break;
            case CLOSE_SERIAL_FAIL:
                serialPortStateListener.onCloseState(false);
                break;
        }
    }

    /**
     * Message codes shared by the posting helpers and onHandleMessage; each must stay unique,
     * since removeMessages and the switch both match on them.
     */
    private static final int RequestBatteryInfoWhat = 0x01;
    private static final int RequestBatteryInfoFail = 0x02;
    private static final int RequestBatteryInfoSuccess = 0x03;
    private static final int RequestBatteryInfoTimeOut = 0x04;
    private static final int OpenSerialPortWhat = 0x05;
    private static final int ModuleStatusWhat = 0x07;
    private static final int CloseSerialPortWhat = 0x08;


    /**
     * RFID模块请求数据返回成功
     */
    private static final int RequestModuleVersionSuccess = 0x09;
    /**
     * RFID模块请求数据返回失败
     */
    private static final int RequestModuleVersionFail = 0x0a;
    /**
     * RFID模块请求数据超时
     */
    private static final int RequestModuleVersionTimeOut = 0x0b;
    /**
     * RFID模块操作 PSAM 成功
     */
    private static final int OPERATE_PSAM_SUCCESS = 0x0c;
    /**
     * RFID模块操作 PSAM 失败
     */
    private static final int OPERATE_PSAM_FAIL = 0x0d;
    /**
     * RFID模块打开串口成功
     */
    private static final int OPEN_SERIAL_SUCCESS = 0x0e;
    /**
     * RFID模块打开串口失败
     */
    private static final int OPEN_SERIAL_FAIL = 0x0f;

    /**
     * RFID模块关闭串口成功
     */
    private static final int CLOSE_SERIAL_SUCCESS = 0x10;
    /**
     * RFID模块关闭串口失败
     */
    private static final int CLOSE_SERIAL_FAIL = 0x11;


    /**
     * Null before initialize and after release. The post helpers check it, so posting in either
     * state does nothing.
     */
    private MyHandler mHandler;


    /**
     * mCallBack serves one-shot reads (requestFlag 1), mActiveCallBack serves the monitoring loop,
     * and the version callback is replaced by each getModuleVersion call.
     */
    private RfidReaderMangeCallBack mCallBack;
    private RfidReaderMangeModuleInfoCallBack mActiveCallBack;
    private RfidModuleVersionInfoCallBack mRfidModuleVersionInfoCallBack;


    /**
     * The tool used for every send; openSerialPort replaces it with a new instance on each
     * attempt, even one that fails.
     */
    private SerialPortTool mSerialPortTool;

    /**
     * Timer value passed to startTimer after each battery request.
     */
    private final static int defaultTimeOut = 1;

    private Context mContext;


    /*通过设备节点方式去控制host的开关*/
    private String defaultNodeName = "/sys/devices/virtual/pogo/pogo_pin/pogo_otg_mode";
    /**
     * Baud rate passed to SerialPortTool.openSerialPort.
     */
    private int defaultSpeed = 115200;

    //接受数据头
    private byte[] respMessageHeader = ByteUtil.hexString2Bytes("02699601");
    //请求数据，获取电池信息
    private String defaultRequestData = "02699601CEE802001501";
    //设备重启
    private String rebootModuleRequestData = "02699601862902000902";
    //请求模块版本号
    private String getModuleVersionInfoRequestData = "02699601C62802000901";
    //开启RFID模块
    private String enableRFIDModuleRequestData = "026996010EB802001400";
    //关闭RFID模块
    private String disableRFIDRequestData = "02699601CF7802001401";
    //打开psam模块
    private String openPsamCmd = "026996017A1906001300D0000101";//打开psam电源
    //关闭psam模块
    private String closePsamCmd = "0269960147D906001301D0000101";//关闭psam电源
    //检测psam是否有效
    private String detectPsamCmd = "0269960103D906001302D0000101";
    //psam卡上电
    private String activePsamCmd = "026996014F0C16001308D0000101D1000101D2000101D3000101D4000101";
    //psam卡下电
    private String deactivePasmCmd = "026996018BD906001304D0000101";
    //透传指令
    private String exchangeCmd = "026996018BCC02001305";

    /**
     * Values written to the host-mode node through DeviceHelper.enableOtg to turn it on or off.
     */
    private String enableOtgHost = "2";
    private String disableOtgHost = "0";

    /**
     * Every 1200th polling cycle, printCycleLog sends its output to LogUtil rather than LogHelper.
     */
    private final static long PrintLogCycleCounter = 1200l;
    /**
     * Incremented once per polling task and reset to 0 after passing 100000.
     */
    private long recordReadCounter;

    /**
     * Timer value for one-shot reads; readBatteryInfo(int, callBack) overwrites it.
     */
    private int timeOut = defaultTimeOut;
    //缓冲区的最大容量
    private byte[] totalResponseDataBuff = new byte[1024];
    /**
     * Payload of the frame being parsed; it is reset to empty after each frame and by resetData.
     */
    private byte[] responseDataBuff = new byte[0];
    //RFID模块发送的指令数据的有效字符串类的长度
    private int responseDataLen = 0;
    //串口实际接收的数据类的长度
    private int currentResponseLen = 0;
    //tlv数据转换类
    private TLVTools mTLVTools = new TLVTools();

    //table标识
    private int requestFlag = 0x00;
    /**
     * Set to 0 by initialize and to 2 before OpenSerialPortWhat is posted; it is only logged.
     */
    private int openSerialPortFlag = -1;
    /**
     * True between startMonitorModuleInfo and stopMonitorModuleInfo or release. While set,
     * openPSAM, openPort and closePort refuse to run, and the failure and success cases schedule
     * the next poll.
     */
    private boolean isStartActiveRequestBatteryInfo = false;
    /**
     * Delay in ms between a successful poll and the next request.
     */
    private long intervalTime = 1000;

    /**
     * Consecutive monitoring failures; it drives the every-third reconnect and the every-second
     * status report.
     */
    private int addErrorCount = 0;
    /**
     * Set after repeated link errors so that the next polling task closes the current tool before
     * reopening.
     */
    private boolean isNeedCloseSerialPort = false;
    //排除异常情况下保存上次的电量
    private int batteryLevel = 0;
    /**
     * Counts battery replies, so the level is recalculated every fifth reply; it resets after
     * passing 100000000.
     */
    private long batteryCounter = 0;

    private boolean iFistGet = true;
    /**
     * Last status value sent to mActiveCallBack; it suppresses repeats of the same value.
     */
    private String lastModuleStatusVal = "";

    private boolean isTrans = false;
    /**
     * True after a good monitoring read; the reconnect rule only fires while it is set, and it is
     * cleared when that rule fires.
     */
    private boolean isLastSuccess = false;

    /**
     * Extra switch on the reconnect rule; it is never changed in this class.
     */
    private boolean isLastSuccessFlag = true;

    //串口工具类集合
    private List<SerialPortTool> mSerialPortToolList = new ArrayList<>();


    //串口监听
    private SerialPortListener mSerialPortListener = new SerialPortListener() {

        @Override
        public void onReceive(byte[] bytes) {
            try {
                printCycleLog(6, TAG, ">>receive start: " + ByteUtil.bytes2HexString(bytes));
                // Appends at currentResponseLen in the 1024-byte buffer. A chunk that would run
                // past the end throws, and the catch below reports DataFormatError.
                System.arraycopy(bytes, 0, totalResponseDataBuff, currentResponseLen, bytes.length);

                //获取实际接受到的字节数据长度
                currentResponseLen += bytes.length;

                printCycleLog(4, TAG, "currentResponseLen:" + currentResponseLen);
                // Header, CRC and length fill the first 8 bytes; until they are all present, the
                // method waits for the next chunk.
                if (currentResponseLen < 8) {
                    return;
                }

                byte[] dataLenBuff = new byte[2];
                byte[] responseHeader = new byte[4];

                //获取执行指令后返回的指令数据头用于后面校验数据的正确与否
                System.arraycopy(totalResponseDataBuff, 0, responseHeader, 0, 4);
                printCycleLog(4, TAG, "respMessageHeader:" + ByteUtil.bytes2HexString(responseHeader));

                // Any header other than respMessageHeader drops everything buffered and counts as
                // a failed battery read, whatever command was pending.
                if (ByteUtil.comparabytes(respMessageHeader, responseHeader, 4) != 0) {
                    resetData();
                    sendCallBackDataByHandle(RequestBatteryInfoFail, SerialPortResp.DataFormatError, getErrorMessage(SerialPortResp.DataFormatError));
                    return;
                }

                if (currentResponseLen >= 8) {
                    // Example: bytes 6-7 of 00 10 give responseDataLen 16, so the frame is
                    // complete at 24 buffered bytes.
                    System.arraycopy(totalResponseDataBuff, 6, dataLenBuff, 0, 2);
                    printCycleLog(4, TAG, "dataLenBuff>=8: " + ByteUtil.bytes2HexString(dataLenBuff));
                    responseDataLen = ByteUtil.bigEndianConvertToInt(dataLenBuff, 2);
                    printCycleLog(4, TAG, "responseDataLen: " + responseDataLen);
                }
                printCycleLog(4, TAG, "currentResponseLen  Start: " + currentResponseLen);

                // Frame still incomplete: keeps the buffered bytes and waits for more.
                if (currentResponseLen < (responseDataLen + 8)) {
                    return;
                }
                //获取该指令返回的有效数据
                responseDataBuff = new byte[responseDataLen];
                //数据有效标识
                System.arraycopy(totalResponseDataBuff, 8, responseDataBuff, 0, responseDataBuff.length);
                printCycleLog(4, TAG, "responseDataBuff: " + ByteUtil.bytes2HexString(responseDataBuff));

                byte[] STXBuff = new byte[4];
                System.arraycopy(totalResponseDataBuff, 0, STXBuff, 0, 4);
                printCycleLog(4, TAG, "STXBuff: " + ByteUtil.bytes2HexString(STXBuff));

                //获取CRC进行校验
                byte[] CRCBuff = new byte[2];
                // The CRC is computed over the two length bytes followed by the payload, and its
                // first two bytes are compared with bytes 4-5 of the frame.
                System.arraycopy(totalResponseDataBuff, 4, CRCBuff, 0, 2);
                printCycleLog(4, TAG, "CRCBuff: " + ByteUtil.bytes2HexString(CRCBuff));

                byte[] CRCResouceBuff = new byte[responseDataBuff.length + 2];
                System.arraycopy(dataLenBuff, 0, CRCResouceBuff, 0, 2);
                System.arraycopy(responseDataBuff, 0, CRCResouceBuff, 2, responseDataBuff.length);
                printCycleLog(4, TAG, "CRCResouceBuff:" + ByteUtil.bytes2HexString(CRCResouceBuff));
                if (ByteUtil.comparabytes(CRCBuff, ByteUtil.hexString2Bytes(ByteUtil.CrcCall(CRCResouceBuff)), 2) != 0) {
                    resetData();
                    printCycleLog(4, TAG, "CRC校验失败");
                    sendCallBackDataByHandle(RequestBatteryInfoFail, SerialPortResp.CRCVerificationFailed, getErrorMessage(SerialPortResp.CRCVerificationFailed));
                    return;
                }
                byte[] CMDBuff = new byte[1];
                byte[] SUBCMDBuff = new byte[1];
                byte[] STA_R = new byte[2];
                // The payload holds a command byte, a sub-code byte, a 2-byte status and then the
                // body, so a 16-byte payload leaves a 12-byte body. A payload shorter than 4 bytes
                // makes this size negative, which throws into the catch.
                byte[] RESPBuff = new byte[responseDataLen - 4];
                //数据吗标识
                System.arraycopy(responseDataBuff, 0, CMDBuff, 0, 1);
                //指令子码
                System.arraycopy(responseDataBuff, 1, SUBCMDBuff, 0, 1);
                //响应状态
                System.arraycopy(responseDataBuff, 2, STA_R, 0, 2);
                //数据体
                System.arraycopy(responseDataBuff, 4, RESPBuff, 0, RESPBuff.length);

                //数据接收完毕，将数据缓冲区数据清零，等待下次接收数据使用
                Arrays.fill(totalResponseDataBuff, (byte) 0);
                // Cleared before dispatching, so the next chunk starts a new frame; the whole
                // buffer is zeroed, so any bytes after this frame in it are discarded.
                currentResponseLen = 0;
                responseDataBuff = new byte[0];

                // A non-zero status ends the exchange: replies to command 0x13 go to the PSAM
                // failure case, and every other command is treated as a failed battery read.
                if (STA_R[0] != 0x00 || STA_R[1] != 0x00) {
                    resetData();
                    printCycleLog(4, TAG, "数据响应失败");
                    if (CMDBuff[0] == 0x13) {
                        if (SUBCMDBuff[0] == 0x01) {
                            sendCallBackDataByHandle(OPERATE_PSAM_FAIL, 0x01, null);
                        } else if (SUBCMDBuff[0] == 0x00) {
                            sendCallBackDataByHandle(OPERATE_PSAM_FAIL, 0x00, null);
                        } else {
                            // The two-argument form leaves arg1 at 0, so the handler treats an
                            // unknown sub-code like 0x00 and clears isOpenPsam.
                            sendCallBackDataByHandle(OPERATE_PSAM_FAIL, null);
                        }
                    } else {
                        sendCallBackDataByHandle(RequestBatteryInfoFail, SerialPortResp.ResponseError, getErrorMessage(SerialPortResp.ResponseError));
                    }
                    return;
                }


                // 接收响应数据，解析返回
                if (CMDBuff[0] == 0x15 && SUBCMDBuff[0] == 0x01) {//电池信息
                    // Battery reply: the body is parsed as TLV, with tag D0 holding the level and
                    // tag D2 the charge state.
                    String RESPBuffHexStr = ByteUtil.bytes2HexString(RESPBuff);
                    printCycleLog(4, TAG, "电池信息应答数据:" + RESPBuffHexStr);

                    List<TLV> mTLVList = mTLVTools.unpack(RESPBuffHexStr);
                    if (mTLVList != null && mTLVList.size() > 0) {
                        String tlvD0Data = mTLVTools.TLV_Find("D0", RESPBuffHexStr);
                        String tlvD2Data = mTLVTools.TLV_Find("D2", RESPBuffHexStr);
                        LogHelper.e(TAG, "DO:" + tlvD0Data + "\nD2:" + tlvD2Data);

                        // Counted before the level check below so that every fifth reply
                        // recalculates the level.
                        batteryCounter++;
                        boolean isCharging = false;
                        if (!TextUtils.isEmpty(tlvD2Data)) {
                            byte[] tlvD2Byte = ByteUtil.hexString2Bytes(tlvD2Data);
                            int tlvD2Int = ByteUtil.bigEndianConvertToInt(tlvD2Byte, tlvD2Byte.length);
                            String mode = "dcin";
                            // A D2 value of 1 means charging; any other value, or a missing D2,
                            // reports not charging.
                            if (tlvD2Int == 1) {
                                mode = "dcin";
                                isCharging = true;
                            } else {
                                mode = "dcout";
                            }
                            printCycleLog(4, TAG, "batteryCounter:" + batteryCounter + "==tlvD2Int:" + tlvD2Int + "\nisCharging:" + mode);

                        }
                        // The level is recalculated only when none is stored yet or on every fifth
                        // reply. Example: after a first reading of 57, replies 2 to 4 keep 57 and
                        // reply 5 reads D0 again. A missing D0 keeps the old value.
                        if (batteryLevel == 0 || batteryCounter % 5 == 0) {
                            if (!TextUtils.isEmpty(tlvD0Data)) {
                                byte[] tlvD0Byte = ByteUtil.hexString2Bytes(tlvD0Data);
                                int tlvD0Int = ByteUtil.bigEndianConvertToInt(tlvD0Byte, tlvD0Byte.length);

                                //电量转换
                                batteryLevel = convertPower(tlvD0Int, isCharging);
                                printCycleLog(4, TAG, "tlvD0Int:" + tlvD0Int + "==batteryCounter:" + batteryCounter + "==电量:" + batteryLevel);
                                if (batteryCounter > 100000000) {
                                    LogHelper.e(TAG, "batteryCounter reset:" + batteryCounter);
                                    batteryCounter = 0;
                                }
                            }
                        }
                        // Clears isSending so that the next poll can send.
                        resetData();
                        //回调接口数据
                        if (mHandler != null) {
                            HashMap<String, Object> datas = new HashMap<>();
                            // BatteryLevel is the stored level, or its toTrans mapping when
                            // isTrans is set. BatteryStatus is 0 when charging and 1 otherwise.
                            datas.put("BatteryLevel", isTrans ? toTrans(batteryLevel) : batteryLevel);
                            datas.put("BatteryStatus", isCharging ? 0 : 1);//0 充电 1 放电
                            sendCallBackDataByHandle(RequestBatteryInfoSuccess, datas);
                        }
                    } else {
                        // A body with no TLV entries counts as ResponseDataError.
                        resetData();
                        //非常规过数据处理
                        printCycleLog(4, TAG, "数据格式错误 end：" + RESPBuffHexStr);
                        cancelTimer();
                        sendCallBackDataByHandle(RequestBatteryInfoFail, SerialPortResp.ResponseDataError, getErrorMessage(SerialPortResp.ResponseDataError));
                    }
                } else if (CMDBuff[0] == 0x09 && SUBCMDBuff[0] == 0x01) {
                    // Version reply: the D0 value is hex text that is turned back into bytes and
                    // then into a String using the platform default charset.
                    String RESPBufHexStr = ByteUtil.bytes2HexString(RESPBuff);
                    LogUtil.printLog(LogHelper.Level_E, TAG, "模块版本应答数据:" + RESPBufHexStr);
                    List<TLV> mTLVList = mTLVTools.unpack(RESPBufHexStr);
                    if (mTLVList != null && mTLVList.size() > 0) {
                        String tlvD0Data = mTLVTools.TLV_Find("D0", RESPBufHexStr);
                        LogUtil.printLog(LogHelper.Level_W, TAG, "Module Ver:" + tlvD0Data);
                        if (mHandler != null) {
                            // Removes the failure and the 1000 ms timeout that getModuleVersion
                            // queued, so they cannot override this success.
                            mHandler.removeMessages(RequestModuleVersionFail);
                            mHandler.removeMessages(RequestModuleVersionTimeOut);
                        }
                        sendCallBackDataByHandle(RequestModuleVersionSuccess, TextUtils.isEmpty(tlvD0Data) ? "" : new String(ByteUtil.hexString2Bytes(tlvD0Data)));
                    }
                } else if (CMDBuff[0] == 0x13 && SUBCMDBuff[0] == 0x00) {
                    // A successful 0x13/0x00 reply posts arg1 0, which makes the handler set
                    // isOpenPsam.
                    Log.e(TAG, "onReceive: 0");
                    sendCallBackDataByHandle(OPERATE_PSAM_SUCCESS, null);
                }
                // These checks are separate ifs, but each needs a distinct sub-code, so at most
                // one of them can match a reply.
                if (CMDBuff[0] == 0x13 && SUBCMDBuff[0] == 0x02) {
                    Log.e(TAG, "onReceive: 2");
                    sendCallBackDataByHandle(OPERATE_PSAM_SUCCESS, null);
                }
                if (CMDBuff[0] == 0x13 && SUBCMDBuff[0] == 0x08) {
                    // Two posts: the first, with null data, reports state 0; the second carries
                    // the response hex with arg1 8 for onCMD.
                    sendCallBackDataByHandle(OPERATE_PSAM_SUCCESS, null);
                    String RESPBufHexStr = ByteUtil.bytes2HexString(RESPBuff);
                    printCycleLog(4, TAG, "激活:" + RESPBufHexStr);
                    // Drops the first six hex characters, the first three bytes of the body. A
                    // shorter body throws and is reported through the catch.
                    String s = RESPBufHexStr.substring(6);
                    sendCallBackDataByHandle(OPERATE_PSAM_SUCCESS, 0x08, s);
                }
                // Pass-through reply; it is handled the same way as activation, with arg1 5.
                if (CMDBuff[0] == 0x13 && SUBCMDBuff[0] == 0x05) {
                    Log.e(TAG, "onReceive: 5");
                    sendCallBackDataByHandle(OPERATE_PSAM_SUCCESS, null);
                    String RESPBufHexStr = ByteUtil.bytes2HexString(RESPBuff);
                    printCycleLog(4, TAG, "传输:" + RESPBufHexStr);
                    String s = RESPBufHexStr.substring(6);
                    sendCallBackDataByHandle(OPERATE_PSAM_SUCCESS, 0x05, s);
                }
                if (CMDBuff[0] == 0x13 && SUBCMDBuff[0] == 0x04) {
                    Log.e(TAG, "onReceive: 4");
                    sendCallBackDataByHandle(OPERATE_PSAM_SUCCESS, null);
                }
                // Sub-code 0x01 starts the close sequence in the handler's arg1 1 branch.
                if (CMDBuff[0] == 0x13 && SUBCMDBuff[0] == 0x01) {
                    Log.e(TAG, "onReceive: 1");
                    sendCallBackDataByHandle(OPERATE_PSAM_SUCCESS, 0x01, null);
                }
            } catch (Exception e) {
                // Any parse exception, including array bounds errors, resets the buffer and is
                // reported as a failed battery read.
                e.printStackTrace();
                printCycleLog(4, TAG, "Serial Receive  数据格式错误：" + e.toString());
                cancelTimer();
                resetData();
                sendCallBackDataByHandle(RequestBatteryInfoFail, SerialPortResp.DataFormatError, getErrorMessage(SerialPortResp.DataFormatError));
            }

        }

        @Override
        public void onFail(String code, String msg) {
            LogHelper.e(TAG, "SerialPort receive:" + code + "==" + msg);
            resetData();
            int errorLevelByStringCode = 0;
            try {
                errorLevelByStringCode = Integer.parseInt(code);
            } catch (Exception e) {
                e.printStackTrace();
                errorLevelByStringCode = SerialPortResp.ResponseError;
            }
            sendCallBackDataByHandle(RequestBatteryInfoFail, errorLevelByStringCode, msg);

        }
    };


    /**
     * 获取指定电池信息
     *
     * @param callBack
     */
    private void readBatteryInfo(RfidReaderMangeCallBack callBack) {
        // One-shot read that replies through callBack: code "10" when not initialized and "9" when
        // a send is already pending. Otherwise it cancels any queued poll and sends using flag 1.
        try {
            if (!isInitialize) {
                if (callBack != null) {
                    callBack.onFail("10", getErrorMessage(10));
                }
                return;
            }
            if (isSending) {
                if (callBack != null) {
                    callBack.onFail("9", getErrorMessage(9));
                }
                return;
            }
            // Set before the send so that the handler routes the result to mCallBack rather than
            // the monitoring path.
            requestFlag = 0x01;
            if (mHandler != null) {
                mHandler.removeMessages(RequestBatteryInfoWhat);
            }
            mCallBack = callBack;
            timeOut = defaultTimeOut;
            requestBatteryInfo(1);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "sendDataBySerialPort EE:" + e.toString());
            sendCallBackDataByHandle(RequestBatteryInfoFail, SerialPortResp.IoException, getErrorMessage(SerialPortResp.IoException));
        }
    }

    /**
     * 开始主动请求电池信息
     *
     * @param callBack
     * @return
     */
    public int startMonitorModuleInfo(RfidReaderMangeModuleInfoCallBack callBack) {
        // Returns -1 before initialize and 0 otherwise. A second call while running returns 0 and
        // keeps the first callback.
        LogUtil.printLog(TAG, "startMonitorModuleInfo:" + isInitialize);
        if (!isInitialize) {
            return -1;
        }
        if (isStartActiveRequestBatteryInfo) {
            return 0;
        }
        mActiveCallBack = callBack;
        // Set before startModuleStatus so that its uevent observer already reacts to presence
        // changes from the first event.
        isStartActiveRequestBatteryInfo = true;
        //1模块异常 2.正常 3失败
        startModuleStatus();
        requestBatteryInfo();
        return 0;
    }

    /**
     * 停止主动请求电池信息和关闭串口
     */
    public void stopMonitorModuleInfo() {

        // Runs only while initialized and monitoring. It queues the module-disable command, clears
        // the battery and error state, saves the last level and time to preferences, and closes
        // every port on a new thread.
        LogUtil.printLog(TAG, "stopMonitorModuleInfo  start "+isInitialize+">>"+isStartActiveRequestBatteryInfo);
        try {
            if (!isInitialize||!isStartActiveRequestBatteryInfo) return ;
            disableRFIDModule();
            isLastSuccess = false;
            requestFlag = 0x00;
            isStartActiveRequestBatteryInfo = false;
            batteryCounter = 0;
            batteryLevel = 0;
            iFistGet = true;
            if (mPowerPercentList != null) {
                mPowerPercentList.clear();
            }
            long currentTimeMillis = System.currentTimeMillis();
            // Saves the time and lastPercent under fixed preference keys; release writes the same
            // pair.
            ConfigPrefsTool.putLong(mContext, "lastRfidBatteryTimeMillis", currentTimeMillis);
            ConfigPrefsTool.putInt(mContext, "lastRfidBattery", lastPercent);
            LogUtil.printLog(TAG, "convertPower stopMonitorModuleInfo currentTimeMillis:" + currentTimeMillis + ">>lastPercent:" + lastPercent);
            lastPercent = 0;
            mErrorPowerCount = 0;
            addErrorCount = 0;
            resetData();
            if (mHandler != null) {
                mHandler.removeMessages(RequestBatteryInfoWhat);
                mHandler.removeMessages(RequestBatteryInfoTimeOut);
                // Stops the shared pool once the queued poll and timeout messages are removed.
                ThreadPool.getInstantiation().stopThreadPool();
            }
            // Port closing can block, so it runs off the caller's thread; the close listener is
            // called from that thread, not through the handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        LogHelper.e(TAG, "stopMonitorModuleInfo run");
                        isOpenSerial = false;
                        isSending = false;
                        closeSerialPort(null);   // 关闭单个串口
                        closeSerialPort(true);   // 关闭所有串口
                        if (serialPortStateListener != null) {
                            serialPortStateListener.onCloseState(true);
                        }
                        LogUtil.printLog(TAG, "stopMonitorModuleInfo end:======================================");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True only when the presence node exists and the pogo_id property, once trimmed, equals "0";
     * a missing node, an empty value or any exception gives false.
     */
    private boolean isModuleIsNormal() {
        try {
            File file = new File("/sys/devices/virtual/pogoid_event/pogoid_event/pogoid");
            if (file.exists()) {
                DeviceManager deviceManager = new DeviceManager();
                String status = deviceManager.getSettingProperty("File-/sys/class/pogo/pogo_pin/pogo_id");
                status = TextUtils.isEmpty(status) ? "" : status.trim();
                return TextUtils.equals(status, "0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /*0模块正常 1模块异常 2.正常 3失败*/
    private void startModuleStatus() {
        // Reports the current presence state and then watches the presence node's uevents; when
        // the node is missing or setup throws, "-1" is posted instead.
        String moduleStatusVal = "0";

        LogUtil.printLog("ModuleStatus", "start ModuleStatus");
        try {

            File file = new File("/sys/devices/virtual/pogoid_event/pogoid_event/pogoid");
            if (file.exists()) {
                LogUtil.printLog(TAG, "ModuleStatus UEventObserver to node start");
                final DeviceManager deviceManager = new DeviceManager();
                String status = deviceManager.getSettingProperty("File-/sys/class/pogo/pogo_pin/pogo_id");
                LogUtil.printLog("ModuleStatus Start URvService", "status:" + status);

                status = TextUtils.isEmpty(status) ? "" : status.trim();
                boolean isNormal = TextUtils.equals(status, "0");
                moduleStatusVal = isNormal ? "0" : "1";
                // Sends "0" or "1" only if it differs from the last reported status.
                if (!TextUtils.equals(moduleStatusVal, lastModuleStatusVal)) {
                    sendCallBackDataByHandle(ModuleStatusWhat, moduleStatusVal);
                    lastModuleStatusVal = moduleStatusVal;
                }

                // Each event re-reads presence and reports changes. While monitoring, removal
                // turns host mode off and closes old ports, and reattachment forces a reopen and
                // an immediate poll.
                UEventObserver mUERService = new UEventObserver() {
                    @Override
                    public void onUEvent(UEvent event) {
                        String status = deviceManager.getSettingProperty("File-/sys/class/pogo/pogo_pin/pogo_id");
                        LogUtil.printLog("ModuleStatus URvService", "status:" + status + "???isStart:" + isStartActiveRequestBatteryInfo);
                        status = TextUtils.isEmpty(status) ? "" : status.trim();
                        boolean isNormal = TextUtils.equals(status, "0");
                        String moduleStatusVal = isNormal ? "0" : "1";
                        if (!TextUtils.equals(moduleStatusVal, lastModuleStatusVal)) {
                            sendCallBackDataByHandle(ModuleStatusWhat, moduleStatusVal);
                            lastModuleStatusVal = moduleStatusVal;
                        }
                        if (isStartActiveRequestBatteryInfo) {
                            if (!isNormal) {
                                addErrorCount = 0;
                                int iRet = DeviceHelper.getInstance().enableOtg(false, defaultNodeName, disableOtgHost);
                                LogUtil.printLog(LogHelper.Level_I, TAG, "ModuleStatus enableOtg false:" + iRet);
                            }
                            if (mHandler != null) {
                                if (isNormal) {
                                    isOpenSerial = false;
                                    // isSending is cleared only if more than 1500 ms have passed
                                    // since the last attach event, so a burst of events does not
                                    // cancel a send that is still in flight.
                                    if (System.currentTimeMillis() - lastStartModule > 1500) {
                                        LogHelper.w("ModuleStatus", "isSending = false");
                                        isSending = false;
                                    }
                                    lastStartModule = System.currentTimeMillis();
                                    mHandler.removeMessages(RequestBatteryInfoWhat);
                                    mHandler.sendEmptyMessage(RequestBatteryInfoWhat);
                                } else {
                                    mHandler.sendEmptyMessage(CloseSerialPortWhat);
                                }

                            }
                        }
                    }
                };
                // Starts matching events whose DEVPATH is the presence node's device path; the
                // early return skips the "-1" report below.
                mUERService.startObserving("DEVPATH=/devices/virtual/pogoid_event/pogoid_event");
                return;
            } else {
                LogUtil.printLog(TAG, "ModuleStatus UEventObserver NO node");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.printLog(TAG, "UEventObserver EE:" + throwable.toString());
        }
        if (mHandler != null) {
            Message message = Message.obtain();
            message.what = ModuleStatusWhat;
            message.obj = "-1" + "";
            mHandler.sendMessage(message);
        }
    }

    /**
     * Time of the last attach event; it drives the 1500 ms window above.
     */
    private long lastStartModule;

    /**
     * 主动请求电池信息
     */
    private void requestBatteryInfo() {
        // Monitoring request: it resets requestFlag to 0 and does nothing while a port open or a
        // send is in progress, so repeated triggers do not stack sends.
        printCycleLog(1, TAG, "requestBatteryInfo Start:" + isOpenSerial + ">>isOpenSerialIng:" + isOpenSerialIng + ">>isSending:" + isSending);
        requestFlag = 0x00;
        if (isOpenSerialIng || isSending) {
            return;
        }
        // Runs the open, check and send on the pool so that the one-second open delay does not
        // block the looper. Every failure is posted as RequestBatteryInfoFail, which keeps the
        // retry loop going.
        ThreadPool.getInstantiation().addParallelTask(new Runnable() {
            @Override
            public void run() {
                try {
                    printCycleLog(4, TAG, "Thread Start:" + isOpenSerial + ">>" + isNeedCloseSerialPort);
                    recordReadCounter++;
                    if (!isOpenSerial) {
                        // Closes the tool flagged by the reconnect rule before openSerialPort
                        // replaces mSerialPortTool.
                        if (isNeedCloseSerialPort) {
                            closeSerialPort(mSerialPortTool);
                        }
                        int iRet = openSerialPort();
                        printCycleLog(4, TAG, "requestBatteryInfo openSerialPort:" + iRet);
                        if (iRet != 0) {
                            sendCallBackDataByHandle(RequestBatteryInfoFail, iRet, getErrorMessage(iRet));
                            return;
                        }
                        isOpenSerial = iRet == 0;
                    }

                    // Checked after opening as well, because presence can change during the open's
                    // one-second sleep.
                    if (!isModuleIsNormal()) {
                        sendCallBackDataByHandle(RequestBatteryInfoFail, SerialPortResp.NotConnected, getErrorMessage(SerialPortResp.NotConnected));
                        return;
                    }
                    resetData();
                    //获取电池信息
                    byte[] requestDataBuff = ByteUtil.hexString2Bytes(defaultRequestData);
                    int iRet = mSerialPortTool.sendBuffData(requestDataBuff, requestDataBuff.length);
                    printCycleLog(4, TAG, "requestBatteryInfo sendBuffData:" + iRet);
                    // A successful send starts the tool's timer and marks the exchange as in
                    // flight; the reply path or a failure clears isSending through resetData.
                    if (iRet == 0) {
                        reStartTimer(defaultTimeOut);
                        timeOut = defaultTimeOut;
                        isSending = true;
                    } else {
                        resetData();
                        sendCallBackDataByHandle(RequestBatteryInfoFail, iRet, getErrorMessage(iRet));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.e(TAG, "requestBatteryInfo ee:" + e.toString());
                    resetData();
                    sendCallBackDataByHandle(RequestBatteryInfoFail, SerialPortResp.IoException, getErrorMessage(SerialPortResp.IoException));
                }
                // Wraps the counter after 100000 cycles; printCycleLog relies on its multiples of
                // 1200.
                if (recordReadCounter > 100000l) {
                    LogUtil.printLog(TAG, "recordReadCounter:" + recordReadCounter);
                    recordReadCounter = 0l;
                }
            }
        });
    }

    /**
     * 按指定标识请求电池信息
     */
    private void requestBatteryInfo(int flag) {
        // Same as the monitoring request but keeps the caller's flag, so the result goes to
        // mCallBack when the flag is 1, and always uses a timer value of 1.
        LogHelper.i(TAG, "requestBatteryInfo Start:" + isOpenSerial + ">>isOpenSerialIng:" + isOpenSerialIng + ">>isSending:" + isSending);
        requestFlag = flag;
        if (isOpenSerialIng || isSending) return;
        ThreadPool.getInstantiation().addParallelTask(new Runnable() {
            @Override
            public void run() {
                try {
                    LogHelper.e(TAG, "Thread Start:" + isOpenSerial + ">>" + isNeedCloseSerialPort);
                    // 检测包装盒和读卡器的连接状态（判断串口是否打开）
                    if (!isOpenSerial) {
                        if (isNeedCloseSerialPort) {
                            closeSerialPort(mSerialPortTool);
                        }
                        int iRet = openSerialPort();
                        LogHelper.e(TAG, "read openSerialPort:" + iRet);
                        if (iRet != 0) {
                            sendCallBackDataByHandle(RequestBatteryInfoFail, iRet, getErrorMessage(iRet));
                            return;
                        }
                        isOpenSerial = iRet == 0;
                    }
                    if (!isModuleIsNormal()) {
                        sendCallBackDataByHandle(RequestBatteryInfoFail, SerialPortResp.NotConnected, getErrorMessage(SerialPortResp.NotConnected));
                        return;
                    }

                    resetData();
                    //获取电池信息
                    byte[] requestDataBuff = ByteUtil.hexString2Bytes(defaultRequestData);
                    int iRet = mSerialPortTool.sendBuffData(requestDataBuff, requestDataBuff.length);
                    LogHelper.e(TAG, "sendBuffData:" + iRet);
                    if (iRet == 0) {
                        reStartTimer(1);
                        timeOut = 1;
                        isSending = true;
                    } else {
                        resetData();
                        sendCallBackDataByHandle(RequestBatteryInfoFail, iRet, getErrorMessage(iRet));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.e(TAG, "requestBatteryInfo ee:" + e.toString());
                    resetData();
                    sendCallBackDataByHandle(RequestBatteryInfoFail, SerialPortResp.IoException, getErrorMessage(SerialPortResp.IoException));
                }

            }
        });
    }

    /**
     * Discards a partial frame and clears isSending; it runs before each send and after each
     * finished, failed or timed-out exchange.
     */
    private void resetData() {
        Arrays.fill(totalResponseDataBuff, (byte) 0);
        currentResponseLen = 0;
        responseDataBuff = new byte[0];
        isSending = false;
    }


    /**
     * Connection and PSAM flags shared between the looper, pool tasks, one-off threads and the
     * serial listener.
     */
    private boolean isInitialize;
    private boolean isOpenSerial;
    private boolean isOpenSerialIng;
    private boolean isSending;
    /**
     * Cleared on stop and release.
     */
    private List<Integer> mPowerPercentList = new ArrayList<>();
    private int lastPercent;
    private boolean isOpenPsam;
    private boolean isOpeningPsam;

    /**
     * 初始化
     *
     * @param context
     */
    public int initialize(Context context) {
        // Creates the handler on the context's main looper and resets battery state. Later calls
        // return 0 without doing anything, since isInitialize stays true until release.
        try {
            LogPath.createDefaultFile(context);
            LogUtil.printLog(LogHelper.Level_I, TAG, " initialize start:" + isInitialize);
            if (isInitialize) {
                return 0;
            }
            mHandler = new MyHandler(this, context.getMainLooper());
            mContext = context;
            isInitialize = true;
            isSending = false;
            iFistGet = true;
            batteryLevel = 0;
            batteryCounter = 0;
            isLastSuccess = false;
            // The flags above are already set, so after a DeviceBusy return the manager still
            // counts as initialized.
            if (isOpenSerialIng) {
                return SerialPortResp.DeviceBusy;
            }

            openSerialPortFlag = 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private int mErrorPowerCount = 0;

    //获取电池电量
    private int convertPower(int level, boolean isCharging) {
        // Returns the raw D0 value; the charging flag does not affect the result.
        return level;
    }

    private void printCycleLog(int level, String tag, String content) {
        // Example: a counter of 2400 is a multiple of 1200 and logs through LogUtil, while 2401
        // uses LogHelper. A counter of 0 also takes the LogUtil path.
        if (recordReadCounter % PrintLogCycleCounter == 0) {
            LogUtil.printLog(level, tag, content);
        } else {
            LogHelper.print(level, tag, content);
        }
    }

    /**
     * Maps 0-20 to 0 and scales 20-100 onto 0-100; any other value is returned unchanged. Example:
     * 60 gives round(40 × 1.25) = 50, and 100 gives 100.
     */
    private int toTrans(int p) {
        if (p >= 0 && p <= 20) return 0;
        if (p > 20 && p <= 100) {
            try {
                long result = Math.round((p - 20) * 1.25);
                return (int) result;
            } catch (Exception e) {
                e.printStackTrace();
                return p;
            }
        }
        return p;
    }

    /**
     * 开启串口
     */
    private int openSerialPort() {
        // Returns NotConnected at once when the module is absent. Otherwise it turns host mode on,
        // waits one second and opens the port, returning the tool's result, or the last iRet if an
        // exception occurs.
        int iRet = -1;
        try {
            boolean isNormal = isModuleIsNormal();
            printCycleLog(1, TAG, "ModuleIsNormal:" + isNormal);
            if (!isNormal) {
                return SerialPortResp.NotConnected;
            }
            isOpenSerialIng = true;
            iRet = DeviceHelper.getInstance().enableOtg(true, defaultNodeName, enableOtgHost);
            printCycleLog(4, TAG, "enableOtg:" + iRet);
            // A host-mode result other than 0 or 1 clears the flags, but the sleep and port open
            // still run, and the open result becomes the return value.
            if (iRet != 0 && iRet != 1) {
                isOpenSerial = false;
                isOpenSerialIng = false;
                iRet = SerialPortResp.HostModelOpenFailed;
            }
            //保持1s的安全延时
            SystemClock.sleep(1000);
            // A new tool is created on every attempt, and only successful ones enter
            // mSerialPortToolList.
            mSerialPortTool = new SerialPortTool();
            List<String> pathList = new ArrayList<>();
            // Offers eleven candidate paths, /dev/ttyUSB0 to /dev/ttyUSB10, to the tool.
            for (int i = 0; i < 11; i++) {
                pathList.add("/dev/ttyUSB" + i);
            }
            iRet = mSerialPortTool.openSerialPort(pathList, defaultSpeed);
            printCycleLog(1, TAG, "openSerialPort:" + iRet);
            isOpenSerial = iRet == 0;
            if (isOpenSerial) {
                //串口开启成功并注册监听分发数据
                mSerialPortTool.setOnListener(mSerialPortListener);
                if (serialPortStateListener != null) {
                    sendCallBackDataByHandle(OPEN_SERIAL_SUCCESS, null);
                }
                if (mSerialPortToolList.size() > 0) {
                    try {
                        // Removes timer callbacks from the previously newest tool before this one
                        // is appended, so its timer does not keep firing.
                        mSerialPortToolList.get(mSerialPortToolList.size() - 1).removeTimerCallbacks();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                mSerialPortToolList.add(mSerialPortTool);
            } else {
                if (serialPortStateListener!=null){
                    sendCallBackDataByHandle(OPEN_SERIAL_FAIL,null);
                }
            }
            // Cleared on both success and failure so that requestBatteryInfo can run again.
            isOpenSerialIng = false;
        } catch (Exception e) {
            e.printStackTrace();
            isOpenSerial = false;
            if (serialPortStateListener!=null){
                sendCallBackDataByHandle(OPEN_SERIAL_FAIL,null);
            }
            isOpenSerialIng = false;
            printCycleLog(4, TAG, "openSerialPort EE:" + iRet);
        }
        return iRet;
    }

    /**
     * 获取电池信息
     *
     * @param timeOut
     * @param callBack
     */
    private void readBatteryInfo(int timeOut, RfidReaderMangeCallBack callBack) {
        // Like the other one-shot read, but with a caller-chosen timer value. When the port is
        // closed, it only posts OpenSerialPortWhat and returns without sending.
        try {
            if (!isInitialize) {
                if (callBack != null) {
                    callBack.onFail("10", getErrorMessage(10));
                }
                return;
            }
            if (isSending) {
                if (callBack != null) {
                    callBack.onFail("9", getErrorMessage(9));
                }
                return;
            }
            requestFlag = 0x01;
            if (mHandler != null) {
                mHandler.removeMessages(RequestBatteryInfoWhat);
            }
            mCallBack = callBack;
            this.timeOut = timeOut;
            if (!isOpenSerial) {
                if (isOpenSerialIng) {
                    return;
                }
                if (mHandler != null) {
                    openSerialPortFlag = 2;
                    mHandler.sendEmptyMessage(OpenSerialPortWhat);
                }
                return;
            }
            readBatteryInfoRequest();
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "sendDataBySerialPort EE:" + e.toString());
            sendCallBackDataByHandle(RequestBatteryInfoFail, SerialPortResp.IoException, getErrorMessage(SerialPortResp.IoException));
        }
    }

    /**
     * 获取电池信息 发送数据
     */
    private void readBatteryInfoRequest() {
        // Sends the battery request on the current tool and starts the timer with the stored
        // timeOut; a send error is posted as a failed read.
        LogHelper.e(TAG, "readBatteryInfoRequest start");
        try {
            resetData();
            //获取电池信息
            byte[] requestDataBuff = ByteUtil.hexString2Bytes(defaultRequestData);
            int iRet = mSerialPortTool.sendBuffData(requestDataBuff, requestDataBuff.length);
            LogHelper.e(TAG, "sendBuffData:" + iRet);
            if (iRet == 0) {
                reStartTimer(timeOut);
                isSending = false;
            } else {
                sendCallBackDataByHandle(RequestBatteryInfoFail, iRet, getErrorMessage(iRet));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(TAG, "readBatteryInfoRequest EE:" + e.toString());
            sendCallBackDataByHandle(RequestBatteryInfoFail, SerialPortResp.IoException, getErrorMessage(SerialPortResp.IoException));
        }
    }

    /**
     * All three helpers post to mHandler, so results reach callbacks on the looper; with no
     * handler, the message is dropped.
     */
    private void sendCallBackDataByHandle(int aWhat, Object aObj) {
        if (mHandler != null) {
            Log.e(TAG, "sendCallBackDataByHandle:1 "  );

            Message message = Message.obtain();
            message.what = aWhat;
            message.obj = aObj;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Used where an error or sub-code must travel in arg1 and a text in obj.
     */
    private void sendCallBackDataByHandle(int aWhat, int aArg1, String aObj) {
        if (mHandler != null) {
            Log.e(TAG, "sendCallBackDataByHandle:2" );
            Message message = Message.obtain();
            message.what = aWhat;
            message.arg1 = aArg1;
            message.obj = aObj;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Delayed form, used for the version timeout.
     */
    private void sendCallBackDataByHandle(int aWhat, int aArg1, String aObj, long aDelayMillis) {
        if (mHandler != null) {
            Message message = Message.obtain();
            message.what = aWhat;
            message.arg1 = aArg1;
            message.obj = aObj;
            mHandler.sendMessageDelayed(message, aDelayMillis);
        }
    }

    /**
     * Maps SerialPortResp codes to fixed English text; any other code gives "Unknown error".
     */
    public String getErrorMessage(int errCode) {
        switch (errCode) {
            case SerialPortResp.Success:
                return "Success";
            case SerialPortResp.InvalidParameter:
                return "Invalid parameter";
            case SerialPortResp.PermissionDenied:
                return "Permission denied";
            case SerialPortResp.IoException:
                return "Io Exception";
            case SerialPortResp.ParameterError:
                return "Parameter error";
            case SerialPortResp.NotConnected:
                return "Not connected";
            case SerialPortResp.FailedToSend:
                return "Failed to send";
            case SerialPortResp.ParameterEmpty:
                return "Parameter empty";
            case SerialPortResp.HostModelOpenFailed:
                return "Host model open failed";
            case SerialPortResp.DeviceBusy:
                return "Device busy";
            case SerialPortResp.Uninitialized:
                return "Uninitialized";
            case SerialPortResp.DataFormatError:
                return "Data Format Error";
            case SerialPortResp.CRCVerificationFailed:
                return "CRC verification failed";
            case SerialPortResp.ResponseError:
                return "Response error";
            case SerialPortResp.ResponseDataError:
                return "Response data error";
            case SerialPortResp.TimeOut:
                return "Time out";
            default:
                return "Unknown error";
        }
    }


    /**
     * Returns -1 before any open attempt has created a tool.
     */
    public int getCurrentSpeed() {
        if (mSerialPortTool != null) {
            return mSerialPortTool.getCurrentSpeed();
        }
        return -1;
    }

    /**
     * Returns an empty string before any open attempt has created a tool.
     */
    public String getCurrentPathName() {
        if (mSerialPortTool != null) {
            return mSerialPortTool.getPathName();
        }
        return "";
    }


    /**
     * 关闭串口
     *
     * @param tool
     */
    private void closeSerialPort(SerialPortTool tool) {
        // Always resets the open, opening, reconnect and sending flags, then closes the given tool
        // only if the module is present and the tool is not null.
        try {
            LogUtil.printLog(TAG, "closeSerialPort item start");
            isOpenSerial = false;
            isOpenSerialIng = false;
            isNeedCloseSerialPort = false;
            isSending = false;
            boolean isNormal = isModuleIsNormal();
            LogHelper.i(TAG, "ModuleStatus:" + isNormal);
            if (isNormal && tool != null) {
                boolean close = tool.close() == 0;
                LogHelper.e(TAG, "close Serial Port:" + close);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the current tool's timer.
     */
    private void cancelTimer() {
        LogHelper.w(TAG, "cancelTimer...");
        if (mSerialPortTool != null) {
            mSerialPortTool.cancelTimer();
        }
    }

    /**
     * Cancels before starting so that only one timer runs per tool.
     */
    private void reStartTimer(int timeOut) {
        LogHelper.w(TAG, "reStartTimer...");
        if (mSerialPortTool != null) {
            mSerialPortTool.cancelTimer();
            mSerialPortTool.startTimer(timeOut);
        }
    }


    /**
     * Runs the list close on a new thread so that the looper is not blocked.
     */
    private void closeSerialPortThread(final boolean isCloseAll) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                printCycleLog(4, TAG, "closeSerialPortThread Start");
                closeSerialPort(isCloseAll);
            }
        }).start();
    }

    /**
     * With isCloseAll true, every tool in the list is closed and removed. With false, the last
     * entry and any tool on the current tool's path are kept.
     */
    private void closeSerialPort(boolean isCloseAll) {
        printCycleLog(4, TAG, "CloseSerialPort List Thread Start:" + isCloseAll);
        int size = mSerialPortToolList.size();
        // Leaving out the last index keeps the newest tool.
        if (!isCloseAll) {
            size--;
        }
        // Example with [A, B, C] and isCloseAll false: size starts at 2, A and B are closed and
        // removed, and C stays.
        for (int index = 0; index < size; index++) {
            try {
                if (mSerialPortToolList.get(index) != null) {
                    if (isCloseAll) {
                        mSerialPortToolList.get(index).cancelTimer();
                        mSerialPortToolList.get(index).closeSerial();
                        mSerialPortToolList.remove(index);
                    } else {
                        // 保留当前正在使用的串口
                        if (mSerialPortTool != null && TextUtils.equals(mSerialPortToolList.get(index).getPathName(), mSerialPortTool.getPathName())) {
                            // Skips without removing, so the index moves on normally.
                            continue;
                        }
                        mSerialPortToolList.get(index).cancelTimer();
                        mSerialPortToolList.get(index).closeSerial();
                        mSerialPortToolList.remove(index);
                    }
                    // After a removal the next element moves into this index, so index-- together
                    // with the loop's index++ revisits the slot, and size-- keeps the bound in
                    // step with the shorter list.
                    size--;
                    // 删除后下一个元素前移到当前位置
                    index--;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public String getRfidModel() {
        // Returns a fixed model string while initialized and an empty string otherwise.
        if (isInitialize) return "RFDT50";
        return "";
    }

    /**
     * 设置打印日志的开关
     *
     * @param enable
     */
    public void setEnableLog(boolean enable) {
        // Sets the LogHelper switch for the whole process, since it is written to a static field.
        LogHelper.DEBUG = enable;
    }

    /**
     * 重启RFID模块
     */
    public void rebootModule() {
        // Queued as a serial pool task so it runs in order with the enable, disable and version
        // commands. It opens the port if needed, and the only result is a log entry.
        LogUtil.printLog(TAG, "rebootModule Start..");
        ThreadPool.getInstantiation().addSerialTask(new Runnable() {
            @Override
            public void run() {
                try {
                    LogHelper.e(TAG, "rebootModule Thread Start ");
                    // 检测包装盒和读卡器的连接状态（判断串口是否打开）
                    if (!isOpenSerial) {
                        int iRet = openSerialPort();
                        LogUtil.printLog(TAG, "read reboot openSerialPort:" + iRet);
                        if (iRet != 0) return;
                        isOpenSerial = iRet == 0;
                    }
                    if (!isModuleIsNormal()) {
                        return;
                    }
                    byte[] requestDataBuff = ByteUtil.hexString2Bytes(rebootModuleRequestData);
                    int iRet = mSerialPortTool.sendBuffData(requestDataBuff, requestDataBuff.length);
                    LogUtil.printLog(TAG, "rebootModule sendBuffData:" + iRet);

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.printLog(TAG, "rebootModule ee:" + e.toString());
                }
            }
        });
    }

    /**
     * 开启RFID模块
     */
    public void enableRFIDModule() {
        LogUtil.printLog(TAG, "enableRFIDModule Start..");
        ThreadPool.getInstantiation().addSerialTask(new Runnable() {
            @Override
            public void run() {
                // Waits two seconds when the port is closed, but never opens it itself, so the
                // command is sent only if another path has opened the port by then.
                if (!isOpenSerial) SystemClock.sleep(2000);
                try {
                    LogHelper.e(TAG, "enableRFIDModule Thread Start ");
                    if (!isModuleIsNormal()) {
                        return;
                    }
                    if (isOpenSerial) {
                        byte[] requestDataBuff = ByteUtil.hexString2Bytes(enableRFIDModuleRequestData);
                        int iRet = mSerialPortTool.sendBuffData(requestDataBuff, requestDataBuff.length);
                        LogUtil.printLog(TAG, "enableRFIDModule sendBuffData:" + iRet);
                        if (iRet != 0) {
                            LogUtil.printLog(TAG, "enableRFIDModule send fail iRet == " + iRet);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.printLog(TAG, "enableRFIDModule ee:" + e.toString());
                }
            }
        });
    }


    /**
     * 关闭RFID模块
     */
    public void disableRFIDModule() {
        // Serial pool task that sends the disable command only while initialized, with the module
        // present and the port open; otherwise it does nothing.
        LogUtil.printLog(TAG, "disableRFIDModule Start..");
        ThreadPool.getInstantiation().addSerialTask(new Runnable() {
            @Override
            public void run() {
                if (!isInitialize) return;
                try {
                    if (!isModuleIsNormal()) {
                        return;
                    }
                    if (isOpenSerial) {
                        byte[] requestDataBuff = ByteUtil.hexString2Bytes(disableRFIDRequestData);
                        int iRet = mSerialPortTool.sendBuffData(requestDataBuff, requestDataBuff.length);
                        LogUtil.printLog(TAG, "disableRFIDModule sendBuffData:" + iRet);
                        if (iRet != 0) {
                            LogUtil.printLog(TAG, "disableRFIDModule send fail iRet == " + iRet);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.printLog(TAG, "disableRFIDModule ee:" + e.toString());
                }
            }
        });

    }


    /**
     * 获取模块版本号
     */
    public void getModuleVersion(RfidModuleVersionInfoCallBack ModuleVersionInfoCallBack) {
        // Replaces the version callback, then opens the port if needed and sends the request on
        // the serial pool. The result arrives through the reply parser or the 1000 ms timeout.
        LogUtil.printLog(TAG, "getModuleVersion Start..");
        mRfidModuleVersionInfoCallBack = ModuleVersionInfoCallBack;
        ThreadPool.getInstantiation().addSerialTask(new Runnable() {
            @Override
            public void run() {
                try {
                    LogHelper.e(TAG, "getModuleVersion Thread Start ");
                    // 检测包装盒和读卡器的连接状态（判断串口是否打开）
                    if (!isOpenSerial) {
                        int iRet = openSerialPort();
                        LogUtil.printLog(TAG, "read openSerialPort:" + iRet);
                        if (iRet != 0) {
                            sendCallBackDataByHandle(RequestModuleVersionFail, OPEN_SERIAL_FAIL, getErrorMessage(OPEN_SERIAL_FAIL));//打开串口失败
                            return;
                        }
                        isOpenSerial = iRet == 0;
                    }
                    if (!isModuleIsNormal()) {
                        sendCallBackDataByHandle(RequestModuleVersionFail, SerialPortResp.NotConnected, getErrorMessage(SerialPortResp.NotConnected));
                        return;
                    }

                    //获取模块版本号
                    byte[] requestDataBuff = ByteUtil.hexString2Bytes(getModuleVersionInfoRequestData);
                    int iRet = mSerialPortTool.sendBuffData(requestDataBuff, requestDataBuff.length);
                    LogHelper.w(TAG, "getModuleVersion sendBuffData:" + iRet);
                    if (iRet == 0) {
                        if (mHandler != null) {
                            mHandler.removeMessages(RequestModuleVersionTimeOut);
                            // Queued after any earlier timeout has been removed, so only the
                            // latest request can time out; a version reply removes it again.
                            sendCallBackDataByHandle(RequestModuleVersionTimeOut, OPEN_SERIAL_FAIL, getErrorMessage(OPEN_SERIAL_FAIL), 1000);
                        }
                    } else {
                        sendCallBackDataByHandle(RequestModuleVersionFail, SerialPortResp.FailedToSend, getErrorMessage(SerialPortResp.FailedToSend));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.printLog(TAG, "getModuleVersion ee:" + e.toString());
                }
            }
        });
    }

    /**
     * 释放资源
     */
    public void release() {

        // Queues the disable command, then, if initialized, clears all state, saves the last level
        // and time, drops the handler, stops the pool, and on a new thread turns host mode off and
        // closes every port.
        LogUtil.printLog(TAG, "release:" + isInitialize + "======================================");
        disableRFIDModule();
        if (!isInitialize) {
            return;
        }
        isLastSuccess = false;
        // Clears the static instance field.
        instance = null;
        isInitialize = false;
        requestFlag = 0x00;
        isStartActiveRequestBatteryInfo = false;
        batteryCounter = 0;
        batteryLevel = 0;
        iFistGet = true;
        mPowerPercentList.clear();
        long currentTimeMillis = System.currentTimeMillis();
        ConfigPrefsTool.putLong(mContext, "lastRfidBatteryTimeMillis", currentTimeMillis);
        ConfigPrefsTool.putInt(mContext, "lastRfidBattery", lastPercent);
        LogUtil.printLog(TAG, "convertPower release currentTimeMillis:" + currentTimeMillis + ">>lastPercent:" + lastPercent);
        lastPercent = 0;
        mErrorPowerCount = 0;
        addErrorCount = 0;
        resetData();
        if (mHandler != null) {
            mHandler.removeMessages(RequestBatteryInfoWhat);
            mHandler.removeMessages(RequestBatteryInfoTimeOut);
            mHandler.removeCallbacks(null);
            // After this point posts are dropped, so later replies produce no callbacks.
            mHandler = null;
            ThreadPool.getInstantiation().stopThreadPool();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LogHelper.e(TAG, "release run");
                    isOpenSerial = false;
                    isSending = false;
                    // Turns host mode off before closing ports.
                    int iRet = DeviceHelper.getInstance().enableOtg(false, defaultNodeName, disableOtgHost);
                    LogHelper.e(TAG, "disableOtg:" + iRet);
                    closeSerialPort(null);   // 关闭单个串口
                    closeSerialPort(true);   // 关闭所有串口
                    LogUtil.printLog(TAG, "release end:======================================");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Needs a callback and initialize, and refuses while monitoring, opening or already open.
     * Opening happens on a new thread, and success is reported asynchronously when the 0x13/0x00
     * reply sets isOpenPsam.
     */
    public void openPSAM() {
        if (rfidIccInfoCallBack != null && isInitialize) {
            // 当开启主动获取电池的消息，不可以同时操作psam功能
            if (isStartActiveRequestBatteryInfo) {
                LogUtil.printLog(TAG, "openPSAM:getting battery info,please stop it first");
                return;
            }
            if (isOpeningPsam) {
                LogUtil.printLog(TAG, "openPSAM:opening psam");
                return;
            }
            if (isOpenPsam) {
                LogUtil.printLog(TAG, "openPSAM: psam opened");
                return;
            }
            // Set before the thread starts so that a second call cannot start a parallel open.
            isOpeningPsam = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 检测包装盒和读卡器的连接状态（判断串口是否打开）
                    if (!isOpenSerial) {
                        // openSerialPort sets isOpenSerial, which the next check reads to detect
                        // failure.
                        openSerialPort();
                    }
                    // 串口打开失败
                    if (!isOpenSerial) {
                        isOpeningPsam = false;
                        LogUtil.printLog(TAG, "openPSAM:open serial fail");
                        return;
                    }
                    byte[] requestDataBuff = ByteUtil.hexString2Bytes(openPsamCmd);
                    // A return of 0 means only that the bytes were sent; the PSAM state is
                    // reported later by the reply.
                    int iRet = mSerialPortTool.sendBuffData(requestDataBuff, requestDataBuff.length);
                    Log.e(TAG, "openPSAM: " + iRet);
                    if (iRet!=0){
                        rfidIccInfoCallBack.onState(-1);
                        Log.e(TAG, "openPSAM: 打开pasm失败");
                    }
                    isOpeningPsam = false;
                }
            }).start();
        } else {
            LogUtil.printLog(TAG, "openPSAM:no callback or Not initialized");
        }
    }

    /**
     * Set by addIccCallback; the PSAM handler cases and the send-failure paths call it directly.
     */
    private RfidIccInfoCallBack rfidIccInfoCallBack;

    public void addIccCallback(RfidIccInfoCallBack iccInfoCallBack) {
        rfidIccInfoCallBack = iccInfoCallBack;
    }

    public void detectPSAM() {
        // Requires isOpenPsam and sends on the caller's thread; only a send failure is reported
        // here, as onState(-1).
        if (!isOpenPsam) {
            return;
        }
        byte[] requestDataBuff = ByteUtil.hexString2Bytes(detectPsamCmd);
        int iRet = mSerialPortTool.sendBuffData(requestDataBuff, requestDataBuff.length);
        Log.e(TAG, "detectPSAM: " + iRet);
        if (iRet!=0){
            rfidIccInfoCallBack.onState(-1);
            Log.e(TAG, "detectPSAM: 打开pasm失败");
        }
    }


    /**
     * Activation reply sub-code 0x08 returns its data through onCMD.
     */
    public void activePSAM() {
        if (!isOpenPsam) {
            return;
        }
        byte[] requestDataBuff = ByteUtil.hexString2Bytes(activePsamCmd);
        int iRet = mSerialPortTool.sendBuffData(requestDataBuff, requestDataBuff.length);
        Log.e(TAG, "activePSAM: " + iRet);
        if (iRet!=0){
            rfidIccInfoCallBack.onState(-1);
            Log.e(TAG, "activePSAM: activePSAM失败");
        }
    }

    /**
     * Requires isOpenPsam; the reply is a plain success with arg1 0.
     */
    public void deActivePSAM() {
        if (!isOpenPsam) {
            return;
        }
        byte[] requestDataBuff = ByteUtil.hexString2Bytes(deactivePasmCmd);
        int iRet = mSerialPortTool.sendBuffData(requestDataBuff, requestDataBuff.length);
        Log.e(TAG, "deActivePSAM: " + iRet);
        if (iRet!=0){
            rfidIccInfoCallBack.onState(-1);
            Log.e(TAG, "deActivePSAM: 检测pasm失败");
        }
    }

    //透传

    public void exPSAMCmd(byte SE_Type, byte[] SE_DATA) {
        // Wraps SE_DATA in a 0x13/0x05 frame using SE_APDU, and the reply data comes back through
        // onCMD.
        if (!isOpenPsam) {
            return;
        }
        byte[] bytes = SE_APDU(SE_Type, SE_DATA);
        int iRet = mSerialPortTool.sendBuffData(bytes, bytes.length);
        Log.e(TAG, "exPSAMCmd: " + iRet);
        if (iRet!=0){
            rfidIccInfoCallBack.onState(-1);
            Log.e(TAG, "exPSAMCmd: 检测pasm失败");
        }
    }


    /**
     * The 0x13/0x01 reply to this command makes the handler close the port.
     */
    public void closePSAM() {
        if (!isOpenPsam) {
            return;
        }
        byte[] requestDataBuff = ByteUtil.hexString2Bytes(closePsamCmd);
        int iRet = mSerialPortTool.sendBuffData(requestDataBuff, requestDataBuff.length);
        Log.e(TAG, "closePSAM: " + iRet);
        if (iRet!=0){
            rfidIccInfoCallBack.onState(-1);
            Log.e(TAG, "closePSAM: 关闭pasm失败");
        }

    }

    /**
     * Sends a frame with one TLV for each colour, using tag D0 for both. It needs only an open
     * port and does not wait for any reply.
     */
    public void controlLed(byte redDATA, byte greenDATA) {
        if (!isOpenSerial) {
            return;
        }
        byte[] respMessageHead = ByteUtil.hexString2Bytes("02699601");//报文头
        byte[] cmdHead = ByteUtil.hexString2Bytes("0A000600");
        byte[] redTlv = {(byte) 0xD0, 0, 1, redDATA};
        byte[] greenTlv = {(byte) 0xD0, 0, 1, greenDATA};
        // 12 bytes: the 4-byte command head, then two 4-byte TLVs at offsets 4 and 8.
        byte[] data = new byte[12];
        System.arraycopy(cmdHead, 0, data, 0, cmdHead.length);
        System.arraycopy(redTlv, 0, data, cmdHead.length, redTlv.length);
        System.arraycopy(greenTlv, 0, data, 8, greenTlv.length);
        // The CRC covers all 12 data bytes. In the frame, the data starts at offset 6, so its
        // first two bytes sit where onReceive reads the length.
        String crcData = ByteUtil.CrcCall(data);
        byte[] crcByte = ByteUtil.hexString2Bytes(crcData);
        // Frame: 4-byte header, 2-byte CRC, 12 data bytes, 18 bytes in all.
        byte[] requestDataBuff = new byte[18];
        System.arraycopy(respMessageHead, 0, requestDataBuff, 0, 4);
        System.arraycopy(crcByte, 0, requestDataBuff, 4, 2);
        System.arraycopy(data, 0, requestDataBuff, 6, 12);
        System.out.println("requestDataBuff:" + ByteUtil.bytes2HexString(requestDataBuff));
        int iRet = mSerialPortTool.sendBuffData(requestDataBuff, 18);
        Log.e(TAG, "controlLed: " + iRet);
        if (iRet!=0){
            rfidIccInfoCallBack.onState(-1);
            Log.e(TAG, "controlLed: led fail");
        }
    }

    /**
     * Opens on a new thread; it does nothing while monitoring or when the port is already open,
     * and the result goes to the state listener.
     */
    public void openPort() {
        if (isStartActiveRequestBatteryInfo){
            LogUtil.printLog(TAG, "openPort:please stopMonitorBatteryInfo first");
            return;
        }
        if (isOpenSerial) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                openSerialPort();
            }
        }).start();
    }

    /**
     * Closes every tool on a new thread when the port is open, then posts CLOSE_SERIAL_SUCCESS if
     * a listener is set.
     */
    public void closePort() {
        if (isStartActiveRequestBatteryInfo){
            LogUtil.printLog(TAG, "openPort:please stopMonitorBatteryInfo first");
            return;
        }
        if (isOpenSerial) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    isOpenSerial = false;
                    isSending = false;
                    closeSerialPort(null);   // 关闭单个串口
                    closeSerialPort(true);   // 关闭所有串口
                    if (serialPortStateListener != null) {
                        sendCallBackDataByHandle(CLOSE_SERIAL_SUCCESS, null);
                    }
                }
            }).start();
        }
    }

    /**
     * 透传
     *
     * @param SE_Type
     * @param SE_DATA
     * @return
     */
    public static byte[] SE_APDU(byte SE_Type, byte[] SE_DATA) {
        // Builds a frame of header, CRC over length plus data, big-endian data length, and data,
        // where the data is command 0x13/0x05, a D0 type TLV and a D1 TLV holding SE_DATA.
        byte[] respMessageHead = ByteUtil.hexString2Bytes("02699601");//报文头
        byte[] typeTlv = {(byte) 0xD0, 0, 1, SE_Type};
        // Example: 5 bytes of SE_DATA give an 8-byte D1 TLV (tag, 2 length bytes, data), 14 data
        // bytes, and a 22-byte frame.
        int len = 3 + SE_DATA.length;
        byte[] dataTlv = new byte[len];
        // The length is written as 4 hex digits, so 5 becomes 0005, which is two bytes.
        byte[] dataLengthBytes = ByteUtil.hexString2Bytes(ByteUtil.addZeroToLeft(Integer.toHexString(SE_DATA.length), 4));//DATA区数据长度
        dataTlv[0] = (byte) 0xd1;
        System.arraycopy(dataLengthBytes, 0, dataTlv, 1, 2);
        System.arraycopy(SE_DATA, 0, dataTlv, 3, SE_DATA.length);

        byte[] cmd = {0x13, 0x05};
        byte[] data = new byte[cmd.length + typeTlv.length + dataTlv.length];
        System.arraycopy(cmd, 0, data, 0, cmd.length);
        System.arraycopy(typeTlv, 0, data, cmd.length, typeTlv.length);
        System.arraycopy(dataTlv, 0, data, cmd.length + typeTlv.length, dataTlv.length);
        // The 2-byte length counts only the data section; the header and CRC are not included.
        byte[] lengthBytes = ByteUtil.bigEndianConvert(data.length, 2);

        byte[] crcInput = new byte[lengthBytes.length + data.length];
        System.arraycopy(lengthBytes, 0, crcInput, 0, lengthBytes.length);
        System.arraycopy(data, 0, crcInput, lengthBytes.length, data.length);

        String crcData = ByteUtil.CrcCall(crcInput);

        byte[] crcByte = ByteUtil.hexString2Bytes(crcData);
        // 8 fixed bytes come before the data: 4 header, 2 CRC, 2 length.
        byte[] requestDataBuff = new byte[8 + data.length];
        System.arraycopy(respMessageHead, 0, requestDataBuff, 0, 4);
        System.arraycopy(crcByte, 0, requestDataBuff, 4, 2);
        System.arraycopy(lengthBytes, 0, requestDataBuff, 6, 2);
        System.arraycopy(data, 0, requestDataBuff, 8, data.length);
        System.out.println("requestDataBuff:" + ByteUtil.bytes2HexString(requestDataBuff));
        return requestDataBuff;
    }

    /**
     * esam响应
     *
     * @param rep
     * @return
     */
    public static String psam_response(byte[] rep, boolean isBig) {
        // Reads a type byte and a 2-byte length, then returns that many following bytes as hex.
        // Example: D1 00 03 followed by three bytes gives those three bytes.
        byte[] esam_response_type = new byte[1];
        byte[] esam_response_len = new byte[2];
        System.arraycopy(rep, 0, esam_response_type, 0, 1);
        System.arraycopy(rep, 1, esam_response_len, 0, 2);
        int lenInt;
        // isBig uses the big-endian helper, and false parses the two bytes' hex text as base 16,
        // so 00 03 becomes "0003", which is 3.
        if (isBig) {
            lenInt = ByteUtil.bigEndianConvertToInt(esam_response_len, 2);
        } else {
            lenInt = Integer.parseInt(ByteUtil.bytes2HexString(esam_response_len), 16);
        }
        byte[] esam_response_value = new byte[lenInt];
        System.arraycopy(rep, 3, esam_response_value, 0, lenInt);
        String value = ByteUtil.bytes2HexString(esam_response_value);
        System.out.println("value:" + value);
        return value;
    }
}
