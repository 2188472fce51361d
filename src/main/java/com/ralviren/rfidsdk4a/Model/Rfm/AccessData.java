/*
 * Mutable holder of boxed fields, each null until set, pairing a data string and its length with
 * two error codes and a timestamp.
 */
package com.ralviren.rfidsdk4a.Model.Rfm;

public class AccessData {
    public Integer flag;
    public Integer command;
    public String data;
    public Integer length;
    public Integer tagErrCode;
    public Integer macErrCode;
    public Integer timestamp;
}
