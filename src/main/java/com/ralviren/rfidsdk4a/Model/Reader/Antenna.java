/*
 * Plain holder of one antenna's status, power, cycle and dwell settings, all as strings.
 */
package com.ralviren.rfidsdk4a.Model.Reader;

public class Antenna {
    public String status;
    public String power;
    public String invCycle;
    public String dwellTime;
}
