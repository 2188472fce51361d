/*
 * Wraps two native reader libraries loaded through JNA as an abstract IReader. Each instance
 * method passes the handle _clientID to a matching call on INSTANCE. Java values are converted
 * into JnaHelper structures or by-reference holders, and the returned int code becomes an
 * APIResponse, with 0 as success. Subclasses supply doConnect; connect then marks the client
 * connected and may start a thread that blocks in the core library until the link drops. Static
 * methods run process-wide listeners (UDP auto-read, device scan, TCP client-mode accept), whose
 * callback adapters are held in static fields or a map so they stay referenced while native code
 * may call them. Native-allocated results are always copied into Java objects before being
 * released with c_free or a dedicated free function.
 */
package com.milerio.reader.vup;

import com.milerio.reader.APIResponse;
import com.milerio.reader.IReader;
import com.sun.jna.CallbackThreadInitializer;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance addresses one reader through _clientID, which every instance method passes as the
 * first native argument. isConnected and vupDisconnectCallback together decide when a disconnect
 * watcher thread is started.
 */
public abstract class VupClient implements IReader {

    /**
     * Size of the byte buffer that getFilter and getAlarm allocate before the native call fills
     * it. The reported len then trims the copy, so a reported len above this size would overrun
     * the copy.
     */
    public static final int MAX_FILTER_MASK_LEN = 64;

    /**
     * Both handles are assigned once in the static initializer. Most calls go through INSTANCE,
     * while waitForDisconnect and the device-config lookups go through CORE_INSTANCE. Any use
     * before class initialization finishes is impossible, because static access triggers the
     * initializer.
     */
    protected static CLibrary INSTANCE;
    protected static CLibrary CORE_INSTANCE;

    /**
     * Native handle for this session. _rawClient sets it straight from the id that the native
     * accept callback delivers.
     */
    protected int _clientID;
    /**
     * Set by connect after a successful doConnect and cleared by disconnect. setDisconnectCallback
     * reads it to decide whether to start a watcher immediately.
     */
    protected boolean isConnected;
    protected VupDisconnectCallback vupDisconnectCallback;

    /**
     * Per-instance adapters handed to native registration calls. They are final, so the same
     * object stays referenced for the client's lifetime and only its Java target is swapped
     * through setJavaCallback.
     */
    protected final AutoReadCallback autoReadCallback = new AutoReadCallback();
    protected final heartbeatCallback heartbeatCallback = new heartbeatCallback();

    /**
     * One adapter shared by every static UDP listen method. Starting any UDP listener replaces the
     * Java callback that earlier UDP listeners deliver to.
     */
    protected static final AutoReadCallback udpAutoReadCallback;

    static {
        // jna.encoding sets the charset JNA uses when converting Java Strings for native calls.
        // jna.debug_load makes JNA log its library search while loading.
        System.setProperty("jna.encoding", "UTF-8");
        System.setProperty("jna.debug_load", "true");
        // Both libraries are handed to JnaHelper.extractJnaDll before either Native.load runs.
        // rfid_core is then loaded before rfid.
        JnaHelper.extractJnaDll("rfid", "vup");
        JnaHelper.extractJnaDll("rfid_core", "vup");
        Map<String, Object> options = new HashMap<String, Object>();
        // The same option map, and so the same RFIDTypeMapper, is used for both library loads.
        options.put(Library.OPTION_TYPE_MAPPER, new JnaHelper.RFIDTypeMapper());
        CORE_INSTANCE = Native.load("rfid_core", CLibrary.class, options);
        INSTANCE = Native.load("rfid", CLibrary.class, options);
        // Created here rather than at its declaration because it is a static final assigned after
        // the libraries load.
        udpAutoReadCallback = new AutoReadCallback();
    }

    /**
     * Standalone check: builds a VariableSizedStructure from a string and prints what the native
     * side returns for it. Touching INSTANCE runs the static initializer first.
     */
    public static void main(String[] args) {
        CLibrary.VariableSizedStructure v = new CLibrary.VariableSizedStructure("1234567");
        String s = INSTANCE.returnStringFromVariableSizedStructure(v);
        System.out.println(s);
    }

    /**
     * Turns a native error code into text. The library writes a C string into a fixed 256-byte
     * buffer, and the first zero byte marks where the Java string should end.
     */
    public static String getErrorMessage(int errorCode) {
        byte[] buffer = new byte[256];
        int len;
        // The native call fills the buffer; its own return value is not read.
        INSTANCE.error_description(errorCode, buffer);
        // -1 means no terminator was found. In that case all 256 bytes are decoded.
        len = -1;
        { // find end mark of string
            // Example: bytes 'a','b','c',0,... stop the scan at i=3, so the result is "abc". new
            // String uses the platform default charset in both branches.
            for (int i = 0; i < buffer.length; i++) {
                if (buffer[i] == 0) {
                    len = i;
                    break;
                }
            }
        }
        if (len == -1) {
            return new String(buffer);
        } else {
            return new String(Arrays.copyOfRange(buffer, 0, len));
        }
    }

    /**
     * doConnect runs first, and a failing response is returned unchanged with isConnected still
     * false. On success a watcher thread starts only if a disconnect callback was already set;
     * otherwise setDisconnectCallback starts one later.
     */
    @Override
    public APIResponse<Void> connect() {
        APIResponse<Void> ret = doConnect();
        if (!ret.isSuccess())
            return ret;
        isConnected = true;
        if (vupDisconnectCallback != null) {
            // The watcher blocks in the core library until this _clientID disconnects, then
            // invokes the callback.
            new DisconnectCallbackThread().start();
        }
        return APIResponse.ok();
    }

    /**
     * Returns ok in every case: the native disconnect result is not read, and isConnected is
     * cleared regardless of it.
     */
    @Override
    public APIResponse<Void> disconnect() {
        INSTANCE.disconnect(_clientID);
        isConnected = false;
        return APIResponse.ok();
    }

    /**
     * Setter pattern used throughout: pass _clientID plus the arguments, and APIResponse.byCode
     * maps the native int. Enum arguments such as port and baud are passed as Java enums to the
     * mapped native function.
     */
    @Override
    public APIResponse<Void> setBaud(Port port, Baud baud) {
        int err = INSTANCE.set_baud(_clientID, port, baud);
        return APIResponse.byCode(err);
    }

    /**
     * Getter pattern used throughout: the native call writes into a by-reference holder, which is
     * read only when isOk accepts the code. On failure the holder is ignored and the code is
     * returned instead.
     */
    @Override
    public APIResponse<Baud> getBaud(Port port) {
        // The holder is told the enum class so getEnum can turn the native integer back into a
        // Baud constant.
        StandardJavaCEnumByReference<Baud> baud = new StandardJavaCEnumByReference<Baud>(
                Baud.class);
        int err = INSTANCE.get_baud(_clientID, port, baud);
        if (!isOk(err))
            return APIResponse.byCode(err);
        else
            return APIResponse.ok(baud.getEnum());
    }

    @Override
    public APIResponse<Void> setRs485Address(int addr) {
        // The address is passed as a plain int with no range check on the Java side.
        int err = INSTANCE.set_485_address(_clientID, addr);
        return APIResponse.byCode(err);

    }

    @Override
    public APIResponse<Integer> getRs485Address() {
        // IntByReference gives the native call an int slot to write into; getValue reads it back
        // after the call.
        IntByReference addr = new IntByReference();
        int err = INSTANCE.get_485_address(_clientID, addr);
        if (!isOk(err))
            return APIResponse.byCode(err);
        else
            return APIResponse.ok(addr.getValue());
    }

    /**
     * The native side writes a C string into the 128-byte buffer, and cByteArray2String converts
     * that buffer to a Java String.
     */
    @Override
    public APIResponse<String> getVersion() {
        byte[] version = new byte[128];
        int err = INSTANCE.get_version(_clientID, version);
        if (!isOk(err))
            return APIResponse.byCode(err);
        else
            return APIResponse.ok(JnaHelper.cByteArray2String(version));
    }

    @Override
    public APIResponse<Void> setRelay(int relayID, RelayStatus status) {
        int err = INSTANCE.set_relay_status(_clientID, relayID, status);
        return APIResponse.byCode(err);
    }

    /**
     * Same enum-holder approach as getBaud, here for the status of the relay numbered relayID.
     */
    @Override
    public APIResponse<RelayStatus> getRelay(int relayID) {
        StandardJavaCEnumByReference<RelayStatus> status = new StandardJavaCEnumByReference<RelayStatus>(
                RelayStatus.class);

        int err = INSTANCE.get_relay_status(_clientID, relayID, status);
        if (!isOk(err))
            return APIResponse.byCode(err);
        else
            return APIResponse.ok(status.getEnum());
    }

    /**
     * Reports how many relays the reader exposes as a plain int count.
     */
    @Override
    public APIResponse<Integer> getRelayNumber() {
        IntByReference number = new IntByReference();

        int err = INSTANCE.get_relay_number(_clientID, number);
        if (!isOk(err))
            return APIResponse.byCode(err);
        else
            return APIResponse.ok(number.getValue());

    }

    /**
     * Reports the trigger count the same way as getRelayNumber.
     */
    @Override
    public APIResponse<Integer> getTriggerNumber() {
        IntByReference number = new IntByReference();

        int err = INSTANCE.get_trigger_number(_clientID, number);
        if (!isOk(err))
            return APIResponse.byCode(err);
        else
            return APIResponse.ok(number.getValue());
    }

    /**
     * The native flag is an int: true is sent as 1 and false as 0.
     */
    @Override
    public APIResponse<Void> setBuzz(boolean on) {
        int err = INSTANCE.set_buzz(_clientID, on ? 1 : 0);
        return APIResponse.byCode(err);
    }

    /**
     * Any non-zero value reads as on, so 1 and, for example, 2 both give true.
     */
    @Override
    public APIResponse<Boolean> getBuzz() {
        IntByReference on = new IntByReference();
        int err = INSTANCE.get_buzz(_clientID, on);
        if (!isOk(err))
            return APIResponse.byCode(err);
        else
            return APIResponse.ok(on.getValue() == 0 ? false : true);
    }

