/*
 * Holds bank, offset, length, accessPassword and pollingRead, all boxed Integers left null until
 * set.
 */
package com.ralviren.rfidsdk4a.Model.Rfm;

public class ReadParams {
    public Integer bank;
    public Integer offset;
    public Integer length;
    public Integer accessPassword;
    public Integer pollingRead;
}
