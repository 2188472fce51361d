package com.gg.reader.api.protocol.gx;

/** Match rule of a filter, kept in its encoded form (as a reader reply holds it). */
public class ParamEpcFilter extends Parameter {
    private byte[] data;

    public ParamEpcFilter(byte[] data) {
        this.data = data;
    }

    @Override
    public byte[] toBytes() {
        // This returns the array given to the constructor, not a copy. A change on either side
        // shows on the other.
        return data;
    }
}
