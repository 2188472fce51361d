/*
 * Maps the functions of a native reader library into Java through JNA, which turns each call on
 * this interface into a C call with converted arguments. Most functions return an int status that
 * callers compare with err_ok, the same zero that APIResponse.isSuccess accepts. Results flow back
 * through IntByReference and PointerByReference out-parameters, byte arrays that JNA copies back
 * after the call, and Structure arguments, while callback objects let native code call into Java.
 * VariableSizedStructure packs a string into a length-prefixed, zero-terminated block for
 * returnStringFromVariableSizedStructure.
 */
package com.milerio.reader.vup;

import com.milerio.reader.IReader;
import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

interface CLibrary extends Library {

    void set_debug(int debug, int level);

    /**
     * Returns a raw Pointer rather than a String, so the caller reads the text itself, for example
     * with getString(0); JNA neither copies nor releases that native memory.
     */
    Pointer core_version();

    /**
     * JNA copies each String argument into temporary native memory that is valid only for the
     * duration of the call, so native code must not keep these pointers.
     */
    int setEnv(String key, String value);

    int eas_alarm(int deviceIndex);

    /**
     * Byte arrays travel with explicit lengths, and each length must not exceed its array, since
     * JNA copies only array.length bytes to native memory; a 12-byte EPC needs epc_len 12.
     */
    int change_eas_state(int deviceIndex, byte[] epc, int epc_len, byte[] password, int password_len, int bEas);

    int lock6b(int deviceIndex, byte[] uid, int address, int bLock);

    int lock6c(int deviceIndex, IReader.LockMemory lock_memory, IReader.LockType lock_type, byte[] password, int password_len, byte[] epc, int epc_len);

    int vh_88_connect_usb(IntByReference deviceIndex);

    /**
     * Integer results arrive through IntByReference: JNA passes a pointer to a native int, and
     * getValue() reads what the function stored there.
     */
    int vh_88_get_tag_number(int deviceIndex, IntByReference number);

    int vh_88_get_volume(int deviceIndex, IntByReference volume);

    int vh_88_set_volume(int deviceIndex, int volume);

    /**
     * Takes a bare Pointer with no size, so the caller allocates the buffer, for example a JNA
     * Memory, large enough for whatever the native side writes.
     */
    int vh_88_get_bluetooth_name(int deviceIndex, Pointer bt_name);

    int vh_88_set_bluetooth_name(int deviceIndex, String bt_name);

    int vh_88_bluetooth_read(int deviceIndex, int blue_interface);

    int vh_88_get_inventory_interval(int deviceIndex, IntByReference tag_inventory_interval);

    int vh_88_set_inventory_interval(int deviceIndex, int tag_inventory_interval);

    /**
     * The PointerByReference receives a native address; JNA does not copy what it points to, so
     * data is read through getValue() with Pointer accessors.
     */
    int vh_88_get_tag_with_index(int deviceIndex, int index, int pre_size, PointerByReference tag_data, IntByReference size);

    int vh_88_op_filter_rule(int deviceIndex, int type, PointerByReference rule, IntByReference count);

    int vh_88_add_new_filter_rule(int deviceIndex, String rule);

    int vh_88_factory_bluetooth(int deviceIndex);

    int vh_88_clear_tag_number(int deviceIndex);

    int vh_88_get_file_list(int deviceIndex, IntByReference count, PointerByReference file_list);

    int vh_88_download_file(int deviceIndex, String name, PointerByReference data, IntByReference len);

    int vh_88_delete_file(int deviceIndex, String name);


    int vh_88_get_filter_repeat(int deviceIndex, IntByReference type);

    int vh_88_set_filter_repeat(int deviceIndex, int type);

    int vh_88_set_output_mode(int deviceIndex, int data_mode, int action_mode);

    int vh_88_set_output_type(int deviceIndex, int output_type);

    int vh_88_set_bluetooth_keyboard_delay(int deviceIndex, int delay);

    int vh_88_switch_to_rfid(int deviceIndex);

    int vh_88_switch_to_scanner(int deviceIndex);

    int vh_88_get_tid_user_inventory_param(int deviceIndex, int offset, IntByReference tid_size, IntByReference epc_size, IntByReference user_size);

