/*
 * Carries only the status Integer, matching AntennaStatusParams minus antNum.
 */
package com.ralviren.rfidsdk4a.Model.Rfm;

public class AntennaStatusResult {
    public Integer status;
}
