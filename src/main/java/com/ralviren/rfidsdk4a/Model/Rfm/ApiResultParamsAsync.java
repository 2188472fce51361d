/*
 * Carries the same code and typed result as ApiResultParams, plus an fd field.
 */
package com.ralviren.rfidsdk4a.Model.Rfm;

public class ApiResultParamsAsync<T> {
    public Integer fd;
    public Integer code;
    public T result;
}
