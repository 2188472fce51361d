/*
 * Lazily created singleton that holds one RfidManager and forwards power, pogo pin and scan head
 * switching to static helpers. init and connect both create the RfidManager on first use. init
 * powers and connects it, reporting through the listener. connect first connects the 53R handle,
 * pauses 100 ms, then connects the RfidManager and returns its result. getRfidManager returns null
 * until init or connect has run.
 */
package com.obrovik.usdk;

import android.os.SystemClock;

import com.obrovik.usdk.listener.InitListener;
import com.obrovik.usdk.rfid.RfidManager;
import com.obrovik.usdk.util.Handle53R;
import com.obrovik.usdk.util.LogUtils;
import com.obrovik.usdk.util.OtgUtils;
import com.obrovik.usdk.util.ScanHeadUtils;

/**
 * RFID 相关 SDK
 * 使用方法 init()
 * 使用单例模式
 */

public class RFIDSDKManager {


    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile RFIDSDKManager mInstance;


    private RfidManager mRfidManager;

    private RFIDSDKManager() {
    }


    /**
     * 2.2.1.使用步骤1：
     * 先调用 init（） 进行初始化
     */
    public   void init(InitListener listener) {
        initRfidManager();
        if (null != mRfidManager) {
            mRfidManager.powerAndConnect(listener);
        }
    }

    private void initRfidManager() {
        if (null == mRfidManager)
        mRfidManager = new RfidManager();
    }

    public static RFIDSDKManager getInstance(){
        if (mInstance == null){
            synchronized (RFIDSDKManager.class){
                if (mInstance == null) {
                    mInstance = new RFIDSDKManager();
                }
            }
        }
        return mInstance;
    }

    public  void isSupport53R(boolean isSupport53R) {
        Handle53R.isSupport53R(isSupport53R);
    }

    public RfidManager getRfidManager() {
        return mRfidManager;
    }

    private static final String TAG = "RFIDSDKManager";

    /**
     * 2.2.2.使用步骤1.1：
     * <p>
     * 上电（53R 专用）
     * 使用步骤1.1： 上电
     */
    public int power(boolean isUhf) {
        LogUtils.v(TAG, "power()  " + isUhf);

        // UHF true enables the pogo pin and OTG; false disables both. The result of the Handle53R
        // call is returned unchanged.
        if (isUhf) {
            OtgUtils.setPOGOPINEnable(true);
            return Handle53R.HandleEnableOtg(true);
        }
        OtgUtils.setPOGOPINEnable(false);
        return Handle53R.HandleEnableOtg(false);
    }


    /**
     * 2.2.13  connect
     * 2.2.13.1. 使用步骤1.2
     * 捆绑服务（连接扫描功能）
     * 使用步骤1.2：连接扫描功能
     */
    public boolean connect() {
        initRfidManager();
        Handle53R.connect53RHandle();
        // Blocks the calling thread for a fixed 100 ms between the handle connection and the RFID
        // connection.
        SystemClock.sleep(100);
        if (null != mRfidManager) {
            return mRfidManager.connect();
        }
        LogUtils.v(TAG, "mRfidManager == null ");
        return false;
    }

    /**
     * 2.2.14  disConnect
     * 2.2.14.1. 使用步骤1.3
     * 解绑服务
     * 使用步骤1.3：解绑服务
     */
    public boolean disConnect() {
        // Returns false when neither init nor connect has created the manager yet.
        if (null != mRfidManager) {
            return  mRfidManager.disConnect();
        }
        return false;
    }

    //开关扫描头
    public void enableScanHead(boolean power) {
        ScanHeadUtils.enableScanHead(power);
    }

}
