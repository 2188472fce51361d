package com.gg.reader.api.dal;

/** The frames a client sends and receives, in hex, and the received frames whose CRC is wrong. */
public interface HandlerDebugLog {
    /**
     * sendDebugLog runs on the sending thread. The other two run on the receiving thread.
     */
    void sendDebugLog(String msg);

    void receiveDebugLog(String msg);

    void crcErrorLog(String msg);
}