    int vh_88_set_tid_user_inventory_param(int i, int offset, int tid_size, int epc_size, int user_size);

    /**
     * pointer is caller-allocated memory handed to the native side, while valid, offset and size
     * come back through IntByReference.
     */
    int vh_88_get_tag_filter(int i, IntByReference valid, IntByReference offset, Pointer pointer, IntByReference size);

    int vh_88_set_tag_filter(int i, int valid, int offset, byte[] data, int data_len);

    int vh_88_set_freq_range(int i, int min, int max);

    int vh_88_save_to_file(int deviceIndex);

    int vh_88_set_auto_return(int deviceIndex, int time);

    Pointer getAllDeviceConfigs();

    void c_free(Pointer ptr);

    /**
     * Returns a C struct by value; JNA builds a new ByValue instance from the returned bytes, so
     * its fields can be read directly.
     */
    JnaHelper.getDeviceConfigNyDI_return.ByValue getDeviceConfigNyDI(final int deviceIndex);

    /**
     * Each connect function stores the device index through its IntByReference, to be read with
     * getValue() after the call; the other functions take that index as a plain int.
     */
    int connect_rs_p32(String com, IReader.Baud baud, int flags, IntByReference deviceIndex);

    int connect_net_p32(String addr, int port, IReader.TransportProtoType prototype, IntByReference deviceIndex);

    int connect_usb(int vid, IntByReference deviceIndex);

    int connect_r2000_tcp(String addr, int port, int connect_timeout, IntByReference deviceIndex);

    int connect_r2000_udp(String addr, int port, int bind_port, IntByReference deviceIndex);

    int connect_rs(String com, IReader.Baud baud, int flags, IntByReference deviceIndex);

    int connect_p218_rs(String com, IReader.Baud baud, int flags, int save_eeprom, IntByReference deviceIndex);

    int connect_p218_tcp(String addr, int port, int connect_timeout, IntByReference deviceIndex);

    int connect_p218_udp(String addr, int port, int bind_port, IntByReference deviceIndex);

    int connect_net(String addr, int port, IReader.TransportProtoType prototype, IntByReference deviceIndex);

    void disconnect(int deviceIndex);

    /**
     * JNA passes a Structure array as one contiguous block, so the array must be created with
     * Structure.toArray; nTags comes back through IntByReference.
     */
    int hf_list_tag(int deviceIndex, JnaHelper.hf_tag[] hf_iso14443a_tag, IntByReference nTags);

    /**
     * output is copied to native memory and back after the call, so the caller sizes it in
     * advance; out_size comes back separately.
     */
    int hf_read_14443_block(int deviceIndex, byte[] uid, int block, int nblocks, int block_size, byte[] output, IntByReference out_size);

    int hf_write_14443_block(int deviceIndex, byte[] uid, int block, int nblocks, byte[] data, int data_len);

    int hf_write_14443_multi_block(int deviceIndex, byte[] uid, int block, int nblocks, byte[] data, int data_len);

    int hf_select_14443_fan(int deviceIndex, byte[] uid, int uidLength, int sector);

    int hf_read_15693_block_with_block_size(int deviceIndex, byte[] uid, int com_address, int offset, int block_size, int block_count, byte[] buffer, IntByReference readSize);

    int hf_read_15693_block(int deviceIndex, byte[] uid, int com_address, int begin_sector, int offset, byte[] buffer, IntByReference readSize);

    int hf_write_15693_block_with_block_size(int deviceIndex, byte[] uid, int com_address, int pageSize, byte[] buffer, int bufferLength, int length, int blockSize);

    int hf_write_15693_block(int deviceIndex, byte[] uid, int com_address, int begin_sector, byte[] buffer, int size);

    int hf_write_15693_multi_block(int deviceIndex, byte[] uid, int com_address, int begin_sector, byte[] buffer, int size);

    void set_log_level(int level);

    void set_log_output_file_path(String path);

    /**
     * Neither function passes a buffer length, so the caller's array must be large enough for
     * everything the native side writes.
     */
    int get_version(int deviceIndex, byte[] buffer);

    void error_description(int code, byte[] buffer);

    int reboot(int deviceIndex);


