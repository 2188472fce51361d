/*
 * Wraps a single boxed antNum value, which stays null until assigned.
 */
package com.ralviren.rfidsdk4a.Model.Rfm;

public class AntennaNumParams {
    public Integer antNum;
}
