/*
 * Holds the same power, dwellTime and invCycle fields as AntennaParams, without antNum.
 */
package com.ralviren.rfidsdk4a.Model.Rfm;

public class AntennaResult {
    public Integer power;
    public Integer dwellTime;
    public Integer invCycle;
}