    int kill6c(int deviceIndex, byte[] epc, int epc_len, byte[] password, int password_len);

    int reset_wifi(int deviceIndex);

    void free_c_string_array(Pointer array, int size);

    int get_reader_name(int deviceIndex, PointerByReference name);

    int quick_write_epc(int deviceIndex, byte[] epc, int epc_len, byte[] new_epc, int new_epc_len, byte[] password, int password_len);

    /**
     * ants is copied in by JNA, and ant_count must not exceed ants.length.
     */
    int r2000_fast_ant_switch_inventory(int deviceIndex, int[] ants, int ant_count, PointerByReference epcbuffer, IntByReference count);

    int read6b(int deviceIndex, byte[] uid, int addr, int addr_len, int len, byte[] buffer, IntByReference buffer_len);

    int read6c(int deviceIndex, IReader.MemoryBank bank, int addr, int blocks, byte[] filter_epc, int filter_epc_len, byte[] password, int password_len, byte[] buffer, IntByReference buffer_len);

    int set_power(int deviceIndex, int index, int power);

    int get_power(int deviceIndex, int index, IntByReference power);

    int get_ant_count(int deviceIndex, IntByReference count);

    int set_freq_region(int deviceIndex, IReader.FreqRegion region);

    int get_freq_region(int deviceIndex, StandardJavaCEnumByReference<IReader.FreqRegion> out_region);

    int get_485_address(int deviceIndex, IntByReference address);

    int set_485_address(int deviceIndex, int address);

    int get_buzz(int deviceIndex, IntByReference on);

    int write6c(int deviceIndex, IReader.MemoryBank bank, int addr, byte[] passsword, int password_len, byte[] buffer, int buffer_len, byte[] filter_epc, int filter_epc_len);

    int write6b(int deviceIndex, byte[] uid, int addr, int addr_len, byte[] buffer, int buffer_len);

    int list6c(int deviceIndex, IReader.MemoryBank bank, int addr, int addr_len, byte[] buffer, int buffer_len, PointerByReference out_epcs, IntByReference count);

    int list6b(int deviceIndex, PointerByReference out_uids, IntByReference count);

    /**
     * JNA callback objects must stay strongly referenced in Java while native code may still call
     * them; if one is garbage collected, the native pointer to it becomes invalid.
     */
    void add_heartbeat_notify_callback(int deviceIndex, JnaHelper.heartbeat_callback callback);

    void remove_heartbeat_notify_callback(int deviceId);

    int waitForDisconnect(int id);

    void set_disconnect_callback(int i, JnaHelper.disconnect_callback disconnect_callback);

    /**
     * Getters take a .ByReference or plain Structure, which JNA passes as a pointer and reads back
     * into the Java fields after the call; setters take .ByValue, which copies the struct into the
     * call so native changes never come back.
     */
    int get_network_param(int i, JnaHelper.net_param.ByReference net_param);

    int set_network_param(int i, JnaHelper.net_param.ByValue net_param);

    void free_network_param(Pointer param);

    int set_reader_name(int i, String name);

    int get_modul_type(int i, IntByReference type);

    void free_rfid_device(JnaHelper.rfid_device.ByValue rfidDevice);

    int get_dev_type_code(int i, IntByReference type);

    int set_dev_type_code(int i, int type);

    /**
     * A plain Structure parameter is passed by pointer and read back after the call, the same as
     * the .ByReference form used by other getters.
     */
    int get_user_freq(int i, JnaHelper.frequency_option frequency_option);

    int set_user_freq(int i, JnaHelper.frequency_option.ByValue frequencyOption);

    /**
     * ints is copied to native memory and back after the call, so the caller sizes it beforehand.
     */
    int get_inventory_ants(int number, int[] ints, IntByReference count);

    int set_inventory_ants(int number, int[] ins, int ins_len);

    int set_buzz(int deviceIndex, int time);

    int get_wg_option(int i, JnaHelper.wg_option.ByReference wg_option);

    int set_wg_option(int i, JnaHelper.wg_option.ByValue wg_option);

    int is_wg_available(int i, IntByReference available);

    int get_trigger_number(int i, IntByReference number);

