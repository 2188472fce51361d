/*
 * Pairs one inventoried tag record with its access reply; both are ByValue types, so JNA embeds
 * them inline back to back, 300 + 1048 = 1348 bytes per item.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CAccessResultItem extends Structure {
    public CInventoryData.ByValue stInvData;// 盘存到的标签数据
    public CAccessData.ByValue stAccessData;// 标签执行返回的数据

    @Override
    public List<String> getFieldOrder() {
        return Arrays.asList("stInvData", "stAccessData");
    }

    public static class ByValue extends CAccessResultItem implements Structure.ByValue {

    }

    public static class ByReference extends CAccessResultItem implements Structure.ByReference {

    }
}
