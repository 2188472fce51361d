/*
 * Antenna settings to send: a temporary flag, an antenna count, and a list that starts empty.
 */
package com.ralviren.rfidsdk4a.Model.Reader;

import java.util.ArrayList;
import java.util.List;

public class AntennaParams {
    /*
    temporary
=======
    Boolean value = 0 或 非0;
    */
    public Integer temporary;
    public Integer antNum;
    public List<Antenna> antennas = new ArrayList<>();
}