    int get_trigger_option(int i, int index, JnaHelper.trigger_condition condition);

    int set_trigger_option(int i, int index, JnaHelper.trigger_condition.ByValue condition);

    int get_alarm(int i, JnaHelper.filter filter);

    int set_alarm(int i, JnaHelper.filter.ByValue filter);

    int get_wifi_param(int i, JnaHelper.wifi_param.ByReference wifi_param);

    int set_wifi_param(int i, JnaHelper.wifi_param.ByValue wifi_param);

    int is_wifi_available(int i, IntByReference available);

    int get_sk_output_format(int i, IntByReference out_format);

    int set_sk_output_format(int i, int format);

    int get_sk_output_memory_bank(int i, IntByReference bank);

    int set_sk_output_memory_bank(int i, int bank);

    int get_sk_output_addr(int i, IntByReference addr, IntByReference len);

    int set_sk_output_addr(int i, int addr, int len);

    int get_sk_output_interval(int i, IntByReference interval);

    int set_sk_output_interval(int i, int interval);

    int get_sk_new_line_enter(int i, IntByReference enter);

    int set_sk_new_line_enter(int i, int enter);

    /**
     * prefix is a caller-sized byte array copied back after the call, and its length is not
     * passed.
     */
    int get_sk_output_prefix(int i, IntByReference size, byte[] prefix);

    int set_sk_output_prefix(int i, int size, String prefix);

    int get_fast_tid(int i, IntByReference fast_tid);

    int set_fast_tid(int i, int fast_tid);

    int get_auto_reboot_option(int i, JnaHelper.auto_reboot_option auto_reboot_option);

    int set_auto_reboot_option(int i, JnaHelper.auto_reboot_option.ByValue auto_reboot_option);

    int get_output_format(int device_index, JnaHelper.output_format.ByReference format);

    int set_output_format(int device_index, JnaHelper.output_format.ByValue format);

    int get_equipment_mode(int device_index, IntByReference format);

    int get_baud(int device_index, IReader.Port port, StandardJavaCEnumByReference<IReader.Baud> baud);

    int set_baud(int device_index, IReader.Port port, IReader.Baud baud);

    int get_mac(int device_index, PointerByReference mac);

    int set_mac(int device_index, String mac);

    int enable_temperature(int device_index, int enable, int has_ext2_ant_tag);

    /**
     * Each date and time part comes back through its own IntByReference.
     */
    int get_time(int device_index, IntByReference year, IntByReference month, IntByReference date, IntByReference hours, IntByReference minutes, IntByReference seconds);

    int set_time(int device_index, int year, int month, int date, int hours, int minutes, int seconds);

    int get_filter(int device_index, JnaHelper.filter.ByReference option);

    int set_filter(int device_index, JnaHelper.filter.ByValue option);

    int get_relay_number(int device_index, IntByReference size);

    int get_relay_option(int device_index, int index, JnaHelper.relay_option.ByReference option);

    int set_relay_option(int device_index, int index, JnaHelper.relay_option.ByValue option);

    int get_relay_status(int device_index, int index, StandardJavaCEnumByReference<IReader.RelayStatus> status);

    int set_relay_status(int device_index, int index, IReader.RelayStatus status);

    int get_tag_algorithm(int device_index, JnaHelper.tag_algorithm.ByReference algorithm);

    int set_tag_algorithm(int device_index, JnaHelper.tag_algorithm.ByValue algorithm);

    int factory(int i);

    int get_id(int i, PointerByReference out_id);

    int get_tag_type_option(int i, JnaHelper.tag_type_option.ByReference option);

    int set_tag_type_option(int i, JnaHelper.tag_type_option.ByValue option);

    int get_report_option(int device_index, JnaHelper.report_option.ByReference option1, JnaHelper.report_option.ByReference option2);

    int set_report_option(int member_device_index, JnaHelper.report_option.ByValue value, JnaHelper.report_option.ByValue value1);

    /**
     * A String return makes JNA copy the native zero-terminated text into a Java string, and JNA
     * does not release the native memory.
     */
    String internal_get_ip_from_udp_report_option(JnaHelper.report_option reference);

    int is_super_net_if_available(int device_index, IntByReference available);

