/*
 * Holds antNum together with power, dwellTime and invCycle, all boxed Integers that start null.
 */
package com.ralviren.rfidsdk4a.Model.Rfm;

public class AntennaParams {
    public Integer antNum;
    public Integer power;
    public Integer dwellTime;
    public Integer invCycle;
}
