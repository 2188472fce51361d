/*
 * Adapts the reader-facing RFIDFactory interface onto a single ReaderHelp driver object reached
 * over a serial port. A connect method creates the helper, opens the port with one retry,
 * optionally rewrites inventory parameters, registers the inner TagCallbackImpl and caps RF power,
 * and only then is the reader treated as usable. Almost every later method first passes the
 * isReaderInit gate, returning -1, an empty string or null when it fails, then converts hex
 * strings to byte arrays and forwards one helper call, sometimes splitting long transfers into
 * blocks or retrying. Tags found by continuous inventory come back through TagCallbackImpl, which
 * hands them to whichever of two static listeners is set. The inventorying flag ties start calls
 * to the stop callback, so a second start while reading does nothing.
 */
package com.obrovik.usdk.impl;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.milerio.transpacket.MaskClass;
import com.milerio.transpacket.ReadTag;
import com.milerio.transpacket.ReaderHelp;
import com.milerio.transpacket.ReaderParameter;
import com.milerio.transpacket.TagCallback;
import com.obrovik.usdk.R;
import com.obrovik.usdk.bean.AuthRes;
import com.obrovik.usdk.bean.CustomRegionBean;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.bean.Tag6B;
import com.obrovik.usdk.bean.Tag6C;
import com.obrovik.usdk.listener.DataCallback;
import com.obrovik.usdk.rfid.aidl.IRfidCallback;
import com.obrovik.usdk.rfid.aidl.RfidDate;
import com.obrovik.usdk.rfid.util.DataTransform;
import com.obrovik.usdk.rfid.util.HardwareTool;
import com.obrovik.usdk.util.ConvertUtils;
import com.obrovik.usdk.util.LogUtils;
import com.obrovik.usdk.util.StringTool;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Holds at most one ReaderHelp at a time; each connect call replaces the reference, and the
 * connection state lives in isConnected rather than being asked of the helper each time.
 */
public class RFIDRoyalRayImpl implements RFIDFactory {
    /**
     * log() writes to LogUtils.v only while this is true.
     */
    private boolean isDebug = true;
    private static final String TAG = "RFIDRoyalRayImpl";
    private ReaderHelp mReaderHelp;
    /**
     * Set true only after Connect returns 0 in a connect method, and cleared by disConnect or a
     * failed connect; isReaderInit requires it together with a non-null helper.
     */
    private volatile boolean isConnected = false;
    /**
     * Built once in the constructor and registered again on every new helper, so the same object
     * keeps receiving tag reports across reconnects.
     */
    private TagCallbackImpl mTagCallback;
    /**
     * Last mode passed to setQueryMode, and what getQueryMode reports. Modes 0 to 3 change the
     * inventory type; any other number is stored but leaves the parameters as they were.
     */
    private int mixQuery = 0;
    /**
     * Passed to Connect as the helper's log flag. enableLog changes the switch of the current
     * helper but not this field, so a later connect starts again with 1.
     */
    private int logswitch = 1;
    /**
     * Static, so the listener is shared by every instance of this class; registering through one
     * instance changes what all of their tag callbacks deliver to.
     */
    private static IRfidCallback mIRfidCallback;
    /**
     * Also static and kept mutually exclusive with mIRfidCallback by registerCallback and
     * addDataCallback.
     */
    private static DataCallback mDataCallback;

    /**
     * Set when StartRead returns 0 and cleared by StopReadCallBack or a new connection; start
     * calls skip the helper while it is true.
     */
    private boolean inventorying = false;
    /**
     * Used as the SoundPool stream limit, so at most one beep sounds at a time.
     */
    private static final int MAX_SOUNDS = 1;
    private SoundPool soundPool;
    /**
     * Stays null until soundInit loads the sound; soundPlay refuses to play while it is null.
     */
    private Integer soundid = null;

    /**
     * Creates the tag callback up front so it exists before any connect registers it.
     */
    public RFIDRoyalRayImpl() {
        mTagCallback = new TagCallbackImpl();
    }

    @Override
    public boolean isReaderInit() {
        boolean isInit = false;
        if (mReaderHelp != null && isConnected) {
            isInit = true;
        }
        if (!isInit) {
            log("isReaderInit() isConnected == " + isConnected + "    mReader:" + mReaderHelp);
        }
        return isInit;
    }

    @Override
    public boolean connectCom(String port, int baudrate) {
        // A freshly created helper is not reading, so any earlier inventory state is dropped.
        inventorying = false;
        mReaderHelp = new ReaderHelp();
        int iRet = mReaderHelp.Connect(port, baudrate, logswitch);
        // One retry after a 1.5 s pause; the second attempt's code alone decides the outcome.
        if (iRet != 0) {
            SystemClock.sleep(1500);
            iRet = mReaderHelp.Connect(port, baudrate, logswitch);
        }
        if (iRet == 0) {
            // Reads the helper's current parameters, changes only Session to 1 and QValue to 6,
            // and writes them back, so the other fields keep the helper's own values.
            ReaderParameter myReaderParameter = mReaderHelp.GetInventoryPatameter();
            myReaderParameter.Session = 1;
            myReaderParameter.QValue = 6;
            mReaderHelp.SetInventoryPatameter(myReaderParameter);
            // Registered before the connection is marked live, so reports from a StartRead issued
            // right after connecting reach the listeners.
            mReaderHelp.SetCallBack(mTagCallback);
            SystemClock.sleep(50);

            // Must be set before setOffsetPowerLimit, because that method reads power through
            // getOutputPower, which goes through isReaderInit and would otherwise return -1.
            isConnected = true;

            // 设置最大功率和偏移量
            setOffsetPowerLimit();
        } else {
            isConnected = false;
        }

        log("connectCom()  :  port:" + port + "   baud == " + baudrate + "    iRet == " + iRet);
        return isConnected;
    }

    @Override
    public boolean connectSerialPort(String port, int baudrate) {
        if (mReaderHelp != null && mReaderHelp.isConnect()) {
            log("mReaderHelp   already  isConnect() ");
            return true;
        }
        inventorying = false;
        mReaderHelp = new ReaderHelp();
        int iRet = mReaderHelp.Connect(port, baudrate, logswitch);
        if (iRet != 0) {
            SystemClock.sleep(1000);
            iRet = mReaderHelp.Connect(port, baudrate, logswitch);
        }
        if (iRet == 0) {
            ReaderParameter myReaderParameter = mReaderHelp.GetInventoryPatameter();
            myReaderParameter.Session = 1;
            myReaderParameter.QValue = 6;
            mReaderHelp.SetInventoryPatameter(myReaderParameter);
            mReaderHelp.SetCallBack(mTagCallback);
            SystemClock.sleep(50);

            isConnected = true;
            setOffsetPowerLimit();
        } else {
            isConnected = false;
        }

        log("connectSerialPort()  :  port:" + port + "   baud == " + baudrate + "    iRet == " + iRet);
        return isConnected;
    }

    @Override
    public boolean connectComJust(String port, int baudrate) {
        if (mReaderHelp != null && mReaderHelp.isConnect()) {
            log("mReaderHelp   already  isConnect() ");
            return true;
        }
        inventorying = false;
        mReaderHelp = new ReaderHelp();
        int iRet = mReaderHelp.Connect(port, baudrate, logswitch);
        if (iRet != 0) {
            SystemClock.sleep(1000);
            iRet = mReaderHelp.Connect(port, baudrate, logswitch);
        }
        if (iRet == 0) {
            mReaderHelp.SetCallBack(mTagCallback);
            isConnected = true;
            setOffsetPowerLimit();
        } else {
            isConnected = false;
        }

        log("connectComJust()  :  port:" + port + "   baud == " + baudrate + "    iRet == " + iRet);
        return isConnected;
    }

