package com.obrovik.hwserial;

import static org.junit.Assert.assertEquals;

import com.obrovik.utils.ByteUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 18: the fiscal drive frames carry their length and a CRC16 (XMODEM) over length, command and parameters. */
@RunWith(RobolectricTestRunner.class)
public class FNTest {

    @Test
    public void commandFramesEndWithTheirCrc16() {
        new FN(RuntimeEnvironment.getApplication(), null); // the drive's fields are little-endian
        // Length 01 00 is 1, low byte first: the command byte alone. The last two bytes are the
        // CRC16.
        assertEquals("040100148565", ByteUtil.bytes2HexString(FN.getCommand(0x14)));
        // Length 05 00 is 5: command 07, parameter 03 and the three bytes of "abc" (61 62 63).
        assertEquals("04050007036162637918",
                ByteUtil.bytes2HexString(FN.getCommand(0x07, (byte) 3, "abc".getBytes())));
    }
}
