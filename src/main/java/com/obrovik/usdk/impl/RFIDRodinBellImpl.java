/*
 * Implements RFIDFactory as a backend with no fields and no calls between its methods, so every
 * result is a fixed constant and the order of calls never matters. Methods that return int give
 * -1, strings give "", objects, lists and arrays give null, and booleans give false. Void methods
 * return at once and ignore their arguments. getModule is the one method that returns a real
 * value.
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
 * Backend for the "rodinBell" module type. This build carries no driver for that module, so no
 * port ever opens: connect calls return false, and every other call answers as a backend that is
 * not connected (-1, "", null or false), the same way RFIDRoyalRayImpl does before a connect.
 */
public class RFIDRodinBellImpl implements RFIDFactory {
    @Override
    public boolean isReaderInit() {
        // Stays false after any sequence of calls, because no field records a connect.
        return false;
    }

    @Override
    public boolean connectCom(String port, int baudrate) {
        // Returns false without checking the port or baud rate, so a null or empty port gets the
        // same answer.
        return false;
    }

    @Override
    public boolean connectSerialPort(String port, int baudrate) {
        return false;
    }

    @Override
    public boolean connectComJust(String port, int baudrate) {
        return false;
    }

    @Override
    public boolean disConnect() {
        // Also false, so a caller that reads false as a failed close sees every disconnect fail,
        // even though nothing was open.
        return false;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public int sendCommand(byte[] cmd) {
        // Returns -1 for any cmd, including null or an empty array, and the bytes go nowhere.
        return -1;
    }

    @Override
    public int startInventory(int session) {
        // No callback is stored, so no tag event and no end event ever follows this -1.
        return -1;
    }

    @Override
    public int stopInventory() {
        return -1;
    }

    @Override
    public String getFirmwareVersion() {
        // Returns "" rather than null, so a check such as StringUtils.isNullOfEmpty treats it the
        // same as a missing version.
        return "";
    }

    @Override
    public RfidDate getFrequencyRegion() {
        // Returns null, so code that reads region or power values must check for null first.
        return null;
    }

    @Override
    public String getReaderTemperature() {
        return "";
    }

    @Override
    public ArrayList<Tag6B> iso180006BInventory() {
        // Returns null, not an empty list, so iterating the result without a check throws
        // NullPointerException.
        return null;
    }

    @Override
    public Tag6B iso180006BInventorySingle() {
        return null;
    }

    @Override
    public int iso180006BLockTag(String uid, int addr) {
        return -1;
    }

    @Override
    public int iso180006BQueryLockTag(String uid, int addr, int stauts) {
        return -1;
    }

    @Override
    public String iso180006BReadTag(String uid, int addr, int len) {
        return "";
    }

    @Override
    public int iso180006BWriteTag(String uid, int addr, int len, String data) {
        return -1;
    }

    @Override
    public int killTag(String epc, String pwd) {
        return -1;
    }

    @Override
    public int lockTag(String epc, String pwd, int select, int setProtect) {
        return -1;
    }

    @Override
    public int writeTag(String epc, String pwd, int bank, int addr, String data) {
        return -1;
    }

    @Override
    public String readTag(String epc, int bank, int addr, int len, String pwd) {
        return "";
    }

    @Override
    public int setFrequencyRegion(int btRegion, int btStartRegion, int btEndRegion) {
        return -1;
    }

    /**
     * The mode is dropped, and getQueryMode still returns -1 afterwards.
     */
    @Override
    public void setQueryMode(int type) {
    }

    @Override
    public int getQueryMode() {
        return -1;
    }

    @Override
    public int GetReaderType() {
        return -1;
    }

    @Override
    public int setOutputPower(int power) {
        return -1;
    }

    @Override
    public int getOutputPower() {
        return -1;
    }

    /**
     * The callback is not kept, so register and unregister have no effect however often and in
     * whatever order they are called.
     */
    @Override
    public void registerCallback(IRfidCallback callback, int iSourceType) {
    }

    /**
     * The DataCallback is not kept, so neither onInventoryTag nor onInventoryTagEnd is ever
     * called.
     */
    @Override
    public void addDataCallback(DataCallback callback) {
    }

    @Override
    public void unregisterCallback(IRfidCallback callback, int iSourceType) {
    }

    @Override
    public int writeEpcString(String oldTag, String newTag) {
        return -1;
    }

    @Override
    public int writeEpc(int select, String enter_newTagEpc, String enterPwd) {
        return -1;
    }

    @Override
    public int writeTagByTid(String tid, int bank, int addr, String pwd, String data) {
        return -1;
    }

    @Override
    public int setScanInterval(int interval) {
        return -1;
    }

    @Override
    public int getScanInterval() {
        return -1;
    }

    @Override
    public int startRead() {
        return -1;
    }

    @Override
    public void scanRfid() {
    }

    /**
     * The bean is ignored, even when null, and getInventoryParameter returns null rather than the
     * bean passed in.
     */
    @Override
    public void setInventoryParameter(RfidParameter rfidparameter) {
    }

    @Override
    public RfidParameter getInventoryParameter() {
        return null;
    }

    @Override
    public String getDeviceId() {
        return "";
    }

    @Override
    public int setCustomRegion(int flags, int band, int freSpace, int freNum, int startFre) {
        return -1;
    }

    @Override
    public CustomRegionBean getCustomRegion() {
        // Returns null, so there are no CustomRegionBean arrays to read.
        return null;
    }

    @Override
    public byte[] getProfile() {
        return null;
    }

    @Override
    public int setProfile(int proFile) {
        return -1;
    }

    @Override
    public int addMask(int mem, int start, int length, String str) {
        return -1;
    }

    @Override
    public int clearMask() {
        return -1;
    }

    @Override
    public String readDataByTid(String tid, int membank, int addr, int len, String accessPwd) {
        return "";
    }

    @Override
    public int setFocus(int focus) {
        return -1;
    }

    @Override
    public int getFocus() {
        return -1;
    }

    @Override
    public boolean isLive() {
        // false, the same as isConnected.
        return false;
    }

    @Override
    public int setRange(int range) {
        return -1;
    }

    @Override
    public int getRange() {
        return -1;
    }

    @Override
    public int killTagByTid(int bank, String tid, String accessPwd) {
        return -1;
    }

    @Override
    public int lockbyTID(int bank, String tid, int select, int lockByte, String accessPwd) {
        return -1;
    }

    @Override
    public int inventorySingle() {
        return -1;
    }

    @Override
    public int setDwellTime(int time) {
        return -1;
    }

    @Override
    public int getDwellTime() {
        return -1;
    }

    @Override
    public int startInventoryLed(int period, List<String> epcs) {
        return -1;
    }

    @Override
    public int startInventoryLedMix(int period, List<String> epcs) {
        return -1;
    }

    /**
     * Does nothing, which matches startInventoryLed never starting anything.
     */
    @Override
    public void stopInventoryLed() {
    }

    /**
     * The flag is ignored; LogUtils.enableLog is not called, so the SDK's log switch keeps its
     * current setting.
     */
    @Override
    public void enableLog(boolean enable) {
    }

    @Override
    public int inventoryOnce(int enter_AntennaNo, int enter_Target, int enter_Action, int enter_LoopCount, int enter_WorkMode, int timeout) {
        return -1;
    }

    @Override
    public int inventoryOnceMix(int enter_AntennaNo, int enter_Target, int enter_Action, int enter_LoopCount, int enter_WorkMode, byte[] enter_FilterData, int timeout, String accessPwd) {
        return -1;
    }

    @Override
    public String maskReadTag(int enter_AntennaNo, int enter_Membank, int enter_Address, String enter_AccessPwd, int enter_AreaMask, int enter_AddrMask, int enter_LenMask, String enter_DataMask) {
        return "";
    }

    @Override
    public int maskWriteTag(int enter_AntennaNo, String data, int enter_Membank, int enter_Address, int enter_AddrLen, String enter_AccessPwd, int enter_AreaMask, int enter_AddrMask, int enter_LenMask, String enter_DataMask) {
        return -1;
    }

    @Override
    public int lightUpLedTag(String epc, String accessPwd, int lightTime) {
        return -1;
    }

    @Override
    public int enableRF(boolean isEnable) {
        return -1;
    }

    @Override
    public int writeTagEpc(String oldEpc, String accessPwd, String newEpc) {
        return -1;
    }

    @Override
    public int writeTagEpcByTid(String tid, String accessPwd, String newEpc) {
        return -1;
    }

    @Override
    public Tag6C FindEPC(String epc) {
        // Returns null for every EPC, including one that was just passed to a write call.
        return null;
    }

    @Override
    public boolean soundInit(Context context) {
        // The context is not used; soundPlay returns -1 whatever this returned.
        return false;
    }

    @Override
    public int soundPlay() {
        return -1;
    }

    @Override
    public AuthRes authenticate(String epc, String password) {
        // Returns null, not an AuthRes holding an error code, so the code, random and response
        // values are all missing.
        return null;
    }

    @Override
    public int getModuleType() {
        // Returns -1, while getModule still names the type.
        return -1;
    }

    @Override
    public int setCheckAnt(int workAnt) {
        return -1;
    }

    @Override
    public int getCheckAnt(byte[] workAnt) {
        // The workAnt array is not touched, so it keeps whatever the caller put in it.
        return -1;
    }

    @Override
    public int setBaudRate(int btBaudRate) {
        return -1;
    }

    @Override
    public int measureReturnLoss(byte[] freRange) {
        // The freRange array is left unchanged.
        return -1;
    }

    @Override
    public String getModule() {
        // A fixed name that lets callers tell this backend apart from others.
        return "rodinBell";
    }

}
