/*
 * Output event settings: an output type and timing for two GPO lines.
 */
package com.ralviren.rfidsdk4a.Model.Reader;

public class OutputEventParams {
    public Integer outType;
    public Integer gpo1Time;
    public Integer gpo2Time;
}
