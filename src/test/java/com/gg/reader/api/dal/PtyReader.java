package com.gg.reader.api.dal;

import com.gg.reader.api.protocol.gx.LogBaseEpcInfo;
import com.gg.reader.api.protocol.gx.LogBaseEpcOver;
import com.gg.reader.api.protocol.gx.Message;
import com.gg.reader.api.protocol.gx.MsgBaseGetPower;
import com.gg.reader.api.protocol.gx.MsgBaseInventoryEpc;
import com.gg.reader.api.protocol.gx.MsgBaseSetPower;
import com.gg.reader.api.protocol.gx.MsgBaseStop;
import com.gg.reader.api.protocol.gx.MsgType;
import com.gg.reader.api.utils.HexUtils;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Function;

/**
 * The tunnel reader, played by tests at the far end of a pseudo-terminal that python3's pty module
 * opens (raw mode) and relays. It reads the client's gx frames, answers inventory, stop and
 * power requests as the Message classes pack and unpack them, and while an inventory runs
 * uploads every EPC in its field, round after round, until stopped.
 */
public class PtyReader implements Closeable {
    /**
     * Raw mode keeps bytes such as 0x0A and 0x0D unchanged inside binary frames. The script first
     * prints the pty path on one line, then relays both ways until its stdin ends.
     */
    private static final String RELAY = String.join("\n",
            "import os, pty, select, sys, tty",
            "m, s = pty.openpty()",
            "tty.setraw(s)",
            "name = os.ttyname(s)",
            "if len(sys.argv) > 1:",
            "    os.symlink(name, sys.argv[1])",
            "    name = sys.argv[1]",
            "os.write(1, (name + '\\n').encode())",
            "while True:",
            "    r = select.select([m, 0], [], [])[0]",
            "    if m in r:",
            "        os.write(1, os.read(m, 4096))",
            "    if 0 in r:",
            "        d = os.read(0, 4096)",
            "        if not d:",
            "            break",
            "        os.write(m, d)");

    /** The port as the client opens it: "path:115200". */
    public final String port;
    /** The EPCs (hex) of the tags in the reader's field. */
    public final Set<String> field = new CopyOnWriteArraySet<>();
    /** Antenna -> power in dBm. */
    public final Map<Integer, Integer> power = new ConcurrentHashMap<>();
    /** Reply data for other requests, by control word. */
    public final Map<Integer, Function<byte[], byte[]>> answers = new ConcurrentHashMap<>();
    public volatile boolean inventorying;

    private final Process relay;
    private final OutputStream toClient;

    /** linkPath: a symlink to the pty to create (its name may matter to the caller), or null. */
    public PtyReader(String linkPath) throws IOException {
        relay = (linkPath == null ? new ProcessBuilder("python3", "-c", RELAY)
                : new ProcessBuilder("python3", "-c", RELAY, linkPath)).start();
        toClient = relay.getOutputStream();
        DataInputStream fromClient = new DataInputStream(relay.getInputStream());
        StringBuilder path = new StringBuilder();
        // The path is read byte by byte from the same unbuffered stream serve() later uses, so no
        // frame bytes are lost to a separate reader.
        for (int c; (c = fromClient.read()) != '\n'; ) {
            // End of stream before the newline means python3 is missing or the script failed.
            if (c < 0) {
                throw new IOException("python3 pty relay did not start");
            }
            path.append((char) c);
        }
        // For example "/dev/pts/3:115200".
        port = path + ":115200";
        Thread t = new Thread(() -> serve(fromClient), "PtyReader");
        t.setDaemon(true);
        t.start();
        for (int ant = 1; ant <= 4; ant++) {
            power.put(ant, 30);
        }
    }

