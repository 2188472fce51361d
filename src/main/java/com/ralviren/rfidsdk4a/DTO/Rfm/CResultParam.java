/*
 * Native result envelope: an int code followed by an untyped Pointer, whose target is read by
 * building the matching structure type on that pointer.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 返回结果参数结构体
 */
public class CResultParam extends Structure {
    public Integer iCode;// 结果代码
    public Pointer pResult; // 结果指针

    @Override
    public List<String> getFieldOrder() {
        return Arrays.asList("iCode", "pResult");
    }

    public static class ByReference extends CResultParam implements Structure.ByReference {

    }
}
