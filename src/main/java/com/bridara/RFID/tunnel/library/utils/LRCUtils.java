package com.bridara.RFID.tunnel.library.utils;

/**
 * Longitudinal redundancy check of Modbus ASCII frames.
 */
public class LRCUtils {

    /**
     * The two's complement of the byte sum, so the sum of the data and the LRC is 0 modulo 256.
     */
    public static byte calculateLRCBySum(byte[] data) {
        int sum = 0;
        for (byte b : data) {
            // & 0xFF counts each byte as 0 to 255: {0x01, 0x06} sums to 7, giving an LRC of 0xF9.
            // Empty data gives 0.
            sum += b & 0xFF;
        }
        return (byte) (-sum);
    }
}
