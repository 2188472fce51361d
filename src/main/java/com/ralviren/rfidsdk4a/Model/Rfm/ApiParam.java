/*
 * Generic request envelope holding typed params, fd, a BaseCallback and a timeout that defaults to
 * -1.
 */
package com.ralviren.rfidsdk4a.Model.Rfm;

import com.ralviren.rfidsdk4a.Model.Rfm.Callback.BaseCallback;

public class ApiParam<T> {
    public T params;
    public Integer fd;
    public Integer timeout = -1;
    public BaseCallback callback;
}
