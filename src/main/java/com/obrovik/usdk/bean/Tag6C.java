package com.obrovik.usdk.bean;

/** An EPC Gen2 tag as the reader reported it. */
public class Tag6C {
    /**
     * The fields are public and mutable: strings are null and ints 0 until filled.
     */
    public String epcId;
    public String memId;
    public int rssi;
    public int antId;
    public int phase;
}
