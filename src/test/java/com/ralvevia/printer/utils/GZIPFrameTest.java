package com.ralvevia.printer.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.Inflater;
import org.junit.Test;

/** Job 17: a printer frame is the gzip stream with its total length at bytes 4..7 and a CRC32 trailer. */
public class GZIPFrameTest {

    @Test
    public void frameCarriesLengthChecksumAndTheData() throws Exception {
        // 20 copies of a 19-byte line: 380 bytes.
        byte[] input = "PRINT 58mm receipt\n".repeat(20).getBytes("UTF-8");
        byte[] frame = GZIPFrame.codec(input, 6);
        ByteBuffer le = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN);

        // gzip's modification-time field (bytes 4..7) holds the whole frame length, low byte
        // first.
        assertEquals(frame.length, le.getInt(4));
        CRC32 crc = new CRC32();
        // The CRC32 runs from byte 8 up to the last four bytes, which hold it.
        crc.update(frame, 8, frame.length - 12);
        assertEquals((int) crc.getValue(), le.getInt(frame.length - 4));

        Inflater inflater = new Inflater(true); // deflate data after the 10-byte gzip header
        // The deflate data runs from byte 10 to eight bytes before the end, so the header carries
        // no optional fields.
        inflater.setInput(Arrays.copyOfRange(frame, 10, frame.length - 8));
        byte[] out = new byte[input.length];
        assertEquals(input.length, inflater.inflate(out));
        assertArrayEquals(input, out);
    }
}
