/*
 * JNA mirror of a native result block: a count followed by an inline array of access items, whose
 * length fixes the block's size.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CAccessResult extends Structure {
    public Integer iCount;  // 标签数量
    /**
     * The default of 256 slots at 1348 bytes each (300 + 1048) makes the block 4 + 345,088 =
     * 345,092 bytes.
     */
    public CAccessResultItem[] stAccessItem = new CAccessResultItem[256];// 标签信息

    @Override
    public List<String> getFieldOrder() {
        return Arrays.asList("iCount", "stAccessItem");
    }

    public static class ByValue extends CAccessResult implements Structure.ByValue {

    }

    public static class ByReference extends CAccessResult implements Structure.ByReference {

    }

    public CAccessResult() {

    }

    public CAccessResult(Integer iCount) {
        // Only the inline array is resized, so a value of 10 lays out 4 bytes plus 10 item slots
        // instead of 256.
        stAccessItem = new CAccessResultItem[iCount];
    }
}