    int get_super_net_if_param(int device_index, JnaHelper.super_net_if_param.ByReference value);

    int set_super_net_if_param(int device_index, JnaHelper.super_net_if_param.ByValue value);

    int stop_listen_udp_auto_read(String ip, int port);

    /**
     * The callback must stay referenced from Java for as long as listening continues, as with
     * every callback passed here.
     */
    int start_listen_udp_auto_read(String ip, int port, JnaHelper.auto_read_callback callback);

    int stop_listen_udp_auto_read_p218(int member_device_index);

    int start_listen_udp_auto_read_p218(int member_device_index, JnaHelper.auto_read_callback callback);

    int stop_listen_udp_auto_read_p32(int member_device_index);

    int start_listen_udp_auto_read_p32(int member_device_index, JnaHelper.auto_read_callback callback);

    int stop_listen_udp_auto_read_android_local();

    int start_listen_udp_auto_read_android_local(JnaHelper.auto_read_callback callback);

    int get_heartbeat_option(int device_index, JnaHelper.heartbeat_option option);

    int set_heartbeat_option(int device_index, JnaHelper.heartbeat_option.ByValue option);

    void free_heartbeat_option(Pointer option);

    int set_work_ant(int device_index, int channel);

    int get_work_mode(int i, StandardJavaCEnumByReference<IReader.WorkMode> reference);

    int set_work_mode(int i, IReader.WorkMode work_mode);

    int set_work_mode_temp(int i, IReader.WorkMode work_mode);

    int get_custom_report_content(int device_index, int index, PointerByReference reference);

    int set_custom_report_content(int i, int index, String content);

    /**
     * These two return void, so no status reports whether the call worked.
     */
    void led_tag_flicker(int device_index, byte[] epc, int epcLength);

    void led_tag_long_flicker(int device_index, byte[] bytes, int epcLength);

    void free_4g_param(Pointer param);

    int set_4g_param(int device_index, JnaHelper.four_g_param.ByValue value);

    int get_4g_param(int device_index, JnaHelper.four_g_param.ByReference value);

    int is_4g_available(int device_index, IntByReference available);

    void free_super_net_if_param(Pointer param);

    int start_listen_auto_read(int device_index, JnaHelper.auto_read_callback callback);

    int stop_listen_auto_read(int device_index);

    int listen_vup_tcp_client_mode_reader(int port, JnaHelper.vup_tcp_client_mode_callback cb);

    void stop_listen_vup_tcp_client_mode_reader(int port);

    int get_report_port_status(int i, IReader.Port port, IntByReference currentOpen);

    int set_report_port_status(int i, IReader.Port port, int currentOpen);

    /**
     * The scan callback follows the same rule: keep it referenced until stop_device_scan returns.
     */
    int start_device_scan(JnaHelper.rfid_device_scan_callback callback);

    int stop_device_scan();

    int get_report_condition(int i, JnaHelper.report_condition condition);

    int set_report_condition(int i, JnaHelper.report_condition.ByValue condition);

    int connect_r2000_rs(String com, IReader.Baud baud, int flags, int bind_port, IntByReference deviceIndex);

    /**
     * JNA passes the structure by pointer, laying out the int length followed by the inline buffer
     * bytes.
     */
    String returnStringFromVariableSizedStructure(VariableSizedStructure structure);

    /**
     * Interface fields are implicitly public static final, and zero is the success status.
     */
    int err_ok = 0;

    /**
     * The byte[] field is an inline array whose size JNA fixes when it first computes the layout,
     * so each string needs its own instance sized in the constructor.
     */
    @Structure.FieldOrder({"length", "buffer"})
    class VariableSizedStructure extends Structure {
        public int length;
        public byte[] buffer;

        public VariableSizedStructure(String str) {
            byte[] bytes = str.getBytes();
            // Counts one extra byte as a terminator: "abc" gives length 4 and buffer
            // {'a','b','c',0}, because new arrays are zero-filled and only 3 bytes are copied;
            // getBytes uses the platform default charset.
            this.length = bytes.length + 1;
            this.buffer = new byte[this.length];
            System.arraycopy(bytes, 0, this.buffer, 0, bytes.length);
        }
    }
}
