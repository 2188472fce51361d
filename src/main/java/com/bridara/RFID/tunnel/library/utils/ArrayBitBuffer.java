/*
 * Backs a bit buffer with a byte array, with limit and size in bits and offset marking where a
 * view starts in the shared array. Slices reuse the same array and shift the offset, so a write
 * through rawSet shows in every view.
 */
package com.bridara.RFID.tunnel.library.utils;

public class ArrayBitBuffer extends SimpleBitBuffer {

    private byte[] bytes;

    protected ArrayBitBuffer(byte[] bytes, int len, int off) {
        this.bytes = bytes;
        this.limit = len;
        this.offset = off;
        this.size =  len;
    }

    protected ArrayBitBuffer(int size) {
        // Rounds up to whole bytes: 10 bits gives padding 6 and 2 bytes, while 16 bits gives
        // padding 8 and 3 bytes.
        long padding = 8 - (size % 8);
        this.bytes = new byte[(int)((size + padding)/8)];
        this.limit = size;
        this.size = limit;
    }

    protected ArrayBitBuffer(byte[] array) {
        this.bytes = array;
        this.limit = array.length * 8;
        this.size = this.limit;
    }

    protected byte rawGet(int pos) {
        return bytes[pos];
    }

    protected void rawSet(int pos, byte bit) {
        bytes[pos] = bit;
    }

    protected int rawLength() {
        return limit;
    }

    @Override
    public int limit() {
        return limit;
    }

    @Override
    public BitBuffer slice() {
        return new ArrayBitBuffer(bytes, this.size() - this.position(), offset + this.position());
    }

    @Override
    public BitBuffer slice(int off, int len) {
        // The length is clamped to the bits remaining after off.
        return new ArrayBitBuffer(bytes, Math.min(len, this.size() - off), offset + off);
    }

    @Override
    public BitBuffer slice(int off) {
        return slice(off, this.size() - off);
    }
}
