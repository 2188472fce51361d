// Stand-in for the conveyor tunnel's relay board (PLC): a Modbus ASCII slave, address 1, on a 9600 baud 7E1 line.
package devices;

import com.gxwl.device.reader.dal.SerialPort;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RelayBoard implements SerialPort.Device {

    private static final int ADDRESS = 1;
    /** Discrete input n (sensor n) sits at address 0x0400 + n. */
    private static final int INPUTS = 0x0400;

    private final Map<Integer, Integer> registers = new ConcurrentHashMap<>();
    private final boolean[] inputs = new boolean[16];
    private final List<String> frames = Collections.synchronizedList(new ArrayList<>());
    private final StringBuilder pending = new StringBuilder();
    private OutputStream toHost;
    private boolean lineMatches;

    @Override
    public void open(int baudrate, int parity, int dataBits, int stopBits, OutputStream toHost) {
        this.toHost = toHost;
        lineMatches = baudrate == 9600 && parity == 2 && dataBits == 7 && stopBits == 1;
        pending.setLength(0);
    }

    /** A host on other line settings is heard as noise: the board answers nothing. */
    @Override
    public synchronized void received(byte[] data) throws IOException {
        if (!lineMatches) {
            return;
        }
        pending.append(new String(data, StandardCharsets.US_ASCII));
        int end;
        while ((end = pending.indexOf("\r\n")) >= 0) {
            String frame = pending.substring(0, end + 2);
            pending.delete(0, end + 2);
            frames.add(frame);
            byte[] reply = handle(frame);
            if (reply != null) {
                toHost.write(frame(reply).getBytes(StandardCharsets.US_ASCII));
            }
        }
    }

    /** The answer's bytes without LRC, or null where a slave stays silent (bad frame, other address). */
    private byte[] handle(String frame) {
        int start = frame.indexOf(':');
        String hex = frame.substring(start + 1, frame.length() - 2);
        if (start < 0 || hex.length() < 6 || hex.length() % 2 != 0 || !hex.matches("[0-9A-Fa-f]+")) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        int sum = 0;
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            sum += bytes[i] & 0xFF;
        }
        if ((sum & 0xFF) != 0 || (bytes[0] & 0xFF) != ADDRESS) {
            return null;
        }
        int function = bytes[1] & 0xFF;
        if (function == 0x06 && bytes.length == 7) {
            registers.put(word(bytes, 2), word(bytes, 4));
            byte[] echo = new byte[6];
            System.arraycopy(bytes, 0, echo, 0, 6);
            return echo;
        }
        if (function == 0x02 && bytes.length == 7) {
            int first = word(bytes, 2) - INPUTS;
            int count = word(bytes, 4);
            if (count < 1 || first < 0 || first + count > inputs.length) {
                return new byte[]{(byte) ADDRESS, (byte) 0x82, 0x02};
            }
            byte[] reply = new byte[3 + (count + 7) / 8];
            reply[0] = (byte) ADDRESS;
            reply[1] = 0x02;
            reply[2] = (byte) (reply.length - 3);
            for (int i = 0; i < count; i++) {
                if (inputs[first + i]) {
                    reply[3 + i / 8] |= (byte) (1 << (i % 8));
                }
            }
            return reply;
        }
        return new byte[]{(byte) ADDRESS, (byte) (function | 0x80), 0x01};
    }

    private static int word(byte[] bytes, int at) {
        return ((bytes[at] & 0xFF) << 8) | (bytes[at + 1] & 0xFF);
    }

    private static String frame(byte[] bytes) {
        StringBuilder builder = new StringBuilder(":");
        int sum = 0;
        for (byte b : bytes) {
            builder.append(String.format("%02X", b));
            sum += b & 0xFF;
        }
        return builder.append(String.format("%02X", -sum & 0xFF)).append("\r\n").toString();
    }

    /** Sets discrete input n (a sensor), read by function 02. */
    public void setInput(int n, boolean on) {
        inputs[n] = on;
    }

    /** The value last written to a holding register, or -1 if none was. */
    public int register(int address) {
        Integer value = registers.get(address);
        return value == null ? -1 : value;
    }

    /** Every frame the board received, as sent (with its LRC and CRLF). */
    public List<String> frames() {
        synchronized (frames) {
            return new ArrayList<>(frames);
        }
    }
}
