/*
 * Network connection settings, an IP and a port, as a BaseConnectParam subtype.
 */
package com.ralviren.rfidsdk4a.Model.Reader;

public class ServerAddr extends BaseConnectParam {
    public String ip;
    public Integer port;
}
