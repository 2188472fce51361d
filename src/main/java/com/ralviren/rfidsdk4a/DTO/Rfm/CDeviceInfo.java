/*
 * JNA mirror of a device record: an int handle, a 32-byte inline identifier buffer and two Java
 * long fields that JNA maps to 64-bit native integers.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CDeviceInfo extends Structure {
    public Integer fd; // 只可读
    public byte[] szDeviceID = new byte[32]; // 只可读
    /**
     * These start after 4 + 32 = 36 bytes, so their offset depends on how the platform aligns
     * 64-bit values.
     */
    public long tmOnLine; // 上线时间，离线后，此时间保留上次上线时间
    public long tmOffLine; // 离线时间，上线后，此时间保留上次离线时间

    @Override
    public List<String> getFieldOrder() {
        return Arrays.asList("fd", "szDeviceID", "tmOnLine", "tmOffLine");
    }

    public static class ByValue extends CDeviceInfo implements Structure.ByValue {

    }

    public static class ByReference extends CDeviceInfo implements Structure.ByReference {

    }
}
