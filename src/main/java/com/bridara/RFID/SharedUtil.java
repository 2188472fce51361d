package com.bridara.RFID;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The UHF module's settings, kept in the "UHF" preferences: power (dBm), work frequency region
 * ("freRegion", also read by PdaSvc), session, target, Q value and fast id.
 */
public class SharedUtil {
    private final SharedPreferences preferences;

    public SharedUtil(Context context) {
        preferences = context.getSharedPreferences("UHF", Context.MODE_PRIVATE);
    }

    public int getPower() {
        // Defaults until something is saved: power 30, region 1, session 0, target 0, Q 4, fast id
        // off.
        return preferences.getInt("power", 30);
    }

    public void savePower(int power) {
        // apply() writes in the background, but a getPower right after already sees the new value.
        preferences.edit().putInt("power", power).apply();
    }

    public int getWorkFreq() {
        return preferences.getInt("freRegion", 1);
    }

    public int getSession() {
        return preferences.getInt("session", 0);
    }

    public int getTarget() {
        return preferences.getInt("target", 0);
    }

    public int getQvalue() {
        return preferences.getInt("qvalue", 4);
    }

    public boolean getFastId() {
        return preferences.getBoolean("fastId", false);
    }
}
