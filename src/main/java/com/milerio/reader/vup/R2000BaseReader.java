/*
 * Shared base for R2000-protocol readers. Subclasses supply the connection, while this class adds
 * R2000-only commands that run against the stored _clientID.
 */
package com.milerio.reader.vup;

import com.milerio.reader.APIResponse;
import com.milerio.reader.IReader;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.List;

public abstract class R2000BaseReader extends CommonVupReader {

    protected int address;

    @Override
    public APIResponse<Void> enableTemperature(boolean enabled, boolean compensation) {
        // The booleans become the 1/0 ints that the native call takes.
        return APIResponse.byCode(INSTANCE.enable_temperature(_clientID, enabled ? 1 : 0, compensation ? 1 : 0));
    }

    public APIResponse<List<IReader.AutoModelResponseItem>> fastAntSwitchInventory(int[] antennas) {
        IntByReference num = new IntByReference();
        PointerByReference outBuff = new PointerByReference();

        // antennas.length is read before the call, so a null array throws NullPointerException,
        // and an empty array passes a count of 0.
        int code = INSTANCE.r2000_fast_ant_switch_inventory(_clientID, antennas, antennas.length, outBuff, num);
        if (!isOk(code)) {
            return APIResponse.byCode(code);
        }
        List<IReader.AutoModelResponseItem> list = extractAutoItemFromMemory(outBuff, num.getValue());
        // The native buffer is released only after its items have been copied into the Java list.
        INSTANCE.c_free(outBuff.getValue());
        return APIResponse.ok(list);
    }
}
