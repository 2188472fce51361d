/*
 * Holds bank, offset, length and accessPassword as boxed Integers, plus a data string.
 */
package com.ralviren.rfidsdk4a.Model.Rfm;

public class WriteParams {
    public Integer bank;
    public Integer offset;
    public Integer length;
    public Integer accessPassword;
    public String data;
}
