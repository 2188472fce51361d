/*
 * Wraps native calls for device settings, tag counting, tag filters, filter rules and stored
 * files. Each method calls one INSTANCE function with the _clientID that a subclass's doConnect
 * sets. Each public method has the same shape. A nonzero return code becomes APIResponse.byCode,
 * and the output references are then left unread. A zero return leads to reading those references
 * into Java values. Booleans cross the boundary as 1 or 0, and native tag and string arrays are
 * copied into Java lists before the pointer is handed to the matching release call.
 */
package com.milerio.reader.vup;

import com.milerio.reader.APIResponse;
import com.milerio.reader.IReader;
import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;

public abstract class Vh88ClientBase extends VupClient {
    public APIResponse<Void> setFilterRepeat(boolean filterRepeat) {
        int ret = INSTANCE.vh_88_set_filter_repeat(_clientID, filterRepeat ? 1 : 0);
        if (ret != 0) {
            return APIResponse.byCode(ret);
        }

        return APIResponse.ok();
    }

    public APIResponse<Boolean> getFilterRepeat() {
        IntByReference repeat = new IntByReference();
        int ret = INSTANCE.vh_88_get_filter_repeat(_clientID, repeat);
        if (ret != 0) {
            return APIResponse.byCode(ret);
        }

        // Only a stored value of exactly 1 yields true; 0 or any other number, such as 2, yields
        // false.
        return APIResponse.ok(repeat.getValue() == 1);
    }

    public APIResponse<Void> setBluetoothKeyboardDelay(int intervalMicroSeconds) {
        // The interval goes through unchanged, with no range check on the Java side, so any limit
        // shows up only as a nonzero return code.
        int ret = INSTANCE.vh_88_set_bluetooth_keyboard_delay(_clientID, intervalMicroSeconds);
        if (ret != 0) {
            return APIResponse.byCode(ret);
        }

        return APIResponse.ok();
    }

    public APIResponse<Void> switchToScanner() {
        int ret = INSTANCE.vh_88_switch_to_scanner(_clientID);
        if (ret != 0) {
            return APIResponse.byCode(ret);
        }

        return APIResponse.ok();
    }


    public APIResponse<Void> switchToRfid() {
        int ret = INSTANCE.vh_88_switch_to_rfid(_clientID);
        if (ret != 0) {
            return APIResponse.byCode(ret);
        }

        return APIResponse.ok();
    }

    public APIResponse<Void> setBluetoothName(String name) {
        int ret = INSTANCE.vh_88_set_bluetooth_name(_clientID, name);
        if (ret != 0) {
            return APIResponse.byCode(ret);
        }

        return APIResponse.ok();
    }

    public APIResponse<String> getBluetoothName() {
        // A 256-byte native buffer receives the name, and getString(0) reads up to the first NUL
        // byte, so the native side has to write a terminated string that fits in it.
        Pointer name = new com.sun.jna.Memory(256L);
        int ret = INSTANCE.vh_88_get_bluetooth_name(_clientID, name);
        if (ret != 0) {
            return APIResponse.byCode(ret);
        }

        return APIResponse.ok(name.getString(0));
    }

    public APIResponse<Void> saveToFile() {
        int ret = INSTANCE.vh_88_save_to_file(_clientID);
        if (ret != 0) {
            return APIResponse.byCode(ret);
        }

        return APIResponse.ok();
    }

    public APIResponse<Void> bluetoothRead(boolean enabled) {
        int ret = INSTANCE.vh_88_bluetooth_read(_clientID, enabled ? 1 : 0);
        if (ret != 0) {
            return APIResponse.byCode(ret);
        }

        return APIResponse.ok();
    }

    public APIResponse<Integer> getTagNumber() {
        IntByReference quantity = new IntByReference();
        int ret = INSTANCE.vh_88_get_tag_number(_clientID, quantity);
        if (ret != 0) {
            return APIResponse.byCode(ret);
        }

        return APIResponse.ok(quantity.getValue());
    }

    public APIResponse<Void> clearTagNumber() {
        int ret = INSTANCE.vh_88_clear_tag_number(_clientID);
        if (ret != 0) {
            return APIResponse.byCode(ret);
        }

        return APIResponse.ok();
    }

    public APIResponse<Void> setAutoReturn(boolean autoReturn) {
        int ret = INSTANCE.vh_88_set_auto_return(_clientID, autoReturn ? 1 : 0);
        if (ret != 0) {
            return APIResponse.byCode(ret);
        }

        return APIResponse.ok();
    }

    // 设置数据输出方式
    public APIResponse<Void> setOutputMode(boolean usb, boolean uart) {
        // Each channel is sent as its own flag, so usb true and uart false sends 1 and 0.
        int ret = INSTANCE.vh_88_set_output_mode(_clientID, usb ? 1 : 0, uart ? 1 : 0);
        if (ret != 0) {
            return APIResponse.byCode(ret);
        }

        return APIResponse.ok();
    }

