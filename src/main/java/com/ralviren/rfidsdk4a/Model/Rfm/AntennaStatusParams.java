/*
 * Pairs an antNum with a status value; both are boxed and start null.
 */
package com.ralviren.rfidsdk4a.Model.Rfm;

public class AntennaStatusParams {
    public Integer antNum;
    public Integer status;
}