    /**
     * Reads the work mode into an enum holder; on failure the holder is ignored.
     */
    @Override
    public APIResponse<WorkMode> getWorkMode() {
        StandardJavaCEnumByReference<WorkMode> mode = new StandardJavaCEnumByReference<WorkMode>(
                WorkMode.class);
        int err = INSTANCE.get_work_mode(_clientID, mode);
        if (!isOk(err))
            return APIResponse.byCode(err);
        else
            return APIResponse.ok(mode.getEnum());
    }


    /**
     * setWorkMode and setWorkModeTemp call two separate native functions with the same mode
     * argument.
     */
    @Override
    public APIResponse<Void> setWorkMode(WorkMode mode) {
        int err = INSTANCE.set_work_mode(_clientID, mode);
        return APIResponse.byCode(err);
    }

    @Override
    public APIResponse<Void> setWorkModeTemp(WorkMode mode) {
        int err = INSTANCE.set_work_mode_temp(_clientID, mode);
        return APIResponse.byCode(err);
    }

    /**
     * Read and write power are sent as separate bytes in one call.
     */
    @Override
    public APIResponse<Void> setPower(byte powerRead, byte powerWrite) {
        int err = INSTANCE.set_power(_clientID, powerRead, powerWrite);

        return APIResponse.byCode(err);
    }

    /**
     * The power for the given antenna comes back as an int and is narrowed to a byte, so only its
     * low 8 bits survive. For example, 30 stays 30, but 300 would become 44.
     */
    @Override
    public APIResponse<Byte> getPower(byte antenna) {
        IntByReference power = new IntByReference();
        int err = INSTANCE.get_power(_clientID, antenna, power);
        if (!isOk(err)) {
            return APIResponse.byCode(err);
        } else {
            return APIResponse.ok((byte) power.getValue());
        }
    }

    /**
     * The FreqRegion enum is passed directly to the native setter.
     */
    @Override
    public APIResponse<Void> setFreqRegion(FreqRegion region) {
        int err = INSTANCE.set_freq_region(_clientID, region);
        return APIResponse.byCode(err);
    }

    @Override
    public APIResponse<FreqRegion> getFreqRegion() {
        StandardJavaCEnumByReference<FreqRegion> region = new StandardJavaCEnumByReference<FreqRegion>(
                FreqRegion.class);
        int err = INSTANCE.get_freq_region(_clientID, region);
        if (isOk(err)) {
            return APIResponse.ok(region.getEnum());
        } else {
            return APIResponse.byCode(err);
        }
    }

    /**
     * Builds the native frequency struct in two switches. The settingType switch runs second, so
     * setting type User forces region_user whatever freq.region was; for example, RegionEU with
     * User is sent as region_user. A region or type not listed in a switch leaves that struct
     * field as the struct was created.
     */
    @Override
    public APIResponse<Void> setUserFreq(FrequencyOption freq) {
        JnaHelper.frequency_option.ByValue v = new JnaHelper.frequency_option.ByValue();
        switch (freq.region) {
            case RegionUSA:
                v.region = JnaHelper.freq_region.region_usa;
                break;
            case RegionEU:
                v.region = JnaHelper.freq_region.region_eu;
                break;
            case RegionCN:
                v.region = JnaHelper.freq_region.region_cn_900;
                break;
            case RegionUSER:
                v.region = JnaHelper.freq_region.region_user;
                break;
            default:
                break;
        }
        // Numeric fields are copied one to one; freqSpace and startFreq keep their values
        // unchanged.
        v.freq_space = freq.freqSpace;
        v.start_freq_seq = freq.startFreqSeq;
        v.end_freq_seq = freq.endFreqSeq;
        v.freq_count = freq.freqCount;
        v.start_freq = freq.startFreq;
        switch (freq.settingType) {
            case User:
                v.setting_type = JnaHelper.freq_setting_type.freq_setting_user;
                v.region = JnaHelper.freq_region.region_user;
                break;
            case InRegion:
                v.setting_type = JnaHelper.freq_setting_type.freq_setting_in_region;
                break;
            case InRegionAuto:
                v.setting_type = JnaHelper.freq_setting_type.freq_setting_in_region_auto;
                break;
            default:
                break;
        }
        // The struct is passed by value, so the native side gets a copy of it.
        int err = INSTANCE.set_user_freq(_clientID, v);
        return APIResponse.byCode(err);
    }

    /**
     * Reverse of setUserFreq. The native struct is read through a ByReference so the call can fill
     * it, and each field is then mapped back into a fresh FrequencyOption.
     */
    @Override
    public APIResponse<FrequencyOption> getUserFreq() {
        JnaHelper.frequency_option.ByReference freq = new JnaHelper.frequency_option.ByReference();
        int err = INSTANCE.get_user_freq(_clientID, freq);
        if (isOk(err)) {
            FrequencyOption r = new FrequencyOption();
            // A native region not listed here leaves r.region at FrequencyOption's default.
            switch (freq.region) {
                case region_usa:
                    r.region = FreqRegion.RegionUSA;
                    break;
                case region_eu:
                    r.region = FreqRegion.RegionEU;
                    break;
                case region_cn_900:
                    r.region = FreqRegion.RegionCN;
                    break;
                case region_user:
                    r.region = FreqRegion.RegionUSER;
                    break;
                default:
                    break;
            }
            r.freqSpace = freq.freq_space;
            // The sequence and count fields are narrowed to byte, keeping only their low 8 bits.
            r.startFreqSeq = (byte) freq.start_freq_seq;
            r.endFreqSeq = (byte) freq.end_freq_seq;
            r.freqCount = (byte) freq.freq_count;
            r.startFreq = freq.start_freq;
            // A setting type not listed here leaves r.settingType at its default.
            switch (freq.setting_type) {
                case freq_setting_user:
                    r.settingType = FreqSettingType.User;
                    break;
                case freq_setting_in_region:
                    r.settingType = FreqSettingType.InRegion;
                    break;
                case freq_setting_in_region_auto:
                    r.settingType = FreqSettingType.InRegionAuto;
                    break;
                default:
                    break;
            }
            return APIResponse.ok(r);
        } else
            return APIResponse.byCode(err);
    }

    @Override
    public APIResponse<Void> factory() {
        // Sends the native factory command for this client and maps its code.
        int err = INSTANCE.factory(_clientID);
        return APIResponse.byCode(err);

    }

    @Override
    public APIResponse<Void> reboot() {
        // Sends the native reboot command for this client and maps its code.
        int err = INSTANCE.reboot(_clientID);
        return APIResponse.byCode(err);
    }

    @Override
    public APIResponse<Void> resetWifiSetting() {
        // Sends the native WiFi reset command for this client and maps its code.
        int err = INSTANCE.reset_wifi(_clientID);
        return APIResponse.byCode(err);
    }

    /**
     * java.util.Date counts years from 1900 and months from 0. Adding 1900 and subtracting 2000
     * sends the year as an offset from 2000, and getMonth()+1 sends a month from 1 to 12. Day,
     * hour, minute and second pass through unchanged.
     */
    @Override
    public APIResponse<Void> setTime(Date time) {
        int err = INSTANCE.set_time(_clientID, time.getYear() + 1900 - 2000,
                time.getMonth() + 1, time.getDate(), time.getHours(),
                time.getMinutes(), time.getSeconds());
        return APIResponse.byCode(err);
    }

    /**
     * Inverse of setTime. The native year offset from 2000 is turned back into Date's from-1900
     * count, and the month is reduced by one for Date's zero-based months.
     */
    @Override
    public APIResponse<Date> getTime() {
        IntByReference year = new IntByReference();
        IntByReference month = new IntByReference();
        IntByReference day = new IntByReference();
        IntByReference hour = new IntByReference();
        IntByReference minute = new IntByReference();
        IntByReference second = new IntByReference();

        int err = INSTANCE.get_time(_clientID, year, month, day, hour, minute,
                second);
        if (isOk(err))
            return APIResponse.ok(new Date(year.getValue() + 2000 - 1900,
                    month.getValue() - 1, day.getValue(), hour.getValue(),
                    minute.getValue(), second.getValue()));
        else
            return APIResponse.byCode(err);
    }

    @Override
    public APIResponse<Void> setTagAlgorithm(TagAlgorithm opt) {
        // Each boolean becomes 1 or 0 in the native struct.
        JnaHelper.tag_algorithm.ByValue v = new JnaHelper.tag_algorithm.ByValue();
        v.fast_tid = opt.enableFastTIDUser ? 1 : 0;
        v.less_tag = opt.enableLessTagAlgorithm ? 1 : 0;
        v.fast_ant_switch = opt.enableFastAntSwitch ? 1 : 0;
        int err = INSTANCE.set_tag_algorithm(_clientID, v);
        return APIResponse.byCode(err);
    }

    /**
     * The TagAlgorithm constructor receives less_tag first, then fast_tid, then fast_ant_switch,
     * and any non-zero native value counts as enabled.
     */
    @Override
    public APIResponse<TagAlgorithm> getTagAlgorithm() {
        JnaHelper.tag_algorithm.ByReference alg = new JnaHelper.tag_algorithm.ByReference();
        int err = INSTANCE.get_tag_algorithm(_clientID, alg);
        if (isOk(err)) {
            return APIResponse.ok(new TagAlgorithm(alg.less_tag != 0,
                    alg.fast_tid != 0, alg.fast_ant_switch != 0));
        } else {
            return APIResponse.byCode(err);
        }
    }

    /**
     * Data is attached only when Len is positive and Data is non-empty. Otherwise v.data keeps
     * whatever the struct was created with, while len is still copied from Filter.Len.
     */
    @Override
    public APIResponse<Void> setFilter(Filter filter) {
        JnaHelper.filter.ByValue v = new JnaHelper.filter.ByValue();
        v.addr = filter.Addr;
        if (filter.Len > 0 && filter.Data != null && filter.Data.length > 0) {
            v.data = filter.Data;
        }
        v.len = filter.Len;
        // Enabled is sent as 1, disabled as 0.
        v.enable = filter.enable ? 1 : 0;
        int err = INSTANCE.set_filter(_clientID, v);
        return APIResponse.byCode(err);
    }

