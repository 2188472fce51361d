package com.gg.reader.api.protocol.gx;

/**
 * Base of the gx messages: requests the host sends (Msg*), their replies, and what the reader
 * uploads by itself (Log*). A message travels in one frame:
 * <pre>
 *   0xA5 | control word (16 bits, see MsgType) | data length (16 bits) | data | CRC (16 bits)
 * </pre>
 * big-endian; the CRC is CRC-16/CCITT (polynomial 0x1021, initial 0xFFFF) of the control word,
 * length and data. pack/ackPack fill the data field (cData) from the fields; ackUnpack reads the
 * fields from a received data field.
 */
public abstract class Message {
    public static final int FRAME_HEAD = 0xA5;

    public MsgType msgType;
    /**
     * Public so GClient can set the received data before calling ackUnpack.
     */
    public int dataLen;
    public byte[] cData;
    /**
     * 0 on a new message. GClient sets -1 for timeouts and send failures.
     */
    private byte rtCode;
    private String rtMsg;

    /** Request data; a message with no fields sends an empty data field. */
    public void pack() {
        cData = new byte[0];
        dataLen = 0;
    }

    /** Reply or upload data, built on the reader's side; empty for a message with no fields. */
    public void ackPack() {
        cData = new byte[0];
        dataLen = 0;
    }

    /** Reads the fields from a received data field. */
    public void ackUnpack() {
    }

    public byte getRtCode() {
        return rtCode;
    }

    public void setRtCode(byte rtCode) {
        this.rtCode = rtCode;
    }

    public String getRtMsg() {
        return rtMsg;
    }

    public void setRtMsg(String rtMsg) {
        this.rtMsg = rtMsg;
    }

    /** The frame of this message with its current data field. */
    public byte[] toBytes() {
        byte[] data = cData == null ? new byte[0] : cData;
        byte[] frame = new byte[7 + data.length];
        int ctrl = msgType.toCtrlWord();
        frame[0] = (byte) FRAME_HEAD;
        frame[1] = (byte) (ctrl >> 8);
        frame[2] = (byte) ctrl;
        // Only the low 16 bits of the length go out, so data must stay under 65536 bytes.
        frame[3] = (byte) (data.length >> 8);
        frame[4] = (byte) data.length;
        System.arraycopy(data, 0, frame, 5, data.length);
        int crc = crc16(frame, 1, 4 + data.length);
        frame[5 + data.length] = (byte) (crc >> 8);
        frame[6 + data.length] = (byte) crc;
        return frame;
    }

    /** CRC-16/CCITT of len bytes from off. */
    public static int crc16(byte[] bytes, int off, int len) {
        // CRC-16/CCITT-FALSE, with no reflection and no final XOR: "123456789" gives 0x29B1.
        int crc = 0xFFFF;
        for (int i = off; i < off + len; i++) {
            crc ^= (bytes[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                // Bits above 16 build up in the int but never reach the low 16, so one mask at the
                // end is enough.
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}
