/*
 * Connection settings made of a com string and a boxed baudRate, both null by default.
 */
package com.ralviren.rfidsdk4a.Model.Rfm;

public class ConnectParam {
    public String com;
    public Integer baudRate;
}
