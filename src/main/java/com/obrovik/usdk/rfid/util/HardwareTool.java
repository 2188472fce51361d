package com.obrovik.usdk.rfid.util;

/**
 * Per-device power settings of the module. This build knows no device that writes the power
 * directly or has its offset preset, and allows the module's full 33 dBm.
 */
public class HardwareTool {

    /** True where the module takes the power value as it is (otherwise it is sent with bit 0x80). */
    public static boolean getWritePowerHardware() {
        // Always false in this build, so every power value goes out with bit 0x80 set.
        return false;
    }

    /** True where the power offset needs no setting at connect. */
    public static boolean getPowerOffset() {
        // Always false in this build, so the offset is set at every connect.
        return false;
    }

    /** The highest output power in dBm. */
    public static int getPowerLimit() {
        return 33;
    }
}