    /**
     * The data buffer has to exist before the call so the native side has MAX_FILTER_MASK_LEN
     * bytes to fill. Then f.len bytes are copied out; for example, len 12 yields a 12-byte mask.
     */
    @Override
    public APIResponse<Filter> getFilter() {
        JnaHelper.filter.ByReference f = new JnaHelper.filter.ByReference();
        f.data = new byte[MAX_FILTER_MASK_LEN];
        int err = INSTANCE.get_filter(_clientID, f);
        if (!isOk(err))
            return APIResponse.byCode(err);
        byte t[] = new byte[f.len];
        System.arraycopy(f.data, 0, t, 0, f.len);
        // Only an enable value of exactly 1 reads as enabled.
        Filter r = new Filter(f.enable == 1, f.len, f.addr, t);
        return APIResponse.ok(r);
    }

    /**
     * IP, mask, gateway and port are copied as given into the native struct.
     */
    @Override
    public APIResponse<Void> setNetworkParam(NetworkParam param) {
        JnaHelper.net_param.ByValue v = new JnaHelper.net_param.ByValue();
        v.ip = param.IP;
        v.mask = param.Mask;
        v.gw = param.Gateway;
        v.port = param.Port;
        int err = INSTANCE.set_network_param(_clientID, v);
        return APIResponse.byCode(err);
    }

    /**
     * The NetworkParam is built from np first, and free_network_param is called on the struct's
     * pointer only afterwards, so every field is read before the release.
     */
    @Override
    public APIResponse<NetworkParam> getNetworkParam() {
        JnaHelper.net_param.ByReference np = new JnaHelper.net_param.ByReference();
        int err = INSTANCE.get_network_param(_clientID, np);
        if (isOk(err)) {
            APIResponse<NetworkParam> r = APIResponse.ok(new NetworkParam(
                    np.ip, np.mask, np.gw, np.port));
            INSTANCE.free_network_param(np.getPointer());
            return r;
        } else {
            return APIResponse.byCode(err);
        }
    }

    /**
     * The MAC string is passed through and converted by JNA using jna.encoding.
     */
    @Override
    public APIResponse<Void> setMac(String mac) {
        int err = INSTANCE.set_mac(_clientID, mac);
        return APIResponse.byCode(err);
    }

    /**
     * get_mac stores the address of a native C string in mac. getPointer(0) follows it, getString
     * copies it into a Java String, and c_free then releases the native string, so the copy has to
     * happen first.
     */
    @Override
    public APIResponse<String> getMac() {
        PointerByReference mac = new PointerByReference();
        int err = INSTANCE.get_mac(_clientID, mac);
        if (isOk(err)) {
            String s = mac.getPointer().getPointer(0).getString(0);
            INSTANCE.c_free(mac.getPointer().getPointer(0));
            return APIResponse.ok(s);
        } else
            return APIResponse.byCode(err);

    }

    /**
     * Alarm settings reuse the filter struct with the same rule: Data is attached only when Len is
     * positive and Data is non-empty.
     */
    @Override
    public APIResponse<Void> setAlarm(AlarmOption alarm) {
        JnaHelper.filter.ByValue v = new JnaHelper.filter.ByValue();
        v.addr = alarm.Addr;
        if (alarm.Len > 0 && alarm.Data != null && alarm.Data.length > 0) {
            v.data = alarm.Data;
        }
        v.len = alarm.Len;
        v.enable = alarm.enable ? 1 : 0;
        int err = INSTANCE.set_alarm(_clientID, v);
        return APIResponse.byCode(err);

    }

    /**
     * Same buffer handling as getFilter: preallocate MAX_FILTER_MASK_LEN bytes, then copy f.len of
     * them into the AlarmOption.
     */
    @Override
    public APIResponse<AlarmOption> getAlarm() {
        JnaHelper.filter.ByReference f = new JnaHelper.filter.ByReference();
        f.data = new byte[MAX_FILTER_MASK_LEN];
        int err = INSTANCE.get_alarm(_clientID, f);
        if (!isOk(err))
            return APIResponse.byCode(err);
        byte t[] = new byte[f.len];
        System.arraycopy(f.data, 0, t, 0, f.len);
        AlarmOption r = new AlarmOption(f.enable == 1, f.len, f.addr, t);
        return APIResponse.ok(r);
    }

    /**
     * Same pointer-to-string handling as getMac: copy the native string, then free it with c_free.
     */
    @Override
    public APIResponse<String> getID() {
        PointerByReference id = new PointerByReference();
        int err = INSTANCE.get_id(_clientID, id);
        if (isOk(err)) {
            String s = id.getPointer().getPointer(0).getString(0);
            INSTANCE.c_free(id.getPointer().getPointer(0));
            return APIResponse.ok(s);
        } else
            return APIResponse.byCode(err);
    }

    @Override
    public APIResponse<Void> setReaderName(String name) {
        int err = INSTANCE.set_reader_name(_clientID, name);
        return APIResponse.byCode(err);
    }

    /**
     * Same pointer-to-string handling as getMac, applied to the reader name.
     */
    @Override
    public APIResponse<String> getReaderName() {
        PointerByReference name = new PointerByReference();
        int err = INSTANCE.get_reader_name(_clientID, name);
        if (isOk(err)) {
            String s = name.getPointer().getPointer(0).getString(0);
            INSTANCE.c_free(name.getPointer().getPointer(0));
            return APIResponse.ok(s);
        } else
            return APIResponse.byCode(err);
    }

    @Override
    public APIResponse<Void> setHeartbeatOption(HeartBeatOption opt) {
        // enable becomes 1 or 0, while interval and payload are copied as given.
        JnaHelper.heartbeat_option.ByValue v = new JnaHelper.heartbeat_option.ByValue();
        v.enable = opt.enable ? 1 : 0;
        v.interval = opt.interval;
        v.message = opt.payload;
        int err = INSTANCE.set_heartbeat_option(_clientID, v);
        return APIResponse.byCode(err);
    }

    /**
     * The HeartBeatOption is built before free_heartbeat_option releases the struct, and only an
     * enable of exactly 1 counts as on.
     */
    @Override
    public APIResponse<HeartBeatOption> getHeartbeatOption() {
        JnaHelper.heartbeat_option.ByReference opt = new JnaHelper.heartbeat_option.ByReference();
        int err = INSTANCE.get_heartbeat_option(_clientID, opt);
        if (isOk(err)) {
            HeartBeatOption op = new HeartBeatOption(opt.enable == 1,
                    opt.interval, opt.message);
            INSTANCE.free_heartbeat_option(opt.getPointer());
            return APIResponse.ok(op);
        } else {
            return APIResponse.byCode(err);
        }
    }

    /**
     * A plain Structure argument is passed by JNA as a pointer, so the native call can fill ref in
     * place. Only an enable of exactly 1 reads as on.
     */
    @Override
    public APIResponse<AutoRebootOption> getAutoRebootInterval() {
        JnaHelper.auto_reboot_option ref = new JnaHelper.auto_reboot_option();
        int err = INSTANCE.get_auto_reboot_option(_clientID, ref);
        if (isOk(err)) {
            AutoRebootOption opt = new AutoRebootOption(ref.enable == 1,
                    ref.format, ref.time);
            return APIResponse.ok(opt);
        } else
            return APIResponse.byCode(err);
    }

    @Override
    public APIResponse<Void> setAutoRebootInterval(AutoRebootOption opt) {
        // The by-value struct carries enable as 1 or 0 plus the time and format values unchanged.
        JnaHelper.auto_reboot_option.ByValue ref = new JnaHelper.auto_reboot_option.ByValue();
        ref.enable = opt.enable ? 1 : 0;
        ref.time = opt.time;
        ref.format = opt.format;
        int err = INSTANCE.set_auto_reboot_option(_clientID, ref);
        return APIResponse.byCode(err);
    }

    /**
     * The antenna count arrives through an IntByReference and is returned as is.
     */
    @Override
    public APIResponse<Integer> getAntNumber() {
        IntByReference num = new IntByReference();
        int err = INSTANCE.get_ant_count(_clientID, num);
        if (isOk(err)) {
            return APIResponse.ok(num.getValue());
        } else
            return APIResponse.byCode(err);
    }

    /**
     * Enabled is sent as 1, disabled as 0.
     */
    @Override
    public APIResponse<Void> setFastTID(boolean enable) {
        int err = INSTANCE.set_fast_tid(_clientID, enable ? 1 : 0);
        return APIResponse.byCode(err);
    }

    /**
     * Unlike getBuzz, only a value of exactly 1 reads as enabled, so 2 would give false.
     */
    @Override
    public APIResponse<Boolean> getFastTID() {
        IntByReference enable = new IntByReference();
        int err = INSTANCE.get_fast_tid(_clientID, enable);
        if (isOk(err)) {
            return APIResponse.ok(enable.getValue() == 1);
        } else
            return APIResponse.byCode(err);
    }

    /**
     * The control type is sent as its ordinal position in RelayControlType. The enum's constant
     * order therefore has to match the native numbering.
     */
    @Override
    public APIResponse<Void> setAutoRelayOption(int relayId, RelayOption opt) {
        JnaHelper.relay_option.ByValue v = new JnaHelper.relay_option.ByValue();
        v.timeout = opt.timeout;
        v.tp = opt.controlType.ordinal();
        int err = INSTANCE.set_relay_option(_clientID, relayId, v);
        return APIResponse.byCode(err);

    }

    /**
     * Maps tp back by indexing RelayControlType's constants, so a native tp outside the enum's
     * range throws ArrayIndexOutOfBoundsException. The timeout is narrowed to a byte.
     */
    @Override
    public APIResponse<RelayOption> getAutoRelayOption(int relayId) {
        JnaHelper.relay_option.ByReference opt = new JnaHelper.relay_option.ByReference();
        int err = INSTANCE.get_relay_option(_clientID, relayId, opt);
        if (isOk(err)) {
            RelayControlType type = RelayControlType.class.getEnumConstants()[opt.tp];
            return APIResponse.ok(new RelayOption(type, (byte) opt.timeout));
        } else
            return APIResponse.byCode(err);
    }

    /**
     * The native side writes up to rlen ints into a 64-slot array, and each is narrowed to a byte.
     * For example, rlen 3 with 1, 2, 4 gives the array {1, 2, 4}.
     */
    @Override
    public APIResponse<byte[]> getInventoryAnts() {
        int[] ret = new int[64];
        IntByReference rlen = new IntByReference();
        int err = INSTANCE
                .get_inventory_ants(_clientID, ret, rlen);
        if (isOk(err)) {
            byte[] ants = new byte[rlen.getValue()];
            for (int i = 0; i < rlen.getValue(); i++) {
                ants[i] = (byte) ret[i];
            }
            return APIResponse.ok(ants);
        } else
            return APIResponse.byCode(err);
    }

