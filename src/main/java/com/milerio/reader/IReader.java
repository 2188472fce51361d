/*
 * Declares the reader API. Static helpers forward logging, version queries and listener setup to
 * VupClient. Instance operations each return an APIResponse and cover connection, device and
 * network settings, antennas and frequency, and 6B/6C tag inventory, read, write, lock and kill.
 * Optional features are default methods that throw unless an implementation overrides them.
 * Asynchronous data arrives through the nested callback interfaces: auto-mode output as
 * AutoModelResponseItem, and readers connecting to a listening TCP port as IReader. Nested enums
 * and plain data classes carry parameters both ways, and OutputFormat packs its flags into an int
 * bitmap that OutputFormatOption equality relies on.
 */
package com.milerio.reader;

import com.milerio.reader.util.Util;
import com.milerio.reader.vup.VupClient;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public interface IReader {
    @Deprecated
    static void setDebug(boolean verbose, boolean printConsole) {

    }

    /**
     * Passes the level to VupClient as given, so its accepted range is whatever VupClient applies.
     */
    static void setLogLevel(int logLevel) {
        VupClient.setLogLevel(logLevel);
    }

    /**
     * Hands the path to VupClient.setLogOutputFile as given, with no checks here.
     */
    static void setLogFilePath(String path) {
        VupClient.setLogOutputFile(path);
    }

    /**
     * Instance-level query, whereas coreVersion below is static and needs no reader object.
     */
    String getCoreLibVersion();

    /**
     * Returns VupClient.coreVersion() directly, so it works before any reader is created or
     * connected.
     */
    static String coreVersion() {
        return VupClient.coreVersion();
    };

    /**
     * Hands the local address, port and callback to VupClient. The callback's single method
     * receives AutoModelResponseItem values.
     */
    static void startListenUdp(String localIp, int localPort, AutoModeResponseCallback callback) {
        VupClient.startListenUdp(localIp, localPort, callback);
    }
    /**
     * Counterpart of startListenUdp. It takes the same address and port pair but no callback.
     */
    static void stopListenUdp(String localIp, int localPort) {
        VupClient.stopListenUdp(localIp, localPort);
    }
    /**
     * Takes no address or port; the endpoint is decided inside VupClient, and
     * stopListenUdpAndroidLocal is its counterpart.
     */
    static void startListenUdpAndroidLocal(AutoModeResponseCallback callback) {
        VupClient.startListenUdpAndroidLocal(callback);
    }
    static void stopListenUdpAndroidLocal() {
        VupClient.stopListenUdpAndroidLocal();
    }
    /**
     * Port-only listener variant; stopListenUdpP32 takes the same port to stop it.
     */
    static void startListenUdpP32(int localPort, AutoModeResponseCallback callback) {
        VupClient.startListenUdpP32(localPort, callback);
    }
    static void stopListenUdpP32(int localPort) {
        VupClient.stopListenUdpP32(localPort);
    }


    /**
     * Unlike the other listener helpers, this returns an APIResponse, so a failure to start
     * listening reaches the caller. Readers that connect are handed to the callback as IReader
     * objects.
     */
    static APIResponse<Void> listenVupTcpClientModeReader(int listenPort, VupClientModeConnectCallback callback) {
        return VupClient.listenVupTcpClientModeReader(listenPort, callback);
    }

    /**
     * Returns nothing, so a failure while stopping the TCP listener is not reported to the caller.
     */
    static void stopListenTcpClientModeReader(int listenPort) {
        VupClient.stopListenTcpClientModeReader(listenPort);
    }

    /**
     * From here, instance operations wrap their outcome in APIResponse. A Void response's value
     * can only be null, so its meaning lies in the rest of the response.
     */
    APIResponse<Void> connect();

    APIResponse<Void> disconnect();

    APIResponse<Void> setWorkMode(WorkMode mode);

    APIResponse<Void> setWorkModeTemp(WorkMode mode);

    APIResponse<WorkMode> getWorkMode();

    APIResponse<String> getVersion();

    APIResponse<String> getID();

    APIResponse<String> getMac();

    APIResponse<Void> setMac(String mac);

    APIResponse<Integer> getIT();

    APIResponse<Void> reboot();

    APIResponse<Void> factory();

    APIResponse<Void> setReaderName(String name);

    APIResponse<String> getReaderName();

    APIResponse<Date> getTime();

    APIResponse<Void> setTime(Date time);

    APIResponse<Void> setNetworkParam(NetworkParam param);

    APIResponse<NetworkParam> getNetworkParam();

    APIResponse<Integer> getRs485Address();

    APIResponse<Void> setRs485Address(int address);

    APIResponse<WGOption> getWGOption();

    APIResponse<Boolean> isWGAvailable();

    APIResponse<Void> setWGOption(WGOption option);

    APIResponse<Boolean> isWifiAvailable();

    APIResponse<Void> setWifiParam(WifiParam param);

    APIResponse<WifiParam> getWifiParam();

    APIResponse<Void> resetWifiSetting();

    APIResponse<Boolean> is4GAvailable();

    APIResponse<Void> setGsmNetParam(GsmNetParam param);

    APIResponse<GsmNetParam> getGsmNetParam();

    /**
     * Baud is set per Port and must be one of the five Baud constants, so rates outside that list
     * cannot be expressed.
     */
    APIResponse<Baud> getBaud(Port port);

    APIResponse<Void> setBaud(Port port, Baud baud);

    /**
     * The report flag is also per Port; setReportPort takes the same Port plus a boolean.
     */
    APIResponse<Boolean> getReportPort(Port port);

    APIResponse<Void> setReportPort(Port port, boolean entable);

    APIResponse<ReportOption> getReportOption();

    APIResponse<Void> setReportOption(ReportOption option);

    APIResponse<HeartBeatOption> getHeartbeatOption();

    APIResponse<Void> setHeartbeatOption(HeartBeatOption option);

    APIResponse<TagAlgorithm> getTagAlgorithm();

    APIResponse<Void> setTagAlgorithm(TagAlgorithm algorithm);

    /**
     * addr is a signed Java byte, so start addresses above 127 must be cast. For example, 200 is
     * passed as (byte) 200, which is -56 at run time.
     */
    APIResponse<List<Tag>> list6C(MemoryBank bank, byte addr, int len, byte[] password);
    APIResponse<List<Tag>> list6B();

    /**
     * A 6B tag is addressed by uid alone, while read6C needs the bank, the tag's epc and an access
     * password.
     */
    APIResponse<Tag> read6B(byte[] uid, byte addr, int len);
    APIResponse<Tag> read6C(MemoryBank bank, byte addr, int len, byte[] epc, byte[] password);

    /**
     * Takes the tag's current epc and the replacement epc in one call, unlike write6C, which names
     * a bank and address.
     */
    APIResponse<Void> quickWriteEpc(byte[] epc, byte[] newEpc, byte[] password);
    APIResponse<Void> write6B(byte[] uid, byte addr, byte[] data);
    APIResponse<Void> lock6B(byte[] uid, byte addr);
    APIResponse<Void> write6C(MemoryBank bank, byte addr, byte[] epc, byte[] data, byte[] password);
    /**
     * The target region (LockMemory) and the lock action (LockType) are chosen independently,
     * giving 5 × 4 combinations.
     */
    APIResponse<Void> lock6C(LockMemory memory, LockType type, byte[] epc, byte[] password);
    APIResponse<Void> kill6C(byte[] epc, byte[] password);

    /**
     * Antennas are identified by byte values throughout: getInventoryAnts returns a byte array,
     * and setWorkAnt, getPower and setPower take a single byte.
     */
    APIResponse<Integer> getAntNumber();
    APIResponse<byte[]> getInventoryAnts();
    APIResponse<Void> setInventoryAnts(byte[] ants);
    APIResponse<Void> setWorkAnt(byte ant);
    APIResponse<Byte> getPower(byte ant);
    APIResponse<Void> setPower(byte ant, byte power);
    APIResponse<FreqRegion> getFreqRegion();
    APIResponse<Void> setFreqRegion(FreqRegion region);
    APIResponse<FrequencyOption> getUserFreq();
    APIResponse<Void> setUserFreq(FrequencyOption freq);
    /**
     * Listens on this reader's existing connection, unlike the static UDP listeners. It delivers
     * the same AutoModelResponseItem type, and stopListenCurrentConnectionAutoOutput ends it.
     */
    APIResponse<Void> listenCurrentConnectionAutoOutput(AutoModeResponseCallback callback);
    APIResponse<Void> stopListenCurrentConnectionAutoOutput();

    APIResponse<Filter> getFilter();
    APIResponse<Void> setFilter(Filter filter);
    APIResponse<ReportCondition> getReportCondition();
    APIResponse<Void> setReportCondition(ReportCondition condition);

    /**
     * The idx and seq arguments here are plain ints with no bounds in this interface.
     */
    APIResponse<TriggerCondition> getTriggerCondition(int idx);
    APIResponse<Void> setTriggerCondition(int idx, TriggerCondition condition);
    APIResponse<Integer> getTriggerNumber();
    APIResponse<Integer> getRelayNumber();
    APIResponse<RelayStatus> getRelay(int seq);
    APIResponse<Void> setRelay(int seq, RelayStatus status);

    APIResponse<RelayOption> getAutoRelayOption(int idx);
    APIResponse<Void> setAutoRelayOption(int idx, RelayOption option);

    APIResponse<Boolean> getFastTID();
    APIResponse<Void> setFastTID(boolean enable);

    APIResponse<Boolean> getBuzz();
    APIResponse<Void> setBuzz(boolean enable);

    APIResponse<TagTypeOption> getTagType();

    APIResponse<Void> setTagType(TagTypeOption option);

    APIResponse<Void> setSuperNetIFParam(SuperNetIFParam param);
    APIResponse<SuperNetIFParam> getSuperNetIFParam();

    APIResponse<Boolean> isSuperNetIFAvailable();
    APIResponse<OutputFormatOption> getOutputFormat();
    APIResponse<Void> setOutputFormat(OutputFormatOption format);

    APIResponse<AlarmOption> getAlarm();
    APIResponse<Void> setAlarm(AlarmOption alarm);

    /**
     * The int option selects which custom message is read; setCustomOutputMessage takes the same
     * selector.
     */
    APIResponse<String> getCustomOutputMessage(int option);
    APIResponse<Void> setCustomOutputMessage(int option, String message);

    /**
     * The default body does nothing, so registering a callback on an implementation that doesn't
     * override this has no effect and raises no error.
     */
    default void setDisconnectCallback(VupDisconnectCallback callback) {
    }

    interface VupDisconnectCallback {
        void onDisconnect();
    }


    interface VupClientModeConnectCallback {
        /**
         * Receives a reader object for each incoming connection accepted by
         * listenVupTcpClientModeReader.
         */
        void onConnect(IReader reader);
    }

    interface HeartbeatCallback {
        void onHeartbeat(String payload);
    }

    interface AutoModeResponseCallback {
        /**
         * Shared by the static UDP listeners and listenCurrentConnectionAutoOutput.
         */
        void onResponse(AutoModelResponseItem response);
    }

    enum WorkMode {
        CommandMode,
        AutoMode,
        TriggerMode,
        BidirectionTriggerMode
    }

    enum FreqRegion {
        RegionUSA,
        RegionEU,
        RegionCN,
        RegionUSER
    }

    /**
     * Stored in FrequencyOption.settingType.
     */
    enum FreqSettingType {
        User,
        InRegion,
        InRegionAuto,
    }

    enum RelayStatus {
        close,
        open
    }

    enum TagType {
        tag6b,
        tag6c
    }

    /**
     * Used by list6C, read6C and write6C, and stored in Tag.Mem.
     */
    enum MemoryBank {
        PasswordMemory,
        EPCMemory,
        TIDMemory,
        UserMemory,
    }

    /**
     * Paired with LockType as the two arguments to lock6C.
     */
    enum LockMemory {
        UserMemoryLock,
        TIDMemoryLock,
        EPCMemoryLock,
        AccessPasswordMemoryLock,
        KillPasswordMemoryLock,
    }

    enum LockType {
        OpenLockType,
        LockLockType,
        ForeverOpenLockType,
        ForeverLockLockType,
    }

    enum TransportProtoType {
        tcp,
        udp
    }

    enum ElectricalLevel {
        high,
        low,
    }

    enum FilterType {
        OutputMatchFilter,
        TriggerRelayFilter,
    }

    enum Port {
        RS232,
        RS485,
        RJ45,
        WG26,
        WG34,
        WIFI,
        GSM4G,
    }

    /**
     * Used by getBaud/setBaud and by ScannedDevice's two baud fields.
     */
    enum Baud {
        Baud9600,
        Baud19200,
        Baud38400,
        Baud57600,
        Baud115200,
    }

    enum ReportConditionType {
        ReportNow,
        ReportInterval1,
        ReportInterval2,
        MODBUS,
        ReportRealTime,
    }

    /**
     * Stored in HFTag.type alongside the uid.
     */
    enum HFTagType {
        a, b, f, v,
    }


    /***
     * Reader module type
     * ***/
    default APIResponse<Integer> getModulType() {
        // Every default method from getModulType onward, except getDi, throws
        // RuntimeException("API not supported"). An unsupported feature therefore fails at call
        // time instead of returning an error APIResponse, and callers probing optional features
        // must catch the exception.
        throw new RuntimeException("API not supported");
    }



    /***
     * Open or close the temperature function
     * @param enable    open or close
     * @param isuse   report by in tag report
     *
     * **/
    default APIResponse<Void> enableTemperature(boolean enable, boolean isuse){
        // Both flags travel in a single call; without an override the call throws before either is
        // used.
        throw new RuntimeException("API not supported");
    }




    /***
     *
     * for type a  select and write block
     *
     * ***/

    default APIResponse<Void> hfSelect14443AFan(byte[] uid,int addr){
        // Takes the card uid and an int block address, unlike the 6B/6C calls, which use byte
        // addresses.
        throw new RuntimeException("API not supported");
    }

    /**
     * Each HFTag in the list pairs a raw uid byte array with its HFTagType.
     */
    default APIResponse<List<HFTag>> listHf() {
        throw new RuntimeException("API not supported");
    }
    default APIResponse<byte[]> hfRead14443Block(byte[] uid, int addr, int len) {
        throw new RuntimeException("API not supported");
    }


    default APIResponse<Void> hfWrite14443Block(byte[] uid, int addr, byte[] data) {
        throw new RuntimeException("API not supported");
    }

    /**
     * Takes a length and data but no start address, unlike hfWrite14443Block.
     */
    default APIResponse<Void> hfWrite14443MultiBlock(byte[] uid,int len,byte [] data){
        throw new RuntimeException("API not supported");
    }

    //write 15693
    default APIResponse<byte[]> hfRead15693Block(byte[] uid, int addr, int len) {
        throw new RuntimeException("API not supported");
    }

    default APIResponse<Void> hfWrite15693Block(byte[] uid, int addr, byte[] data) {
        throw new RuntimeException("API not supported");
    }

    /**
     * Adds explicit block count and block size to the start address, whereas hfRead15693Block
     * takes only a length.
     */
    default APIResponse<byte []>  hfRead15693BlockWithBlockSize(byte[] uid, int block_start_addr, int block_count,int blockSize){
        throw new RuntimeException("API not supported");
    }

    /**
     * The argument order differs from the read variant: data comes before block_count and
     * blockSize.
     */
    default APIResponse<Void> hfWrite15693BlockWithBlockSize(byte[] uid,int block_start_addr,byte[] data,int block_count,int blockSize){
        throw new RuntimeException("API not supported");
    }

    default APIResponse<Void> hfWrite15693MultiBlock(byte[] uid,int len,byte [] data){
        throw new RuntimeException("API not supported");
    }

    /**
     * The enable flag and prefix text are set together but read back through two separate getters
     * below.
     */
    default APIResponse<Void> setSkOutputPrefix(boolean enable,String prefix) {
        throw new RuntimeException("API not supported");
    };
    default APIResponse<Boolean> getSkOutputPrefixEnable() {
        throw new RuntimeException("API not supported");
    };
    default APIResponse<String> getSkOutputPrefix() {
        throw new RuntimeException("API not supported");
    };

    default APIResponse<Void> setSkOutputFormat(int format) {
        throw new RuntimeException("API not supported");
    };
    // 0-bin, 2-bcd
    default APIResponse<Integer> getSkOutputFormat() {
        throw new RuntimeException("API not supported");
    };

    /**
     * One setter stores both address and length; they are read back separately via getSkOutputAddr
     * and getSkOutputLen.
     */
    default APIResponse<Void> setSkOutputAddr(int addr,int len) {
        throw new RuntimeException("API not supported");
    };
    default APIResponse<Integer> getSkOutputAddr() {
        throw new RuntimeException("API not supported");
    };
    default APIResponse<Integer> getSkOutputLen() {
        throw new RuntimeException("API not supported");
    };

    default APIResponse<Void> setSkOutputInterval(int interval) {
        throw new RuntimeException("API not supported");
    };
    default APIResponse<Integer> getSkOutputInterval() {
        throw new RuntimeException("API not supported");
    };

    default APIResponse<Void> setSkNewLineEnter(boolean enable) {
        throw new RuntimeException("API not supported");
    };
    default APIResponse<Boolean> getSkNewLineEnter() {
        throw new RuntimeException("API not supported");
    };


    default APIResponse<Integer> getSkOutputMemory() {
        throw new RuntimeException("API not supported");
    };
    // 0-epc, 1-tid, 2-user
    default APIResponse<Void> setSkOutputMemory(int memory) {
        throw new RuntimeException("API not supported");
    };

    // 6C tag EAS state
    default APIResponse<Void> changeEasState(byte[] epc,byte[] password,boolean enable){
        throw new RuntimeException("API not supported");
    }
    //6C
    default APIResponse<Void> easAlarm(){
        throw new RuntimeException("API not supported");
    }


    /**
     * Takes an interval and a timeout along with the callback; removeHeartbeatCallback takes the
     * same two ints. HeartbeatCallback receives the payload as a String.
     */
    default APIResponse<Void> setHeartbeatCallback(HeartbeatCallback callback, int interval, int heartbeatTimeout) {
        throw new RuntimeException("API not supported");
    }

    default APIResponse<Void> removeHeartbeatCallback(int interval, int heartbeatTimeout) {
        throw new RuntimeException("API not supported");
    }

    /**
     * Both LED calls select the tag by uid bytes only.
     */
    default APIResponse<Void> ledTagFlicker(byte[] uid) {
        throw new RuntimeException("API not supported");
    }

    default APIResponse<Void> LedTagLongLight(byte[] uid) {
        throw new RuntimeException("API not supported");
    }

    default APIResponse<Integer> getDi() {
        // Unlike its neighbours, this default does not throw. It returns a successful response
        // holding -1, so callers cannot tell an unsupported reader from one that reports -1.
        return APIResponse.ok(-1);
    }

    /**
     * AutoRebootOption holds the enable flag, format and time read or written here.
     */
    default APIResponse<AutoRebootOption> getAutoRebootInterval() {
        throw new RuntimeException("API not supported");
    }

    default APIResponse<Void> setAutoRebootInterval(AutoRebootOption option) {
        throw new RuntimeException("API not supported");
    }

    /**
     * Plain holder filled for listHf results; both fields are public and unset until assigned.
     */
    class HFTag{
        public byte[] uid;
        public HFTagType type;

        @Override
        public String toString() {
            // The uid is printed as hex through Util.bytes2HexString, and the type by its enum
            // name.
            return "HFTag{" +
                    "uid=" + Util.bytes2HexString(uid) +
                    ", type=" + type +
                    '}';
        }
    }

    /**
     * Mutable result record returned by the 6B/6C list and read calls; fields are public and keep
     * Java defaults until assigned.
     */
    class Tag {
        public byte[] EPC;
        public byte[] Data;
        public MemoryBank Mem;
        /**
         * Ant and RSSI are plain ints, so their units and ranges come from whatever fills them.
         */
        public int Ant;
        public int RSSI;
        /***
         * Tag temperature
         * ***/
        public double temperature;
        /**
         * from {0, 1} indicate if it is the last packet in this inventory round
         */
        public boolean End;

        public TagType Type;

        @Override
        public String toString() {
            // EPC and Data are rendered as hex via Util, and temperature is appended last after
            // the enum fields.
            return "Tag{" +
                    "EPC=" + Util.bytes2HexString(EPC) +
                    ", Data=" + Util.bytes2HexString(Data) +
                    ", Mem=" + Mem +
                    ", Ant=" + Ant +
                    ", RSSI=" + RSSI +
                    ", End=" + End +
                    ", Type=" + Type + "," +
                    " temperature=" + temperature +"}";
        }
    }

    /**
     * Auto-mode record; unlike Tag, the EPC, TID and USER values are held as Strings, not byte
     * arrays.
     */
    class AutoModelResponseItem {
        public int Ant;
        public boolean isIn;
        public boolean isOut;
        public String IP;
        public String EPC;
        public String TID;
        public String USER;
        public String ID;
        public int RSSI;
        public int TS;
        public int TagType;
        public String Custom1;
        public String Custom2;
        public String Custom3;
        public String Custom4;
        public String Custom0;
        /**
         * The only array field; toString prints it element by element with Arrays.toString.
         */
        public int[] FIN;
        public String UID;
        public float Temperature;

        @Override
        public String toString() {
            // UID does not appear in this string, and Temperature is printed under the lowercase
            // key "temperature" inside quotes.
            return "AutoModelResponseItem{" +
                    "Ant=" + Ant +
                    ", FIN=" + Arrays.toString(FIN) +
                    ", isIn=" + isIn +
                    ", isOut=" + isOut +
                    ", IP='" + IP + '\'' +
                    ", EPC='" + EPC + '\'' +
                    ", TID='" + TID + '\'' +
                    ", USER='" + USER + '\'' +
                    ", ID='" + ID + '\'' +
                    ", RSSI=" + RSSI +
                    ", TS=" + TS +
                    ", TagType=" + TagType +
                    ", Custom1='" + Custom1 + '\'' +
                    ", Custom2='" + Custom2 + '\'' +
                    ", Custom3='" + Custom3 + '\'' +
                    ", Custom4='" + Custom4 + '\'' +
                    ", Custom0='" + Custom0 + '\'' +
                    ", temperature='" + Temperature + '\'' +
                    '}';
        }
    }

    class ReportCondition {
        public ReportConditionType type;
        public int Interval;

        /**
         * The constructor parameter interval is stored in the capitalised field Interval.
         */
        public ReportCondition(ReportConditionType type, int interval) {
            this.type = type;
            Interval = interval;
        }
    }

    class TriggerCondition {
        /**
         * Neither constructor sets seq, so it stays 0 unless assigned; getTriggerCondition and
         * setTriggerCondition take their index separately.
         */
        public int seq;
        public ElectricalLevel level;
        public int duration;

        public TriggerCondition() {
        }

        public TriggerCondition(ElectricalLevel level, int duration) {
            this.level = level;
            this.duration = duration;
        }
    }

    /**
     * startFreqSeq, endFreqSeq and freqCount are signed bytes, so values above 127 read back
     * negative. For example, 150 is stored as -106.
     */
    class FrequencyOption {
        public FreqRegion region;
        public int freqSpace;
        public byte startFreqSeq;
        public byte endFreqSeq;
        public byte freqCount;
        public int startFreq;
        public FreqSettingType settingType;

        @Override
        public String toString() {
            return "FrequencyOption{" +
                    "region=" + region +
                    ", freqSpace=" + freqSpace +
                    ", startFreqSeq=" + startFreqSeq +
                    ", endFreqSeq=" + endFreqSeq +
                    ", freqCount=" + freqCount +
                    ", startFreq=" + startFreq +
                    ", settingType=" + settingType +
                    '}';
        }
    }

    /**
     * Same shape as AlarmOption: an enable flag with a length, an address and match bytes.
     */
    class Filter {
        public boolean enable;
        public int Len;
        public int Addr;
        public byte[] Data;

        /**
         * Leaves enable false, Len and Addr 0, and Data null until fields are assigned.
         */
        public Filter() {

        }

        public Filter(boolean enable, int len, int addr, byte[] data) {
            this.enable = enable;
            Len = len;
            Addr = addr;
            Data = data;
        }
    }

    class TagTypeOption {
        public boolean type6cEnable;
        public boolean type6bEnable;
        public boolean temperatureEnable;

        public TagTypeOption(boolean type6cEnable, boolean type6bEnable, boolean temperatureEnable) {
            this.type6cEnable = type6cEnable;
            this.type6bEnable = type6bEnable;
            this.temperatureEnable = temperatureEnable;
        }
    }

    class NetworkParam {
        public String IP;
        public String Mask;
        public String Gateway;
        public int Port;

        /**
         * The gw parameter fills the Gateway field; all strings are stored as given, without
         * parsing or validation.
         */
        public NetworkParam(String ip, String mask, String gw, int port) {
            IP = ip;
            Mask = mask;
            Gateway = gw;
            Port = port;
        }
    }

    class AlarmOption {
        public boolean enable;
        public int Len;
        public int Addr;
        public byte[] Data;

        /**
         * Leaves enable false, Len and Addr 0, and Data null.
         */
        public AlarmOption() {
        }

        public AlarmOption(boolean enable, int len, int addr, byte[] data) {
            this.enable = enable;
            Len = len;
            Addr = addr;
            Data = data;
        }
    }

    enum RelayControlType {
        NotControl,
        CloseWhenReadTag,
        CloseWhenAlarm,
    }
    class RelayOption {
        public RelayControlType controlType;
        /**
         * A signed byte, so timeouts from 128 to 255 must be cast and appear negative.
         */
        public byte timeout;

        public RelayOption(RelayControlType controlType, byte timeout) {
            this.controlType = controlType;
            this.timeout = timeout;
        }
    }


    class WGOption {
        public byte Width;
        public byte Interval;

        /**
         * w is stored in Width and i in Interval, both as signed bytes.
         */
        public WGOption(byte w, byte i) {
            Width = w;
            Interval = i;
        }
    }


    class GsmNetParam {
        public int mode;
        public String ip;
        public int port;

        @Override
        public String toString() {
            return "GsmNetParam{" +
                    "mode=" + mode +
                    ", ip='" + ip + '\'' +
                    ", port=" + port +
                    '}';
        }
    }

    /**
     * Output field selection for auto-mode reporting. The defaults enable epc, rssi, ts, tagType
     * and ip, so a fresh instance's bitmap() is 0x01 + 0x08 + 0x10 + 0x20 + 0x40 = 0x79 (121).
     */
    class OutputFormat {
        private boolean epc = true;
        private boolean tid = false;
        private boolean user = false;
        private boolean rssi = true;
        private boolean ts = true;
        private boolean tagType = true;
        private boolean ip = true;
        private boolean custom0 = false;
        private boolean custom1 = false;
        private boolean custom2 = false;
        private boolean custom3 = false;
        private boolean custom4 = false;
        private boolean id = false;
        private boolean ant = false;
        private boolean temperature=false;

        public boolean isEpc() {
            return epc;
        }

        public void setEpc(boolean epc) {
            this.epc = epc;
        }

        public boolean isTid() {
            return tid;
        }

        public void setTid(boolean tid) {
            this.tid = tid;
        }

        public boolean isUser() {
            return user;
        }

        public void setUser(boolean user) {
            this.user = user;
        }

        public boolean isRssi() {
            return rssi;
        }

        public void setRssi(boolean rssi) {
            this.rssi = rssi;
        }

        public boolean isTs() {
            return ts;
        }

        public void setTs(boolean ts) {
            this.ts = ts;
        }

        public boolean isTagType() {
            return tagType;
        }

        public void setTagType(boolean tagType) {
            this.tagType = tagType;
        }

        public boolean isIp() {
            return ip;
        }

        public void setIp(boolean ip) {
            this.ip = ip;
        }


        public boolean isCustom0() {
            return custom0;
        }

        public void setCustom0(boolean custom0) {
            this.custom0 = custom0;
        }

        public boolean isCustom1() {
            return custom1;
        }

        public void setCustom1(boolean custom1) {
            this.custom1 = custom1;
        }

        public boolean isCustom2() {
            return custom2;
        }

        public void setCustom2(boolean custom2) {
            this.custom2 = custom2;
        }

        public boolean isCustom3() {
            return custom3;
        }

        public void setCustom3(boolean custom3) {
            this.custom3 = custom3;
        }

        public boolean isCustom4() {
            return custom4;
        }

        public void setCustom4(boolean custom4) {
            this.custom4 = custom4;
        }

        public boolean isTemperature() {
            return temperature;
        }

        public void setTemperature(boolean temperature) {
            this.temperature = temperature;
        }

        /**
         * Each flag owns a distinct bit, so adding the constants gives the same result as OR-ing
         * them. For example, epc plus tid plus ant gives 0x01 + 0x02 + 0x80 = 0x83. Bits 0x200
         * through 0x2000000 are never set.
         */
        public int bitmap() {
            int res = 0;
            if (isEpc()) {
                res += 0x01;
            }
            if (isTid()) {
                res += 0x02;
            }
            if (isUser()) {
                res += 0x04;
            }
            if (isRssi()) {
                res += 0x08;
            }
            if (isTs()) {
                res += 0x10;
            }
            if (isTagType()) {
                res += 0x20;
            }
            if (isIp()) {
                res += 0x40;
            }
            if (isAnt()) {
                res+=0x80;
            }
            if (isId()) {
                res+=0x100;
            }
            if (isCustom4()) {
                res+=0x4000000;
            }
            if (isCustom3()) {
                res+=0x8000000;
            }
            if (isCustom2()) {
                res+=0x10000000;
            }
            if (isCustom1()) {
                res+=0x20000000;
            }
            if (isCustom0()) {
                res+=0x40000000;
            }
            if(isTemperature()){
                // 0x80000000 is the int sign bit, so with temperature enabled the result is
                // negative. For example, temperature alone gives Integer.MIN_VALUE.
                res+=0x80000000;
            }
            return res;
        }

        /**
         * Inverse of bitmap(): every one of the 15 flags is set from its own bit, overriding the
         * constructor defaults. Any other bits in f are ignored, so fromBitmap(x).bitmap() equals
         * x only when x uses no unassigned bits.
         */
        public static OutputFormat fromBitmap(int f) {
            OutputFormat fmt = new OutputFormat();
            // Explicitly clears epc, rssi, ts, tagType and ip when their bits are 0, because the
            // constructor defaults them to true.
            fmt.setEpc((f & 0x01) != 0);
            fmt.setTid((f & 0x02) != 0);
            fmt.setUser((f & 0x04) != 0);
            fmt.setRssi((f & 0x08) != 0);
            fmt.setTs((f & 0x10) != 0);
            fmt.setTagType((f & 0x20) != 0);
            fmt.setIp((f & 0x40) != 0);
            fmt.setAnt((f&0x80)!=0);
            fmt.setId((f&0x100)!=0);
            fmt.setCustom4((f&0x4000000)!=0);
            fmt.setCustom3((f&0x8000000)!=0);
            fmt.setCustom2((f&0x10000000)!=0);
            fmt.setCustom1((f&0x20000000)!=0);
            fmt.setCustom0((f&0x40000000)!=0);
            fmt.setTemperature((f&0x80000000)!=0);
            return fmt;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            OutputFormat that = (OutputFormat) o;
            return bitmap() == that.bitmap();
        }

        @Override
        public int hashCode() {
            return bitmap();
        }

        public boolean isId() {
            return id;
        }

        public void setId(boolean id) {
            this.id = id;
        }

        public boolean isAnt() {
            return ant;
        }

        public void setAnt(boolean ant) {
            this.ant = ant;
        }
    }

    /**
     * Wi-Fi settings record; equals and hashCode below cover all eight fields.
     */
    class WifiParam {
        public int mode;
        public String ip;
        public String mask;
        public String remoteIP;
        public String gw;
        public int port;
        public String name;
        public String password;

        @Override
        public String toString() {
            return "WifiParam{" +
                    "mode=" + mode +
                    ", ip='" + ip + '\'' +
                    ", mask='" + mask + '\'' +
                    ", remoteIP='" + remoteIP + '\'' +
                    ", gw='" + gw + '\'' +
                    ", port=" + port +
                    ", name='" + name + '\'' +
                    ", password='" + password + '\'' +
                    '}';
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((gw == null) ? 0 : gw.hashCode());
            result = prime * result + ((ip == null) ? 0 : ip.hashCode());
            result = prime * result + ((mask == null) ? 0 : mask.hashCode());
            result = prime * result + ((remoteIP == null) ? 0 : remoteIP.hashCode());
            result = prime * result + mode;
            result = prime * result + ((name == null) ? 0 : name.hashCode());
            result = prime * result + ((password == null) ? 0 : password.hashCode());
            result = prime * result + port;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            WifiParam other = (WifiParam) obj;
            if (gw == null) {
                if (other.gw != null)
                    return false;
            } else if (!gw.equals(other.gw))
                return false;
            if (ip == null) {
                if (other.ip != null)
                    return false;
            } else if (!ip.equals(other.ip))
                return false;
            if (remoteIP == null) {
                if (other.remoteIP != null)
                    return false;
            } else if (!remoteIP.equals(other.remoteIP))
                return false;
            if (mask == null) {
                if (other.mask != null)
                    return false;
            } else if (!mask.equals(other.mask))
                return false;
            if (mode != other.mode)
                return false;
            if (name == null) {
                if (other.name != null)
                    return false;
            } else if (!name.equals(other.name))
                return false;
            if (password == null) {
                if (other.password != null)
                    return false;
            } else if (!password.equals(other.password))
                return false;
            if (port != other.port)
                return false;
            return true;
        }


    }


    /**
     * Has no equals or hashCode override, so two instances with identical fields are still unequal
     * unless they are the same object.
     */
    class SuperNetIFParam {
        public int mode;
        public String ip;
        public String mask;

        public String gw;
        public String remoteIP;
        public int port;

        @Override
        public String toString() {
            return "SuperNetIFParam{" +
                    "mode=" + mode +
                    ", ip='" + ip + '\'' +
                    ", mask='" + mask + '\'' +
                    ", gw='" + gw + '\'' +
                    ", remoteIP='" + remoteIP + '\'' +
                    ", port=" + port +
                    '}';
        }
    }

    /**
     * Plain record for a discovered device; the proto field is printed under the label "protocol".
     */
    class ScannedDevice {
        public String id;
        public String ip;
        public int port;
        public String mode;
        public int addr485;
        public Baud rs232Baud;
        public Baud rs485Baud;
        public int ti;
        public int proto;

        @Override
        public String toString() {
            return "ScannedDevice{" +
                    "ip='" + ip + '\'' +
                    ", port=" + port +
                    ", mode='" + mode + '\'' +
                    ", id='" + id + '\'' +
                    ", addr485=" + addr485 +
                    ", rs232Baud=" + rs232Baud +
                    ", rs485Baud=" + rs485Baud +
                    ", ti=" + ti +
                    ", protocol=" + proto +
                    '}';
        }
    }

    /**
     * Has no constructor, so both enable flags start false, the IPs null and the ports 0. The TCP
     * and UDP destinations are independent.
     */
    class ReportOption {
        public boolean enableTcp;
        public String ipTcp;
        public int portTcp;

        public boolean enableUdp;
        public String ipUdp;
        public int portUdp;
    }

    class TagAlgorithm {
        public boolean enableLessTagAlgorithm;
        public boolean enableFastTIDUser;
        public boolean enableFastAntSwitch;

        /**
         * Stores the three algorithm flags exactly as passed.
         */
        public TagAlgorithm(boolean enableLessTagAlgorithm, boolean enableFastTIDUser, boolean enableFastAntSwitch) {
            this.enableLessTagAlgorithm = enableLessTagAlgorithm;
            this.enableFastTIDUser = enableFastTIDUser;
            this.enableFastAntSwitch = enableFastAntSwitch;
        }
    }

    class HeartBeatOption {
        public boolean enable;
        public int interval;
        public String payload;

        /**
         * Leaves enable false, interval 0 and payload null.
         */
        public HeartBeatOption() {

        }

        public HeartBeatOption(boolean en, int interval, String payload) {
            this.enable = en;
            this.interval = interval;
            this.payload = payload;
        }
    }

    class AutoRebootOption {
        public boolean enable;
        public int format;
        public int time;

        /**
         * format and time are stored as plain ints and read or written through
         * getAutoRebootInterval and setAutoRebootInterval.
         */
        public AutoRebootOption(boolean enable, int format, int time) {
            this.enable = enable;
            this.format = format;
            this.time = time;
        }
    }


    /**
     * Pairs an OutputFormat with TID and user memory windows.
     */
    class OutputFormatOption {
        public OutputFormatOption(OutputFormat format, int tidLen, int tidAddr, int userLen, int userAddr) {
            this.format = format;
            this.tidLen = tidLen;
            this.tidAddr = tidAddr;
            this.userLen = userLen;
            this.userAddr = userAddr;
        }

        public OutputFormat format;
        public int tidLen;
        public int tidAddr;
        public int userLen;
        public int userAddr;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            OutputFormatOption that = (OutputFormatOption) o;
            // Compares the four ints first, then the formats through OutputFormat.equals, which
            // compares bitmaps.
            return tidLen == that.tidLen && tidAddr == that.tidAddr && userLen == that.userLen && userAddr == that.userAddr && format.equals(that.format);
        }

        @Override
        public int hashCode() {
            // Objects.hash uses format.hashCode(), which is its bitmap, so equal options hash
            // alike.
            return Objects.hash(format, tidLen, tidAddr, userLen, userAddr);
        }
    }
}
