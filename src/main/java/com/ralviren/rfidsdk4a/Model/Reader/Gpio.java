/*
 * One GPIO line's identifier and level, both kept as strings.
 */
package com.ralviren.rfidsdk4a.Model.Reader;

public class Gpio {
    public String gpio;
    /*
    level为0表示低，非0为高
    */
    public String level;
}