    /**
     * Each byte is widened to an int with sign extension, so a byte of 0x80 is sent as -128. The
     * count sent is ants.length.
     */
    @Override
    public APIResponse<Void> setInventoryAnts(byte[] ants) {
        int[] a = new int[ants.length];
        for (int i = 0; i < ants.length; i++) {
            a[i] = ants[i];
        }
        int err = INSTANCE.set_inventory_ants(_clientID, a, ants.length);
        return APIResponse.byCode(err);
    }

    /**
     * Each enable flag becomes 1 or 0 in the native struct.
     */
    @Override
    public APIResponse<Void> setTagType(TagTypeOption opt) {
        JnaHelper.tag_type_option.ByValue v = new JnaHelper.tag_type_option.ByValue();
        v.enable6b = opt.type6bEnable ? 1 : 0;
        v.enable6c = opt.type6cEnable ? 1 : 0;
        v.enable_temperature = opt.temperatureEnable ? 1 : 0;
        int err = INSTANCE.set_tag_type_option(_clientID, v);
        return APIResponse.byCode(err);
    }

    /**
     * The TagTypeOption constructor receives enable6c first, then enable6b, then temperature. Each
     * is true only when the native value is exactly 1.
     */
    @Override
    public APIResponse<TagTypeOption> getTagType() {
        JnaHelper.tag_type_option.ByReference ref = new JnaHelper.tag_type_option.ByReference();
        int err = INSTANCE.get_tag_type_option(_clientID, ref);
        if (isOk(err)) {
            return APIResponse.ok(new TagTypeOption(ref.enable6c == 1,
                    ref.enable6b == 1, ref.enable_temperature == 1));
        } else
            return APIResponse.byCode(err);
    }

    /**
     * Turns reporting on the given port on or off, sending the flag as 1 or 0.
     */
    @Override
    public APIResponse<Void> setReportPort(Port port, boolean enable) {
        int err = INSTANCE.set_report_port_status(_clientID, port,
                enable ? 1 : 0);
        return APIResponse.byCode(err);
    }

    /**
     * Reporting is considered on only when the native value is exactly 1.
     */
    @Override
    public APIResponse<Boolean> getReportPort(Port port) {
        IntByReference enable = new IntByReference();
        int err = INSTANCE.get_report_port_status(_clientID, port, enable);
        if (isOk(err)) {
            return APIResponse.ok(enable.getValue() == 1);
        } else
            return APIResponse.byCode(err);
    }

    /**
     * The output format enum set is packed into one integer by bitmap(), and getOutputFormat
     * unpacks it with fromBitmap. The TID and user-memory windows are copied as address and length
     * pairs.
     */
    @Override
    public APIResponse<Void> setOutputFormat(OutputFormatOption opt) {
        JnaHelper.output_format.ByValue v = new JnaHelper.output_format.ByValue();
        v.format = opt.format.bitmap();
        v.tid_addr = opt.tidAddr;
        v.tid_len = opt.tidLen;
        v.user_addr = opt.userAddr;
        v.user_len = opt.userLen;
        int err = INSTANCE.set_output_format(_clientID, v);
        return APIResponse.byCode(err);
    }

    /**
     * The OutputFormatOption constructor takes each length before its address: tid_len, tid_addr,
     * user_len, user_addr.
     */
    @Override
    public APIResponse<OutputFormatOption> getOutputFormat() {
        JnaHelper.output_format.ByReference ref = new JnaHelper.output_format.ByReference();
        int err = INSTANCE.get_output_format(_clientID, ref);
        if (isOk(err)) {
            return APIResponse.ok(new OutputFormatOption(
                    OutputFormat.fromBitmap(ref.format), ref.tid_len,
                    ref.tid_addr, ref.user_len, ref.user_addr));
        } else
            return APIResponse.byCode(err);
    }

    /**
     * Stores a message string under the given id on the reader.
     */
    @Override
    public APIResponse<Void> setCustomOutputMessage(int id, String message) {
        int err = INSTANCE.set_custom_report_content(_clientID, id, message);
        return APIResponse.byCode(err);
    }

    /**
     * Same pointer-to-string handling as getMac, for the message stored under id.
     */
    @Override
    public APIResponse<String> getCustomOutputMessage(int id) {
        PointerByReference message = new PointerByReference();
        int err = INSTANCE.get_custom_report_content(_clientID, id, message);
        if (isOk(err)) {
            String s = message.getPointer().getPointer(0).getString(0);
            INSTANCE.c_free(message.getPointer().getPointer(0));
            return APIResponse.ok(s);
        } else
            return APIResponse.byCode(err);
    }

    /**
     * Maps each ReportConditionType onto a native report_type. A type not listed leaves v.rtype as
     * the struct was created; interval is copied in every case.
     */
    @Override
    public APIResponse<Void> setReportCondition(ReportCondition condition) {
        JnaHelper.report_condition.ByValue v = new JnaHelper.report_condition.ByValue();
        v.interval = condition.Interval;
        switch (condition.type) {
            case ReportNow:
                v.rtype = JnaHelper.report_type.report_now;
                break;
            case ReportInterval1:
                v.rtype = JnaHelper.report_type.report_periodical1;
                break;
            case ReportInterval2:
                v.rtype = JnaHelper.report_type.report_periodical2;
                break;
            case MODBUS:
                v.rtype = JnaHelper.report_type.report_modbus;
                break;
            case ReportRealTime:
                v.rtype = JnaHelper.report_type.report_realtime;
                break;
            default:
                break;
        }
        int err = INSTANCE.set_report_condition(_clientID, v);
        return APIResponse.byCode(err);
    }

    /**
     * Starts from ReportNow, so a native rtype not listed in the switch comes back as ReportNow.
     */
    @Override
    public APIResponse<ReportCondition> getReportCondition() {
        JnaHelper.report_condition.ByReference ref = new JnaHelper.report_condition.ByReference();
        int err = INSTANCE.get_report_condition(_clientID, ref);
        if (isOk(err)) {
            ReportConditionType type = ReportConditionType.ReportNow;
            switch (ref.rtype) {
                case report_now:
                    type = ReportConditionType.ReportNow;
                    break;
                case report_periodical1:
                    type = ReportConditionType.ReportInterval1;
                    break;
                case report_periodical2:
                    type = ReportConditionType.ReportInterval2;
                    break;
                case report_modbus:
                    type = ReportConditionType.MODBUS;
                    break;
                case report_realtime:
                    type = ReportConditionType.ReportRealTime;
                    break;
                default:
                    break;
            }
            return APIResponse.ok(new ReportCondition(type, ref.interval));
        } else
            return APIResponse.byCode(err);
    }

    /**
     * Interval and width are copied into the native struct unchanged.
     */
    @Override
    public APIResponse<Void> setWGOption(WGOption opt) {
        JnaHelper.wg_option.ByValue v = new JnaHelper.wg_option.ByValue();
        v.interval = opt.Interval;
        v.width = opt.Width;
        int err = INSTANCE.set_wg_option(_clientID, v);
        return APIResponse.byCode(err);
    }

    /**
     * The WGOption constructor receives width then interval, each narrowed to a byte.
     */
    @Override
    public APIResponse<WGOption> getWGOption() {
        JnaHelper.wg_option.ByReference ref = new JnaHelper.wg_option.ByReference();
        int err = INSTANCE.get_wg_option(_clientID, ref);
        if (isOk(err)) {
            return APIResponse.ok(new WGOption((byte) ref.width,
                    (byte) ref.interval));
        } else
            return APIResponse.byCode(err);
    }

    /**
     * Maps the Java level enum to the native electrical_level. The duration is copied whatever the
     * level.
     */
    @Override
    public APIResponse<Void> setTriggerCondition(int id, TriggerCondition opt) {
        JnaHelper.trigger_condition.ByValue tc = new JnaHelper.trigger_condition.ByValue();
        tc.duration = opt.duration;
        switch (opt.level) {
            case high:
                tc.level = JnaHelper.electrical_level.high;
                break;
            case low:
                tc.level = JnaHelper.electrical_level.low;
                break;
            default:
                break;
        }
        int err = INSTANCE.set_trigger_option(_clientID, id, tc);
        return APIResponse.byCode(err);
    }

    /**
     * The level starts as high and is overwritten only for a recognised native value, so an
     * unknown level comes back as high.
     */
    @Override
    public APIResponse<TriggerCondition> getTriggerCondition(int id) {
        JnaHelper.trigger_condition.ByReference ref = new JnaHelper.trigger_condition.ByReference();
        int err = INSTANCE.get_trigger_option(_clientID, id, ref);
        if (isOk(err)) {
            ElectricalLevel eLevel = ElectricalLevel.high;
            TriggerCondition opt = new TriggerCondition(eLevel, ref.duration);
            switch (ref.level) {
                case high:
                    opt.level = ElectricalLevel.high;
                    break;
                case low:
                    opt.level = ElectricalLevel.low;
                    break;
                default:
                    break;
            }
            return APIResponse.ok(opt);
        } else
            return APIResponse.byCode(err);
    }

    /**
     * Selects the working antenna by its byte number.
     */
    @Override
    public APIResponse<Void> setWorkAnt(byte ant) {
        int err = INSTANCE.set_work_ant(_clientID, ant);
        return APIResponse.byCode(err);
    }

    /**
     * Tests err != 0 directly, which matches what isOk checks.
     */
    @Override
    public APIResponse<Integer> getDi() {
        IntByReference di = new IntByReference();
        int err = INSTANCE.get_dev_type_code(_clientID, di);
        if (err != 0)
            return APIResponse.byCode(err);
        else
            return APIResponse.ok(di.getValue());
    }

