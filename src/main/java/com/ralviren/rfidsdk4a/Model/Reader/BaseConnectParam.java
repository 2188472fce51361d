/*
 * Empty common supertype, so ComParam or ServerAddr can be held wherever a connection parameter is
 * expected.
 */
package com.ralviren.rfidsdk4a.Model.Reader;

public class BaseConnectParam {
    public BaseConnectParam(){}
}
