/*
 * Collects reader status values through setters only; the class has no getters, so nothing outside
 * it reads the values back.
 */
package com.obrovik.usdk.rfid.aidl;

/** The reader's region, work antenna, frequency range, firmware version and output power. */
public class RfidDate {
    private byte btRegion;
    private byte btWorkAntenna;
    private byte btFrequencyStart;
    private byte btFrequencyEnd;
    private String version;
    /**
     * A signed byte holds -128 to 127, and HardwareTool.getPowerLimit's 33 dBm fits in that range.
     */
    private byte power;

    public void setbtRegion(byte btRegion) {
        this.btRegion = btRegion;
    }

    public void setbtWorkAntenna(byte btWorkAntenna) {
        this.btWorkAntenna = btWorkAntenna;
    }

    public void setbtFrequencyStart(byte btFrequencyStart) {
        this.btFrequencyStart = btFrequencyStart;
    }

    public void setbtFrequencyEnd(byte btFrequencyEnd) {
        this.btFrequencyEnd = btFrequencyEnd;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPower(byte power) {
        this.power = power;
    }
}
