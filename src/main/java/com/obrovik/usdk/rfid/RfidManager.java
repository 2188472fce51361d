/*
 * Forwards RFID reader, tag, LED and sound operations to a single RFIDStubImpl instance and turns
 * failures into sentinel return values. Power-up runs on a worker thread in a fixed order: enable
 * OTG through Handle53R, turn on the pogo pin, sleep for the delay that call returned, connect the
 * Handle53R link, open the serial port, then report the result to the stored InitListener. Most
 * methods first call isReaderInit, which only tests that the stub reference is non-null, and then
 * delegate. For integer results, -2 means the stub is gone and -3 means the call threw; string,
 * object and boolean results fall back to "", null or false. release() disconnects, drops the stub
 * for good and powers the hardware paths down, so later calls on the same instance only return
 * sentinels or do nothing.
 */
package com.obrovik.usdk.rfid;

import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.obrovik.usdk.RFIDStubImpl;
import com.obrovik.usdk.bean.AuthRes;
import com.obrovik.usdk.bean.CustomRegionBean;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.bean.Tag6B;
import com.obrovik.usdk.bean.Tag6C;
import com.obrovik.usdk.listener.DataCallback;
import com.obrovik.usdk.listener.InitListener;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;
import com.obrovik.usdk.rfid.util.DevConfig;
import com.obrovik.usdk.util.Handle53R;
import com.obrovik.usdk.util.LogUtils;
import com.obrovik.usdk.util.OtgUtils;

import java.util.ArrayList;
import java.util.List;

public class RfidManager {

    private final String TAG = "RfidManager";

    /**
     * The only link to the reader. Only the two constructors assign it, and release sets it to
     * null; isReaderInit treats null as not initialised.
     */
    private RFIDStubImpl mRFIDStubImpl = null;
    /**
     * Receives the connection result from init or powerAndConnect. It is called on the worker
     * thread, not the caller's thread, and is not called at all if the power-up sequence throws.
     */
    private InitListener mStatusListener;
    /**
     * Delay in ms before the handle and serial port are connected. 1500 is only the starting
     * value, because both power-up paths overwrite it with what Handle53R.HandleEnableOtg returns,
     * before they sleep.
     */
    private int initSleepMS = 1500;

    /**
     * Builds the stub but starts no power-up thread, so nothing connects until the caller invokes
     * init, powerAndConnect or one of the connect methods.
     */
    public RfidManager() {
        mRFIDStubImpl = new RFIDStubImpl();
    }

    /**
     * The listener is stored before init() runs, so the worker thread started there finds it when
     * it reports the connection result.
     */
    public RfidManager(InitListener statusListener) {
        mRFIDStubImpl = new RFIDStubImpl();
        mStatusListener = statusListener;
        init();
    }

    /**
     * Opens the fixed port and baud rate used by connectSerialPort, not the DevConfig values that
     * init uses.
     */
    public boolean connect() {
        return connectSerialPort();
    }