    /**
     * Reads len consecutive native auto_read_output structs starting at the address held in items.
     * The first is wrapped at that pointer and read, then toArray(len) views the following memory
     * as an array of the same struct type. A len of 0 or less returns an empty list without
     * touching the pointer.
     */
    List<AutoModelResponseItem> extractAutoItemFromMemory(
            PointerByReference items, int len) {
        List<AutoModelResponseItem> result = new ArrayList<AutoModelResponseItem>();
        if (len <= 0) {
            return result;
        }
        Pointer p = items.getValue();
        JnaHelper.auto_read_output first = new JnaHelper.auto_read_output(p);
        first.read();
        JnaHelper.auto_read_output[] ret = (JnaHelper.auto_read_output[]) first.toArray(len);
        for (int i = 0; i < len; i++) {
            result.add(JnaHelper.toJava(ret[i]));
        }
        return result;
    }

    /**
     * Same contiguous-array reading as extractAutoItemFromMemory, converted through fromNative.
     * The caller still owns the native block and frees it after this returns.
     */
    List<Tag> extractTagFromMemory(PointerByReference item, int len) {
        List<Tag> result = new ArrayList<Tag>();
        if (len <= 0) {
            return result;
        }
        Pointer p = item.getValue();
        JnaHelper.tag first = new JnaHelper.tag(p);
        first.read();
        JnaHelper.tag[] ret = (JnaHelper.tag[]) first.toArray(len);
        for (int i = 0; i < len; i++) {
            result.add(fromNative(ret[i]));
        }
        return result;
    }

    /**
     * Copies the first uid_len bytes of the UID. A tagType not listed leaves tag.type unset.
     */
    private HFTag fromNative(JnaHelper.hf_tag t) {
        HFTag tag = new HFTag();
        t.read();
        tag.uid = Arrays.copyOfRange(t.uid, 0, t.uid_len);
        switch (t.tagType) {
            case hf_a: {
                tag.type = HFTagType.a;
                break;
            }
            case hf_b: {
                tag.type = HFTagType.b;
                break;
            }
            case hf_f: {
                tag.type = HFTagType.f;
                break;
            }
            case hf_v: {
                tag.type = HFTagType.v;
                break;
            }
            default:
                break;
        }
        return tag;
    }

    /**
     * The EPC is the first len bytes of id. Data is copied only when dataLen is positive;
     * otherwise it keeps Tag's default. An unknown tag type leaves Type unset.
     */
    private Tag fromNative(JnaHelper.tag t) {
        Tag tag = new Tag();
        t.read();
        tag.EPC = Arrays.copyOfRange(t.id, 0, t.len);
        if (t.dataLen > 0)
            tag.Data = Arrays.copyOfRange(t.data, 0, t.dataLen);
        switch (t.tagType) {
            case tag6c:
                tag.Type = TagType.tag6c;
                break;
            case tag6b:
                tag.Type = TagType.tag6b;
                break;
            default:
                break;
        }
        tag.temperature = t.temperature;
        tag.Ant = t.ant;
        return tag;
    }

    /**
     * The native call allocates the tag array and reports its address and count. The tags are
     * copied into Java objects before c_free releases the block. mask.length is read, so a null
     * mask throws NullPointerException before any native call.
     */
    @Override
    public APIResponse<List<Tag>> list6C(MemoryBank bank, byte antenna,
                                         int addr, byte[] mask) {
        IntByReference size = new IntByReference();
        PointerByReference tags = new PointerByReference();
        int err = INSTANCE.list6c(_clientID, bank, antenna, addr, mask,
                mask.length, tags, size);
        if (isOk(err)) {
            List<Tag> tagsList = extractTagFromMemory(tags, size.getValue());
            INSTANCE.c_free(tags.getValue());
            return APIResponse.ok(tagsList);
        } else {
            return APIResponse.byCode(err);
        }
    }

    /**
     * The native call writes at most the 256-byte buffer and reports the used length, which is
     * then copied out. The returned Tag's EPC is the mask passed in, not a value read from the
     * tag.
     */
    @Override
    public APIResponse<Tag> read6C(MemoryBank bank, byte antenna, int addr,
                                   byte[] mask, byte[] pass) {
        IntByReference length = new IntByReference();
        byte[] data = new byte[256];
        int err = INSTANCE.read6c(_clientID, bank, antenna, addr, mask,
                mask.length, pass, pass.length, data, length);
        if (isOk(err)) {
            Tag tag = new Tag();
            tag.EPC = mask;
            tag.Data = Arrays.copyOfRange(data, 0, length.getValue());
            tag.Type = TagType.tag6c;
            return APIResponse.ok(tag);
        } else
            return APIResponse.byCode(err);
    }

    @Override
    public APIResponse<Void> write6C(MemoryBank bank, byte antenna, byte[] mask,
                                     byte[] pass, byte[] data) {
        // Mask, password and data are each sent with their own length, so none of them may be
        // null.
        int err = INSTANCE.write6c(_clientID, bank, antenna, mask, mask.length,
                pass, pass.length, data, data.length);
        return APIResponse.byCode(err);
    }

    @Override
    public APIResponse<Void> lock6C(LockMemory bank, LockType lock,
                                    byte[] mask, byte[] password) {
        // Lock parameters are passed as enums, and the mask and password are sent with their
        // lengths.
        int err = INSTANCE.lock6c(_clientID, bank, lock, mask, mask.length,
                password, password.length);
        return APIResponse.byCode(err);
    }

    /**
     * The kill password is sent first, then the mask, each with its length.
     */
    @Override
    public APIResponse<Void> kill6C(byte[] password, byte[] mask) {
        int err = INSTANCE.kill6c(_clientID, password, password.length, mask,
                mask.length);
        return APIResponse.byCode(err);
    }

    /**
     * A null password or data throws NullPointerException before any native call. A null or empty
     * epc is sent as a null pointer with length 0; otherwise the epc bytes and their length are
     * sent.
     */
    @Override
    public APIResponse<Void> quickWriteEpc(byte[] epc, byte[] access_password, byte[] data) {
        if(access_password == null || data == null){
            throw new NullPointerException();
        }

        int err;
        if (epc == null || epc.length == 0) {
            err = INSTANCE.quick_write_epc(_clientID, null, 0, access_password, access_password.length, data, data.length);
        } else {
            err = INSTANCE.quick_write_epc(_clientID, epc, epc.length, access_password, access_password.length, data, data.length);
        }

        return APIResponse.byCode(err);
    }

    /**
     * Same allocation and free sequence as list6C, with no filter arguments.
     */
    @Override
    public APIResponse<List<Tag>> list6B() {
        IntByReference size = new IntByReference();
        PointerByReference tags = new PointerByReference();
        int err = INSTANCE.list6b(_clientID, tags, size);
        if (isOk(err)) {
            List<Tag> tagsList = extractTagFromMemory(tags, size.getValue());
            INSTANCE.c_free(tags.getValue());
            return APIResponse.ok(tagsList);
        } else {
            return APIResponse.byCode(err);
        }
    }

    /**
     * Uses the same 256-byte buffer as read6C. Unlike read6C, Type is not set on the returned Tag.
     */
    @Override
    public APIResponse<Tag> read6B(byte[] mask, byte addr, int len) {
        IntByReference length = new IntByReference();
        byte[] data = new byte[256];
        int err = INSTANCE.read6b(_clientID, mask, mask.length, addr, len,
                data, length);
        if (isOk(err)) {
            Tag tag = new Tag();
            tag.EPC = mask;
            tag.Data = Arrays.copyOfRange(data, 0, length.getValue());
            return APIResponse.ok(tag);
        } else
            return APIResponse.byCode(err);
    }

    /**
     * Writes data at the byte address addr on the 6B tag matching mask.
     */
    @Override
    public APIResponse<Void> write6B(byte[] mask, byte addr, byte[] data) {
        int err = INSTANCE.write6b(_clientID, mask, mask.length, addr, data,
                data.length);
        return APIResponse.byCode(err);
    }

    /**
     * Locks the byte at addr on the 6B tag matching mask.
     */
    @Override
    public APIResponse<Void> lock6B(byte[] mask, byte addr) {
        int err = INSTANCE.lock6b(_clientID, mask, mask.length, addr);
        return APIResponse.byCode(err);
    }

    /**
     * The Java callback is attached to this client's own adapter before the native listener is
     * registered, so the first delivered item already has a target.
     */
    @Override
    public APIResponse<Void> listenCurrentConnectionAutoOutput(
            AutoModeResponseCallback callback) {
        autoReadCallback.setJavaCallback(callback);
        int err = INSTANCE.start_listen_auto_read(_clientID, autoReadCallback);
        return APIResponse.byCode(err);
    }

    /**
     * Static and shared: every UDP variant uses udpAutoReadCallback, so a later start replaces the
     * Java callback for all active UDP listeners. The native start result is not returned.
     */
    public static void startListenUdp(String ip, int port,
                                      AutoModeResponseCallback callback) {
        AutoReadCallback c = udpAutoReadCallback;
        c.setJavaCallback(callback);
        INSTANCE.start_listen_udp_auto_read(ip, port, c);
    }

    /**
     * Stops the UDP listener identified by the same ip and port given to startListenUdp.
     */
    public static void stopListenUdp(String ip, int port) {
        INSTANCE.stop_listen_udp_auto_read(ip, port);
    }

    /**
     * Same shared-adapter rule as startListenUdp, for the native Android-local UDP listener.
     */
    public static void startListenUdpAndroidLocal(
            AutoModeResponseCallback callback) {
        AutoReadCallback c = udpAutoReadCallback;
        c.setJavaCallback(callback);
        INSTANCE.start_listen_udp_auto_read_android_local(c);
    }

    public static void stopListenUdpAndroidLocal() {
        INSTANCE.stop_listen_udp_auto_read_android_local();
    }

    /**
     * Same shared-adapter rule as startListenUdp, keyed only by port.
     */
    public static void startListenUdpP218(int port,
                                          AutoModeResponseCallback callback) {
        AutoReadCallback c = udpAutoReadCallback;
        c.setJavaCallback(callback);
        INSTANCE.start_listen_udp_auto_read_p218(port, c);
    }

    public static void stopListenUdpP218(int port) {
        INSTANCE.stop_listen_udp_auto_read_p218(port);
    }

    /**
     * Same shared-adapter rule as startListenUdp, keyed only by port.
     */
    public static void startListenUdpP32(int port,
                                         AutoModeResponseCallback callback) {
        AutoReadCallback c = udpAutoReadCallback;
        c.setJavaCallback(callback);
        INSTANCE.start_listen_udp_auto_read_p32(port, c);
    }

