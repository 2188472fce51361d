package com.bridara.RFID;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Device helpers of the handheld PDA: whether a SIM card is in, and the firmware's scan keys, which
 * are switched off while the UHF module reads so the trigger does not also fire the barcode engine.
 */
public class ScanUtil {
    /** Asks the key service to turn one key code's scan function on or off. */
    public static final String ACTION_SCAN_KEY = "android.rfid.SCAN_KEY";

    private static ScanUtil instance;
    private final Context context;

    private ScanUtil(Context context) {
        // The singleton keeps the first caller's application context; contexts passed to later
        // getInstance calls are ignored.
        this.context = context.getApplicationContext();
    }

    public static synchronized ScanUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ScanUtil(context);
        }
        return instance;
    }

    public static Boolean hasSimCard(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int state = manager.getSimState();
        // Only ABSENT and UNKNOWN count as no card; states such as PIN_REQUIRED or READY count as
        // a card being in.
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    public void disableScanKey(String keyCode) {
        setScanKey(keyCode, false);
    }

    public void enableScanKey(String keyCode) {
        setScanKey(keyCode, true);
    }

    /**
     * The broadcast only carries keyCode and enable; nothing here confirms that the key was
     * switched.
     */
    private void setScanKey(String keyCode, boolean enable) {
        Intent intent = new Intent(ACTION_SCAN_KEY);
        intent.putExtra("keyCode", keyCode);
        intent.putExtra("enable", enable);
        context.sendBroadcast(intent);
    }
}
