/*
 * Result envelope with the same code and untyped result Pointer as CResultParam, preceded by an
 * int fd, which shifts the code and the pointer 4 bytes later than in CResultParam.
 */
package com.ralviren.rfidsdk4a.DTO.Rfm;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class CResultParamAsync extends Structure{
        public Integer fd;
        public Integer iCode;// 结果代码
        public Pointer pResult; // 结果指针

        @Override
        public List<String> getFieldOrder() {
                return Arrays.asList("fd", "iCode", "pResult");
        }

        public static class ByReference extends CResultParamAsync implements Structure.ByReference {

        }
}
