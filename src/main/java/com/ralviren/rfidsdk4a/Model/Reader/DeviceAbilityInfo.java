/*
 * Device capability summary as strings: region, antenna, GPI and GPO counts, and radio and power
 * state.
 */
package com.ralviren.rfidsdk4a.Model.Reader;

public class DeviceAbilityInfo {
    public String macRegion;
    public String antNum;
    public String gpiNum;
    public String gpoNum;
    public String radioOpen;
    public String powerStatus;
}
