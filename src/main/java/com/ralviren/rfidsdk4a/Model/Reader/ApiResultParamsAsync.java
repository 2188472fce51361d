/*
 * Asynchronous reply that carries a descriptor and device ID alongside its code and typed result.
 */
package com.ralviren.rfidsdk4a.Model.Reader;

public class ApiResultParamsAsync<T> {
    public Integer fd;
    public String deviceID;
    public Integer code;
    public T result;
}