    /**
     * Runs only when HardwareTool.getPowerOffset() is false. It reads the module's offset flag
     * and, when flag[0] is positive, writes the hardware power limit as the offset with a second
     * byte of 0; then it lowers the RF power to the limit if the current reading is higher.
     * Example: limit 30 and a reading of 33 sends SetRfPower(30); a reading of 25 sends nothing.
     */
    private void setOffsetPowerLimit() {
        log("f-" + HardwareTool.getPowerOffset());
        if (!HardwareTool.getPowerOffset()) {
            int maxPower = HardwareTool.getPowerLimit();
            if (mReaderHelp != null && mReaderHelp.isConnect()) {
                // Two-byte output buffers filled by the helper; only flag[0] is examined
                // afterwards.
                byte[] powerOffset = new byte[2];
                byte[] flag = new byte[2];
                int iRet = mReaderHelp.GetPowerOffset(powerOffset, flag);
                // A failed read comes back as a negative code, so the clamp below is skipped for
                // any limit of zero or more.
                int power = getOutputPower();
                log("f-get  " + iRet + "  " + flag[0] + "  " + power);
                if (flag[0] > 0) {
                    iRet = mReaderHelp.SetPowerOffset((byte) maxPower, (byte) 0);
                    log("f-set  " + iRet);
                }

                if (power > maxPower) {
                    iRet = mReaderHelp.SetRfPower((byte) maxPower);
                    log("f-retP  " + iRet);
                }
            }
        }
    }

    @Override
    public boolean disConnect() {
        boolean result = true;
        try {
            if (mReaderHelp != null) {
                int iRet = mReaderHelp.DisConnect();
                if (iRet != 0) {
                    result = false;
                }
                log("disConnect:" + iRet);
            } else {
                log("disConnect()  mReaderHelp == null ");
            }

            mReaderHelp = null;
        } catch (Exception e) {
            e.printStackTrace();
            log("disConnect()  Exception:" + e.getMessage());
        }
        isConnected = false;
        return result;
    }

    @Override
    public boolean isConnected() {
        log("isConnected:" + isConnected);
        return isConnected;
    }

    @Override
    public int sendCommand(byte[] cmd) {
        int iRet = -1;
        if (!isReaderInit()) {
            return iRet;
        }
        log("sendCommand:" + StringTool.byteArrayToString(cmd, 0, cmd.length));
        isReaderInit();
        return iRet;
    }

    @Override
    public int startInventory(int session) {
        int iRet = -1;
        if (!isReaderInit()) {
            return iRet;
        }
        iRet = 0;
        if (!inventorying) {
            ReaderParameter myReaderParameter = mReaderHelp.GetInventoryPatameter();
            if (session == 4) {
                session = -1;
            }
            myReaderParameter.Session = session;
            mReaderHelp.SetInventoryPatameter(myReaderParameter);
            log("StartRead()   btSession:" + session);
            iRet = mReaderHelp.StartRead();
            if (iRet == 0) {
                inventorying = true;
            }
        }
        return iRet;
    }

    @Override
    public int stopInventory() {
        if (!isReaderInit()) {
            return -1;
        }
        log("StopRead()");
        mReaderHelp.StopRead();
        return 0;
    }

