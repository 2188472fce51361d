package com.obrovik.hwserial;

public class CRC16 {

    /**
     * CRC-16/XMODEM (start 0, most significant bit first) over length bytes from offset.
     */
    public static short CRC16XModem(byte[] data, int offset, int length, short polynomial) {
        // Start value 0. length 0 returns 0.
        int crc = 0;
        for (int i = offset; i < offset + length; i++) {
            // Each byte enters the top half of the 16-bit register, most significant bit first.
            crc ^= (data[i] & 0xFF) << 8;
            for (int j = 0; j < 8; j++) {
                // "& 0xFFFF" stops a negative short polynomial from setting bits above 16. Higher
                // bits of crc never reach the low 16, and the cast drops them. With polynomial
                // 0x1021, "123456789" gives 0x31C3.
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ (polynomial & 0xFFFF) : crc << 1;
            }
        }
        return (short) crc;
    }
}