    public static void stopListenUdpP32(int port) {
        INSTANCE.stop_listen_udp_auto_read_p32(port);
    }

    /**
     * The level is passed through as a bitmap and applies to the whole library, not to one client.
     */
    public static void setLogLevel(int bitMapLevel) {
        INSTANCE.set_log_level(bitMapLevel);
    }

    @Override
    public APIResponse<Void> stopListenCurrentConnectionAutoOutput() {
        // Stops this client's auto-read listener. The adapter keeps its Java callback until the
        // next setJavaCallback.
        int err = INSTANCE.stop_listen_auto_read(_clientID);
        return APIResponse.byCode(err);
    }

    /**
     * Maps a numeric baud rate to the enum and returns null for any other value; for example, 4800
     * gives null.
     */
    static Baud toBaud(int baud) {
        switch (baud) {
            case 9600:
                return Baud.Baud9600;
            case 19200:
                return Baud.Baud19200;
            case 38400:
                return Baud.Baud38400;
            case 57600:
                return Baud.Baud57600;
            case 115200:
                return Baud.Baud115200;
            default:
                return null;
        }
    }

    /**
     * Adapter for the TCP client-mode accept callback. Each accepted reader is handed to the Java
     * callback as a new client object.
     */
    private static final class _vupClientModeConnectCallback implements
            JnaHelper.vup_tcp_client_mode_callback {
        VupClientModeConnectCallback javaCallback;

        public _vupClientModeConnectCallback() {
            // CallbackThreadInitializer(true, false, name) attaches native threads that call this
            // object to the JVM as daemon threads under that name, and keeps them attached between
            // calls.
            Native.setCallbackThreadInitializer(this,
                    new CallbackThreadInitializer(true, false,
                            "vup-client-mode-connect-callback"));
        }

        public synchronized void setJavaCallback(
                VupClientModeConnectCallback callback) {
            this.javaCallback = callback;
        }

        /**
         * Wraps the native id in a _rawClient; the native side already holds that connection, so
         * no connect call is needed.
         */
        @Override
        public void onConnected(int clientID) {
            _rawClient client = new _rawClient(clientID);
            javaCallback.onConnect(client);
        }
    }

    /**
     * Client built around an id that native code already opened, so doConnect only reports success
     * and connect just marks it connected.
     */
    private static final class _rawClient extends VupClient {
        public _rawClient(int id) {
            this._clientID = id;
        }

        @Override
        public APIResponse<Void> doConnect() {
            return APIResponse.ok();
        }
    }

    /**
     * Bridges native auto-read events to a Java AutoModeResponseCallback, converting each struct
     * with JnaHelper.toJava before delivery.
     */
    private static final class AutoReadCallback implements JnaHelper.auto_read_callback {

        AutoModeResponseCallback javaCallback;

        AutoReadCallback() {
            Native.setCallbackThreadInitializer(this,
                    new CallbackThreadInitializer(true, false,
                            "auto-read-callback"));
        }

        /**
         * Synchronized so that replacing the target is serialized between Java threads.
         */
        public synchronized void setJavaCallback(
                AutoModeResponseCallback callback) {
            this.javaCallback = callback;
        }

        @Override
        public void onAutoRead(JnaHelper.auto_read_output.ByValue val) {
            AutoModelResponseItem item = JnaHelper.toJava(val);
            javaCallback.onResponse(item);
        }

    }

    /**
     * Bridges native heartbeat messages to a Java HeartbeatCallback on a named daemon callback
     * thread.
     */
    private static final class heartbeatCallback implements JnaHelper.heartbeat_callback {

        HeartbeatCallback javaCallback;

        public heartbeatCallback() {
            Native.setCallbackThreadInitializer(this,
                    new CallbackThreadInitializer(true, false,
                            "heart-beat-callback"));
        }

        public synchronized void setJavaCallback(HeartbeatCallback callback) {
            this.javaCallback = callback;
        }

        @Override
        public void onHeartbeat(String msg) {
            javaCallback.onHeartbeat(msg);
        }

    }

    /**
     * Registers this client's heartbeat adapter with the native layer and returns ok without
     * reading a result code.
     */
    @Override
    public APIResponse<Void> setHeartbeatCallback(HeartbeatCallback callback,
                                                  int timeout, int interval) {
        heartbeatCallback.setJavaCallback(callback);
        INSTANCE.add_heartbeat_notify_callback(_clientID, heartbeatCallback);
        return APIResponse.ok();
    }

    @Override
    public APIResponse<Void> removeHeartbeatCallback(int timeout, int interval) {
        // Unregisters the native heartbeat notification for this client and returns ok.
        INSTANCE.remove_heartbeat_notify_callback(_clientID);
        return APIResponse.ok();
    }

    /**
     * Sends the flicker command for the tag matching mask and returns ok without reading a native
     * result.
     */
    @Override
    public APIResponse<Void> ledTagFlicker(byte[] mask) {
        INSTANCE.led_tag_flicker(_clientID, mask, mask.length);
        return APIResponse.ok();
    }

    /**
     * Calls the native long-flicker function for the tag matching mask and returns ok without
     * reading a result.
     */
    @Override
    public APIResponse<Void> LedTagLongLight(byte[] mask) {
        INSTANCE.led_tag_long_flicker(_clientID, mask, mask.length);
        return APIResponse.ok();
    }

    /**
     * Bridges device-scan results to a Java OnDeviceScanned callback after converting each device
     * with JnaHelper.toJava.
     */
    private static class rfidDeviceScanCallback implements
            JnaHelper.rfid_device_scan_callback {

        @Override
        public void onScan(JnaHelper.rfid_device.ByValue dev) {
            _javaCallback.onScanned(JnaHelper.toJava(dev));
        }

        private OnDeviceScanned _javaCallback;

        public void setJavaCallback(OnDeviceScanned callback) {
            this._javaCallback = callback;
        }
    }

    /**
     * Single process-wide scan adapter, so startDeviceScan replaces the callback of any scan
     * already running.
     */
    private static rfidDeviceScanCallback _rfidDeviceScanCallback = new rfidDeviceScanCallback();

    /**
     * Keeps each client-mode accept adapter referenced, keyed by listening port. It is read and
     * written only inside the two synchronized static methods below.
     */
    protected static final Map<Integer, _vupClientModeConnectCallback> vupClientModeConnectCallbacks = new HashMap<Integer, _vupClientModeConnectCallback>();

    /**
     * Inner, non-static class, so it reads _clientID and vupDisconnectCallback of the client that
     * started it.
     */
    final class DisconnectCallbackThread extends Thread {
        @Override
        public void run() {
            // Blocks until the core library reports this client's disconnect. A non-zero code is
            // printed with its text, and the thread ends without calling the callback.
            int err = CORE_INSTANCE.waitForDisconnect(_clientID);
            if (err != 0) {
                System.out.println("waitForDisconnect error: " + err + " "
                        + getErrorMessage(err));
                return;
            }

            // The field is read into a local so the null check and the call use the same
            // reference, even if setDisconnectCallback replaces it meanwhile.
            IReader.VupDisconnectCallback cb = vupDisconnectCallback;
            if (cb != null) {
                cb.onDisconnect();
            }
        }
    }

    /**
     * Adapter for a native disconnect notification, forwarding it to a Java VupDisconnectCallback.
     */
    private static final class nativeDisconnectCallback implements
            JnaHelper.disconnect_callback {

        VupDisconnectCallback javaCallback;

        nativeDisconnectCallback() {
            Native.setCallbackThreadInitializer(this,
                    new CallbackThreadInitializer(true, false,
                            "nativeDisconnectCallback"));
        }

        public synchronized void setJavaCallback(VupDisconnectCallback cb) {
            this.javaCallback = cb;
        }

        @Override
        public void onDisconnect() {
            javaCallback.onDisconnect();
        }
    }

    /**
     * connect relies on this response: a failure stops connect before isConnected is set or any
     * watcher starts.
     */
    protected abstract APIResponse<Void> doConnect();

    /**
     * Only 0 counts as success; every other code goes to APIResponse.byCode.
     */
    protected boolean isOk(int err) {
        return err == 0;
    }

    /**
     * Both flags become 1 or 0 and apply to the whole library.
     */
    public static void setDebug(boolean debug, boolean writeLog) {
        INSTANCE.set_debug(debug ? 1 : 0, writeLog ? 1 : 0);
    }

    /**
     * Any non-zero native value counts as available; the same rule holds for the next three
     * checks.
     */
    @Override
    public APIResponse<Boolean> isWifiAvailable() {
        IntByReference enable = new IntByReference();
        int err = INSTANCE.is_wifi_available(_clientID, enable);
        if (isOk(err)) {
            return APIResponse.ok(enable.getValue() != 0);
        } else
            return APIResponse.byCode(err);
    }

    @Override
    public APIResponse<Boolean> is4GAvailable() {
        IntByReference enable = new IntByReference();
        int err = INSTANCE.is_4g_available(_clientID, enable);
        if (isOk(err)) {
            return APIResponse.ok(enable.getValue() != 0);
        } else
            return APIResponse.byCode(err);
    }

    @Override
    public APIResponse<Boolean> isWGAvailable() {
        IntByReference enable = new IntByReference();
        int err = INSTANCE.is_wg_available(_clientID, enable);
        if (isOk(err)) {
            return APIResponse.ok(enable.getValue() != 0);
        } else
            return APIResponse.byCode(err);
    }

    @Override
    public APIResponse<Boolean> isSuperNetIFAvailable() {
        IntByReference enable = new IntByReference();
        int err = INSTANCE.is_super_net_if_available(_clientID, enable);
        if (isOk(err)) {
            return APIResponse.ok(enable.getValue() != 0);
        } else
            return APIResponse.byCode(err);
    }

    /**
     * The address, name and password fields are native byte arrays converted with
     * cByteArray2String, while mode and port are copied as numbers.
     */
    @Override
    public APIResponse<WifiParam> getWifiParam() {
        JnaHelper.wifi_param.ByReference ref = new JnaHelper.wifi_param.ByReference();
        int err = INSTANCE.get_wifi_param(_clientID, ref);
        if (isOk(err)) {
            WifiParam param = new WifiParam();
            param.mode = ref.mode;
            param.ip = JnaHelper.cByteArray2String(ref.ip);
            param.mask = JnaHelper.cByteArray2String(ref.mask);
            param.gw = JnaHelper.cByteArray2String(ref.gw);
            param.port = ref.port;
            param.name = JnaHelper.cByteArray2String(ref.name);
            param.password = JnaHelper.cByteArray2String(ref.password);
            param.remoteIP = JnaHelper.cByteArray2String(ref.remote_ip);
            return APIResponse.ok(param);
        } else
            return APIResponse.byCode(err);
    }

