/*
 * Declares every call a UHF module backend answers: opening and closing the serial link, starting
 * and stopping inventories, reading, writing, locking and killing tags by EPC, TID or mask, ISO
 * 18000-6B tag operations, and reader settings such as power, region, profile and antenna. Each
 * backend reports its module type through getModule. Callers cannot count on a non-null object
 * result, because RFIDRodinBellImpl returns null from every method that returns a bean, list or
 * array, and -1, "" or false from the rest.
 */
package com.obrovik.usdk.impl;

import android.content.Context;

import com.obrovik.usdk.bean.AuthRes;
import com.obrovik.usdk.bean.CustomRegionBean;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.bean.Tag6B;
import com.obrovik.usdk.bean.Tag6C;
import com.obrovik.usdk.listener.DataCallback;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;

import java.util.ArrayList;
import java.util.List;

/**
 * One UHF module backend behind RFIDStubImpl: the calls every module type answers.
 */
public interface RFIDFactory {
    boolean isReaderInit();

    /**
     * The three connect variants have the same signature, a port path and a baud rate like the
     * pair kept in DevConfig, and each reports success only as a boolean.
     */
    boolean connectCom(String port, int baudrate);

    boolean connectSerialPort(String port, int baudrate);

    boolean connectComJust(String port, int baudrate);

    boolean disConnect();

    boolean isConnected();

    int sendCommand(byte[] cmd);

    /**
     * Returns only an int status. The interface's route for tags seen during an inventory is the
     * IRfidCallback and DataCallback listeners registered further down.
     */
    int startInventory(int session);

    int stopInventory();

    String getFirmwareVersion();

    /**
     * The RfidDate result also carries the work antenna, firmware version and output power, not
     * only the region and frequency range.
     */
    RfidDate getFrequencyRegion();

    String getReaderTemperature();

    ArrayList<Tag6B> iso180006BInventory();

    Tag6B iso180006BInventorySingle();

    int iso180006BLockTag(String uid, int addr);

    int iso180006BQueryLockTag(String uid, int addr, int stauts);

    String iso180006BReadTag(String uid, int addr, int len);

    int iso180006BWriteTag(String uid, int addr, int len, String data);

    int killTag(String epc, String pwd);

    int lockTag(String epc, String pwd, int select, int setProtect);

    int writeTag(String epc, String pwd, int bank, int addr, String data);

    String readTag(String epc, int bank, int addr, int len, String pwd);

    int setFrequencyRegion(int btRegion, int btStartRegion, int btEndRegion);

    void setQueryMode(int type);

    int getQueryMode();

    int GetReaderType();

    int setOutputPower(int power);

    int getOutputPower();

    /**
     * unregisterCallback takes the same callback and source-type pair as this method.
     */
    void registerCallback(IRfidCallback callback, int iSourceType);

    /**
     * A DataCallback receives raw ReadTag objects rather than the strings IRfidCallback gets, and
     * the interface has no matching call to remove one.
     */
    void addDataCallback(DataCallback callback);

    void unregisterCallback(IRfidCallback callback, int iSourceType);

    int writeEpcString(String oldTag, String newTag);

    int writeEpc(int select, String enter_newTagEpc, String enterPwd);

    int writeTagByTid(String tid, int bank, int addr, String pwd, String data);

    int setScanInterval(int interval);

    int getScanInterval();

    int startRead();

    void scanRfid();

    /**
     * Takes an RfidParameter whose untouched fields keep their marker defaults, so a partly filled
     * bean changes only the fields that were set.
     */
    void setInventoryParameter(RfidParameter rfidparameter);

    RfidParameter getInventoryParameter();

    String getDeviceId();

    /**
     * The band, freSpace, freNum and startFre arguments match the four one-element arrays of the
     * CustomRegionBean that getCustomRegion returns; flags has no field in that bean.
     */
    int setCustomRegion(int flags, int band, int freSpace, int freNum, int startFre);

    CustomRegionBean getCustomRegion();

    byte[] getProfile();

    int setProfile(int proFile);

    int addMask(int mem, int start, int length, String str);

    int clearMask();

    String readDataByTid(String tid, int membank, int addr, int len, String accessPwd);

    int setFocus(int focus);

    int getFocus();

    boolean isLive();

    int setRange(int range);

    int getRange();

    int killTagByTid(int bank, String tid, String accessPwd);

    int lockbyTID(int bank, String tid, int select, int lockByte, String accessPwd);

    int inventorySingle();

    int setDwellTime(int time);

    int getDwellTime();

    int startInventoryLed(int period, List<String> epcs);

    int startInventoryLedMix(int period, List<String> epcs);

    void stopInventoryLed();

    void enableLog(boolean enable);

    /**
     * inventoryOnceMix takes the same first five arguments and timeout as inventoryOnce, and adds
     * filter bytes and an access password.
     */
    int inventoryOnce(int enter_AntennaNo, int enter_Target, int enter_Action, int enter_LoopCount, int enter_WorkMode, int timeout);

    int inventoryOnceMix(int enter_AntennaNo, int enter_Target, int enter_Action, int enter_LoopCount, int enter_WorkMode, byte[] enter_FilterData, int timeout, String accessPwd);

    /**
     * The first four arguments pick the memory to read; the AreaMask, AddrMask, LenMask and
     * DataMask arguments describe the tag to match.
     */
    String maskReadTag(int enter_AntennaNo, int enter_Membank, int enter_Address, String enter_AccessPwd, int enter_AreaMask, int enter_AddrMask, int enter_LenMask, String enter_DataMask);

    int maskWriteTag(int enter_AntennaNo, String data, int enter_Membank, int enter_Address, int enter_AddrLen, String enter_AccessPwd, int enter_AreaMask, int enter_AddrMask, int enter_LenMask, String enter_DataMask);

    int lightUpLedTag(String epc, String accessPwd, int lightTime);

    int enableRF(boolean isEnable);

    int writeTagEpc(String oldEpc, String accessPwd, String newEpc);

    int writeTagEpcByTid(String tid, String accessPwd, String newEpc);

    Tag6C FindEPC(String epc);

    boolean soundInit(Context context);

    int soundPlay();

    AuthRes authenticate(String epc, String password);

    int getModuleType();

    int setCheckAnt(int workAnt);

    int getCheckAnt(byte[] workAnt);

    int setBaudRate(int btBaudRate);

    int measureReturnLoss(byte[] freRange);

    /**
     * Names the module type this backend serves.
     */
    String getModule();

}
