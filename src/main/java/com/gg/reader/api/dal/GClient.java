/*
 * Talks to a reader over a serial line. openAndroidSerial opens the port and starts a daemon
 * thread that reads bytes, cuts them into CRC-checked frames and routes each one. sendSynMsg
 * writes a request and blocks until that thread routes a matching reply to it. The two threads
 * meet through replyLock, which guards the single pending message and its replied flag. Frames
 * that answer no waiting request reach the public handlers on the receiving thread. A connection
 * must be opened before sendSynMsg can succeed, and close ends the receiving loop and drops the
 * streams.
 */
package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.LogBaseEpcInfo;
import com.gg.reader.api.protocol.gx.LogBaseEpcOver;
import com.gg.reader.api.protocol.gx.Message;
import com.gg.reader.api.utils.HexUtils;
import com.gxwl.device.reader.dal.SerialPort;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * A connection to one reader over a serial port, speaking gx frames (see Message). sendSynMsg
 * sends a request and waits for its reply; a receiving thread hands the reader's uploads to the
 * handlers.
 */
public class GClient {
    /**
     * Called on the receiving thread, outside replyLock, for each tag upload; while null, such
     * uploads are dropped.
     */
    public HandlerTagEpcLog onTagEpcLog;
    public HandlerTagEpcOver onTagEpcOver;
    /**
     * Gets the hex of every frame sent, received or failing its CRC; null turns this logging off.
     */
    public HandlerDebugLog debugLog;

    private String readerName;
    private SerialPort serialPort;
    private InputStream input;
    private OutputStream output;
    /**
     * Wait in ms used until openAndroidSerial sets its own.
     */
    private int timeout = 1000;
    /**
     * Written by open and close on the caller's thread and read by the receiving loop, hence
     * volatile.
     */
    private volatile boolean receiving;

    /**
     * Guards pending, replied and the streams; sendSynMsg waits on it and dispatch notifies it.
     */
    private final Object replyLock = new Object();
    /**
     * The one request waiting for its reply, or null; only one can wait at a time because
     * sendSynMsg is synchronized.
     */
    private Message pending;
    private boolean replied;

    /**
     * Opens "path:baud" (e.g. "/dev/ttyUSB0:115200"); timeout is how long sendSynMsg waits for a
     * reply, in ms. A connection open before is closed first.
     */
    public boolean openAndroidSerial(String param, int timeout) {
        close();
        // A path holding a colon splits into more than two parts and fails; a baud that is not a
        // number throws inside the try below and also returns false.
        String[] parts = param.split(":");
        if (parts.length != 2) {
            return false;
        }
        try {
            serialPort = new SerialPort(new File(parts[0]), Integer.parseInt(parts[1]), 0, 8, 1, 0);
            input = serialPort.getInputStream();
            output = serialPort.getOutputStream();
        } catch (Exception ex) {
            serialPort = null;
            return false;
        }
        this.readerName = param;
        this.timeout = timeout;
        receiving = true;
        // The thread keeps its own reference, so close nulling the field does not pull the stream
        // from under a read.
        final InputStream in = input;
        Thread receiver = new Thread(new Runnable() {
            @Override
            public void run() {
                receive(in);
            }
        }, "GClient " + param);
        // Daemon, so an open connection does not keep the JVM running.
        receiver.setDaemon(true);
        receiver.start();
        return true;
    }

    /**
     * Packs and sends msg, then waits for the reply with its type and unpacks it into msg. With
     * no reply in time, or no connection, msg gets return code -1 and a message saying why.
     */
    public synchronized void sendSynMsg(Message msg) {
        msg.pack();
        byte[] frame = msg.toBytes();
        synchronized (replyLock) {
            // Checked under replyLock, so close cannot null the stream between this test and the
            // write.
            if (output == null) {
                msg.setRtCode((byte) -1);
                msg.setRtMsg("Not connected.");
                return;
            }
            // Set before writing, so a reply that arrives at once already finds its message.
            pending = msg;
            replied = false;
            try {
                output.write(frame);
                output.flush();
                if (debugLog != null) {
                    debugLog.sendDebugLog(HexUtils.bytes2HexString(frame));
                }
                long end = System.currentTimeMillis() + timeout;
                long left;
                // wait releases replyLock so the receiving thread can dispatch; the loop covers
                // spurious wakeups and recomputes the time left, so the total wait stays near
                // timeout.
                while (!replied && (left = end - System.currentTimeMillis()) > 0) {
                    replyLock.wait(left);
                }
                if (!replied) {
                    msg.setRtCode((byte) -1);
                    msg.setRtMsg("Timeout.");
                }
            } catch (IOException | InterruptedException ex) {
                msg.setRtCode((byte) -1);
                msg.setRtMsg(ex.toString());
            } finally {
                // Cleared even on failure, so a late reply finds no pending message and is never
                // unpacked into this one.
                pending = null;
            }
        }
    }

