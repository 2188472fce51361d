/*
 * Wraps a lazily created reader driver behind one facade. The first connect call picks the driver
 * class from the module string in mModule and stores it; the other methods forward to that driver.
 * Until a connect call has created the driver, the forwarding methods skip the call and return a
 * fixed sentinel: -1 for int results, an empty string or null for strings, null for objects, false
 * for booleans, and nothing for void methods. Callers therefore must connect before registering
 * callbacks or issuing tag commands, because earlier calls are dropped. disConnect on a driver
 * that is not connected discards it, so the next connect builds a fresh one.
 */
package com.obrovik.usdk;

import android.content.Context;
import android.text.TextUtils;

import com.obrovik.usdk.bean.AuthRes;
import com.obrovik.usdk.bean.CustomRegionBean;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.bean.Tag6B;
import com.obrovik.usdk.bean.Tag6C;
import com.obrovik.usdk.impl.RFIDFactory;
import com.obrovik.usdk.impl.RFIDRodinBellImpl;
import com.obrovik.usdk.impl.RFIDRoyalRayImpl;
import com.obrovik.usdk.listener.DataCallback;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;
import com.obrovik.usdk.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RFIDStubImpl {
    /**
     * Null until one of the three connect methods creates it. Every forwarding method checks it
     * for null before calling through. Only disConnect sets it back to null, and only when no live
     * connection exists.
     */
    private RFIDFactory mRFIDFactory;
    private final String TAG = "RFIDStubImpl";
    /**
     * Picks the driver class on first connect: "rodinBell" gives RFIDRodinBellImpl and "royalRay"
     * gives RFIDRoyalRayImpl. Any other value makes the connect methods return false without
     * building a driver. With its initial value, the RoyalRay driver is built.
     */
    private String mModule ="royalRay";

    /**
     * Delegates to connectCom with the port and baud rate, so it shares that method's driver
     * selection and its already-connected shortcut.
     */
    public boolean connect(String uart,int baud,String module ) throws Exception {

        return connectCom(uart, baud);
    }
    /**
     * Builds the driver only if none exists, using the TextUtils.equals comparisons on mModule.
     * TextUtils.equals treats a null module as matching neither name, so a null module falls into
     * the false branch.
     */
    public boolean connectCom(String uartDevice, int baud) throws Exception {
        if(mRFIDFactory == null){
            if(TextUtils.equals(mModule,"rodinBell")){
                mRFIDFactory = new RFIDRodinBellImpl();
            }else if(TextUtils.equals(mModule,"royalRay")){
                mRFIDFactory = new RFIDRoyalRayImpl();
            }else{
                mRFIDFactory = null;
                return false;
            }
        }
        // A driver that is already connected returns true without reopening anything. A second
        // call with a different port or baud rate therefore keeps the first connection.
        if(mRFIDFactory != null && mRFIDFactory.isConnected()){
            LogUtils.v(TAG, "connectCom()     isConnected ");
            return true;
        }
        // Reached only when a driver exists but is not connected. The result is whatever the
        // driver reports for opening the port.
        return mRFIDFactory.connectCom(uartDevice, baud);
    }

    /**
     * Follows the same create-then-shortcut steps as connectCom. It differs only in calling the
     * driver's connectSerialPort and in the log text.
     */
    public boolean connectSerialPort(String uartDevice, int baud) throws Exception {
        if(mRFIDFactory == null){
            if(TextUtils.equals(mModule,"rodinBell")){
                mRFIDFactory = new RFIDRodinBellImpl();
            }else if(TextUtils.equals(mModule,"royalRay")){
                mRFIDFactory = new RFIDRoyalRayImpl();
            }else{
                LogUtils.v(TAG," mRFIDFactory = null");
                mRFIDFactory = null;
                return false;
            }

        }
        if(mRFIDFactory != null && mRFIDFactory.isConnected()){
            LogUtils.v(TAG,  "connectSerialPort()     isConnected");
            return true;
        }
        return mRFIDFactory.connectSerialPort(uartDevice, baud);
    }

    /**
     * Same driver selection and already-connected shortcut as connectCom, but the final open goes
     * through the driver's connectComJust.
     */
    public boolean connectComJust(String uartDevice, int baud) throws Exception {
        if(mRFIDFactory == null){
            if(TextUtils.equals(mModule,"rodinBell")){
                mRFIDFactory = new RFIDRodinBellImpl();
            }else if(TextUtils.equals(mModule,"royalRay")){
                mRFIDFactory = new RFIDRoyalRayImpl();
            }else{
                LogUtils.v(TAG," mRFIDFactory = null");
                mRFIDFactory = null;
                return false;
            }
        }
        if(mRFIDFactory != null && mRFIDFactory.isConnected()){
            LogUtils.v(TAG, "connectComJust()     isConnected");
            return true;
        }
        return mRFIDFactory.connectComJust(uartDevice, baud);
    }

    /**
     * Returns false both when no driver exists and when one exists but is not connected; the
     * caller cannot tell these two cases apart.
     */
    public boolean disConnect() throws Exception {
        if(mRFIDFactory == null || !mRFIDFactory.isConnected()){
            // Dropping the reference means the next connect call constructs a new driver instance
            // through the mModule switch instead of reusing this one.
            mRFIDFactory = null;
            return false;
        }
        // After a successful disconnect the driver instance is kept. A later connect then reuses
        // the same object, and isConnected keeps answering from it.
        return mRFIDFactory.disConnect();
    }

    /**
     * Without a driver this logs and answers false rather than throwing. Callers may use it before
     * any connect attempt.
     */
    public boolean isConnected() throws Exception {
        if(mRFIDFactory == null){
            LogUtils.v(TAG,"isConnected()  mRFIDFactory == null ");
            return false;
        }
        return mRFIDFactory.isConnected();
    }

    /**
     * A result of -1 can mean no driver exists. Any other value is the driver's own return code
     * for the raw command bytes.
     */
    public int sendCommand(byte[] msg) throws Exception {
        if(mRFIDFactory == null)
            return -1;
        return mRFIDFactory.sendCommand(msg);
    }

    /**
     * The posix argument is passed through unchanged. Without a driver, -1 is returned and no
     * inventory starts.
     */
    public int startInventory(int posix) throws Exception {
        if(mRFIDFactory == null)
            return -1;
        return mRFIDFactory.startInventory(posix);
    }

    public int stopInventory() throws Exception {
        if(mRFIDFactory != null)
            return mRFIDFactory.stopInventory();
        return -1;
    }

    /**
     * Returns an empty string when no driver exists, unlike getReaderTemperature, which returns
     * null in the same situation.
     */
    public String getFirmwareVersion() throws Exception {
        if(mRFIDFactory == null)
            return "";
        return mRFIDFactory.getFirmwareVersion();
    }

    /**
     * Null here means no driver exists; otherwise the region object comes straight from the
     * driver.
     */
    public RfidDate getFrequencyRegion() throws Exception {
        if(mRFIDFactory == null)
            return null;
        return mRFIDFactory.getFrequencyRegion();
    }

    public int getOutputPower() throws Exception {
        if(mRFIDFactory == null)
            return -1;

        return mRFIDFactory.getOutputPower();
    }

    /**
     * Returns null, not an empty string, when no driver exists. Callers must null-check it before
     * using the temperature text.
     */
    public String getReaderTemperature() throws Exception {
        if(mRFIDFactory == null)
            return null;
        return mRFIDFactory.getReaderTemperature();
    }

    /**
     * The ISO 18000-6B inventory, lock, read and write calls below all use the same guard. Object
     * and list results become null without a driver, the read becomes an empty string, and status
     * codes become -1.
     */
    public Tag6B iso180006BInventorySingle() throws Exception {
        if(mRFIDFactory == null)
            return null;
        return mRFIDFactory.iso180006BInventorySingle();
    }

    public ArrayList<Tag6B> iso180006BInventory() throws Exception {
        if(mRFIDFactory == null)
            return null;
        return mRFIDFactory.iso180006BInventory();
    }

    public int iso180006BLockTag(String tagID,int address) throws Exception {
        if(mRFIDFactory == null)
            return -1;
        return mRFIDFactory.iso180006BLockTag(tagID, address);
    }

    public int iso180006BQueryLockTag(String tagID,int bank,int address) throws Exception {
        if(mRFIDFactory == null)
            return -1;
        return mRFIDFactory.iso180006BQueryLockTag(tagID, bank, address);
    }

    public String iso180006BReadTag(String tagID,int address,int length)throws Exception {
        if(mRFIDFactory == null)
            return "";
        return mRFIDFactory.iso180006BReadTag(tagID, address, length);
    }

    public int iso180006BWriteTag(String tagID,int address,int length,String data) throws Exception {
        if(mRFIDFactory == null)
            return -1;
        return mRFIDFactory.iso180006BWriteTag(tagID, address, length, data);
    }

    public int killTag(String killPassword,String epcID) throws Exception {
        if(mRFIDFactory == null)
            return -1;
        return mRFIDFactory.killTag(killPassword,epcID);
    }

    public int lockTag(String accessPassword,String epcID,int lockMembank,int lockType)throws Exception {
        if(mRFIDFactory == null)
            return -1;
        return mRFIDFactory.lockTag(accessPassword,epcID,lockMembank,lockType);
    }

    /**
     * Returns an empty string without a driver. Callers cannot tell that apart from an empty read
     * result unless they check isConnected first.
     */
    public String readTag(String accessPassword,int membank,int startAddress,int readLength,String epcID) throws Exception {
        if(mRFIDFactory == null)
            return "";
        return mRFIDFactory.readTag(accessPassword,membank,startAddress,readLength,epcID);
    }

    public int setFrequencyRegion(int areaID,int startFreq,int endFreq) throws Exception {
        if(mRFIDFactory == null)
            return -1;
        return mRFIDFactory.setFrequencyRegion(areaID, startFreq, endFreq);
    }

    public int setOutputPower(int powerDbm) throws Exception {
        if(mRFIDFactory == null)
            return -1;
        return mRFIDFactory.setOutputPower(powerDbm);
    }

    public  int writeTag(String accessPassword,String epcID,int membank,int startAddress,String data) throws Exception {
        if(mRFIDFactory == null)
            return -1;
        return mRFIDFactory.writeTag(accessPassword,epcID,membank,startAddress,data);
    }

    /**
     * Ignored when no driver exists, so a callback registered before connecting is silently lost
     * and must be registered again once the driver is created.
     */
    public void registerCallback(IRfidCallback rfidCallback,int args) throws Exception {
       if(mRFIDFactory == null)
           return;
        mRFIDFactory.registerCallback(rfidCallback,args);
    }

    public void unregisterCallback(IRfidCallback rfidCallback,int args) throws Exception {
        if(mRFIDFactory == null)
            return;
        mRFIDFactory.unregisterCallback(rfidCallback,args);
    }

    /**
     * Same rule as registerCallback: nothing is kept when no driver exists, so the data callback
     * has to be added after a connect call succeeds.
     */
    public void addDataCallback(DataCallback callback) throws Exception {
        if(mRFIDFactory == null)
            return;
        mRFIDFactory.addDataCallback(callback);
    }

    /**
     * Reports the driver's own module name, not the mModule field. It returns an empty string
     * before any connect call.
     */
    public  String getModule() throws Exception {
        if(mRFIDFactory == null)
            return "";
        return mRFIDFactory.getModule();
    }

    /**
     * Turns the driver's module name into a one-letter code. For example, a driver reporting
     * "royalRay" yields "R", "rodinBell" yields "L", and an empty or null name yields "unknown".
     */
    public String getModuleFirmware() throws Exception {
        if(mRFIDFactory == null)
            return "";

        String module = mRFIDFactory.getModule();
        String firmware = "";
        // TextUtils.isEmpty catches both null and the empty string, so a driver that reports no
        // name maps to "unknown" rather than falling through.
        if(TextUtils.isEmpty(module))
            firmware ="unknown";
        else if(TextUtils.equals(module,"rodinBell"))
            firmware ="L";
        else if(TextUtils.equals(module,"royalRay"))
            firmware ="R";

        // A non-empty name that matches neither known module leaves firmware at its initial empty
        // string.
        return firmware;
    }

    /**
     * writeEpcString, writeEpc and writeTagByTid pass their passwords and identifiers through
     * unchanged and return -1 without a driver.
     */
    public int writeEpcString(String accessPassword,String epcID) throws Exception {
        if(mRFIDFactory == null)
            return -1;
        return mRFIDFactory.writeEpcString(accessPassword, epcID);
    }
    public int writeEpc(int flag,String accessPassword,String epcID) throws Exception {
        if(mRFIDFactory == null)
            return -1;
        return mRFIDFactory.writeEpc(flag,accessPassword, epcID);
    }
    public int writeTagByTid(String tid, int mem, int sa,  String accessPassword, String data) throws Exception {
        if(mRFIDFactory == null)
            return -1;
        return mRFIDFactory.writeTagByTid(tid, mem, sa, accessPassword, data);
    }

    /**
     * The interval value is passed through unchanged. The matching getter also returns -1 without
     * a driver, which callers must not mistake for a real interval.
     */
    public int setScanInterval(int interval) throws Exception {
        if(mRFIDFactory == null)
            return -1;
        return mRFIDFactory.setScanInterval(interval);
    }
    public int getScanInterval() throws Exception {
        if(mRFIDFactory == null)
            return -1;
        return mRFIDFactory.getScanInterval();
    }
    /**
     * Setting the query mode without a driver does nothing. getQueryMode then answers -1 rather
     * than the value that was requested.
     */
    public void setQueryMode(int mode) throws Exception{
        if(mRFIDFactory == null)
            return;
        mRFIDFactory.setQueryMode(mode);
    }
    public int getQueryMode() throws Exception{
        if(mRFIDFactory == null)
            return -1;
        return mRFIDFactory.getQueryMode();
    }

    /**
     * This method and those below it declare no checked exceptions, unlike the methods above, but
     * they use the same null guard and sentinel values.
     */
    public int GetReaderType(){
        if(mRFIDFactory == null)
            return -1;
        return mRFIDFactory.GetReaderType();
    }
    public int startRead(){
        if(mRFIDFactory != null)
            return mRFIDFactory.startRead();
        return -1;
    }

    /**
     * A plain no-op when no driver exists; no error or status reaches the caller.
     */
    public void scanRfid(){
        if(mRFIDFactory != null)
            mRFIDFactory.scanRfid();
    }
    public void  setInventoryParameter(RfidParameter parameter){
        if(mRFIDFactory != null)
            mRFIDFactory.setInventoryParameter(parameter);
    }
    /**
     * Null without a driver. A parameter set through setInventoryParameter before connecting is
     * not stored anywhere, so this cannot return it.
     */
    public RfidParameter  getInventoryParameter(){
        if(mRFIDFactory != null)
            return mRFIDFactory.getInventoryParameter();

        return  null;
    }

    /**
     * Returns an empty string, not null, when no driver exists.
     */
    public String getDeviceId(){
        if(mRFIDFactory != null)
            return mRFIDFactory.getDeviceId();

        return "";
    }

    public int setCustomRegion(int band, int startFreq, int endFreq, int freqInterval, int freqType){
        if(mRFIDFactory != null)
            return mRFIDFactory.setCustomRegion(band,startFreq,endFreq,freqInterval,freqType);

        return -1;
    }

    public CustomRegionBean getCustomRegion(){
        if(mRFIDFactory != null)
            return mRFIDFactory.getCustomRegion();

        return  null;
    }

    /**
     * Returns a null array without a driver. Callers should check for null before reading its
     * length.
     */
    public byte[] getProfile(){
        if(mRFIDFactory != null)
            return mRFIDFactory.getProfile();

        return  null;
    }

    public int setProfile(int mode){
        if(mRFIDFactory != null)
            return mRFIDFactory.setProfile(mode);

        return -1;
    }

    /**
     * Masks are held by the driver. Calls made before connecting are dropped, and clearMask
     * likewise returns -1 without effect.
     */
    public int addMask(int bank, int sa, int maskLen, String mask){
        if(mRFIDFactory != null)
            return mRFIDFactory.addMask(bank,sa,maskLen,mask);

        return -1;
    }

    public int clearMask(){
        if(mRFIDFactory != null)
            return mRFIDFactory.clearMask();

        return -1;
    }

    /**
     * Returns null without a driver, whereas maskReadTag returns an empty string. Callers handling
     * both need separate checks.
     */
    public String readDataByTid(String tid, int mem, int sa, int len, String password){
        if(mRFIDFactory != null)
            return mRFIDFactory.readDataByTid(tid, mem, sa, len, password);

        return null;
    }

    public int setFocus(int focus){
        if(mRFIDFactory != null)
            return mRFIDFactory.setFocus(focus);
        return -1;
    }
    public int getFocus(){
        if(mRFIDFactory != null)
            return mRFIDFactory.getFocus();

        return -1;
    }

    /**
     * False both when no driver exists and when the driver reports it is not live.
     */
    public boolean isLive(){
        if(mRFIDFactory != null)
            return mRFIDFactory.isLive();

        return false;
    }

    public int setRange(int value){
        if(mRFIDFactory != null)
            return mRFIDFactory.setRange(value);
        return -1;
    }
    public int getRange(){
        if(mRFIDFactory != null)
            return mRFIDFactory.getRange();
        return -1;
    }
    /**
     * killTagByTid and lockbyTID pass the flag, identifiers and passwords straight to the driver
     * and return -1 without one.
     */
    public int killTagByTid(int flag, String accessPassword, String killPassword){
        if(mRFIDFactory != null)
            return mRFIDFactory.killTagByTid(flag,accessPassword,killPassword);
        return -1;
    }
    public int lockbyTID(int flag,String tid, int lockMembank, int lockType, String accessPassword){
        if(mRFIDFactory != null)
            return mRFIDFactory.lockbyTID(flag,tid,lockMembank,lockType,accessPassword);

        return -1;
    }
    public int inventorySingle(){
        if(mRFIDFactory != null)
            return mRFIDFactory.inventorySingle();

        return -1;
    }
    public int setDwellTime(int value){
        if(mRFIDFactory != null)
            return mRFIDFactory.setDwellTime(value);
        return -1;
    }
    public int getDwellTime(){
        if(mRFIDFactory != null)
            return mRFIDFactory.getDwellTime();

        return -1;
    }

    /**
     * The EPC list is handed to the driver as given. Without a driver nothing lights and -1 is
     * returned, as in startInventoryLedMix.
     */
    public int startInventoryLed(int flag,List<String> epcList){
        if(mRFIDFactory != null)
            return mRFIDFactory.startInventoryLed(flag,epcList);

        return -1;
    }

    public int startInventoryLedMix(int flag,List<String> epcList){
        if(mRFIDFactory != null)
            return mRFIDFactory.startInventoryLedMix(flag,epcList);

        return -1;
    }

    public void stopInventoryLed(){
        if(mRFIDFactory != null)
            mRFIDFactory.stopInventoryLed();
    }

    /**
     * Takes a boxed Boolean and passes it to the driver unchanged. Without a driver the logging
     * setting is not recorded.
     */
    public void enableLog(Boolean isWrite){
        if(mRFIDFactory != null)
            mRFIDFactory.enableLog(isWrite);
    }

    /**
     * All six inventory settings go to the driver in the given order. The mixed variant below also
     * passes the readData array and the access password.
     */
    public int inventoryOnce(int flag,int session,int target,int qValue,int scanTime,int antenna){
        if(mRFIDFactory != null)
            return mRFIDFactory.inventoryOnce(flag,session,target,qValue,scanTime,antenna);

        return -1;
    }

    public int inventoryOnceMix(int flag,int session,int target,int qValue,int scanTime,byte[] readData,int antenna,String accessPassword){
        if(mRFIDFactory != null)
            return mRFIDFactory.inventoryOnceMix(flag,session,target,qValue,scanTime,readData,antenna,accessPassword);

        return -1;
    }

    /**
     * Returns an empty string when no driver exists, so an empty result can also mean the call
     * never reached a reader.
     */
    public String maskReadTag(int flag,int maskBank,int maskAddress,String maskData,int bank,int address,int length,String accessPassword){
        if(mRFIDFactory != null)
            return mRFIDFactory.maskReadTag(flag,maskBank,maskAddress,maskData,bank,address,length,accessPassword);

        return "";
    }

    public int maskWriteTag(int flag,String accessPassword,int maskBank,int maskAddress,int maskLength,String maskData,int bank,int address,int length,String data){
        if(mRFIDFactory != null)
            return mRFIDFactory.maskWriteTag(flag,accessPassword,maskBank,maskAddress,maskLength,maskData,bank,address,length,data);

        return -1;
    }

    public int lightUpLedTag(String tid,String epc, int msec){
        if(mRFIDFactory != null)
            return mRFIDFactory.lightUpLedTag(tid,epc,msec);

        return -1;
    }

    public int enableRF(boolean onOrOff){
        if(mRFIDFactory != null)
            return mRFIDFactory.enableRF(onOrOff);

        return -1;
    }
    public int writeTagEpc(String accessPassword, String EPC, String length){
        if(mRFIDFactory != null)
            return mRFIDFactory.writeTagEpc(accessPassword,EPC,length);

        return -1;
    }
    public int writeTagEpcByTid(String tid, String EPC, String len){
        if(mRFIDFactory != null)
            return mRFIDFactory.writeTagEpcByTid( tid,EPC,len);

        return -1;
    }
    /**
     * Forwards to the driver's differently cased FindEPC and returns null when no driver exists.
     */
    public Tag6C findEpc(String epc){
        if(mRFIDFactory != null)
            return mRFIDFactory.FindEPC(epc);

        return null;
    }
    /**
     * Sound setup also needs a connected driver first. Calling it before connect returns false and
     * leaves sound uninitialised, so soundPlay returns -1.
     */
    public boolean soundInit(Context context) {
        if(mRFIDFactory != null)
            return mRFIDFactory.soundInit(context);

        return false;
    }

    public int soundPlay() {
        if(mRFIDFactory != null)
            return mRFIDFactory.soundPlay();

        return -1;
    }
    /**
     * Returns a null AuthRes without a driver. Callers must null-check it before reading the
     * authentication result.
     */
    public AuthRes authenticate(String answer, String challenge){
        if(mRFIDFactory != null)
            return mRFIDFactory.authenticate(answer,challenge);

        return null;
    }

    public int getModuleType(){
        if(mRFIDFactory != null)
            return mRFIDFactory.getModuleType();
        return -1;
    }

    /**
     * The antsta array is passed to the driver as given. Without a driver it is left untouched and
     * -1 is returned.
     */
    public  int getCheckAnt(byte[] antsta){
        if(mRFIDFactory != null)
            return mRFIDFactory.getCheckAnt(antsta);

        return -1;
    }

    public  int setCheckAnt(int snt){
        if(mRFIDFactory != null)
            return mRFIDFactory.setCheckAnt(snt);
        return -1;
    }

    /**
     * Only forwards the value to the driver. The connection state kept by this class is not
     * changed.
     */
    public int setBaudRate(int value){
        if(mRFIDFactory != null)
            return mRFIDFactory.setBaudRate(value);
        return -1;
    }

    /**
     * The resultant array goes to the driver unchanged. When no driver exists it is never touched
     * and -1 is returned.
     */
    public int measureReturnLoss(byte[] resultant){
        if(mRFIDFactory != null)
            return mRFIDFactory.measureReturnLoss(resultant);

        return -1;
    }
}
