/*
 * Checks RfidManager against ReaderHelp's static field list, which holds the tags that a read or
 * write can reach. The test reads bank 2 of a listed tag, writes bank 3, reads the write back, and
 * checks that a tag not in the list reads as an empty string.
 */
package com.obrovik.usdk.rfid;

import static org.junit.Assert.assertEquals;

import com.milerio.transpacket.ReaderHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The usdk library's example (a call the app does not make): RfidManager writes and
 * reads a tag's user memory and reads its TID over the serial reader SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class RfidManagerTest {
    @Test
    public void writesAndReadsTagMemory() {
        // The list is static, so it is cleared first; otherwise tags left by other tests in the
        // same JVM would stay in reach.
        ReaderHelp.field.clear();
        ReaderHelp.field.add(new ReaderHelp.FieldTag("E28011606000020D6842A1B1", "E240FB965E4F2EEF09DB3861"));
        RfidManager manager = new RfidManager();
        assertEquals(true, manager.connectCom("/dev/ttyHSL0", 115200));

        assertEquals("E240FB965E4F2EEF09DB3861", manager.readTag("E28011606000020D6842A1B1", 2, 0, 6, "00000000"));
        assertEquals(0, manager.writeTag("E28011606000020D6842A1B1", "00000000", 3, 2, "CAFEBABE"));
        // Writing "CAFEBABE" at word 2 leaves words 0-1 as zeros. A word is four hex digits, so
        // reading 4 words from 0 gives 8 zeros followed by CAFEBABE.
        assertEquals("00000000CAFEBABE", manager.readTag("E28011606000020D6842A1B1", 3, 0, 4, "00000000"));
        assertEquals("", manager.readTag("300833B2DDD9014000000001", 3, 0, 4, "00000000"));
        manager.release();
    }
}