    @Override
    public String getFirmwareVersion() {
        if (!isReaderInit()) {
            return "";
        }
        log("getFirmwareVersion");
        try {
            byte[] Version = new byte[2];
            byte[] Pwr = new byte[1];
            byte[] bytRegion = new byte[1];
            byte[] btFrequencyh = new byte[1];
            byte[] btFrequencyl = new byte[1];

            int iRet = mReaderHelp.GetReaderInformation(Version, Pwr, bytRegion, btFrequencyh, btFrequencyl);

            if (iRet == 0) {
                return String.valueOf(Version[0]) + "." + String.valueOf(Version[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public RfidDate getFrequencyRegion() {
        if (!isReaderInit()) {
            return null;
        }
        RfidDate rfidDate = null;
        log("getFrequencyRegion");
        try {
            byte[] Version = new byte[2];
            byte[] Pwr = new byte[1];
            byte[] bytRegion = new byte[1];
            byte[] btFrequencyh = new byte[1];
            byte[] btFrequencyl = new byte[1];
            int iRet = mReaderHelp.GetReaderInformation(Version, Pwr, bytRegion, btFrequencyh, btFrequencyl);

            if (iRet == 0) {
                rfidDate = new RfidDate();
                rfidDate.setbtRegion(bytRegion[0]);
                // A fixed 0xAA is stored here rather than a value read from the reader.
                rfidDate.setbtWorkAntenna((byte) 170);
                // The low frequency byte becomes the start and the high byte the end.
                rfidDate.setbtFrequencyStart(btFrequencyl[0]);
                rfidDate.setbtFrequencyEnd(btFrequencyh[0]);

                String firmwareVersion = String.valueOf(Version[0]) + "." + String.valueOf(Version[1]);

                rfidDate.setVersion(firmwareVersion);

                rfidDate.setPower(Pwr[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rfidDate;
    }

    @Override
    public String getReaderTemperature() {
        if (!isReaderInit()) {
            return "";
        }
        try {
            String temperature = mReaderHelp.GetRFIDTempreture();
            log("getReaderTemperature:" + temperature);
            return temperature;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public ArrayList<Tag6B> iso180006BInventory() {
        log("iso180006BInventory()");
        if (!isReaderInit()) {
            return null;
        }
        byte[] uidBuffer = new byte[8];
        byte[] dataBuffer = new byte[256];
        int[] tagCount = new int[1];
        int iRet = mReaderHelp.InventoryMutiple_6B((byte) 0x01, (byte) 0x00, (byte) (dataBuffer.length / 32), uidBuffer, dataBuffer, tagCount);
        String uidStr = "";
        // With no tags uidStr stays empty and the loop below does not run, so the list is empty
        // rather than null.
        if (tagCount[0] > 0) {
            uidStr = StringTool.bytes2HexString(dataBuffer);
        }
        log("iso180006BInventory()     InventoryMutiple_6B()  ret == " + iRet + "   count == " + tagCount[0] + "   uidStr:" + uidStr);
        ArrayList<Tag6B> tag6C_list = new ArrayList<Tag6B>();
        for (int i = 0; i < tagCount[0]; i++) {
            String uid_ = uidStr.substring(20 * i, 20 * (i + 1));
            Tag6B tag6C = new Tag6B();
            tag6C.setUid(uid_.substring(2, 18));
            tag6C.setRssi(StringTool.hexStringToAlgorism(uid_.substring(18)));
            tag6C_list.add(tag6C);
        }
        return tag6C_list;
    }

    @Override
    public Tag6B iso180006BInventorySingle() {
        log("iso180006BInventorySingle()");
        if (!isReaderInit()) {
            return null;
        }
        Tag6B tag6C = null;
        byte[] uidBuffer = new byte[10];
        int iRet = mReaderHelp.InventorySingle_6B(uidBuffer);
        String uidStr = "";
        if (iRet == 0) {
            uidStr = StringTool.bytes2HexString(uidBuffer);
            tag6C = new Tag6B();
            tag6C.setUid(uidStr.substring(2, 18));
            tag6C.setRssi(StringTool.hexStringToAlgorism(uidStr.substring(18)));
        }
        log("iso180006BInventory()     iso180006BInventorySingle()  ret == " + iRet + "    uidList:" + uidStr);
        return tag6C;
    }

    @Override
    public int iso180006BLockTag(String uid, int addr) {
        log("iso180006BLockTag()");
        if (!isReaderInit()) {
            return -1;
        }
        int iRet = -1;
        try {
            byte[] uidBuffer = ConvertUtils.hexStringToBytes(uid);
            for (int i = 0; i < 5; i++) {
                iRet = mReaderHelp.Lock_6B((byte) addr, uidBuffer);
                if (iRet == 0) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            iRet = 255;
        }
        return iRet;
    }

    @Override
    public int iso180006BQueryLockTag(String uid, int addr, int stauts) {
        log("iso180006BQueryLockTag()");
        if (!isReaderInit()) {
            return -1;
        }
        int iRet = -1;
        byte[] Blstatus = new byte[1];
        try {
            byte[] uidBuffer = ConvertUtils.hexStringToBytes(uid);
            for (int i = 0; i < 5; i++) {
                iRet = mReaderHelp.CheckLock_6B((byte) addr, uidBuffer, Blstatus);
                if (iRet == 0) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            iRet = 255;
        }
        return iRet;
    }

    @Override
    public String iso180006BReadTag(String uid, int addr, int len) {
        log("iso180006BInventory()");
        if (!isReaderInit()) {
            return "";
        }
        String dataStr = "";
        byte[] btDataBuffer = new byte[0x00FF & len];
        try {
            byte[] uidBuffer = ConvertUtils.hexStringToBytes(uid);
            for (int i = 0; i < 5; i++) {
                int iRet = mReaderHelp.ReadData_6B((byte) addr, uidBuffer, (byte) len, btDataBuffer);
                if (iRet == 0) {
                    byte[] btuiddata = new byte[len];
                    System.arraycopy(btDataBuffer, 0, btuiddata, 0, len);
                    return StringTool.bytes2HexString(btuiddata);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataStr;
    }

    @Override
    public int iso180006BWriteTag(String uid, int addr, int len, String data) {
        int iRet = -1;
        try {
            byte[] uidBuffer = ConvertUtils.hexStringToBytes(uid);
            byte[] dataBuffer = ConvertUtils.hexStringToBytes(data);
            for (int i = 0; i < 5; i++) {
                iRet = mReaderHelp.WriteData_6B((byte) addr, uidBuffer, (byte) len, dataBuffer);
                log("WriteData_6B:" + iRet);
                if (iRet == 0) {
                    return iRet;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            iRet = 255;
        }
        return iRet;
    }

    @Override
    public int killTag(String epc, String pwd) {
        if (!isReaderInit()) {
            return -1;
        }
        if (TextUtils.isEmpty(pwd)) {
            log("killTag:  255    isEmpty");
            return 255;
        }

        int iRet = 255;
        try {
            byte[] epcBuffer = ConvertUtils.hexStringToBytes(epc);
            byte[] pwdBuffer = ConvertUtils.hexStringToBytes(pwd);
            int wordCount = 0;
            if (epcBuffer != null) {
                wordCount = epcBuffer.length / 2;
            }
            byte[] status = new byte[1];

            iRet = mReaderHelp.Kill_G2((byte) wordCount, epcBuffer, pwdBuffer, status);
            log("killTag:" + iRet);
            // For helper code 0xFC the tag status byte is returned instead of the command code.
            if (iRet == 0xFC) {
                iRet = status[0];
                if (iRet == 0xB) {// 操作密码错误
                    iRet = 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iRet;
    }

    @Override
    public int lockTag(String epc, String pwd, int select, int setProtect) {
        if (!isReaderInit()) {
            return -1;
        }
        int iRet = 255;
        try {

            byte[] epcBuffer = ConvertUtils.hexStringToBytes(epc);
            byte[] pwdBuffer = ConvertUtils.hexStringToBytes(pwd);
            // 字
            byte WordCount = 0;
            if (epcBuffer != null) {
                WordCount = (byte) (epcBuffer.length / 2);
            }
            byte[] status = new byte[2];
            iRet = mReaderHelp.Lock_G2(WordCount, epcBuffer, (byte) select, (byte) setProtect, pwdBuffer, status);
            if (iRet == 0xFC) {
                iRet = status[0];
            }
        } catch (Exception e) {
            iRet = 255;
            e.printStackTrace();
        }
        log("lockTag:" + iRet);
        return iRet;
    }

    @Override
    public int writeTag(String epc, String pwd, int bank, int addr, String data) {
        if (!isReaderInit()) {
            return -1;
        }
        // An empty password or empty data is rejected with 255 before the length check.
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(data)) {
            log("writeTag:  255    isEmpty");
            return 255;
        }
        int iRet = -1;
        int lenData = data.length();
        try {
            if (lenData % 4 != 0) {
                log("writeTag:  255    lenData == " + lenData);
                return 255;
            }

            // Example: 300 characters at addr 2 gives j = 2 and yu = 44, so blocks are written at
            // words 2 and 34, and the remaining 44 characters (11 words) at word 66. Exactly 128
            // characters takes the single-call branch.
            if (lenData > 128) {
                int j = lenData / 128;
                int yu = lenData % 128;

                for (int i = 0; i < j; i++) {
                    String spl = data.substring(i * 128, (i + 1) * 128);
                    int startAdd = addr + i * 32;
                    for (int k = 0; k < 2; k++) {
                        iRet = mReaderHelp.WriteData_G2(spl, epc, (byte) bank, startAdd, pwd);
                        if (iRet == 0) {
                            break;
                        } else {
                            log("writeTag:  writeTag " + iRet + "   i == " + i + "     startAdd == " + startAdd + "     spl:" + spl);
                        }
                    }
                    if (iRet != 0) {
                        break;
                    }
                }
                // The tail is written only if every full block succeeded, again with two tries.
                if (iRet == 0 && yu > 0) {
                    String spl = data.substring(j * 128);
                    for (int k = 0; k < 2; k++) {
                        iRet = mReaderHelp.WriteData_G2(spl, epc, (byte) bank, addr + j * 32, pwd);
                        if (iRet == 0) {
                            break;
                        } else {
                            log("writeTag:  WriteData_G2 " + iRet + "   bei == " + j);
                        }
                    }
                }
            } else {
                iRet = mReaderHelp.WriteData_G2(data, epc, (byte) bank, addr, pwd);
            }

            log("writeTag:" + iRet + "   lenWrite == " + lenData);
        } catch (Exception e) {
            e.printStackTrace();
            log("writeTag:" + iRet + "   Exception:" + e.getMessage());
        }
        return iRet;
    }

    @Override
    public String readTag(String epc, int bank, int addr, int len, String pwd) {
        log("readTag\uff1a  btMemBank:" + bank + ", btWordAdd:" + addr + ", epc:" + epc + ", btWordCnt:" + len);
        if (!isReaderInit()) {
            return "";
        }
        String strData = "";
        try {
            // Example: len 70 at addr 0 reads 32 words at 0, 32 at 32 and then 6 at 64.
            if (len > 32) {
                int j = len / 32;
                int yu = len % 32;
                int i = 0;
                boolean isOk = true;
                StringBuilder readStrBuilder = new StringBuilder();
                String readStr = null;
                for (; i < j; i++) {
                    int startAdd = addr + i * 32;
                    readStr = "";
                    int k = 0;
                    for (; k < 2; k++) {
                        readStr = mReaderHelp.ReadData_G2(epc, (byte) bank, startAdd, (byte) 32, pwd);
                        if (!TextUtils.isEmpty(readStr)) {
                            readStrBuilder.append(readStr);
                            break;
                        } else {
                            log("readTag:      i == " + i + "     startAdd == " + startAdd + "     readStr:" + readStr);
                        }
                    }
                    if (TextUtils.isEmpty(readStr)) {
                        isOk = false;
                        break;
                    }
                }
                if (isOk && yu > 0) {
                    int startAdd = addr + j * 32;
                    for (int k = 0; k < 2; k++) {
                        readStr = mReaderHelp.ReadData_G2(epc, (byte) bank, startAdd, (byte) yu, pwd);
                        if (!TextUtils.isEmpty(readStr)) {
                            readStrBuilder.append(readStr);
                            break;
                        } else {
                            log("readTag:  ReadData_G2    yu == " + yu);
                        }
                    }
                    if (TextUtils.isEmpty(readStr)) {
                        isOk = false;
                    }
                }
                if (isOk) {
                    strData = readStrBuilder.toString();
                }
            } else {
                strData = mReaderHelp.ReadData_G2(epc, (byte) bank, addr, (byte) len, pwd);
                log("readTag:  strData:" + strData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            log("readTag:   Exception:" + e.getMessage());
        }

        return strData;
    }

    @Override
    public int setFrequencyRegion(int btRegion, int btStartRegion, int btEndRegion) {
        if (!isReaderInit()) {
            return -1;
        }
        log("setFrequencyRegion btRegion:" + btRegion + ", btStartRegion:" + btStartRegion + ", btEndRegion:" + btEndRegion);
        int iRet = -1;
        try {
            iRet = mReaderHelp.SetRegion((byte) btRegion, (byte) btEndRegion, (byte) btStartRegion);
            log("setFrequencyRegion:" + iRet);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mReaderHelp.playSound();
        return iRet;
    }

    @Override
    public void setQueryMode(int type) {
        if (!isReaderInit()) {
            return;
        }
        mixQuery = type;
        ReaderParameter myReaderParameter = mReaderHelp.GetInventoryPatameter();
        if (mixQuery == 1) {
            log("setQueryMode()  混合查询TID");
            myReaderParameter.IvtType = 1;
            myReaderParameter.Memory = 2;
            myReaderParameter.WordPtr = 0;
            myReaderParameter.Length = 6;
        } else if (mixQuery == 0) {
            log("setQueryMode()  查询EPC");
            myReaderParameter.IvtType = 0;
        } else if (mixQuery == 3) {
            log("setQueryMode()  查询EPC");
            myReaderParameter.IvtType = 2;
        } else if (mixQuery == 2) {
            myReaderParameter.IvtType = 1;
            myReaderParameter.Memory = 3;
            myReaderParameter.WordPtr = 0;
            myReaderParameter.Length = 6;
        }
        mReaderHelp.SetInventoryPatameter(myReaderParameter);
    }

    @Override
    public int getQueryMode() {
        log("getQueryMode");
        return mixQuery;
    }

    @Override
    public int GetReaderType() {
        if (!isReaderInit()) {
            return -1;
        }
        return mReaderHelp.GetReaderType();
    }

    @Override
    public int setOutputPower(int power) {
        if (!isReaderInit()) {
            return -1;
        }
        int maxPower = HardwareTool.getPowerLimit();
        if (power < 0 || power > maxPower) {
            log("setOutputPower    255      " + power + "           " + maxPower);
            return 255;
        }
        int iRet;
        if (HardwareTool.getWritePowerHardware()) {
            iRet = mReaderHelp.SetRfPower((byte) power);
        } else {
            iRet = mReaderHelp.SetRfPower((byte) (power | 0x80));
        }
        log("setOutputPower:" + power + ", iRet:" + iRet + "     " + HardwareTool.getWritePowerHardware());
        return iRet;
    }

    @Override
    public int getOutputPower() {
        if (!isReaderInit()) {
            return -1;
        }
        log("getOutputPower");
        byte[] Version = new byte[2];
        byte[] Pwr = new byte[1];
        byte[] bytRegion = new byte[1];
        byte[] btFrequencyh = new byte[1];
        byte[] btFrequencyl = new byte[1];

        int iRet = mReaderHelp.GetReaderInformation(Version, Pwr, bytRegion, btFrequencyh, btFrequencyl);
        if (iRet == 0) {
            log("getOutputPower:" + iRet + "  " + Pwr[0]);
            return Pwr[0];
        } else {
            log("getOutputPower:" + iRet);
            if (iRet < 0) {
                return iRet;
            }
        }
        return -1;
    }

    @SuppressWarnings("static-access")
    @Override
    public void registerCallback(IRfidCallback callback, int iSourceType) {
        if (callback != null) {
            this.mIRfidCallback = callback;
            mDataCallback = null;
        }
    }

    @SuppressWarnings("static-access")
    @Override
    public void addDataCallback(DataCallback callback) {
        if (callback != null) {
            mDataCallback = callback;
            this.mIRfidCallback = null;
        }
    }

    @SuppressWarnings("static-access")
    @Override
    public void unregisterCallback(IRfidCallback callback, int iSourceType) {
        try {
            if (callback != null && this.mIRfidCallback == callback) {
                this.mIRfidCallback = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void log(final String msg) {
        if (isDebug) {
            LogUtils.v(TAG, msg);
        }
    }

    @Override
    public int writeEpcString(String oldTag, String newTag) {
        if (!isReaderInit()) {
            return -1;
        }
        int iRet = mReaderHelp.WriteEPC_G2(oldTag, newTag);

        log("writeEpcString:" + iRet);
        return iRet;
    }

    @Override
    public int writeEpc(int select, String enter_newTagEpc, String enterPwd) {
        if (!isReaderInit()) {
            return -1;
        }
        if (TextUtils.isEmpty(enter_newTagEpc)) {
            log("writeEpc:  255    isEmpty");
            return 255;
        }
        int iRet = 255;
        int lenData = enter_newTagEpc.length();
        if (lenData % 4 != 0) {
            log("writeEpc:  255    lenData == " + lenData);
            return 255;
        }
        byte[] status = new byte[1];
        try {
            iRet = mReaderHelp.WriteEPC_G2((byte) (enter_newTagEpc.length() / 4), ConvertUtils.hexStringToBytes(enter_newTagEpc), ConvertUtils.hexStringToBytes(enterPwd), status);

            log("writeEpc:" + iRet);
            if (iRet == 0xFC) {
                iRet = status[0];
                if (iRet == 0xB) {// 操作密码错误
                    iRet = 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iRet;
    }

    @Override
    public int writeTagByTid(String tid, int bank, int addr, String pwd, String data) {
        if (!isReaderInit()) {
            return -1;
        }
        if (TextUtils.isEmpty(tid) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(data)) {
            return 255;
        }

        int iRet = -1;
        int lenData = data.length();

        if (lenData % 4 != 0) {
            log("writeTagByTid:  255    lenData == " + lenData);
            return 255;
        }
        // The access password is converted once and reused for every block.
        byte[] accessPwd = ConvertUtils.hexStringToBytes(pwd);
        if (lenData > 128) {
            int j = lenData / 128;
            int yu = lenData % 128;

            for (int i = 0; i < j; i++) {
                String spl = data.substring(i * 128, (i + 1) * 128);
                int startAdd = addr + i * 32;
                for (int k = 0; k < 2; k++) {
                    iRet = mReaderHelp.WriteDataByTID(tid, (byte) bank, (byte) startAdd, accessPwd, spl);
                    if (iRet == 0) {
                        break;
                    } else {
                        log("writeTagByTid:  WriteDataByTID " + iRet + "   i == " + i + "     startAdd == " + startAdd + "     spl:" + spl);
                    }
                }
                if (iRet != 0) {
                    break;
                }
            }
            if (iRet == 0 && yu > 0) {
                String spl = data.substring(j * 128);
                for (int k = 0; k < 2; k++) {
                    iRet = mReaderHelp.WriteDataByTID(tid, (byte) bank, (byte) (addr + j * 32), accessPwd, spl);
                    if (iRet == 0) {
                        break;
                    } else {
                        log("writeTagByTid:  WriteDataByTID " + iRet + "   bei == " + j);
                    }
                }
            }
        } else {
            iRet = mReaderHelp.WriteDataByTID(tid, (byte) bank, (byte) addr, accessPwd, data);
        }

        log("writeTagByTid:" + iRet + "   lenWrite == " + lenData);
        return iRet;
    }

    @Override
    public int setScanInterval(int interval) {
        if (!isReaderInit()) {
            return -1;
        }
        if (interval < 0 || interval > 200) {
            return 0xFF;
        }
        ReaderParameter myReaderParameter = mReaderHelp.GetInventoryPatameter();
        myReaderParameter.Interval = interval;
        mReaderHelp.SetInventoryPatameter(myReaderParameter);
        return 0;
    }

    @Override
    public int getScanInterval() {
        if (!isReaderInit()) {
            return -1;
        }
        return mReaderHelp.GetInventoryPatameter().Interval;
    }

    @Override
    public int startRead() {
        if (!isReaderInit()) {
            return -1;
        }
        int iRet = -1;
        if (!inventorying) {
            log("StartRead() ");
            if (mReaderHelp != null) {
                iRet = mReaderHelp.StartRead();
                if (iRet == 0) {
                    inventorying = true;
                }
            }
        }
        return iRet;
    }

    @Override
    public void scanRfid() {
        if (!isReaderInit()) {
            return;
        }
        log("ScanRfid() ");
        if (mReaderHelp != null) {
            mReaderHelp.ScanRfid();
        }
    }

    @Override
    public void setInventoryParameter(RfidParameter rfidparameter) {
        if (!isReaderInit()) {
            return;
        }
        ReaderParameter readerparameter = mReaderHelp.GetInventoryPatameter();
        if (rfidparameter.Antenna != -100) {
            readerparameter.Antenna = rfidparameter.Antenna;
        }
        if (rfidparameter.IvtType != -100) {
            readerparameter.IvtType = rfidparameter.IvtType;
        }
        if (rfidparameter.Interval != -100) {
            readerparameter.Interval = rfidparameter.Interval;
        }
        if (rfidparameter.Length != -100) {
            readerparameter.Length = rfidparameter.Length;
        }
        if (rfidparameter.ComAddr != -100) {
            readerparameter.ComAddr = rfidparameter.ComAddr;
        }
        if (rfidparameter.MaskLen != -100) {
            readerparameter.MaskLen = rfidparameter.MaskLen;
        }
        if (rfidparameter.MaskMem != -100) {
            readerparameter.MaskMem = rfidparameter.MaskMem;
        }
        if (rfidparameter.Memory != -100) {
            readerparameter.Memory = rfidparameter.Memory;
        }
        if (!rfidparameter.Password.equals("00000000")) {
            readerparameter.Password = rfidparameter.Password;
        }
        if (rfidparameter.QValue != -100) {
            readerparameter.QValue = rfidparameter.QValue;
        }
        if (rfidparameter.ScanTime != -100) {
            readerparameter.ScanTime = rfidparameter.ScanTime;
        }
        if (rfidparameter.Session != -100) {
            readerparameter.Session = rfidparameter.Session;
        }
        if (rfidparameter.WordPtr != -100) {
            readerparameter.WordPtr = rfidparameter.WordPtr;
        }
        if (rfidparameter.MaskAdr != null) {
            readerparameter.MaskAdr = rfidparameter.MaskAdr;
        }
        if (rfidparameter.MaskData != null) {
            readerparameter.MaskData = rfidparameter.MaskData;
        }
        mReaderHelp.SetInventoryPatameter(readerparameter);
    }

    @Override
    public RfidParameter getInventoryParameter() {
        if (!isReaderInit()) {
            return null;
        }
        ReaderParameter readerparameter = mReaderHelp.GetInventoryPatameter();
        if (readerparameter != null) {
            RfidParameter rfidparameter = new RfidParameter();
            rfidparameter.MaskData = readerparameter.MaskData;
            rfidparameter.WordPtr = readerparameter.WordPtr;
            rfidparameter.Session = readerparameter.Session;
            rfidparameter.MaskAdr = readerparameter.MaskAdr;
            rfidparameter.ScanTime = readerparameter.ScanTime;
            rfidparameter.QValue = readerparameter.QValue;
            rfidparameter.Password = readerparameter.Password;
            rfidparameter.Memory = readerparameter.Memory;
            rfidparameter.MaskMem = readerparameter.MaskMem;
            rfidparameter.MaskLen = readerparameter.MaskLen;
            rfidparameter.ComAddr = readerparameter.ComAddr;
            rfidparameter.Length = readerparameter.Length;
            rfidparameter.Interval = readerparameter.Interval;
            rfidparameter.IvtType = readerparameter.IvtType;
            rfidparameter.Antenna = readerparameter.Antenna;
            return rfidparameter;
        }
        return null;
    }

    @Override
    public String getDeviceId() {
        if (!isReaderInit()) {
            return "";
        }
        return mReaderHelp.GetDeviceID();
    }

    @Override
    public int setCustomRegion(int flags, int band, int freSpace, int freNum, int startFre) {
        if (!isReaderInit()) {
            return -1;
        }

        int iRet = -1;

        try {
            Log.i(TAG, "setCustomRegion flags:" + flags + "  band:" + band + " FreSpace:" + freSpace + "  FreNum:" + freNum + "  StartFre:" + startFre);

            if (startFre <= 0 || freNum <= 0 || freSpace <= 0 || freNum > 60) {
                Log.i(TAG, "setCustomRegion:  parameters is invalid");
                return -2;
            }
            int readerType = GetReaderType();
            Log.i(TAG, "setCustomRegion reader type:" + Integer.toHexString(readerType));
            if (!(readerType == 0x71 || readerType == 0x70 || readerType == 0x30 || readerType == 0x28)) {
                Log.i(TAG, "setCustomRegion not support");
                return 0xFF;
            }
            // Spacing 1 with count 1 is passed through unscaled, and getCustomRegion returns that
            // pair unscaled as well.
            if (!(freSpace == 1 && freNum == 1)) {
                if (readerType == 0x71 || readerType == 0x70 || readerType == 0x30) {
                    if (freSpace % 125 != 0) {
                        Log.i(TAG, "setCustomRegion The parameter needs to be an integer multiple of 125");
                        return -3;
                    }
                    freSpace = freSpace / 125;
                } else {
                    if (freSpace % 10 != 0) {
                        Log.i(TAG, "setCustomRegion The parameter needs to be an integer multiple of 10");
                        return -3;
                    }

                    freSpace = freSpace / 10;
                }
            }
            iRet = mReaderHelp.SetCustomRegion((byte) flags, band, freSpace, freNum, startFre);
        } catch (Exception e) {
            e.printStackTrace();
            iRet = 255;
        }

        return iRet;
    }

    @Override
    public CustomRegionBean getCustomRegion() {
        if (!isReaderInit()) {
            return null;
        }
        CustomRegionBean bean = null;
        try {
            int readerType = GetReaderType();
            if (readerType == 0x71 || readerType == 0x28 || readerType == 0x70 || readerType == 0x30) {
                bean = new CustomRegionBean();
                // The bean's one-element arrays are filled in place by the helper.
                int iRet = mReaderHelp.GetCustomRegion(bean.band, bean.FreSpace, bean.FreNum, bean.StartFre);
                if (iRet != 0) {
                    log("getCustomRegion fail:" + iRet);
                    return null;
                } else {
                    Log.i(TAG, "getCustomRegion parameters:" + bean.FreSpace[0] + " " + bean.FreNum[0] + " " + bean.StartFre[0]);
                    if (bean.FreNum[0] == 1 && bean.FreSpace[0] == 1) {
                        return bean;
                    }
                    if (readerType == 0x71 || readerType == 0x70 || readerType == 0x30)
                        bean.FreSpace[0] = bean.FreSpace[0] * 125;
                    else
                        bean.FreSpace[0] = bean.FreSpace[0] * 10;
                    return bean;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public byte[] getProfile() {
        if (!isReaderInit()) {
            return null;
        }
        byte[] bytProFile = new byte[1];
        int iRet = mReaderHelp.GetProfile(bytProFile);
        if (iRet == 0) {
            return bytProFile;
        }
        return null;
    }

    @Override
    public int setProfile(int proFile) {
        if (!isReaderInit()) {
            return -1;
        }
        return mReaderHelp.SetProfile((byte) proFile);
    }

    @Override
    public int addMask(int mem, int start, int length, String str) {
        int iRet = -1;
        if (!isReaderInit()) {
            return iRet;
        }

        try {
            if (length <= 0 || length % 2 != 0) {
                return 0xFF;
            }
            MaskClass mask = new MaskClass();
            start = start * 4;
            mask.MaskAdr[0] = (byte) (start >> 8);
            mask.MaskAdr[1] = (byte) (start);
            mask.MaskMem = (byte) mem;
            mask.MaskLen = (byte) (length * 4);
            mask.MaskData = DataTransform.hexStringToBytes(str);
            log("addMask: " + mask.MaskAdr[0] + "  " + mask.MaskAdr[1] + " " + mask.MaskMem + " " + mask.MaskLen + "  " + Arrays.toString(mask.MaskData));
            mReaderHelp.AddMaskList(mask);
            iRet = 0x00;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return iRet;
    }

    @Override
    public int clearMask() {
        int iRet = -1;
        if (!isReaderInit()) {
            return iRet;
        }
        mReaderHelp.ClearMaskList();
        iRet = 0;
        return iRet;
    }

    @Override
    public String readDataByTid(String tid, int membank, int addr, int len, String accessPwd) {
        String sRet = null;
        if (!isReaderInit()) {
            return sRet;
        }
        try {
            byte[] pwd = ConvertUtils.hexStringToBytes(accessPwd);
            sRet = mReaderHelp.ReadDataByTID(tid, (byte) membank, (byte) addr, (byte) len, pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sRet;
    }

    @Override
    public int setFocus(int focus) {
        int iRet = -1;
        if (!isReaderInit()) {
            return iRet;
        }
        byte[] arryData = new byte[1];
        arryData[0] = (byte) focus;
        iRet = mReaderHelp.SetCfgParameter((byte) 0, (byte) 8, arryData, 1);
        return iRet;
    }

    @Override
    public int getFocus() {
        int iRet = -1;
        if (!isReaderInit()) {
            return iRet;
        }
        byte[] data = new byte[250];
        int[] retLen = new int[1];
        iRet = mReaderHelp.GetCfgParameter((byte) 8, data, retLen);
        if (iRet == 0 && retLen[0] == 1) {
            return data[0];
        }
        return -1;
    }

    @Override
    public boolean isLive() {
        if (!isReaderInit()) {
            return false;
        }
        byte[] version = new byte[2];
        byte[] power = new byte[1];

        byte[] bytRegion = new byte[1];
        byte[] btFrequencyh = new byte[1];
        byte[] btFrequencyl = new byte[1];
        int iRet = mReaderHelp.GetReaderInformation(version, power, bytRegion, btFrequencyh, btFrequencyl);
        if (iRet == 0) {
            return true;
        }
        return false;
    }

    @Override
    public int setRange(int range) {
        int iRet = -1;
        if (!isReaderInit()) {
            return iRet;
        }
        byte[] data = new byte[4];
        data[0] = 0;
        data[1] = 0;
        data[2] = 0;
        data[3] = (byte) range;
        iRet = mReaderHelp.SetCfgParameter((byte) 0, (byte) 16, data, 4);
        return iRet;
    }

    @Override
    public int getRange() {
        int iRet = -1;
        if (!isReaderInit()) {
            return iRet;
        }
        byte[] data = new byte[250];
        int[] retLen = new int[1];
        iRet = mReaderHelp.GetCfgParameter((byte) 16, data, retLen);
        log("getRange() i:" + iRet);
        if (iRet == 0 && retLen[0] == 4) {
            iRet = 0xff & data[3];
        } else {
            if (iRet != 0) {
                iRet *= -1;
            } else {
                iRet = -48;
            }
        }
        return iRet;
    }

    @Override
    public int killTagByTid(int bank, String tid, String accessPwd) {
        if (!isReaderInit()) {
            return -1;
        }
        int iRet = 255;
        byte[] operat_status = new byte[1];
        if (TextUtils.isEmpty(tid)) {
            log("killTagByTid:  255    isEmpty");
            return 255;
        }

        int lenData = tid.length();
        if (lenData % 4 != 0) {
            log("killTagByTid:  255    lenData == " + lenData);
            return 255;
        }

        try {
            byte[] blKiiPwd = ConvertUtils.hexStringToBytes(tid);
            byte[] blEnKiiPwd = ConvertUtils.hexStringToBytes(accessPwd);
            iRet = mReaderHelp.KillbyTID((byte) bank, blKiiPwd, blEnKiiPwd, operat_status);
            log("killTagByTid():" + iRet);
            if (iRet == 0xFC) {
                iRet = operat_status[0];
                if (iRet == 0xB) {// 操作密码错误
                    iRet = 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return iRet;
    }

    @Override
    public int lockbyTID(int bank, String tid, int select, int lockByte, String accessPwd) {
        if (!isReaderInit()) {
            return -1;
        }
        int iRet = 255;
        byte[] operat_status = new byte[1];
        if (TextUtils.isEmpty(tid)) {
            log("lockbyTID:  255    isEmpty");
            return 255;
        }

        int lenData = tid.length();
        if (lenData % 4 != 0) {
            log("lockbyTID:  255    lenData == " + lenData);
            return 255;
        }

        try {

            byte[] blTidPwd = ConvertUtils.hexStringToBytes(tid);
            byte[] blEnLockPwd = ConvertUtils.hexStringToBytes(accessPwd);
            iRet = mReaderHelp.LockbyTID((byte) bank, blTidPwd, (byte) select, (byte) lockByte, blEnLockPwd, operat_status);
            log("lockbyTID():" + iRet);
            if (iRet == 0xFC) {
                iRet = operat_status[0];
                if (iRet == 0xB) {// 操作密码错误
                    iRet = 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return iRet;
    }

    @Override
    public int inventorySingle() {
        int ret = -1;
        if (!isReaderInit()) {
            return ret;
        }
        try {
            // Tags found by this single pass are not returned here.
            mReaderHelp.InventorySingle_G2();
            ret = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        log("inventorySingle():" + ret);
        return 0;
    }

    @Override
    public int setDwellTime(int time) {
        int ret = -1;
        if (!isReaderInit()) {
            return ret;
        }
        if (mReaderHelp.ModuleType == 2) {
            ReaderParameter myReaderParameter = mReaderHelp.GetInventoryPatameter();
            byte[] buff_interval = new byte[3];
            buff_interval[0] = (byte) myReaderParameter.Interval;
            buff_interval[1] = (byte) (time + 2);
            buff_interval[2] = 1;
            ret = mReaderHelp.SetCfgParameter((byte) 0, (byte) 7, buff_interval, buff_interval.length);
        }

        return ret;
    }

    @Override
    public int getDwellTime() {
        if (!isReaderInit()) {
            return -1;
        }
        if (mReaderHelp.ModuleType == 2) {
            byte[] data = new byte[30];
            int[] retLen = new int[1];
            int ret = mReaderHelp.GetCfgParameter((byte) 7, data, retLen);
            if (ret == 0 && retLen[0] == 3) {
                return data[1] - 2;
            }
        }
        return -1;
    }

    @Override
    public int startInventoryLed(int period, List<String> epcs) {
        int ret = -1;
        if (!isReaderInit()) {
            return ret;
        }
        List<MaskClass> list_mask = new ArrayList<MaskClass>();

        if (epcs != null && epcs.size() > 0) {
            for (int i = 0; i < epcs.size(); i++) {
                String epc_ = epcs.get(i);
                MaskClass mask = new MaskClass();
                mask.MaskAdr[0] = 0;
                mask.MaskAdr[1] = (byte) (8 * 4);
                mask.MaskMem = 1;
                mask.MaskLen = (byte) (epc_.length() * 4);
                mask.MaskData = DataTransform.hexStringToBytes(epc_);
                list_mask.add(mask);
            }
        }
        ret = mReaderHelp.StartInventoryLed(period, list_mask);
        return ret;
    }

    @Override
    public int startInventoryLedMix(int period, List<String> epcs) {
        int ret = -1;
        if (!isReaderInit()) {
            return ret;
        }
        List<MaskClass> list_mask = new ArrayList<MaskClass>();

        if (epcs != null && epcs.size() > 0) {
            for (String epc_ : epcs) {
                MaskClass mask = new MaskClass();
                mask.MaskAdr[0] = 0;
                mask.MaskAdr[1] = (byte) (8 * 4);
                mask.MaskMem = 1;
                mask.MaskLen = (byte) (epc_.length() * 4);
                mask.MaskData = DataTransform.hexStringToBytes(epc_);
                list_mask.add(mask);
            }
        }
        byte[] data = new byte[256];
        data[0] = 0;
        data[1] = 0x32;
        data[2] = 0;
        ret = mReaderHelp.SetCfgParameter((byte) 1, (byte) 7, data, 3);

        // Reuses the same buffer; only its first byte is sent for item 0x15.
        data[0] = 20;
        ret = mReaderHelp.SetCfgParameter((byte) 0x01, (byte) 0x15, data, 1);
        ret = mReaderHelp.StartInventoryLed(period, list_mask);
        return ret;
    }

    @Override
    public void stopInventoryLed() {
        if (!isReaderInit()) {
            return;
        }
        mReaderHelp.StopInventoryLed();
    }

    @Override
    public void enableLog(boolean enable) {
        LogUtils.enableLog(enable);
        if (!isReaderInit()) {
            return;
        }
        mReaderHelp.SetLogSwitch(enable ? 1 : 0);
    }

    @Override
    public int inventoryOnce(int enter_AntennaNo, int enter_Target, int enter_Action, int enter_LoopCount, int enter_WorkMode, int timeout) {
        int ret = -1;
        if (!isReaderInit()) {
            return ret;
        }
        try {
            ret = mReaderHelp.InventoryOnce((byte) enter_AntennaNo, (byte) enter_Target, (byte) enter_Action, (byte) enter_LoopCount, (byte) 0x80, (byte) enter_WorkMode, (byte) timeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        log("InventoryOnce():" + ret);
        return ret;
    }

    @Override
    public int inventoryOnceMix(int enter_AntennaNo, int enter_Target, int enter_Action, int enter_LoopCount, int enter_WorkMode, byte[] enter_FilterData, int timeout,
                                String accessPwd) {
        int ret = -1;
        if (!isReaderInit()) {
            return ret;
        }
        try {
            byte[] blAccPwd = ConvertUtils.hexStringToBytes(accessPwd);
            ret = mReaderHelp.InventoryMix_G2((byte) enter_AntennaNo, (byte) enter_Target, (byte) enter_Action, (byte) enter_LoopCount, (byte) enter_WorkMode, enter_FilterData,
                                              (byte) timeout, blAccPwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        log("InventoryOnce():" + ret);
        return ret;
    }

    @Override
    public String maskReadTag(int enter_AntennaNo, int enter_Membank, int enter_Address, String enter_AccessPwd, int enter_AreaMask, int enter_AddrMask, int enter_LenMask,
                              String enter_DataMask) {
        if (!isReaderInit()) {
            return "";
        }
        if (enter_LenMask <= 0 || enter_LenMask % 2 != 0) {
            return "";
        }
        String ReadData = "";
        byte[] value = null;
        byte[] password = ConvertUtils.hexStringToBytes(enter_AccessPwd);
        if (password == null) {
            return ReadData;
        }
        // The output buffer is sized enter_Address × 2 bytes, and its full length is what gets
        // converted to hex.
        value = new byte[enter_Address * 2];
        byte[] errorCode = new byte[1];

        enter_AddrMask = enter_AddrMask * 4;
        byte[] FilterAdr = new byte[2];
        FilterAdr[0] = (byte) (enter_AddrMask >> 8);
        FilterAdr[1] = (byte) (enter_AddrMask);

        byte[] btDataMask = DataTransform.hexStringToBytes2(enter_DataMask);

        int ret = mReaderHelp.ReadData_G2((byte) 0xFF, null, (byte) enter_AntennaNo, (byte) enter_Membank, (byte) enter_Address, password, (byte) enter_AreaMask, FilterAdr,
                                          (byte) (enter_LenMask * 4), btDataMask, value, errorCode);
        log("maskReadTag():" + ret + "   " + errorCode[0]);
        if (ret == 0) {
            ReadData = ConvertUtils.bytesToHexString(value, 0, value.length);
        }
        return ReadData;
    }

    @Override
    public int maskWriteTag(int enter_AntennaNo, String data, int enter_Membank, int enter_Address, int enter_AddrLen, String enter_AccessPwd, int enter_AreaMask, int enter_AddrMask,
                            int enter_LenMask, String enter_DataMask) {
        if (!isReaderInit()) {
            return -1;
        }
        int iRet = 0xFF;
        if (enter_LenMask <= 0 || enter_LenMask % 2 != 0) {
            return iRet;
        }

        byte[] blTagUII = ConvertUtils.hexStringToBytes(enter_AccessPwd);
        if (blTagUII == null) {
            return 0xFF;
        }

        byte[] blWriEPC = ConvertUtils.hexStringToBytes(data);
        if (blWriEPC == null) {
            return 0xFF;
        }
        byte[] errorCode = new byte[1];

        enter_AddrMask = enter_AddrMask * 4;
        byte[] FilterAdr = new byte[2];
        FilterAdr[0] = (byte) (enter_AddrMask >> 8);
        FilterAdr[1] = (byte) (enter_AddrMask);
        byte[] btDataMask = DataTransform.hexStringToBytes2(enter_DataMask);

        iRet = mReaderHelp.WriteData_G2((byte) enter_AntennaNo, (byte) 0xFF, null, (byte) enter_Membank, (byte) enter_Address, blWriEPC, blTagUII, (byte) enter_AreaMask, FilterAdr,
                                        (byte) (enter_LenMask * 4), btDataMask, errorCode);

        log("maskWriteTag():" + iRet + "   " + errorCode[0]);
        return iRet;
    }

    @Override
    public int lightUpLedTag(String epc, String accessPwd, int lightTime) {
        int iRet = -1;
        if (!isReaderInit()) {
            return iRet;
        }
        iRet = mReaderHelp.LedOn_kx2005x(epc, accessPwd, (byte) lightTime);
        return iRet;
    }

    @Override
    public int enableRF(boolean isEnable) {
        int iRet = -1;
        if (!isReaderInit()) {
            return iRet;
        }
        if (isEnable) {
            iRet = mReaderHelp.RFControll((byte) 0x01);
        } else {
            iRet = mReaderHelp.RFControll((byte) 0x00);
        }
        return iRet;
    }

    @Override
    public int writeTagEpc(String oldEpc, String accessPwd, String newEpc) {
        int iRet = -1;
        if (!isReaderInit()) {
            return iRet;
        }
        if (TextUtils.isEmpty(oldEpc) || TextUtils.isEmpty(accessPwd) || TextUtils.isEmpty(newEpc)) {
            log("writeTagEpc:  255    isEmpty");
            return 255;
        }

        int lenWrite = newEpc.length();
        if (lenWrite % 4 != 0) {
            log("writeTagEpc:  255    lenWrite == " + lenWrite);
            return 255;
        }
        String writeEpc = ConvertUtils.getPC(newEpc) + newEpc;
        iRet = mReaderHelp.WriteData_G2(writeEpc, oldEpc, (byte) 1, 1, accessPwd);

        log("writeTagEpc:" + iRet);
        return iRet;
    }

    @Override
    public int writeTagEpcByTid(String tid, String accessPwd, String newEpc) {
        int iRet = -1;
        if (!isReaderInit()) {
            return iRet;
        }
        if (TextUtils.isEmpty(tid) || TextUtils.isEmpty(accessPwd) || TextUtils.isEmpty(newEpc)) {
            log("writeTagEpcByTid:  255    isEmpty");
            return 255;
        }

        int lenWrite = newEpc.length();
        if (lenWrite % 4 != 0) {
            log("writeTagEpcByTid:  255    lenData == " + lenWrite);
            return 255;
        }

        String writeEpc = ConvertUtils.getPC(newEpc) + newEpc;
        byte[] accessPwd_hex = ConvertUtils.hexStringToBytes(accessPwd);
        iRet = mReaderHelp.WriteDataByTID(tid, (byte) 1, (byte) 1, accessPwd_hex, writeEpc);

        log("writeTagEpcByTid:" + iRet);
        return iRet;
    }

    @Override
    public Tag6C FindEPC(String epc) {
        Tag6C retTag = null;
        if (!isReaderInit()) {
            return retTag;
        }
        if (TextUtils.isEmpty(epc)) {
            log("FindEPC   epc:  " + epc);
            return retTag;
        }
        ReadTag myReadTag = mReaderHelp.FindEPC(epc);
        if (myReadTag != null) {
            retTag = new Tag6C();
            retTag.epcId = myReadTag.epcId;
            retTag.memId = myReadTag.memId;
            retTag.rssi = myReadTag.rssi;
            retTag.antId = myReadTag.antId;
            retTag.phase = myReadTag.phase;
        }
        return retTag;
    }

    @Override
    public boolean soundInit(Context context) {
        try {
            soundPool = new SoundPool(MAX_SOUNDS, AudioManager.STREAM_MUSIC, 0);
            soundid = soundPool.load(context, R.raw.scan_new, 1);
            log("soundInit()    MAX_SOUNDS " + MAX_SOUNDS);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            log("soundInit()   Exception:  " + e.getMessage());
        }
        return false;
    }

    @Override
    public int soundPlay() {
        if (soundid == null || soundPool == null) {
            return -1;
        }
        try {
            return soundPool.play(soundid, 1, 1, 1, 0, 1);
        } catch (Exception e) {
            e.printStackTrace();
            log("soundPlay()   Exception:  " + e.getMessage());
        }
        return -2;
    }

    @Override
    public AuthRes authenticate(String epc, String password) {

        AuthRes res = new AuthRes(-1, "", "");
        if (!isReaderInit()) return res;
        try {
            //产生随机数
            Random random = new SecureRandom();
            byte[] num = new byte[6];
            for (int i = 0; i < num.length; i++) {
                // nextInt(256) yields 0 to 255, which fills the whole byte range.
                num[i] = (byte) (random.nextInt(256) + (0x00));
            }
            // Keeps the low two bits and sets bit 2, so the first byte is always 0x04 to 0x07.
            // Example: 0xF9 becomes 0x05.
            num[0] = (byte) ((num[0] & 0x03) | 0x04);
            String randStr = ConvertUtils.bytesToHexString(num, 0, num.length);

            byte[] sigInfo = new byte[16];
            byte[] sigInfoLength = new byte[1];
            int[] retLen = new int[1];
            int iRet = 48;
            int retryCnt = 5;
            if (null != password && password.length() == 8) {
                byte[] accPwd = ConvertUtils.hexStringToBytes(password);
                for (int i = 0; i < retryCnt; i++) {
                    iRet = mReaderHelp.Authenticate_G2(epc, (byte) 1, (byte) 1, (byte) 1, (byte) 48, num, accPwd, sigInfoLength, sigInfo, retLen);
                    if (iRet == 0) {
                        break;
                    }
                }
                if (iRet == 0) {
                    // The length is read as unsigned; a value above 16 makes the copy throw, and
                    // the result then keeps its code of -1.
                    int len = 0xff & sigInfoLength[0];
                    byte[] reData = new byte[len];
                    System.arraycopy(sigInfo, 0, reData, 0, len);
                    String retStr = ConvertUtils.bytesToHexString(reData, 0, reData.length);
                    res.setCode(iRet);
                    res.setRandom(randStr);
                    res.setResponse(retStr);
                } else {
                    res.setCode(iRet);
                }
            } else {
                res.setCode(255);
            }
        } catch (Exception e) {
            e.toString();
        }
        return res;
    }

    @Override
    public int getModuleType() {
        int iRet = -1;
        if (!isReaderInit()) {
            return iRet;
        }

        iRet = mReaderHelp.ModuleType;
        return iRet;
    }

    @Override
    public int setCheckAnt(int workAnt) {
        int iRet = -1;
        if (!isReaderInit()) {
            return iRet;
        }

        iRet = mReaderHelp.SetCheckAnt((byte) workAnt);
        return iRet;
    }

    @Override
    public int getCheckAnt(byte[] workAnt) {
        int iRet = -1;
        if (!isReaderInit()) {
            return iRet;
        }

        iRet = mReaderHelp.GetCheckAnt(workAnt);
        return iRet;
    }

    @Override
    public int setBaudRate(int btBaudRate) {
        int iRet = -1;
        if (!isReaderInit()) {
            return iRet;
        }

        iRet = mReaderHelp.SetBaudRate(btBaudRate);
        return iRet;
    }

    @Override
    public int measureReturnLoss(byte[] freRange) {
        int iRet = -1;
        if (!isReaderInit()) {
            return iRet;
        }
        byte[] btReturnLoss = new byte[1];
        iRet = mReaderHelp.MeasureReturnLoss(freRange, (byte) 0x00, btReturnLoss);
        if (iRet == 0) {
            return btReturnLoss[0];
        }
        log("measureReturnLoss()   iRet:  " + iRet + "   " + btReturnLoss[0]);
        return iRet;
    }

    @Override
    public String getModule() {
        return "royalRay";
    }


    /**
     * Inner, non-static class, so it reads the enclosing class's static listeners and writes that
     * instance's inventorying flag.
     */
    private class TagCallbackImpl implements TagCallback {

        @Override
        public void tagCallback(ReadTag tag) {
            try {
                if (tag.memId == null) {
                    tag.memId = "";
                }

                if (mIRfidCallback != null) {
                    log("mIRfidCallback    " + tag.epcId + ", " + tag.memId + ", " + tag.rssi);
                    mIRfidCallback.onInventoryTag(tag.epcId, tag.memId, tag.rssi + "");
                }
                if (mDataCallback != null) {
                    log("mDataCallback     " + tag.epcId + ", " + tag.memId + ", " + tag.rssi + ", " + tag.phase + ", " + tag.FreqKhz);
                    mDataCallback.onInventoryTag(tag);
                }
                if (mIRfidCallback == null && mDataCallback == null) {
                    log("callback == null " + tag.epcId);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void StopReadCallBack() {
            inventorying = false;

            log(" StopReadCallBack() ");
            try {
                if (mIRfidCallback != null) {
                    mIRfidCallback.onInventoryTagEnd();
                }
                if (mDataCallback != null) {
                    mDataCallback.onInventoryTagEnd();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }


}
