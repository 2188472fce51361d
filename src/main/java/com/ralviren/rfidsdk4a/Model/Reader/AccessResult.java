/*
 * Plain mutable holder of five strings describing one tag access and its error codes.
 */
package com.ralviren.rfidsdk4a.Model.Reader;

public class AccessResult {
    public String deviceID;
    public String antID;
    public String epc;
    public String tagErrCode;
    public String macErrCode;
}
