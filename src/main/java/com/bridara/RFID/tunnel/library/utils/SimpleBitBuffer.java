package com.bridara.RFID.tunnel.library.utils;

import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;

/**
 * Bit access over raw bytes that a subclass keeps: bit n of the buffer is bit (offset + n) of the
 * raw bytes, most significant bit of each byte first.
 */
public abstract class SimpleBitBuffer extends BitBuffer {
    protected int limit;
    protected int offset;
    /**
     * limit caps writes; size is the furthest bit written and caps reads.
     */
    protected int size;
    private int position;

    protected abstract byte rawGet(int pos);

    protected abstract void rawSet(int pos, byte bit);

    @Override
    public void putBit(boolean bit) {
        if (position >= limit) {
            throw new BufferOverflowException();
        }
        int at = offset + position;
        // Offset 3 and position 6 give bit 9: raw byte 1 with mask 0x40.
        int mask = 0x80 >>> (at % 8);
        byte b = rawGet(at / 8);
        // Read-modify-write keeps the other seven bits of the byte.
        rawSet(at / 8, (byte) (bit ? b | mask : b & ~mask));
        position++;
        if (position > size) {
            size = position;
        }
    }

    @Override
    public boolean getBit() {
        if (position >= size) {
            throw new BufferUnderflowException();
        }
        int at = offset + position;
        position++;
        return (rawGet(at / 8) & (0x80 >>> (at % 8))) != 0;
    }

    @Override
    public int position() {
        return position;
    }

    @Override
    public void position(int newPosition) {
        // Not checked: past limit the next put throws, past size the next get throws.
        position = newPosition;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public int limit() {
        return limit;
    }
}
