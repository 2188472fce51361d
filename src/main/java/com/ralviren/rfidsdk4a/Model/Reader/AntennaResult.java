/*
 * Antenna settings read back: a primitive count that defaults to zero, and an initially empty
 * list.
 */
package com.ralviren.rfidsdk4a.Model.Reader;

import java.util.ArrayList;
import java.util.List;

public class AntennaResult {
    public int antNum;
    public List<Antenna> antennas = new ArrayList<>();
}