    // 设置频率范围
    public APIResponse<Void> setFreqRange(int start, int end) {
        // start and end are passed in that order, with no Java-side check that start is not above
        // end.
        int ret = INSTANCE.vh_88_set_freq_range(_clientID, start, end);
        if (ret != 0) {
            return APIResponse.byCode(ret);
        }

        return APIResponse.ok();
    }

    // 设置输出内容格式
    public APIResponse<Void> setOutputType(int type) {
        int ret = INSTANCE.vh_88_set_output_type(_clientID, type);
        if (ret != 0) {
            return APIResponse.byCode(ret);
        }

        return APIResponse.ok();
    }

    public APIResponse<Void> setVolume(int volume) {
        int ret = INSTANCE.vh_88_set_volume(_clientID, volume);
        if (ret != 0) {
            return APIResponse.byCode(ret);
        }

        return APIResponse.ok();
    }

    public APIResponse<Integer> getVolume() {
        IntByReference volume = new IntByReference();
        int ret = INSTANCE.vh_88_get_volume(_clientID, volume);
        if (ret != 0) {
            return APIResponse.byCode(ret);
        }

        return APIResponse.ok(volume.getValue());
    }

    public APIResponse<Void> setTagFilter(int addr, int length, byte[] data) {
        // data.length is sent as the mask size, separately from length, so a null array throws
        // NullPointerException before any native call.
        int ret = INSTANCE.vh_88_set_tag_filter(_clientID, addr, length, data, data.length);
        if (ret != 0) {
            return APIResponse.byCode(ret);
        }

        return APIResponse.ok();
    }

    /**
     * These are the keys of the map that getTagFilter returns. ADDR and LENGTH hold Integer values
     * and MASK holds a byte[], so callers cast by key.
     */
    public static enum TagFilterType {
        ADDR,
        MASK,
        LENGTH
    }

    public APIResponse<EnumMap<TagFilterType, Object>> getTagFilter() {
        IntByReference addr = new IntByReference();
        IntByReference length = new IntByReference();
        Pointer data = new Memory(256L);
        IntByReference size = new IntByReference();
        int ret = INSTANCE.vh_88_get_tag_filter(_clientID, addr, length, data, size);
        if (ret != 0) {
            return APIResponse.byCode(ret);
        }

        EnumMap<TagFilterType, Object> values = new EnumMap<>(TagFilterType.class);
        values.put(TagFilterType.ADDR, addr.getValue());
        values.put(TagFilterType.LENGTH, length.getValue());
        // Only size bytes are copied out of the 256-byte buffer; with size 4, MASK is a 4-element
        // array.
        values.put(TagFilterType.MASK, data.getByteArray(0L, size.getValue()));
        return APIResponse.ok(values);
    }

    public APIResponse<List<IReader.Tag>> getTagWithIndex(int start, int count) {
        IntByReference index = new IntByReference();
        PointerByReference pointerByReference = new PointerByReference();
        int ret = INSTANCE.vh_88_get_tag_with_index(_clientID, start, count, pointerByReference, index);
        if (ret != 0) {
            return APIResponse.byCode(ret);
        }

        // index receives the number of tags produced. The list is built by reading the native
        // memory, so it has to come before the pointer goes to c_free on the next line.
        List<IReader.Tag> tags = extractTagFromMemory(pointerByReference, index.getValue());
        INSTANCE.c_free(pointerByReference.getValue());
        return APIResponse.ok(tags);
    }

    public APIResponse<Integer> getInventoryInterval() {
        IntByReference interval = new IntByReference();
        int ret = INSTANCE.vh_88_get_inventory_interval(_clientID, interval);
        if (ret != 0) {
            return APIResponse.byCode(ret);
        }

        return APIResponse.ok(interval.getValue());
    }

    public APIResponse<Integer> setInventoryInterval(int interval) {
        int ret = INSTANCE.vh_88_set_inventory_interval(_clientID, interval);
        if (ret != 0) {
            return APIResponse.byCode(ret);
        }

        // Returns the argument it was given, not a value read back; getInventoryInterval shows
        // what was stored.
        return APIResponse.ok(interval);
    }

    /**
     * Carries one area's settings both ways: setTidUserInventoryParam sends it as four ints with
     * enable as 1 or 0, and getTidUserInventoryParam builds one in which only a returned 1 counts
     * as enabled.
     */
    public static class InventoryParam {
        public int area;
        public boolean enable;
        public int addr;
        public int length;

        public InventoryParam(int area, boolean enable, int addr, int length) {
            this.area = area;
            this.enable = enable;
            this.addr = addr;
            this.length = length;
        }
    }

    public APIResponse<Void> setTidUserInventoryParam(InventoryParam param) {
        int ret = INSTANCE.vh_88_set_tid_user_inventory_param(_clientID, param.area, param.enable ? 1 : 0, param.addr, param.length);
        if (ret != 0) {
            return APIResponse.byCode(ret);
        }

        return APIResponse.ok();
    }

