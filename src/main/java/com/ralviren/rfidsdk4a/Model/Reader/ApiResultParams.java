/*
 * Generic synchronous reply pairing an integer code with a typed result payload.
 */
package com.ralviren.rfidsdk4a.Model.Reader;

public class ApiResultParams<T> {
    public Integer code;
    public T result;
}
