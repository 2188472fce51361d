package com.gg.reader.api.protocol.gx;

/** A parameter carried inside a message's data field. */
public abstract class Parameter {

    /** The parameter's bytes, as they go into the data field. */
    public abstract byte[] toBytes();
}
