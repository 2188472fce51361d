package app.codec;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** Job 18: HexCodec builds a packet from a 4-byte text head and hex data. */
public class HexCodecTest {

    @Test
    public void packetIsHeadThenDecodedHex() {
        // The head keeps only 4 bytes ("E" is dropped). Hex ignores spaces and case, and a lone
        // last digit becomes one byte.
        assertArrayEquals(new byte[] {'A', 'B', 'C', 'D', 0x0A, (byte) 0xFF, 0x0C},
                HexCodec.buildPacket("ABCDE", "0A ff C"));
    }
}
