// Stand-in for the handheld PDA's UHF module manager: reads the tags a test put in its field, at the power, region and session that were set.
package com.handheld.uhfr;

import com.uhf.api.cls.Reader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UHFRManager {

    /** Tags in the module's field: EPC hex to TID hex (null when a tag gives none). A test fills it. */
    public static final Map<String, String> field = new LinkedHashMap<>();
    /** False while the module does not answer (unpowered or unplugged). */
    public static volatile boolean online = true;

    private static UHFRManager instance;

    private int readPower;
    private Reader.Region_Conf region;
    private int session;
    private int target;
    /**
     * Q and target are stored but change nothing about which tags come back, unlike a real module.
     */
    private int q = 4;
    private boolean fastId;
    private boolean reading;
    private final Set<String> inventoried = new HashSet<>();

    public static synchronized UHFRManager getInstance() {
        if (instance == null) {
            instance = new UHFRManager();
        }
        return instance;
    }

    /** Powers in dBm, 5 to 33. */
    public Reader.READER_ERR setPower(int readPower, int writePower) {
        if (readPower < 5 || readPower > 33 || writePower < 5 || writePower > 33) {
            return Reader.READER_ERR.MT_PARAM_ERR;
        }
        if (!online) {
            return Reader.READER_ERR.MT_IO_ERR;
        }
        this.readPower = readPower;
        return Reader.READER_ERR.MT_OK_ERR;
    }

    public Reader.READER_ERR setRegion(Reader.Region_Conf region) {
        if (region == null || region == Reader.Region_Conf.NONE) {
            return Reader.READER_ERR.MT_PARAM_ERR;
        }
        return apply(() -> this.region = region);
    }

    /** true: session 1, where a tag answers once per reading run; false: session 0, every round. */
    public Reader.READER_ERR setGen2session(boolean multi) {
        return setGen2session(multi ? 1 : 0);
    }

    public Reader.READER_ERR setGen2session(int session) {
        if (session < 0 || session > 3) {
            return Reader.READER_ERR.MT_PARAM_ERR;
        }
        return apply(() -> this.session = session);
    }

    /** Inventory target: 0 (A) or 1 (B). */
    public Reader.READER_ERR setTarget(int target) {
        if (target < 0 || target > 1) {
            return Reader.READER_ERR.MT_PARAM_ERR;
        }
        return apply(() -> this.target = target);
    }

    public Reader.READER_ERR setQvaule(int q) {
        if (q < 0 || q > 15) {
            return Reader.READER_ERR.MT_PARAM_ERR;
        }
        return apply(() -> this.q = q);
    }

    /** With fast id on, each tag's TID comes with its EPC. */
    public Reader.READER_ERR setFastID(boolean fastId) {
        return apply(() -> this.fastId = fastId);
    }

    public String getHardware() {
        return online ? "1.0.00" : null;
    }

    public Reader.READER_ERR asyncStartReading() {
        return apply(() -> {
            reading = true;
            inventoried.clear();
        });
    }

    public Reader.READER_ERR asyncStopReading() {
        return apply(() -> reading = false);
    }

    /** The tags read since the last call, or null when the module is not reading. */
    public List<Reader.TAGINFO> tagInventoryRealTime() {
        if (!reading || !online) {
            return null;
        }
        List<Reader.TAGINFO> tags = new ArrayList<>();
        if (region == null) {
            return tags;
        }
        synchronized (field) {
            for (Map.Entry<String, String> tag : field.entrySet()) {
                if (session > 0 && !inventoried.add(tag.getKey())) {
                    continue;
                }
                Reader.TAGINFO info = new Reader.TAGINFO();
                info.EpcId = bytes(tag.getKey());
                // RSSI comes from read power alone (30 dBm gives -65), where a real reader
                // measures each tag.
                info.RSSI = readPower - 95;
                if (fastId && tag.getValue() != null) {
                    info.EmbededData = bytes(tag.getValue());
                    info.EmbededDatalen = info.EmbededData.length;
                }
                tags.add(info);
            }
        }
        return tags;
    }

    public void close() {
        reading = false;
        synchronized (UHFRManager.class) {
            instance = null;
        }
    }

    private Reader.READER_ERR apply(Runnable change) {
        if (!online) {
            return Reader.READER_ERR.MT_IO_ERR;
        }
        change.run();
        return Reader.READER_ERR.MT_OK_ERR;
    }

    private static byte[] bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
