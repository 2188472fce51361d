package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.LogBaseEpcInfo;

/** Called for each tag the reader uploads during an EPC inventory. */
public interface HandlerTagEpcLog {
    /**
     * Runs on the receiving thread. A RuntimeException it throws is printed and dropped.
     */
    void log(String readerName, LogBaseEpcInfo msg);
}
