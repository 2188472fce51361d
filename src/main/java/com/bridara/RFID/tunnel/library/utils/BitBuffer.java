package com.bridara.RFID.tunnel.library.utils;

/**
 * The tunnel library's bit buffers: slices over shared bytes, and the factories of
 * com.gg.reader.api.utils.BitBuffer, which this family implements.
 */
public abstract class BitBuffer extends com.gg.reader.api.utils.BitBuffer {

    public static BitBuffer allocateDynamic() {
        return new DynamicBitBuffer();
    }

    public static BitBuffer wrap(byte[] bytes) {
        return new ArrayBitBuffer(bytes);
    }

    /** How many bits may be written. */
    public abstract int limit();

    /** The bits from off, len long, sharing this buffer's bytes. */
    public abstract BitBuffer slice(int off, int len);

    /** From the position to the end. */
    public BitBuffer slice() {
        // Bits before the position are left out: with size 20 and position 8, the slice is 12 bits
        // from bit 8.
        return slice(position(), size() - position());
    }

    public BitBuffer slice(int off) {
        // slice(5) on a 20-bit buffer covers bits 5 to 19, 15 bits long.
        return slice(off, size() - off);
    }
}
