/*
 * Holds antNum and protType, then epc, tid and usr strings, each with a matching length field,
 * plus tagErrCode and macErrCode as boxed Integers.
 */
package com.ralviren.rfidsdk4a.Model.Rfm;

public class MemoryAccessData {
    public Integer antNum;
    public Integer protType;
    public String epc;
    public String tid;
    public Integer epcLength;
    public Integer tidLength;
    public String usr;
    public Integer usrLength;
    public Integer tagErrCode;
    public Integer macErrCode;
}
