/*
 * Three protocol choices, named by wire format and link type.
 */
package com.ralviren.rfidsdk4a.Common;

public enum  SDKType {
    /** XML网口协议 **/
    TYPE_XML_NET,
    /** 二进制网口协议 **/
    TYPE_BIN_NET,
    /** 二进制串口 **/
    TYPE_BIN_COM
}