    public APIResponse<InventoryParam> getTidUserInventoryParam(int area) {
        IntByReference enabled = new IntByReference();
        IntByReference addr = new IntByReference();
        IntByReference length = new IntByReference();
        int ret = INSTANCE.vh_88_get_tid_user_inventory_param(_clientID, area, enabled, addr, length);
        if (ret != 0) {
            return APIResponse.byCode(ret);
        }

        // The requested area is echoed into the result rather than read back from the native call.
        return APIResponse.ok(new InventoryParam(area, enabled.getValue() == 1, addr.getValue(), length.getValue()));
    }

    public APIResponse<Void> deleteFile(String fileName) {
        int ret = INSTANCE.vh_88_delete_file(_clientID, fileName);
        if (ret != 0) {
            return APIResponse.byCode(ret);
        }

        return APIResponse.ok();
    }

    public APIResponse<List<String>> getFileList() {
        PointerByReference ptr = new PointerByReference();
        IntByReference index = new IntByReference();
        int ret = INSTANCE.vh_88_get_file_list(_clientID, index, ptr);
        if (ret != 0) {
            return APIResponse.byCode(ret);
        }

        // index holds the number of C strings in the array. The same count is given to
        // free_c_string_array, and only after the strings are copied into Java.
        List<String> files = JnaHelper.extractStringArrayFromMemory(ptr, index.getValue());
        INSTANCE.free_c_string_array(ptr.getValue(), index.getValue());
        return APIResponse.ok(files);
    }

    /**
     * One record from a downloaded file, filled only by extractTagInFileArrayFromMemory. The
     * fields are package-private, so outside the package they show only through toString.
     */
    public static class TagInfo {
        byte year;
        byte month;
        byte day;
        byte hour;
        byte device;
        byte[] epc;

        @Override
        public String toString() {
            return "TagInfo{" +
                    "year=" + year +
                    ", month=" + month +
                    ", day=" + day +
                    ", hour=" + hour +
                    ", device=" + device +
                    ", epc=" + Arrays.toString(epc) +
                    '}';
        }
    }

    public APIResponse<List<TagInfo>> downloadFile(String fileName) {
        PointerByReference inFile = new PointerByReference();
        IntByReference index = new IntByReference();
        int ret = INSTANCE.vh_88_download_file(_clientID, fileName, inFile, index);
        if (ret != 0) {
            return APIResponse.byCode(ret);
        }

        // index is the record count, and parsing reads the native array before the pointer is
        // passed to c_free.
        List<TagInfo> result = extractTagInFileArrayFromMemory(inFile, index.getValue());
        INSTANCE.c_free(inFile.getValue());
        return APIResponse.ok(result);
    }

    public APIResponse<Void> addNewFilterRule(String name) {
        int ret = INSTANCE.vh_88_add_new_filter_rule(_clientID, name);
        if (ret != 0) {
            return APIResponse.byCode(ret);
        }

        return APIResponse.ok();
    }

    public APIResponse<List<String>> opFilterRule(int op) {
        // op 3 returns the names of all filter rules; other ops return no data
        PointerByReference names = new PointerByReference();
        IntByReference count = new IntByReference();
        int ret = INSTANCE.vh_88_op_filter_rule(_clientID, op, names, count);
        if (ret != 0) {
            return APIResponse.byCode(ret);
        }

        // Only op 3 reads names and count; for any other op the value is null even when the call
        // succeeds.
        if (op == 3) {
            List<String> file = JnaHelper.extractStringArrayFromMemory(names, count.getValue());
            INSTANCE.free_c_string_array(names.getValue(), count.getValue());
            return APIResponse.ok(file);
        } else {
            return APIResponse.ok(null);
        }
    }

    /**
     * Turns count contiguous native records into TagInfo objects.
     */
    private List<TagInfo> extractTagInFileArrayFromMemory(PointerByReference pointer, int count) {
        List<TagInfo> list = new ArrayList<>();
        // Returning here means an empty result never reads through the pointer.
        if (count == 0) {
            return list;
        }
        Pointer ptr = pointer.getValue();
        JnaHelper.tagInFile tagFile = new JnaHelper.tagInFile(ptr);
        // read() loads the first structure, so toArray can lay out count structures back to back
        // from the same address.
        tagFile.read();
        JnaHelper.tagInFile[] tagInFiles = (JnaHelper.tagInFile[]) tagFile.toArray(count);
        for (int i = 0; i < count; i++) {
            TagInfo tagInfo = new TagInfo();
            tagInfo.year = tagInFiles[i].year;
            tagInfo.month = tagInFiles[i].month;
            tagInfo.day = tagInFiles[i].day;
            tagInfo.hour = tagInFiles[i].hour;
            tagInfo.device = tagInFiles[i].device;
            // Only epc_len bytes are kept; with epc_len 12, the copy holds bytes 0 to 11 of the
            // native epc array.
            tagInfo.epc = Arrays.copyOfRange(tagInFiles[i].epc, 0, tagInFiles[i].epc_len);
            list.add(tagInfo);
        }
        return list;
    }
}