    public void close() {
        receiving = false;
        synchronized (replyLock) {
            if (serialPort != null) {
                serialPort.close();
            }
            serialPort = null;
            input = null;
            output = null;
        }
    }

    /** Reads frames until the connection is closed. */
    private void receive(InputStream in) {
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        while (receiving) {
            try {
                // Polls available() with a 10 ms sleep instead of blocking in read, so the loop
                // notices receiving turning false.
                if (in.available() > 0) {
                    int n = in.read(chunk);
                    received.write(chunk, 0, n);
                    // Whole frames are handled at once; only the unfinished tail is kept for the
                    // next read.
                    byte[] rest = takeFrames(received.toByteArray());
                    received.reset();
                    received.write(rest);
                } else {
                    Thread.sleep(10);
                }
            } catch (IOException | InterruptedException ex) {
                break;
            }
        }
    }

    /** Handles each whole frame in buf; returns the bytes of a frame not yet whole. */
    private byte[] takeFrames(byte[] buf) {
        int at = 0;
        while (true) {
            // Bytes before a head are skipped; with no head at all, at reaches the end and the
            // whole buffer is dropped.
            while (at < buf.length && (buf[at] & 0xFF) != Message.FRAME_HEAD) {
                at++;
            }
            if (buf.length - at < 7) {
                break;
            }
            // A frame is head, two-byte control word, two-byte length high byte first, len data
            // bytes and a two-byte CRC: 7 + len bytes. With len 3 it is 10 bytes, data at 5 to 7
            // and the CRC at 8 and 9.
            int len = (buf[at + 3] & 0xFF) << 8 | (buf[at + 4] & 0xFF);
            // A frame cut short stays in the buffer from its head, waiting for more bytes.
            if (buf.length - at < 7 + len) {
                break;
            }
            byte[] frame = Arrays.copyOfRange(buf, at, at + 7 + len);
            int crc = (frame[5 + len] & 0xFF) << 8 | (frame[6 + len] & 0xFF);
            if (crc != Message.crc16(frame, 1, 4 + len)) {
                if (debugLog != null) {
                    debugLog.crcErrorLog(HexUtils.bytes2HexString(frame));
                }
                // The head may have been a data byte: look for the next one.
                at++;
                continue;
            }
            if (debugLog != null) {
                debugLog.receiveDebugLog(HexUtils.bytes2HexString(frame));
            }
            dispatch((frame[1] & 0xFF) << 8 | (frame[2] & 0xFF), Arrays.copyOfRange(frame, 5, 5 + len));
            at += 7 + len;
        }
        return Arrays.copyOfRange(buf, at, buf.length);
    }

    /** A reply goes to the message waiting for it; an upload to its handler. */
    private void dispatch(int ctrlWord, byte[] data) {
        synchronized (replyLock) {
            // Only the type of the waiting request is checked, so any frame of that type counts as
            // its reply.
            if (pending != null && !replied && pending.msgType.matches(ctrlWord)) {
                pending.cData = data;
                pending.dataLen = data.length;
                try {
                    // A failed unpack becomes return code -1 on the message instead of ending the
                    // receiving thread; the waiter is woken either way.
                    pending.ackUnpack();
                } catch (RuntimeException ex) {
                    pending.setRtCode((byte) -1);
                    pending.setRtMsg(ex.toString());
                }
                replied = true;
                replyLock.notifyAll();
                return;
            }
        }
        try {
            LogBaseEpcInfo info = new LogBaseEpcInfo();
            if (info.msgType.matches(ctrlWord)) {
                info.cData = data;
                info.dataLen = data.length;
                info.ackUnpack();
                if (onTagEpcLog != null) {
                    onTagEpcLog.log(readerName, info);
                }
                return;
            }
            // Unlike the tag upload, this one reaches its handler with raw data, not unpacked;
            // frames matching neither type are dropped.
            LogBaseEpcOver over = new LogBaseEpcOver();
            if (over.msgType.matches(ctrlWord)) {
                over.cData = data;
                over.dataLen = data.length;
                if (onTagEpcOver != null) {
                    onTagEpcOver.log(readerName, over);
                }
            }
        } catch (RuntimeException ex) {
            // A failing handler must not stop the receiving thread.
            ex.printStackTrace();
        }
    }
}
