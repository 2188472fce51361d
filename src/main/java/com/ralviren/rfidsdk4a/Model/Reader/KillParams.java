/*
 * Tag kill request: EPC mask, access and kill passwords, and antenna ID.
 */
package com.ralviren.rfidsdk4a.Model.Reader;

public class KillParams {
    public String epcMask;
    public Integer accessPassword;
    public Integer killPassword;
    public Integer antID;
}