    /**
     * String fields go through the struct's setters, which fill its fixed arrays, while mode and
     * port are assigned directly.
     */
    @Override
    public APIResponse<Void> setWifiParam(WifiParam param) {
        JnaHelper.wifi_param.ByValue ref = new JnaHelper.wifi_param.ByValue();
        ref.mode = param.mode;
        ref.setIp(param.ip);
        ref.setMask(param.mask);
        ref.setGw(param.gw);
        ref.port = param.port;
        ref.setName(param.name);
        ref.setPassword(param.password);
        ref.setRemoteIP(param.remoteIP);

        int err = INSTANCE.set_wifi_param(_clientID, ref);

        return APIResponse.byCode(err);
    }

    @Override
    public APIResponse<Void> setSuperNetIFParam(SuperNetIFParam param) {
        JnaHelper.super_net_if_param.ByValue v = new JnaHelper.super_net_if_param.ByValue();
        v.mode = param.mode;
        v.ip = param.ip;
        v.mask = param.mask;
        v.gw = param.gw;
        v.port = param.port;
        v.remote_ip = param.remoteIP;
        int err = INSTANCE.set_super_net_if_param(_clientID, v);
        return APIResponse.byCode(err);
    }

    /**
     * Fields are copied into the Java object before free_super_net_if_param releases the struct's
     * native memory.
     */
    @Override
    public APIResponse<SuperNetIFParam> getSuperNetIFParam() {
        JnaHelper.super_net_if_param.ByReference v = new JnaHelper.super_net_if_param.ByReference();
        int err = INSTANCE.get_super_net_if_param(_clientID, v);
        if (isOk(err)) {
            SuperNetIFParam param = new SuperNetIFParam();
            param.mode = v.mode;
            param.ip = v.ip;
            param.mask = v.mask;
            param.gw = v.gw;
            param.port = v.port;
            param.remoteIP = v.remote_ip;
            INSTANCE.free_super_net_if_param(v.getPointer());
            return APIResponse.ok(param);
        } else
            return APIResponse.byCode(err);
    }

    /**
     * The 4G struct holds a mode plus server ip and port.
     */
    @Override
    public APIResponse<Void> setGsmNetParam(GsmNetParam param) {
        JnaHelper.four_g_param.ByValue v = new JnaHelper.four_g_param.ByValue();
        v.mode = param.mode;
        v.server_ip = param.ip;
        v.server_port = param.port;
        int err = INSTANCE.set_4g_param(_clientID, v);
        return APIResponse.byCode(err);
    }

    /**
     * Copies ip, mode and port before free_4g_param releases the struct.
     */
    @Override
    public APIResponse<GsmNetParam> getGsmNetParam() {
        JnaHelper.four_g_param.ByReference v = new JnaHelper.four_g_param.ByReference();
        int err = INSTANCE.get_4g_param(_clientID, v);
        if (isOk(err)) {
            GsmNetParam param = new GsmNetParam();
            param.ip = v.server_ip;
            param.mode = v.mode;
            param.port = v.server_port;
            INSTANCE.free_4g_param(v.getPointer());
            return APIResponse.ok(param);
        }
        return APIResponse.byCode(err);
    }

    /**
     * The native call returns an allocated string, which is copied and then freed with c_free. The
     * result is the same as the static coreVersion.
     */
    @Override
    public String getCoreLibVersion() {
        Pointer p = INSTANCE.core_version();
        String s = p.getString(0);
        INSTANCE.c_free(p);
        return s;
    }

    /**
     * Two by-value structs are sent, UDP first and TCP second, each with IP, port and an enable of
     * 1 or 0.
     */
    @Override
    public APIResponse<Void> setReportOption(ReportOption opt) {
        JnaHelper.report_option.ByValue udp = new JnaHelper.report_option.ByValue();
        udp.setIP(opt.ipUdp);
        udp.port = opt.portUdp;
        udp.enable = opt.enableUdp ? 1 : 0;
        JnaHelper.report_option.ByValue tcp = new JnaHelper.report_option.ByValue();
        tcp.setIP(opt.ipTcp);
        tcp.port = opt.portTcp;
        tcp.enable = opt.enableTcp ? 1 : 0;
        int err = INSTANCE.set_report_option(_clientID, udp, tcp);
        return APIResponse.byCode(err);
    }

    /**
     * Fills the UDP and TCP structs in the same order as setReportOption. Only an enable of
     * exactly 1 reads as on.
     */
    @Override
    public APIResponse<ReportOption> getReportOption() {
        JnaHelper.report_option.ByReference udp = new JnaHelper.report_option.ByReference();
        JnaHelper.report_option.ByReference tcp = new JnaHelper.report_option.ByReference();

        int err = INSTANCE.get_report_option(_clientID, udp, tcp);
        if (!isOk(err))
            return APIResponse.byCode(err);

        ReportOption opt = new ReportOption();
        opt.ipUdp = udp.getIP();
        opt.portUdp = udp.port;
        opt.enableUdp = udp.enable == 1;
        opt.ipTcp = tcp.getIP();
        opt.portTcp = tcp.port;
        opt.enableTcp = tcp.enable == 1;
        return APIResponse.ok(opt);
    }

    @Override
    public APIResponse<Integer> getIT() {
        IntByReference it = new IntByReference();
        // Reads the equipment mode value and returns it as a plain int.
        int err = INSTANCE.get_equipment_mode(_clientID, it);
        if (!isOk(err))
            return APIResponse.byCode(err);
        else
            return APIResponse.ok(it.getValue());
    }

    /**
     * Sends the tag bytes with their length and the type value to the native select call.
     */
    @Override
    public APIResponse<Void> hfSelect14443AFan(byte[] tag, int type) {
        int err = INSTANCE.hf_select_14443_fan(_clientID, tag, tag.length,
                type);
        return APIResponse.byCode(err);
    }

    /**
     * Up to 128 slots are offered to the native call. Only the first size entries are read and
     * converted with fromNative.
     */
    @Override
    public APIResponse<List<HFTag>> listHf() {

        IntByReference size = new IntByReference();
        JnaHelper.hf_tag[] tags = new JnaHelper.hf_tag[128];
        int err = INSTANCE.hf_list_tag(_clientID, tags, size);
        if (!isOk(err))
            return APIResponse.byCode(err);
        List<HFTag> ls = new ArrayList<HFTag>();
        for (int i = 0; i < size.getValue(); i++) {
            JnaHelper.hf_tag t = tags[i];
            t.read();
            ls.add(fromNative(t));
        }
        return APIResponse.ok(ls);
    }

    /**
     * The buffer is sized at 4 bytes per block, so count 3 gives a 12-byte buffer, and that whole
     * buffer is what the response carries.
     */
    @Override
    public APIResponse<byte[]> hfRead14443Block(byte[] uid, int type,
                                                int count) {
        byte[] buffer = new byte[count * 4];
        IntByReference size = new IntByReference();
        int err = INSTANCE.hf_read_14443_block(_clientID, uid, uid.length, type,
                count, buffer, size);
        if (!isOk(err))
            return APIResponse.byCode(err);

        return APIResponse.ok(buffer);
    }

    /**
     * Writes data to the block selected by type on the card with the given uid.
     */
    @Override
    public APIResponse<Void> hfWrite14443Block(byte[] uid, int type, byte[] data) {
        int err = INSTANCE.hf_write_14443_block(_clientID, uid, uid.length,
                type, data, data.length);
        if (!isOk(err))
            return APIResponse.byCode(err);

        return APIResponse.ok();
    }

    /**
     * Same 4-bytes-per-block buffer sizing as hfRead14443Block.
     */
    @Override
    public APIResponse<byte[]> hfRead15693Block(byte[] uid, int type, int count) {
        byte[] buffer = new byte[count * 4];
        IntByReference size = new IntByReference();
        int err = INSTANCE.hf_read_15693_block(_clientID, uid, uid.length, type,
                count, buffer, size);
        if (!isOk(err))
            return APIResponse.byCode(err);

        return APIResponse.ok(buffer);
    }

    @Override
    public APIResponse<Void> hfWrite15693Block(byte[] uid, int type, byte[] data) {
        int err = INSTANCE.hf_write_15693_block(_clientID, uid, uid.length,
                type, data, data.length);
        if (!isOk(err))
            return APIResponse.byCode(err);

        return APIResponse.ok();
    }

    /**
     * Writes data starting at startBlock and returns ok once the code is 0.
     */
    @Override
    public APIResponse<Void> hfWrite14443MultiBlock(byte[] uid, int startBlock, byte[] data) {
        int err = INSTANCE.hf_write_14443_multi_block(_clientID, uid, uid.length,
                startBlock, data, data.length);
        if (!isOk(err))
            return APIResponse.byCode(err);
        return APIResponse.ok();
    }

    /**
     * The buffer holds count blocks of blockSize bytes; for example, 2 blocks of 8 bytes give 16.
     */
    @Override
    public APIResponse<byte[]> hfRead15693BlockWithBlockSize(byte[] uid, int startBlock, int count, int blockSize) {
        byte[] buffer = new byte[count * blockSize];
        IntByReference size = new IntByReference();
        int err = INSTANCE.hf_read_15693_block_with_block_size(
                _clientID, uid, uid.length, startBlock, count, blockSize, buffer, size);
        if (!isOk(err))
            return APIResponse.byCode(err);

        return APIResponse.ok(buffer);
    }

    /**
     * Sends the data length along with count and blockSize so the native side can split data into
     * blocks.
     */
    @Override
    public APIResponse<Void> hfWrite15693BlockWithBlockSize(byte[] uid, int startBlock, byte[] data, int count, int blockSize) {
        int err = INSTANCE.hf_write_15693_block_with_block_size(
                _clientID, uid, uid.length, startBlock, data, data.length, count, blockSize);
        if (!isOk(err))
            return APIResponse.byCode(err);

        return APIResponse.ok();
    }

