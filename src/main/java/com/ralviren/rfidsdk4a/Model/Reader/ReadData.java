/*
 * One read entry pairing its access result with the read data string.
 */
package com.ralviren.rfidsdk4a.Model.Reader;

public class ReadData {
    public AccessResult accessResult;
    public String data;
}
