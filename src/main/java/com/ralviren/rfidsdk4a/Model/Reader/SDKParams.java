/*
 * Generic connection wrapper holding an integer type and a typed params payload.
 */
package com.ralviren.rfidsdk4a.Model.Reader;

public class SDKParams<T> {
    public Integer type;
    public T params;
}
