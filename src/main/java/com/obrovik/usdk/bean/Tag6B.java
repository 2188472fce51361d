package com.obrovik.usdk.bean;

/** An ISO 18000-6B tag seen by an inventory: its UID and signal strength. */
public class Tag6B {
    /**
     * uid is null and rssi is 0 until the setters run.
     */
    private String uid;
    private int rssi;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
