package com.bridara.RFID.tunnel.library.utils;

import java.util.Arrays;

/** A bit buffer whose bytes grow as it is written; size() is the furthest bit written. */
public class DynamicBitBuffer extends SimpleBitBuffer {
    private byte[] bytes = new byte[16];

    protected DynamicBitBuffer() {
        // No write limit; the byte array grows to fit each write.
        this.limit = Integer.MAX_VALUE;
    }

    @Override
    protected byte rawGet(int pos) {
        // Reading past the array gives 0 bits instead of failing.
        return pos < bytes.length ? bytes[pos] : 0;
    }

    @Override
    protected void rawSet(int pos, byte bit) {
        if (pos >= bytes.length) {
            // The array doubles, or grows straight to pos + 1 if that is larger: 16 bytes and pos
            // 40 give 41.
            bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, pos + 1));
        }
        bytes[pos] = bit;
    }

    /** A view of the bytes written so far; later growth is not seen by it. */
    @Override
    public BitBuffer slice(int off, int len) {
        // The length is clipped to what has been written: size 10, off 4, len 20 gives 6 bits.
        return new ArrayBitBuffer(bytes, Math.min(len, this.size() - off), offset + off);
    }
}
