package com.bridara.RFID;

import android.content.Context;
import android.content.Intent;

/**
 * Switches the PDA's barcode scan board through its scanner service: mode 0 while the UHF module is
 * closed, mode 1 when the UHF module takes over the trigger.
 */
public class ScanBoardUtil {
    public static final String ACTION_SCAN_MODE = "com.android.server.scannerservice.mode";

    private Context context;

    public ScanBoardUtil(Context context) {
        // The application context is kept so that a passed Activity is not held.
        this.context = context.getApplicationContext();
    }

    public void setScanMode(int mode) {
        // After close() every later mode change is silently dropped.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(ACTION_SCAN_MODE);
        intent.putExtra("mode", mode);
        context.sendBroadcast(intent);
    }

    public void close() {
        context = null;
    }
}
