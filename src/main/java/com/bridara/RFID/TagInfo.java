package com.bridara.RFID;

/** One tag seen by a reader: its EPC, TID, how often and how strongly it was read. */
public class TagInfo {
    /**
     * All fields are boxed and start unset, so any getter may return null. rssi is held as text,
     * not as a number.
     */
    private Long index;
    private String type;
    private String epc;
    private String tid;
    private Long count;
    private String rssi;

    public Long getIndex() {
        return index;
    }

    public void setIndex(Long index) {
        this.index = index;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEpc() {
        return epc;
    }

    public void setEpc(String epc) {
        this.epc = epc;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public Long getCount() {
        return count;
    }

    public void setCount(Long count) {
        this.count = count;
    }

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }
}