    @Override
    public APIResponse<Void> hfWrite15693MultiBlock(byte[] uid, int startBlock, byte[] data) {
        int err = INSTANCE.hf_write_15693_multi_block(_clientID, uid, uid.length,
                startBlock, data, data.length);
        if (!isOk(err))
            return APIResponse.byCode(err);
        return APIResponse.ok();
    }


    /**
     * Sends the enable flag as 1 or 0 together with the prefix string in one call.
     */
    @Override
    public APIResponse<Void> setSkOutputPrefix(boolean enable, String prefix) {
        int err = INSTANCE.set_sk_output_prefix(_clientID, enable ? 1 : 0, prefix);
        if (!isOk(err)) {
            return APIResponse.byCode(err);
        }
        return APIResponse.ok();
    }

    /**
     * getSkOutputPrefixEnable and getSkOutputPrefix make the same native call; this one keeps only
     * the enable flag and ignores the 128-byte prefix buffer.
     */
    @Override
    public APIResponse<Boolean> getSkOutputPrefixEnable() {
        IntByReference enable = new IntByReference();
        byte[] prefix = new byte[128];
        int err = INSTANCE.get_sk_output_prefix(_clientID, enable, prefix);
        if (!isOk(err)) {
            return APIResponse.byCode(err);
        }
        return APIResponse.ok(enable.getValue() == 1);
    }

    /**
     * Keeps only the prefix text written into the 128-byte buffer.
     */
    @Override
    public APIResponse<String> getSkOutputPrefix() {
        IntByReference enable = new IntByReference();
        byte[] prefix = new byte[128];
        int err = INSTANCE.get_sk_output_prefix(_clientID, enable, prefix);
        if (!isOk(err)) {
            return APIResponse.byCode(err);
        }
        return APIResponse.ok(JnaHelper.cByteArray2String(prefix));
    }

    @Override
    public APIResponse<Void> setSkOutputFormat(int format) {
        int err = INSTANCE.set_sk_output_format(_clientID, format);
        if (!isOk(err)) {
            return APIResponse.byCode(err);
        }
        return APIResponse.ok();
    }

    @Override
    public APIResponse<Integer> getSkOutputFormat() {
        IntByReference format = new IntByReference();
        int err = INSTANCE.get_sk_output_format(_clientID, format);
        if (!isOk(err)) {
            return APIResponse.byCode(err);
        }
        return APIResponse.ok(format.getValue());
    }

    /**
     * Address and length are set together in one native call.
     */
    @Override
    public APIResponse<Void> setSkOutputAddr(int addr, int len) {
        int err = INSTANCE.set_sk_output_addr(_clientID, addr, len);

        if (!isOk(err)) {
            return APIResponse.byCode(err);
        }

        return APIResponse.ok();
    }

    /**
     * getSkOutputAddr and getSkOutputLen share get_sk_output_addr; this one returns the address.
     */
    @Override
    public APIResponse<Integer> getSkOutputAddr() {
        IntByReference addr = new IntByReference();
        IntByReference len = new IntByReference();
        int err = INSTANCE.get_sk_output_addr(_clientID, addr, len);
        if (!isOk(err)) {
            return APIResponse.byCode(err);
        }
        return APIResponse.ok(addr.getValue());
    }

    /**
     * Returns the length half of the same native call used by getSkOutputAddr.
     */
    @Override
    public APIResponse<Integer> getSkOutputLen() {
        IntByReference addr = new IntByReference();
        IntByReference len = new IntByReference();
        int err = INSTANCE.get_sk_output_addr(_clientID, addr, len);
        if (!isOk(err)) {
            return APIResponse.byCode(err);
        }
        return APIResponse.ok(len.getValue());
    }

    /**
     * Sets the SK output interval value and maps the code.
     */
    @Override
    public APIResponse<Void> setSkOutputInterval(int interval) {
        int err = INSTANCE.set_sk_output_interval(_clientID, interval);
        if (!isOk(err)) {
            return APIResponse.byCode(err);
        }
        return APIResponse.ok();
    }

    @Override
    public APIResponse<Integer> getSkOutputInterval() {
        IntByReference interval = new IntByReference();
        int err = INSTANCE.get_sk_output_interval(_clientID, interval);

        if (!isOk(err)) {
            return APIResponse.byCode(err);
        }

        return APIResponse.ok(interval.getValue());
    }

    /**
     * Enabled is sent as 1, disabled as 0.
     */
    @Override
    public APIResponse<Void> setSkNewLineEnter(boolean enable) {
        int err = INSTANCE.set_sk_new_line_enter(_clientID, enable ? 1 : 0);
        if (!isOk(err)) {
            return APIResponse.byCode(err);
        }
        return APIResponse.ok();
    }

    /**
     * Only a value of exactly 1 reads as enabled.
     */
    @Override
    public APIResponse<Boolean> getSkNewLineEnter() {
        IntByReference enable = new IntByReference();
        int err = INSTANCE.get_sk_new_line_enter(_clientID, enable);
        if (!isOk(err)) {
            return APIResponse.byCode(err);
        }
        return APIResponse.ok(enable.getValue() == 1);
    }

    /**
     * Reads the SK output memory bank as a plain int.
     */
    @Override
    public APIResponse<Integer> getSkOutputMemory() {
        IntByReference memory = new IntByReference();
        int err = INSTANCE.get_sk_output_memory_bank(_clientID, memory);
        if (!isOk(err)) {
            return APIResponse.byCode(err);
        }
        return APIResponse.ok(memory.getValue());
    }

    @Override
    public APIResponse<Void> setSkOutputMemory(int memory) {
        int err = INSTANCE.set_sk_output_memory_bank(_clientID, memory);
        if (!isOk(err)) {
            return APIResponse.byCode(err);
        }
        return APIResponse.ok();
    }

    /**
     * Sends the epc and access password with their lengths and the enable flag as 1 or 0, so
     * neither array may be null.
     */
    @Override
    public APIResponse<Void> changeEasState(byte[] epc, byte[] access_password, boolean enable) {
        int err = INSTANCE.change_eas_state(_clientID, epc, epc.length, access_password, access_password.length, enable ? 1 : 0);
        if (!isOk(err)) {
            return APIResponse.byCode(err);
        }
        return APIResponse.ok();
    }

    /**
     * Issues the native EAS alarm command for this client.
     */
    @Override
    public APIResponse<Void> easAlarm() {
        int err = INSTANCE.eas_alarm(_clientID);
        if (!isOk(err)) {
            return APIResponse.byCode(err);
        }
        return APIResponse.ok();
    }

    /**
     * Sets the log output file for the whole library, not for one client.
     */
    public static void setLogOutputFile(String file) {
        INSTANCE.set_log_output_file_path(file);
    }

    /**
     * The Java callback is set before the native scan starts, so early results already have a
     * target.
     */
    public static void startDeviceScan(OnDeviceScanned callback) {
        _rfidDeviceScanCallback.setJavaCallback(callback);
        INSTANCE.start_device_scan(_rfidDeviceScanCallback);
    }

    public static void stopDeviceScan() {
        INSTANCE.stop_device_scan();
    }

    /**
     * Static form of getCoreLibVersion: copy the native string, then release it with c_free.
     */
    public static String coreVersion() {
        Pointer p = INSTANCE.core_version();
        String s = p.getString(0);
        INSTANCE.c_free(p);
        return s;
    }

    /**
     * The core library returns a pair: r1 is a status and r0 a string pointer. A non-zero r1
     * throws before r0 is read; otherwise the string is copied and then freed.
     */
    public static String configByDI(int DI) throws Exception {
        JnaHelper.getDeviceConfigNyDI_return.ByValue r = CORE_INSTANCE
                .getDeviceConfigNyDI(DI);
        if (r.r1 != 0)
            throw new Exception("no such type device: " + DI);
        String s = r.r0.getString(0);
        INSTANCE.c_free(r.r0);
        return s;
    }

    /**
     * Returns the native config text as one string, copied before the pointer is released.
     */
    public static String listAllConfigs() {
        Pointer r = CORE_INSTANCE.getAllDeviceConfigs();
        String s = r.getString(0);
        INSTANCE.c_free(r);
        return s;
    }

    /**
     * Tests err != 0 directly, which matches what isOk checks.
     */
    @Override
    public APIResponse<Integer> getModulType() {
        IntByReference mt = new IntByReference();
        int err = INSTANCE.get_modul_type(_clientID, mt);
        if (err != 0) {
            return APIResponse.byCode(err);
        } else
            return APIResponse.ok(mt.getValue());
    }

    /**
     * Synchronized on the class so the map check and insert cannot interleave between threads. A
     * port already in the map is rejected before any native call. The adapter is stored only after
     * the native listen succeeds, so a failed listen leaves no entry and the same port can be
     * tried again.
     */
    public static synchronized APIResponse<Void> listenVupTcpClientModeReader(
            int port, VupClientModeConnectCallback connectCallback) {
        if (vupClientModeConnectCallbacks.containsKey(port)) {
            return APIResponse.error("port " + port + " is listening");
        }
        _vupClientModeConnectCallback callback = new _vupClientModeConnectCallback();
        callback.setJavaCallback(connectCallback);

        int err = INSTANCE.listen_vup_tcp_client_mode_reader(port, callback);
        if (err != 0) {
            return APIResponse.byCode(err);
        }

        vupClientModeConnectCallbacks.put(port, callback);
        return APIResponse.ok();
    }

    /**
     * Removing first and calling native stop only for a known port makes stopping an unknown port
     * a no-op. Removal also drops the Java reference to its adapter.
     */
    public static synchronized void stopListenTcpClientModeReader(int port) {
        _vupClientModeConnectCallback callback =
                vupClientModeConnectCallbacks.remove(port);
        if (callback != null) {
            INSTANCE.stop_listen_vup_tcp_client_mode_reader(port);
        }
    }

    /**
     * Each call made while connected starts another watcher thread. Each watcher reads
     * vupDisconnectCallback only when the disconnect arrives, so the latest callback set is the
     * one invoked.
     */
    @Override
    public synchronized void setDisconnectCallback(VupDisconnectCallback callback) {
        this.vupDisconnectCallback = callback;
        if (isConnected) {
            new DisconnectCallbackThread().start();
        }
    }

}
