/*
 * Date and time fields for a time sync, each held as a string.
 */
package com.ralviren.rfidsdk4a.Model.Reader;

public class TimeSyncParams {
    public String year;
    public String month;
    public String day;
    public String hour;
    public String minute;
    public String second;
}
