/*
 * Holds a timestamp and a mac value, both boxed Integers that start null.
 */
package com.ralviren.rfidsdk4a.Model.Rfm;

public class EndResult {
    public Integer timestamp;
    public Integer mac;
}
