/*
 * Compresses a byte array with GZIP, then writes the total compressed length into header bytes
 * 4..7 and a CRC32 of the body into the last four bytes, both little-endian, overwriting what the
 * GZIP writer put there.
 */
package com.ralvevia.printer.utils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

public class GZIPFrame {

    /**
     * GZIP-compresses the input, stores the total output length in bytes 4..7
     * and replaces the trailing 4 bytes with a CRC32 over bytes 8..length-4.
     */
    public static byte[] codec(byte[] input, int level) {

        int CRC32_CHECKSUM_ANNEX_LENGTH = 4;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gzos;
        try {
            // Closing finishes the stream and flushes the trailer into baos, so it must come
            // before toByteArray.
            gzos = new GZIPOutputStream(new BufferedOutputStream(baos));
            gzos.write(input);
            gzos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte[] output = baos.toByteArray();

        long totalBytes = output.length;
        long writtenBytes = output.length - 8;
        long checksum;
        CRC32 crc = new CRC32();
        // Covers indices 8 to length-5, so the GZIP writer's own trailer CRC is included; for
        // example, a 30-byte output hashes 18 bytes, indices 8..25.
        crc.update(output, 8, (int) (writtenBytes - CRC32_CHECKSUM_ANNEX_LENGTH));
        checksum = crc.getValue();

        // setting total output byte count
        output[4] = (byte) ((totalBytes >> 0) & 0xFF);
        output[5] = (byte) ((totalBytes >> 8) & 0xFF);
        output[6] = (byte) ((totalBytes >> 16) & 0xFF);
        output[7] = (byte) ((totalBytes >> 24) & 0xFF);

        output[output.length - 4] = (byte) ((checksum >> 0) & 0xFF);
        output[output.length - 3] = (byte) ((checksum >> 8) & 0xFF);
        output[output.length - 2] = (byte) ((checksum >> 16) & 0xFF);
        output[output.length - 1] = (byte) ((checksum >> 24) & 0xFF);

        return output;
    }
}
