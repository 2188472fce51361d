/*
 * Holds antNum, accessPwd and protocolMode, then separate usr offset and length pairs suffixed 6B
 * and 6C, plus a tidLength that exists only for 6C.
 */
package com.ralviren.rfidsdk4a.Model.Rfm;

public class MemAccessParams {
    public Integer antNum;
    public Integer accessPwd;
    public Integer protocolMode;
    public Integer usrOffset6B;
    public Integer usrLength6B;
    public Integer usrOffset6C;
    public Integer usrLength6C;

    public Integer tidLength6C;
}
