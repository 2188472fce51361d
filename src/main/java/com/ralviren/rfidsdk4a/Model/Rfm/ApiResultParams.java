/*
 * Result envelope that pairs an Integer code with a typed result and has no fd field.
 */
package com.ralviren.rfidsdk4a.Model.Rfm;

public class ApiResultParams<T> {
    public Integer code;
    public T result;
}
