package com.gg.reader.api.utils;

import java.nio.charset.StandardCharsets;

/**
 * A buffer of bits, read and written most significant bit first, big-endian. position() counts
 * bits. The implementations are the tunnel library's family
 * (com.bridara.RFID.tunnel.library.utils: SimpleBitBuffer, ArrayBitBuffer, DynamicBitBuffer).
 */
public abstract class BitBuffer {

    /** An empty buffer that grows as it is written. */
    public static BitBuffer allocateDynamic() {
        return com.bridara.RFID.tunnel.library.utils.BitBuffer.allocateDynamic();
    }

    /** A buffer over the given bytes (shared, not copied), positioned at bit 0. */
    public static BitBuffer wrap(byte[] bytes) {
        return com.bridara.RFID.tunnel.library.utils.BitBuffer.wrap(bytes);
    }

    public abstract void putBit(boolean bit);

    public abstract boolean getBit();

    /** The position in bits. */
    public abstract int position();

    public abstract void position(int newPosition);

    /** The number of bits the buffer holds. */
    public abstract int size();

    /** Writes the low {@code bits} bits of value. */
    public void putLong(long value, int bits) {
        // Bits above the count are dropped: putLong(0x1FF, 8) writes 11111111. A count of 0 writes
        // nothing.
        for (int i = bits - 1; i >= 0; i--) {
            putBit(((value >>> i) & 1) == 1);
        }
    }

    public void putInt(int value, int bits) {
        putLong(value, bits);
    }

    public void put(long value, int bits) {
        putLong(value, bits);
    }

    public void put(byte[] bytes) {
        for (byte b : bytes) {
            // The byte is sign-extended to long, but its low 8 bits are its own, so (byte) 0xFF
            // still writes 11111111.
            putLong(b, 8);
        }
    }

    /** Writes the string's UTF-8 bytes. */
    public void put(String s) {
        put(s.getBytes(StandardCharsets.UTF_8));
    }

    public long getLongUnsigned(int bits) {
        long value = 0;
        for (int i = 0; i < bits; i++) {
            // The first bit read ends up most significant. Past 64 bits, the earliest bits are
            // shifted out.
            value = (value << 1) | (getBit() ? 1 : 0);
        }
        return value;
    }

    /** Reads {@code bits} bits as a two's-complement number. */
    public long getLong(int bits) {
        long value = getLongUnsigned(bits);
        // Shifting left, then arithmetically right, copies the top read bit upward. Example:
        // getLong(4) over 1110 gives -2, while getLongUnsigned(4) gives 14.
        return bits < 64 ? (value << (64 - bits)) >> (64 - bits) : value;
    }

    public int getIntUnsigned(int bits) {
        // The cast keeps the low 32 bits, so getIntUnsigned(32) over all ones gives -1.
        return (int) getLongUnsigned(bits);
    }

    public int getInt(int bits) {
        return (int) getLong(bits);
    }

    public byte getByte() {
        return getByte(8);
    }

    public byte getByte(int bits) {
        return (byte) getLong(bits);
    }

    public byte getByteUnsigned(int bits) {
        // This differs from getByte only below 8 bits: 1111 read with 4 bits gives 15 here and -1
        // there.
        return (byte) getLongUnsigned(bits);
    }

    /** Fills dst with the next bytes and returns it. */
    public byte[] get(byte[] dst) {
        for (int i = 0; i < dst.length; i++) {
            // Each element takes the next 8 bits from the current position, which need not be on a
            // byte boundary.
            dst[i] = (byte) getLongUnsigned(8);
        }
        return dst;
    }

    /** The buffer's bits as bytes, the last one padded with 0 bits; the position is kept. */
    public byte[] asByteArray() {
        // The position is saved because getBit() moves it. Without the restore, later writes would
        // land at the end of the bits read.
        int keep = position();
        // Rounds up: 12 bits give 2 bytes, and the last 4 bits are 0.
        byte[] out = new byte[(size() + 7) / 8];
        position(0);
        for (int i = 0; i < size(); i++) {
            if (getBit()) {
                // Bit i goes into byte i/8, most significant first: bit 9 sets 0x40 in byte 1.
                out[i / 8] |= (byte) (0x80 >>> (i % 8));
            }
        }
        position(keep);
        return out;
    }
}
