package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.LogBaseEpcOver;

/** Called when the reader reports the end of an EPC inventory. */
public interface HandlerTagEpcOver {
    /**
     * Runs on the receiving thread. msg carries only its raw data, nothing parsed.
     */
    void log(String readerName, LogBaseEpcOver msg);
}