    private void serve(DataInputStream in) {
        try {
            while (true) {
                // Bytes are skipped until a frame head, which lets the reader resync after junk.
                if (in.readUnsignedByte() != Message.FRAME_HEAD) {
                    continue;
                }
                int ctrl = in.readUnsignedShort();
                byte[] data = new byte[in.readUnsignedShort()];
                in.readFully(data);
                // The trailing two-byte CRC is read and not checked.
                in.readUnsignedShort();
                answer(ctrl, data);
            }
        } catch (IOException end) {
            // the relay has gone
        }
    }

    private void answer(int ctrl, byte[] data) throws IOException {
        if (new MsgBaseInventoryEpc().msgType.matches(ctrl)) {
            // The start is acknowledged with data {0} before any upload begins.
            send(ctrl, new byte[]{0});
            inventorying = true;
            Thread t = new Thread(this::inventory, "PtyReader inventory");
            t.setDaemon(true);
            t.start();
        } else if (new MsgBaseStop().msgType.matches(ctrl)) {
            // The flag is cleared before the stop reply and EpcOver; the upload loop re-checks it
            // before each round.
            inventorying = false;
            send(ctrl, new byte[]{0});
            send(new LogBaseEpcOver().msgType.toCtrlWord(), new byte[0]);
        } else if (new MsgBaseSetPower().msgType.matches(ctrl)) {
            // The data is (antenna, power) pairs with power unsigned; a trailing odd byte is
            // ignored.
            for (int i = 0; i + 1 < data.length; i += 2) {
                power.put((int) data[i], data[i + 1] & 0xFF);
            }
            send(ctrl, new byte[]{0});
        } else if (new MsgBaseGetPower().msgType.matches(ctrl)) {
            byte[] reply = new byte[power.size() * 2];
            int i = 0;
            // Sorted by antenna, so the default reply reads 1,30,2,30,3,30,4,30.
            for (Map.Entry<Integer, Integer> e : new TreeMap<>(power).entrySet()) {
                reply[i++] = e.getKey().byteValue();
                reply[i++] = e.getValue().byteValue();
            }
            send(ctrl, reply);
        } else if (answers.containsKey(ctrl & 0xFFF)) {
            send(ctrl, answers.get(ctrl & 0xFFF).apply(data));
        }
    }

    private void inventory() {
        int epcInfo = new LogBaseEpcInfo().msgType.toCtrlWord();
        try {
            while (inventorying) {
                // a round of reading the field takes a while
                Thread.sleep(20);
                // Checked again after the sleep, so a stop during the sleep sends no further
                // round.
                for (String epc : inventorying ? field : Set.<String>of()) {
                    byte[] b = HexUtils.hexString2Bytes(epc);
                    // Layout is a big-endian length, the EPC, then a zero byte: "E201" becomes
                    // {0,2,E2,01,0}.
                    byte[] data = new byte[b.length + 3];
                    data[0] = (byte) (b.length >> 8);
                    data[1] = (byte) b.length;
                    System.arraycopy(b, 0, data, 2, b.length);
                    send(epcInfo, data);
                }
            }
        } catch (IOException | InterruptedException end) {
            // the relay has gone
        }
    }

    /** Sends one frame of the given control word and data, as Message packs it. */
    public void send(int ctrl, byte[] data) throws IOException {
        Message m = new Message() {
        };
        m.msgType = new MsgType();
        // The control word is split into bit 12, bits 8–11 as four binary digits, and the low
        // byte: 0x0210 gives "0", "0010", 0x10.
        m.msgType.mt_12 = Integer.toString(ctrl >> 12 & 1);
        m.msgType.mt_8_11 = String.format("%4s", Integer.toBinaryString(ctrl >> 8 & 0xF)).replace(' ', '0');
        m.msgType.msgId = (byte) ctrl;
        m.cData = data;
        sendRaw(m.toBytes());
    }

    /**
     * Synchronized so frames from the serve and inventory threads never interleave.
     */
    public synchronized void sendRaw(byte[] bytes) throws IOException {
        toClient.write(bytes);
        toClient.flush();
    }

    @Override
    public void close() {
        inventorying = false;
        // Destroying the relay ends serve() through its IOException.
        relay.destroy();
    }
}
