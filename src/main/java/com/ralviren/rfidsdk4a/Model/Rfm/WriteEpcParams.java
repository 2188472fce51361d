/*
 * Holds accessPassword, length and a data string, without the bank and offset that WriteParams
 * carries.
 */
package com.ralviren.rfidsdk4a.Model.Rfm;

public class WriteEpcParams {
    public Integer accessPassword;
    public Integer length;
    public String data;
}
