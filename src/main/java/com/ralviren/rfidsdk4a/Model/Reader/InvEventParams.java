/*
 * Inventory event settings: trigger time and mode for two GPIs, plus event type, interval,
 * inventory time and an upload value.
 */
package com.ralviren.rfidsdk4a.Model.Reader;

public class InvEventParams {
    public Integer gpi1TriggerTime;
    public Integer gpi1Mode;
    public Integer gpi2TriggerTime;
    public Integer gpi2Mode;
    public Integer eventType;
    public Integer invInterval;
    public Integer invTime;
    public Integer upload;
}
