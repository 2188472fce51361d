package com.obrovik.utils.tlv;

/**
 * One tag-length-value item of a module reply: tag and value as hex text.
 */
public class TLV {
    public final String tag;
    /**
     * Counted in bytes, so value holds twice as many hex digits.
     */
    public final int length;
    public final String value;

    public TLV(String tag, int length, String value) {
        this.tag = tag;
        this.length = length;
        this.value = value;
    }
}