    /**
     * 上电
     */
    public void powerAndConnect(InitListener statusListener) {
        // Replaces any listener given to the constructor, so this power-up reports only to the new
        // one.
        mStatusListener = statusListener;
        // The work runs on a new thread because the sequence sleeps for initSleepMS. This method
        // therefore returns before the connection outcome is known.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Power comes first: the serial port is opened only after OTG and the pogo pin
                    // are on and the returned delay has passed.
                    initSleepMS = Handle53R.HandleEnableOtg(true);
                    OtgUtils.setPOGOPINEnable(true);
                    // SystemClock.sleep is not cut short by interrupts, so the full delay always
                    // elapses before the handle is connected.
                    SystemClock.sleep(initSleepMS);
                    Handle53R.connect53RHandle();
                    // flag is false when the stub is already gone after release, or when
                    // connectSerialPort threw.
                    boolean flag = connect();
                    if (mStatusListener != null) {
                        mStatusListener.onStatus(flag);
                    }
                } catch (Exception e) {
                    // Any exception from Handle53R, OtgUtils or the connect ends the sequence here
                    // and is only printed, so the listener never hears about that attempt.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Checks only that the stub reference exists, not that the port is open; isConnected asks the
     * stub for that. Because the constructors always create the stub, this returns false only
     * after release.
     */
    public boolean isReaderInit() {
        if (mRFIDStubImpl == null) {
            log("isReaderInit()  RfidManager  mRFIDStubImpl == null");
            return false;
        }
        return true;
    }

    /**
     * Verbose log through LogUtils under TAG. In this class only isReaderInit writes through it.
     */
    private void log(String msg) {
        LogUtils.v(TAG, msg);
    }

    /**
     * Same power-up steps as powerAndConnect, except the port is opened through connectCom with
     * DevConfig.dev and DevConfig.BaudRate. The result goes to whichever listener is already
     * stored, which may be none when the no-argument constructor was used.
     */
    public void init() {
        new Thread() {
            @Override
            public void run() {
                try {
                    initSleepMS = Handle53R.HandleEnableOtg(true);
                    OtgUtils.setPOGOPINEnable(true);
                    SystemClock.sleep(initSleepMS);
                    System.currentTimeMillis();
                    Handle53R.connect53RHandle();
                    boolean r = connectCom(DevConfig.dev, DevConfig.BaudRate);
                    // Both branches pass r unchanged, so the listener receives true on success and
                    // false on failure through the same call.
                    if (r) {
                        if (mStatusListener != null) {
                            mStatusListener.onStatus(r);
                        }
                    } else {
                        if (mStatusListener != null) {
                            mStatusListener.onStatus(r);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 释放
     */
    public void release() {
        // The null check lets release run more than once. A second call skips the disconnect but
        // still repeats the handle and pogo pin shutdown.
        if (mRFIDStubImpl != null) {
            try {
                // A failing disconnect is only printed, so the hardware shutdown below still runs.
                mRFIDStubImpl.disConnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Nothing assigns the stub again after this, so this instance cannot be reopened and a new
        // RfidManager is needed.
        mRFIDStubImpl = null;
        // Shutdown reverses power-up: the serial link first, then the handle, then the pogo pin.
        Handle53R.disConnect53RHandle();
        OtgUtils.setPOGOPINEnable(false);
    }

    /**
     * 发送自定义命令
     *
     * @param data 自定义命令
     * @return 相应结果 1 -- 成功, 0 -- 失败
     */
    public int sendCommand(byte[] data) {
        // Pattern shared by most methods below: -2 when the stub is gone, the stub's own result
        // otherwise, and -3 when the call throws. The final return -3 is reached only if another
        // thread clears the stub between the two null checks.
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.sendCommand(data);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Exception e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * 连接串口
     *
     * @param port     串口地址/dev/ttyHSL0
     * @param baudRate 波特率 115200
     * @return 连接结果
     */
    public boolean connectCom(String port, int baudRate) {
        // Port and baud rate are passed through unchecked; init supplies the DevConfig values
        // here.
        if (!isReaderInit()) {
            return false;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.connectCom(port, baudRate);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    /**
     * 连接串口
     *
     * @return 连接结果
     */
    public boolean connectSerialPort() {
        if (!isReaderInit()) {
            return false;
        }

        if (mRFIDStubImpl != null) {
            try {
                // The port path and 115200 are fixed, so DevConfig and setBaudRate have no effect
                // on this call; use connectCom for other settings.
                return mRFIDStubImpl.connectSerialPort("/dev/ttyHSL0", 115200);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    /**
     * 连接串口
     *
     * @return 连接结果
     */
    public boolean connectComJust() {
        if (!isReaderInit()) {
            return false;
        }

        if (mRFIDStubImpl != null) {
            try {
                // Same fixed port and rate as connectSerialPort, but a different stub entry point,
                // so any difference in behaviour lies inside RFIDStubImpl.
                return mRFIDStubImpl.connectComJust("/dev/ttyHSL0", 115200);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return false;
    }

    /**
     * 断开串口
     *
     * @return 断开返回结果
     */
    public boolean disConnect() {
        // Closes the serial link but keeps the stub, unlike release, so a connect method can still
        // be called again on this instance.
        if (!isReaderInit()) {
            return false;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.disConnect();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * 串口侦测
     *
     * @return 串口状态
     */
    public boolean isConnected() {
        // Asks the stub for the port state, so it can be false while isReaderInit is true.
        if (!isReaderInit()) {
            return false;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.isConnected();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * 启用设备盘点模式
     *
     * @param type 盘点模式 1：0x00, 2：0x80, 3：0x8a
     * @return 执行结果
     */
    public int startInventory(int type) {
        // type is forwarded unchecked, so a value outside 1 to 3 is left to the stub to accept or
        // reject.
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.startInventory(type);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Exception e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * 关闭设备盘点模式
     *
     * @return 执行结果
     */
    public int stopInventory() {
        // Uses the same -2 and -3 codes as startInventory, so a caller can tell a missing stub
        // apart from a failed stop.
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.stopInventory();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Exception e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * 获取固件版本
     *
     * @return 固件版本号 v0&v1&v2&v3.v4&v5
     *          例如：426.108.1101  设备型号.芯片型号.版本号
     */
    public String getFirmwareVersion() {
        // Returns an empty string rather than null when the reader is unavailable, so callers can
        // test isEmpty without a null check.
        if (!isReaderInit()) {
            return "";
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getFirmwareVersion();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return "";
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * 获取频率
     *
     * @return 频率
     */
    public RfidDate getFrequencyRegion() {
        // Null covers both a missing stub and a failed call; the two cases are not distinguished.
        if (!isReaderInit()) {
            return null;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getFrequencyRegion();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * 获取功率
     *
     * @return 查询功率
     */
    public int getOutputPower() {
        // A negative result is a sentinel (-2 no stub, -3 the call threw), not a power reading.
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getOutputPower();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Exception e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * 获取模块温度
     *
     * @return 温度
     */
    public String getReaderTemperature() {
        // Unlike getFirmwareVersion, failures return null here rather than an empty string.
        if (!isReaderInit()) {
            return null;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getReaderTemperature();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * 6B盘存（单次操作 不可与 iso180006B_inventory 和 startInventory同时操作）
     *
     * @return uid
     */
    public Tag6B iso180006BInventorySingle() {
        // Null means either the stub is gone or the stub call threw.
        if (!isReaderInit()) {
            return null;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.iso180006BInventorySingle();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * 6B盘存
     *
     * @return uid
     */
    public ArrayList<Tag6B> iso180006BInventory() {
        // Returns null, not an empty list, when the call cannot be made, so callers must check for
        // null before iterating.
        if (!isReaderInit()) {
            return null;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.iso180006BInventory();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * 6B锁TAG
     *
     * @param uid      UID
     * @param lockType 1：unlock，2：pwd,3:lock，
     * @return 0：成功，其他 错误
     */
    public int iso180006BLockTag(String uid, int lockType) {
        // The -2 and -3 sentinels sit beside the stub's own 0-or-error codes, so a non-zero result
        // is not always a tag error.
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.iso180006BLockTag(uid, lockType);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Exception e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * 6B查询Tag是否被锁
     *
     * @param uid     UID
     * @param startAd 起始地址
     * @param blockAd 结束地址
     * @return 0：成功，其他 错误
     */
    public int iso180006BQueryLockTag(String uid, int startAd, int blockAd) {
        // uid and both addresses go to the stub unchecked; only the -2 and -3 codes come from this
        // class.
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.iso180006BQueryLockTag(uid, startAd, blockAd);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Exception e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * Read Data
     *
     * @param uid     UID
     * @param startAd 起始地址
     * @param blockAd 每次读取字节数量
     * @return 数据
     */
    public String iso180006BReadTag(String uid, int startAd, int blockAd) {
        // An empty string is returned for both a missing stub and an exception, so it does not say
        // why the read failed.
        if (!isReaderInit()) {
            return "";
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.iso180006BReadTag(uid, startAd, blockAd);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return "";
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * Write Data
     *
     * @param uid       UID
     * @param address   起始地址
     * @param blockAd   每次写入字节数量{须为 1、2、4、8、16、32}
     * @param writeData 要写入的数据
     * @return 0：成功，其他 错误
     */
    public int iso180006BWriteTag(String uid, int address, int blockAd, String writeData) {
        // blockAd is not checked here against the allowed sizes and reaches the stub as given.
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.iso180006BWriteTag(uid, address, blockAd, writeData);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Exception e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * Kill EPCG2
     *
     * @param epcg2 epc
     * @param pwd   密码
     * @return 0：成功，其他 错误
     */
    public int killTag(String epcg2, String pwd) {
        // epc and pwd go to the stub as given, with no empty-string check, unlike lightUpLedTag.
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.killTag(epcg2, pwd);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Exception e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * 6C锁TAG
     *
     * @param epc        epc(非必传)
     * @param pwd        密码  (非必传)
     * @param ptr        某区（HAL_6C_PTR_）
     * @param lockOption int lockAction
     *                   常量 LOCK_PW_UNLOCK   LOCK_PW_LOCK
     *                   常量 LOCK_EPC_UNLOCK  LOCK_EPC_LOCK
     *                   常量 LOCK_TID_UNLOCK  LOCK_TID_LOCK
     *                   常量 LOCK_USER_UNLOCK LOCK_USER_LOCK
     *                   功能同时含有枚举HAL_6C_LOCK_POINTER
     * @return 0：成功，其他 错误
     */
    public int lockTag(String epc, String pwd, int ptr, int lockOption) {
        // ptr and lockOption are forwarded unchecked, and epc and pwd may be null or empty.
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.lockTag(epc, pwd, ptr, lockOption);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Exception e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * 读TAG(Mask)
     *
     * @param epc         epc值   空：默认不过滤EPC
     * @param ptr         某区  HAL_6C_PTR_
     * @param startAddr   地址起始地址
     * @param blockLenght 读取字节的长度
     * @param pwd         密码  必传且正确
     * @return data 读取到的数据
     */
    public String readTag(String epc, int ptr, int startAddr, int blockLenght, String pwd) {
        if (!isReaderInit()) {
            return "";
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.readTag(epc, ptr, startAddr, blockLenght, pwd);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return "";
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * 设置频率
     *
     * @param freqIndex  频段 1、2、3、4、5、6、7
     * @param baseFreq   频率 基频
     * @param spacingNum 间隔数
     * @return 频率结果
     */
    public int setFrequencyRegion(int freqIndex, int baseFreq, int spacingNum) {
        // All three values reach the stub unchanged; setCustomRegion is the
        // start-and-end-frequency variant.
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.setFrequencyRegion(freqIndex, baseFreq, spacingNum);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Exception e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * 设置功率
     *
     * @param outPutPower 功率
     * @return 功率大小是否在范围内
     */
    public int setOutputPower(int outPutPower) {
        // Any range check on outPutPower happens in the stub; this method adds only the -2 and -3
        // codes.
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.setOutputPower(outPutPower);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Exception e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * 写TAG(Mask)
     *
     * @param epc       epc
     * @param pwd       密码   必须且正确
     * @param ptr       HAL_6C_PTR_
     * @param addr      地址
     * @param writeData 需要写入的内容
     * @return 0：成功，其他 错误
     */
    public int writeTag(String epc, String pwd, int ptr, int addr, String writeData) {
        // pwd, ptr and addr are forwarded unchecked, and the result code is the stub's except for
        // -2 and -3.
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.writeTag(epc, pwd, ptr, addr, writeData);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Exception e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * 获取型号
     *
     * @return getModule
     * 返回示例 "10000000"  前缀2  后缀6
     * 前缀释义：10 == Handle，20 == 电磁门禁，30 == 人脸道闸
     * 后缀释义: 426（或其他）== 主机型号，108（或其他）== 模块型号，999（或其他）== 厂商信息，关联102(或其他) 云服务
     */
    public String getModule() {
        // There is no isReaderInit check. After release, the call on the null stub throws
        // NullPointerException, which the generic catch turns into "unknown".
        try {
            return mRFIDStubImpl.getModule();

        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so "unknown" always means the stub call failed.
        return "unknown";
    }

    /**
     * 获取模块固件版本
     *
     * @return 模块固件版本
     */
    public String getModuleFirmware() {
        // Same behaviour as getModule after release: the NullPointerException is caught and
        // "unknown" is returned.
        try {
            return mRFIDStubImpl.getModuleFirmware();

        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "unknown";
    }

    /**
     * 注册aidl回调接口
     *
     * @param aidlCallback 回调接口
     */
    public void registerCallback(IRfidCallback aidlCallback) {
        // The return value is ignored; the call only logs when the stub is missing, and the null
        // check below does the actual guarding.
        isReaderInit();
        if (mRFIDStubImpl != null) {
            try {
                // The callback's hashCode is the registration key, so unregisterCallback needs the
                // same object, or one with an equal hashCode. A null callback throws here, and the
                // exception is only printed.
                mRFIDStubImpl.registerCallback(aidlCallback, aidlCallback.hashCode());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取消注册aidl回调接口
     *
     * @param aidlCallback 回调接口
     */
    public void unregisterCallback(IRfidCallback aidlCallback) {
        isReaderInit();
        if (mRFIDStubImpl != null) {
            try {
                // Passes the same hashCode key that registerCallback used; a null callback throws
                // NullPointerException, which the first catch prints.
                mRFIDStubImpl.unregisterCallback(aidlCallback, aidlCallback.hashCode());
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * HandleService数据变化监听
     *
     * @param mDataCallback 持续数据接口
     */
    public void addDataCallback(DataCallback mDataCallback) {
        // Unlike registerCallback, no key is passed, and this class offers no matching method to
        // remove the callback.
        isReaderInit();

        if (mRFIDStubImpl != null) {
            try {
                mRFIDStubImpl.addDataCallback(mDataCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 写 Epc 区 （过滤平台）
     *
     * @param epc       epc标签
     * @param writeData 要写的数据
     * @return 执行结果
     */
    public int writeEpcString(String epc, String writeData) {
        // The stub's result is returned unchanged; only -2 and -3 come from this class.
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.writeEpcString(epc, writeData);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Exception e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * 密码写 Epc 区（过滤平台）
     *
     * @param type       0：单一区写入，1：强制写入
     * @param pwd        密码     {密码可为16进制字符串包含: G2_PASSWORD_0、G2_PASSWORD_8、G2_PASSWORD_EIGHT_FF、G2_PASSWORD_FF}
     * @param writeEpcId 写入内容
     * @return 执行结果  0：成功，其他 错误
     */
    public int writeEpc(int type, String pwd, String writeEpcId) {
        // type and pwd are forwarded unchecked, so values outside the documented set are left to
        // the stub.
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.writeEpc(type, pwd, writeEpcId);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Exception e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * 写入数据（仅支持全部为 ‘0*000000000000000000000000’ 的 epc 标签）
     *
     * @param tid  tid
     * @param ptr  HAL_6C_PTR_
     * @param addr 起始地址
     * @param pwd  密码{可为16进制字符串包含: G2_PASSWORD_0、G2_PASSWORD_8、G2_PASSWORD_EIGHT_FF、G2_PASSWORD_FF}
     * @param data 写入数据
     * @return 0：成功，其他 错误（包标：地址错误：返回99）
     */
    public int writeTagByTid(String tid, int ptr, int addr, String pwd, String data) {
        // The 99 result named in the doc comes from the stub; this method adds only -2 and -3.
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.writeTagByTid(tid, ptr, addr, pwd, data);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Exception e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * 设置盘点标签的间隔
     *
     * @param interval 间隔 默认：0 （区间 ： 0-25500） {默认每个标签上传一次数据，如果设置数值则在给定时间内只上传一次数据}
     * @return 0 : 成功 ，其他 错误
     */
    public int setScanInterval(int interval) {
        // interval is forwarded without range checking.
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.setScanInterval(interval);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Exception e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * 获取盘点标签间隔
     *
     * @return 间隔时间（区间 ： 0-255）
     */
    public int getScanInterval() {
        // A negative value is a sentinel, never an interval.
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getScanInterval();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Exception e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * 盘点方式
     *
     * @param queryMode 1({"主动发送盘点命令-主机发指令"})  2({"持续发送-设备发指令"})
     */
    public void setQueryMode(int queryMode) {
        // The method returns nothing, so a failed change is only printed; getQueryMode reads the
        // mode back.
        isReaderInit();

        if (mRFIDStubImpl != null) {
            try {
                mRFIDStubImpl.setQueryMode(queryMode);
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取 盘点方式
     *
     * @return queryMode 1({"主动发送盘点命令-主机发指令"})  2({"持续发送-设备发指令"})
     */
    public int getQueryMode() {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getQueryMode();
            } catch (RemoteException | NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Exception e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * 获取读写器类型
     *
     * @return 0x01: R2000 0x02: SR200 0x03: 维真 -1：其他错误
     */
    public int getReaderType() {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            try {
                // Calls GetReaderType and catches NullPointerException instead of RemoteException.
                // Any other failure still becomes -3 through the generic catch.
                return mRFIDStubImpl.GetReaderType();
            } catch (NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Exception e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * 盘点模式 {设定的持续发送时间点刷新}的 开启
     *
     * @return 启用成功的持续时间
     */
    public int startRead() {
        // A non-negative result is the duration from the stub; -2 and -3 keep their usual meaning.
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.startRead();
            } catch (NullPointerException e) {
                e.printStackTrace();
                return -3;
            } catch (Exception e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * 主动发送盘点命令-主机发指令{queryMode:1}
     */
    public void scanRfid() {
        // The query mode is not checked here, and errors are only printed because the method
        // returns nothing.
        isReaderInit();

        if (mRFIDStubImpl != null) {
            try {
                mRFIDStubImpl.scanRfid();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置盘存参数
     *
     * @param param RfidParameter bean
     */
    public void setInventoryParameter(RfidParameter param) {
        // A null param is passed on; any exception it causes is printed and swallowed.
        isReaderInit();

        if (mRFIDStubImpl != null) {
            try {
                mRFIDStubImpl.setInventoryParameter(param);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取盘存参数
     *
     * @return RfidParameter bean
     */
    public RfidParameter getInventoryParameter() {
        if (!isReaderInit()) {
            return null;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getInventoryParameter();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * 获取ID设备
     *
     * @return uuid
     */
    public String getDeviceId() {
        // Empty string for a missing stub or a failed call.
        if (!isReaderInit()) {
            return "";
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    /**
     * 设置自定义频率
     *
     * @param startFreq perCount
     * @param endFreq   lasCount
     * @param space     space
     * @param spaceNum  spaceNum
     * @return bool
     */
    public int setCustomRegion(int startFreq, int endFreq, int space, int spaceNum) {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            try {
                // The caller supplies four values, but the stub takes five. A fixed 0xFF goes into
                // the second position, between the start and end frequencies, so callers cannot
                // set it.
                return mRFIDStubImpl.setCustomRegion(startFreq, 0xFF, endFreq, space, spaceNum);
            } catch (Exception e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }


    /**
     * 获取自定义频率
     *
     * @return CustomRegion  cyruStart:区域开始   ， RegionEnd:区域结束，  UnitHzSpace:单位Hz间隔，  RegionSpaceNum:区域间隔数
     */
    public CustomRegionBean getCustomRegion() {
        if (!isReaderInit()) {
            return null;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getCustomRegion();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // After an exception the catch falls through to here, so null means either no stub or a
        // failed call.
        return null;
    }

    /**
     * 获取配置模式
     *
     * @return byte[] result
     * 0x01: 0x00 (自定义)
     * 0xFF：0x00 （人为干预）
     * 0x02: 0x00 (中国)
     * 0x04: 0x00 (美国)
     */
    public byte[] getProfile() {
        // The raw bytes come from the stub unchanged; null when the stub is missing or the call
        // throws.
        if (!isReaderInit()) {
            return null;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getProfile();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * 设置频率  由枚举 RFID_PROFILE 提供
     * PROFILE_USA
     * PROFILE_CHINA
     *
     * @param profile 参照profile
     * @return 0：成功，其他 错误
     */
    public int setProfile(int profile) {
        // profile is forwarded unchecked; only -2 and -3 are produced here.
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.setProfile(profile);
            } catch (Exception e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * 添加过滤条件
     *
     * @param filterIndex 0
     * @param region      HAL_6C_PTR_
     * @param maskStart   起始位
     * @param maskData    内容
     * @return 0：成功，其他 错误
     */
    public int addMask(int filterIndex, int region, int maskStart, String maskData) {
        // filterIndex, region, maskStart and maskData reach the stub unchecked.
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.addMask(filterIndex, region, maskStart, maskData);
            } catch (Exception e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * 清除勾选的过滤内容
     *
     * @return 清除结果
     */
    public int clearMask() {
        // Result is the stub's code, or -2 or -3 from this class.
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.clearMask();
            } catch (Exception e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }


    /**
     * 根据 TID 读取 ( 需要在过滤器内激活和设置TID 方可使用，设置方式：addMask() 需添加TID地址 )
     *
     * @param mTid      目标 TID
     * @param mPtrBank  HAL_6C_PTR_
     * @param startAddr 起始地址
     * @param length    长度
     * @param pwd       密码
     * @return subStr
     */
    public String readDataByTid(String mTid, int mPtrBank, int startAddr, int length, String pwd) {
        if (!isReaderInit()) {
            return null;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.readDataByTid(mTid, mPtrBank, startAddr, length, pwd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached for a missing stub or after an exception, because the catch has no return of its
        // own.
        return null;
    }


    /**
     * 开启对焦模式或关闭对焦模式
     *
     * @param focus 0关闭：1 开启
     * @return 0：成功，其他 错误
     */
    public int setFocus(int focus) {
        // focus is not limited to 0 or 1 here.
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.setFocus(focus);
            } catch (Exception e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * 获取对焦模式 状态的当前值
     *
     * @return 当前值
     */
    public int getFocus() {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getFocus();
            } catch (Exception e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * 监测当前设备是否有效
     *
     * @return 当前设备状态
     */
    public boolean isLive() {
        if (!isReaderInit()) {
            return false;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.isLive();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // false after an exception as well as when the stub is gone.
        return false;
    }

    /**
     * @param range 当前设备距离[0-100]
     * @return 0：成功，其他 错误
     */
    public int setRange(int range) {
        // The 0-100 range from the doc is not checked in this method.
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.setRange(range);
            } catch (Exception e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * 获取距离限制变量
     *
     * @return 距离限制变量
     */
    public int getRange() {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            try {
                return mRFIDStubImpl.getRange();
            } catch (Exception e) {
                e.printStackTrace();
                return -3;
            }
        }
        return -3;
    }

    /**
     * [Kill by TID]
     *
     * @param option   1：{仅TID过滤}；2：{TID+地址}；秘钥必须正确
     * @param mTid     目标TID
     * @param mKillPwd 销毁密码
     * @return 0：成功，其他 错误
     */
    public int killTagByTid(int option, String mTid, String mKillPwd) {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            // From here to the end of the class, stub calls have no try/catch, so exceptions reach
            // the caller instead of becoming -3. Here -3 is returned only when the stub is cleared
            // between the two checks.
            return mRFIDStubImpl.killTagByTid(option, mTid, mKillPwd);
        }
        return -3;
    }


    /**
     * [Lock by TID] ( 需要在过滤器内激活和设置TID 方可使用，设置方式：addMask() 需添加TID地址 )
     *
     * @param option        1：{仅TID过滤}；2：{TID+地址};
     * @param mTid          目标TID
     * @param mPtr          锁区{ 破坏锁：HAL_6C_PTR_RESERVED(策略为 xxxx 0000)，
     *                      锁 EPC：HAL_6C_PTR_EPC(策略为 xxxx 0001)
     *                      永久锁 EPC：HAL_6C_PTR_EPC(策略为 xxxx 0002)
     *                      锁{用户区}：HAL_6C_PTR_USER(策略为 xxxx 0003)，
     *                      锁{用户区}：HAL_6C_PTR_USER(策略为 xxxx 0004)，}
     * @param mLockAction   0:锁定 1:解锁
     * @param mLockPassword 锁区密码（{可为串: G2_PASSWORD_0、G2_PASSWORD_8、G2_PASSWORD_EIGHT_FF、G2_PASSWORD_FF}）
     * @return 0：成功，其他 错误
     */
    public int lockbyTID(int option, String mTid, int mPtr, int mLockAction, String mLockPassword) {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            // Same pattern without a catch: -2 for a missing stub, the stub's code otherwise.
            return mRFIDStubImpl.lockbyTID(option, mTid, mPtr, mLockAction, mLockPassword);
        }
        return -3;
    }


    /**
     * 单次盘点
     *
     * @return 单次盘点结果  0：成功，其他 错误
     */
    public int inventorySingle() {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            // An exception from the stub propagates to the caller.
            return mRFIDStubImpl.inventorySingle();
        }
        return -3;
    }


    /**
     * 设置 每次读取TAG的间隔最长时间  仅针对 自主盘点模式 方式生效
     *
     * @param dwellTime 单位ms
     * @return 0：成功，其他 错误
     */
    public int setDwellTime(int dwellTime) {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            // dwellTime goes through in ms unchanged, with no unit conversion, unlike
            // lightUpLedTag.
            return mRFIDStubImpl.setDwellTime(dwellTime);
        }
        return -3;
    }

    /**
     * 获取 每次读取TAG的间隔最长时间 由 DwellTime 控制
     */
    public int getDwellTime() {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            // Negative values are sentinels, not times.
            return mRFIDStubImpl.getDwellTime();
        }
        return -3;
    }

    /*********************************************** LED功能接口 ***************************************************/

    /**
     * 盘点查询灯色控制
     *
     * @param ledColor 灯光颜色
     * @param contains 需要查询的EPC
     * @return 0：成功，其他 错误
     */
    public int startInventoryLed(int ledColor, List<String> contains) {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            // The colour is checked only after the stub check, so a missing stub yields -2 even
            // for a bad colour. Only 0 and 1 pass; anything else returns -1 without calling the
            // stub.
            if (ledColor < 0 || ledColor > 1) {
                return -1;
            }
            // contains is passed as is; null or empty lists are left to the stub.
            return mRFIDStubImpl.startInventoryLed(ledColor, contains);
        }
        return -3;
    }

    /**
     * 盘点查询 混合式（需要客户端自己先执行 setMask () 添加掩码）
     *
     *
     * @param ledColor 灯光颜色
     * @param contains 需要查询的EPC
     * @return 0：成功，其他 错误
     */
    public int startInventoryLedMix(int ledColor, List<String> contains) {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            // Same 0-or-1 colour rule as startInventoryLed, giving -1 for any other value.
            if (ledColor < 0 || ledColor > 1) {
                return -1;
            }
            return mRFIDStubImpl.startInventoryLedMix(ledColor, contains);
        }
        return -3;
    }

    /**
     * 停止盘点查询灯色控制
     */
    public void stopInventoryLed() {
        // Returns silently when the stub is gone, since there is no result to report.
        if (!isReaderInit()) {
            return;
        }

        if (mRFIDStubImpl != null) {
            mRFIDStubImpl.stopInventoryLed();
        }
    }


    /**
     * Debug 开关
     *
     * @param enable true ：开启， false ：关闭
     */
    public void enableLog(boolean enable) {
        // Reaches the stub only while it exists, so logging cannot be toggled after release.
        if (!isReaderInit()) {
            return;
        }

        if (mRFIDStubImpl != null) {
            mRFIDStubImpl.enableLog(enable);
        }
    }

    /**
     * All six values reach the stub in the order received, with no validation; -2 and -3 keep
     * their usual meaning.
     */
    public int inventoryOnce(int maskBank, int filterOnOff, int matchingRules, int antenna, int session, int round) {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.inventoryOnce(maskBank, filterOnOff, matchingRules, antenna, session, round);
        }
        return -3;
    }


    /**
     * 单次盘点查询 混合式（需要客户端自己先执行 setMask () 添加掩码）
     *
     * @param maskOnOFf 是否开启掩码查询
     * @param maskBank  掩码区域 0: EPC、1：TID、
     * @param maskPtr   地址
     * @param maskLen   长度
     * @param antenna   天线号
     * @param maskData  掩码内容
     * @param session   Session
     * @param data      附加数据
     * @return 操作状态
     */
    public int inventoryOnceMix(int maskOnOFf, int maskBank, int maskPtr, int maskLen, int antenna, byte[] maskData, int session, String data) {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            // The caller's maskData array is handed over without copying, and maskLen is not
            // checked against its length here.
            return mRFIDStubImpl.inventoryOnceMix(maskOnOFf, maskBank, maskPtr, maskLen, antenna, maskData, session, data);
        }
        return -3;
    }

    /**
     * 过滤盘点时读标签（不需要调用 setMask () 添加掩码）
     *
     * @param startAddress 起始地址
     * @param bankLength   Bank CM-000000000000，DM-000000000000000000000000  Epc-3000
     *                     {前面接 存储区地址偏移（4 个 hex 字符）｜存储区 Bank（4 个 hex 字符）}
     * @param targetBank   0: EPC、1：TID、2：User
     * @param filterCode   以 16 进制字符构成的需要过滤的 EPC 码
     * @param maskBank     0: EPC、1：TID、2：User
     * @param filtrStart   掩码开始地址
     * @param filLength    掩码区域长度
     * @param password     密钥 例如：G2_PASSWORD_0
     * @return 标签数据
     */
    public String maskReadTag(int startAddress, int bankLength, int targetBank, String filterCode, int maskBank, int filtrStart, int filLength, String password) {
        if (!isReaderInit()) {
            return "";
        }

        if (mRFIDStubImpl != null) {
            // Returns "" when the stub is gone, like the other string readers; exceptions from the
            // stub propagate.
            return mRFIDStubImpl.maskReadTag(startAddress, bankLength, targetBank, filterCode, maskBank, filtrStart, filLength, password);
        }
        return "";
    }


    /**
     * 过滤盘点时写标签
     *
     * @param maskMode     Mask 区模式  0 普通区  1 强制区
     * @param data         写入值
     * @param startAddress 起始地址
     * @param bankLength   Bank CM-000000000000，DM-000000000000000000000000  Epc-3000
     *                     {前面接 存储区地址偏移（4 个 hex 字符）｜存储区 Bank（4 个 hex 字符）}
     * @param targetBank   0: EPC、1：TID、2：User
     * @param filterCode   需要过滤的标签
     * @param maskBank     0: EPC、1：TID、2：User
     * @param filtrStart   掩码开始地址
     * @param filLength    掩码区域长度
     * @param password     密钥 例如：G2_PASSWORD_0
     * @return 操作状态  0：成功，其他 错误
     */
    public int maskWriteTag(int maskMode, String data, int startAddress, int bankLength, int targetBank, String filterCode, int maskBank, int filtrStart, int filLength, String password) {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            // All ten arguments reach the stub unchanged; only -2 and -3 come from this class.
            return mRFIDStubImpl.maskWriteTag(maskMode, data, startAddress, bankLength, targetBank, filterCode, maskBank, filtrStart, filLength, password);
        }
        return -3;
    }


    /**
     * 带时间控制的标签灯控
     *
     * @param ledTime 亮灯时长 后台默认 100ms * ledTime（单位）
     * @param epc     灯控标签
     * @param pwd     灯控密码
     * @return 0：成功，其他 错误
     */
    public int lightUpLedTag(String epc, String pwd, int ledTime) {
        if (!isReaderInit()) {
            return -2;
        }

        // These checks run after isReaderInit, so a missing stub returns -2 even for bad
        // arguments. Null or empty epc or pwd, or a ledTime of 0 or less, give -1 without reaching
        // the stub.
        if (TextUtils.isEmpty(epc) || TextUtils.isEmpty(pwd) || ledTime <= 0) {
            Log.i(TAG, "lightUpLedTag: parameters is invalid");
            return -1;
        }

        if (mRFIDStubImpl != null) {
            // ledTime arrives in ms and is turned into 100 ms units by integer division: 250 gives
            // 2, and 1000 gives 10. Any value from 1 to 99 passes the check above but is sent as
            // 0.
            return mRFIDStubImpl.lightUpLedTag(epc, pwd, ledTime / 100);
        }
        return -3;
    }

    /**
     * 阻塞接收启禁ENABLE
     * 开：1 关：0
     *
     * @return 执行结果
     */
    public int enableRF(boolean enable) {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            // enable reaches the stub unchanged, and the result code is the stub's.
            return mRFIDStubImpl.enableRF(enable);
        }
        return -3;
    }

    /**
     * 将Epc1内容全部写入Epc2区，并设置Pc区，Pc区可以为空
     *
     * @param epc1     标签1
     * @param newEpc   标签2
     * @param password 密码
     * @return 执行结果
     */
    public int writeTagEpc(String epc1, String newEpc, String password) {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            // epc1, newEpc and password go through unchecked, so an empty PC or EPC value is left
            // to the stub.
            return mRFIDStubImpl.writeTagEpc(epc1, newEpc, password);
        }
        return -3;
    }

    /**
     * 按TID将Epc1内容全部写入Epc2区，设置Pc，Pc可以为空
     *
     * @param targetTid 标签1
     * @param newEpc    标签2
     * @param password  密码
     * @return 执行结果
     */
    public int writeTagEpcByTid(String targetTid, String newEpc, String password) {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            // Same as writeTagEpc, except the target is chosen by TID.
            return mRFIDStubImpl.writeTagEpcByTid(targetTid, newEpc, password);
        }
        return -3;
    }

    /**
     * 根据传入的查询的epc找到所对应的Tag6C
     *
     * @param epc 查询的epc
     * @return 查询到的标签
     */
    public Tag6C findEpc(String epc) {
        if (!isReaderInit()) {
            return null;
        }

        if (mRFIDStubImpl != null) {
            // Null may mean the stub is gone or that the stub itself returned null.
            return mRFIDStubImpl.findEpc(epc);
        }
        return null;
    }

    /**
     * 保密协议认证
     *
     * @param challenge 挑战数据
     * @param inPuteKey 密钥
     * @return AuthRes
     */
    public AuthRes authenticate(String challenge, String inPuteKey) {
        // Skips isReaderInit, so a missing stub gives null without the log line.
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.authenticate(challenge, inPuteKey);
        }
        return null;
    }

    /**
     * 获取模块类型
     * 0无
     * 1R2000
     * 2SR200
     * 3维真（复旦华虹）
     * 4嘉晨（JCHX）
     * 5 Q模组（上海坤锐）
     *
     * @return 模块类型
     */
    public int getModuleType() {
        // Skips isReaderInit, so a missing stub gives -3 here rather than the -2 used by the
        // guarded methods.
        if (mRFIDStubImpl != null) {
            return mRFIDStubImpl.getModuleType();
        }
        return -3;
    }

    /**
     * 获取天线
     *
     * @param buffer bytes
     * @return 执行结果
     */
    public int getCheckAnt(byte[] buffer) {
        if (mRFIDStubImpl != null) {
            // The caller's array is passed by reference, so anything the stub writes into it is
            // visible to the caller after return.
            return mRFIDStubImpl.getCheckAnt(buffer);
        }
        return -3;
    }

    /**
     * 设置天线
     *
     * @param mask int
     * @return 执行结果
     */
    public int setCheckAnt(int mask) {
        if (mRFIDStubImpl != null) {
            // Same unguarded pattern as getModuleType: -3 only when the stub is gone.
            return mRFIDStubImpl.setCheckAnt(mask);
        }
        return -3;
    }

    /**
     * 设置波特率
     *
     * @param baudrate 波特率
     * @return 执行结果
     */
    public int setBaudRate(int baudrate) {
        if (mRFIDStubImpl != null) {
            // Changes the rate only through the stub; connectSerialPort and connectComJust still
            // pass 115200 on their next call.
            return mRFIDStubImpl.setBaudRate(baudrate);
        }
        return -3;
    }

    /**
     * 获取回耗
     *
     * @param buffer bytes
     * @return 执行结果
     */
    public int measureReturnLoss(byte[] buffer) {
        if (mRFIDStubImpl != null) {
            // As with getCheckAnt, the stub can fill the caller's buffer directly, and the int is
            // its status.
            return mRFIDStubImpl.measureReturnLoss(buffer);
        }
        return -3;
    }

    /*********************************************** 声音功能接口 ***************************************************/
    /**
     * 声音功能初始化
     *
     * @param context 上下文
     * @return 初始化结果
     */
    public boolean soundInit(Context context) {
        if (!isReaderInit()) {
            return false;
        }

        if (mRFIDStubImpl != null) {
            // context goes to the stub as given; false comes back both for a missing stub and for
            // a stub-side failure.
            return mRFIDStubImpl.soundInit(context);
        }
        return false;
    }


    /**
     * 执行声音
     *
     * @return 执行结果
     */
    public int soundPlay() {
        if (!isReaderInit()) {
            return -2;
        }

        if (mRFIDStubImpl != null) {
            // -2 for a missing stub; any exception while playing reaches the caller.
            return mRFIDStubImpl.soundPlay();
        }
        return -3;
    }

}
