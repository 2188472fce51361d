/*
 * Serial-port connection settings, a port name and a baud rate, extending BaseConnectParam.
 */
package com.ralviren.rfidsdk4a.Model.Reader;

public class ComParam extends BaseConnectParam{
    public String com;
    public Integer baudRate;
}
