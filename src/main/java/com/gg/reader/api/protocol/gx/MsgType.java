package com.gg.reader.api.protocol.gx;

/**
 * A message's type, the 16-bit control word of its frame: bits 0-7 the message id, bits 8-11 the
 * category (0001 reader management, 0010 RFID operations, 0101 test, 1111 handheld), bit 12 a
 * flag; bits 13-15 are 0.
 */
public class MsgType {
    public String mt_8_11 = "0000";
    public byte msgId;
    public String mt_12 = "0";

    public int toCtrlWord() {
        // Both strings are parsed in base 2, so non-binary text throws. "& 0xFF" keeps a negative
        // id out of the upper bits. Example: "0010" and 0x71 give 0x0271.
        return Integer.parseInt(mt_12, 2) << 12 | Integer.parseInt(mt_8_11, 2) << 8 | (msgId & 0xFF);
    }

    /** True when the control word has this type's category and message id. */
    public boolean matches(int ctrlWord) {
        // Masking with 0xFFF leaves out the bit-12 flag, so a flagged reply still matches.
        return (toCtrlWord() & 0xFFF) == (ctrlWord & 0xFFF);
    }
}
