/*
 * Generic request envelope carrying a device ID, a descriptor, a timeout, a typed params payload
 * and a callback.
 */
package com.ralviren.rfidsdk4a.Model.Reader;

import com.ralviren.rfidsdk4a.Model.Reader.Callback.BaseCallback;

public class ApiParam<T> {
    public String deviceID;
    public Integer fd;
    public Integer timeout = -1;//非标准参数，可选参数，默认-1，异步接口无效
    public T params;
    public BaseCallback callback;
}
