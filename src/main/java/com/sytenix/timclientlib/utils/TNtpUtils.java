/*
 * Queries the NTP port of the API host on a background thread and stores the difference from the
 * local clock; getRealTimeMillis adds that difference to every local reading. The init option must
 * be set before startGetNtpTimeAndSyncLocal is called, or the method returns without querying.
 */
package com.sytenix.timclientlib.utils;

import android.net.Uri;

import com.sytenix.timclientlib.manager.TIMBaseManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Server time: an SNTP query to the TIM server's host gives the offset added to the local clock.
 * Without an answer the offset stays as it was (0 at first).
 */
public class TNtpUtils {
    private static final int NTP_PORT = 123;
    /**
     * Seconds from the NTP epoch (1900) to the Unix epoch (1970).
     */
    private static final long OFFSET_1900_TO_1970 = 2208988800L;
    /**
     * volatile because the worker thread writes it and any thread may read it.
     */
    private static volatile long offset = 0;

    public static long getRealTimeMillis() {
        return System.currentTimeMillis() + offset;
    }

    public static void startGetNtpTimeAndSyncLocal() {
        if (TIMBaseManager.getInstance().getInitOption() == null) {
            return;
        }
        final String host = Uri.parse(TIMBaseManager.getInstance().getInitOption().getApiUrl()).getHost();
        if (host == null) {
            return;
        }
        // Each call starts its own thread; if two runs overlap, whichever finishes last sets the
        // offset.
        new Thread() {
            @Override
            public void run() {
                DatagramSocket socket = null;
                try {
                    socket = new DatagramSocket();
                    // A missing reply throws after 3 s, is logged, and leaves the offset
                    // unchanged.
                    socket.setSoTimeout(3000);
                    // One 48-byte buffer serves as both the request and the reply; the server's
                    // transmit timestamp lands at bytes 40 to 47.
                    byte[] buffer = new byte[48];
                    buffer[0] = 0x1B; // version 3, client mode
                    InetAddress address = InetAddress.getByName(host);
                    long sent = System.currentTimeMillis();
                    socket.send(new DatagramPacket(buffer, buffer.length, address, NTP_PORT));
                    DatagramPacket response = new DatagramPacket(buffer, buffer.length);
                    socket.receive(response);
                    long received = System.currentTimeMillis();
                    long seconds = readUnsigned(buffer, 40) - OFFSET_1900_TO_1970;
                    // The fraction counts units of 2^-32 s, and multiplying by 1000 before the
                    // shift yields milliseconds; for example, 0x80000000 gives 500.
                    long fraction = readUnsigned(buffer, 44) * 1000L >>> 32;
                    // Half the round trip is added on the assumption that delay is symmetric: sent
                    // at 1000 and received at 1100 adds 50 ms.
                    long serverTime = seconds * 1000 + fraction + (received - sent) / 2;
                    // The offset is measured against the local time of receipt: a server time of
                    // 5000 with receipt at 4800 gives an offset of 200.
                    offset = serverTime - received;
                } catch (Exception e) {
                    TLogUtils.d("ntp sync failed: " + e);
                } finally {
                    if (socket != null) {
                        socket.close();
                    }
                }
            }
        }.start();
    }

    private static long readUnsigned(byte[] buffer, int index) {
        // Reads an unsigned big-endian 32-bit value. The first byte is widened to long before its
        // shift, so bit 31 cannot make the result negative; the other terms stay below 2^24.
        return ((long) (buffer[index] & 0xff) << 24) | ((buffer[index + 1] & 0xff) << 16)
                | ((buffer[index + 2] & 0xff) << 8) | (buffer[index + 3] & 0xff);
    }
}
