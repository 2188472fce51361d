package com.milerio.reader.vup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.milerio.reader.IReader;
import com.milerio.reader.IReader.Baud;
import com.milerio.reader.util.Util;
import com.sun.jna.platform.unix.LibC;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job 18's milerio example: each client of the factories connects to its module and lists the tags
 * in the field. A serial module's field is its port's file, a USB reader's the file $RFID_USB + index,
 * a network module (played here) answers "INVENTORY" with the field's lines and an empty line.
 */
public class VupFactoryTest {
    /**
     * Four tags on three lines, with the first line holding two EPCs separated by a space. Only
     * the two starting with 300 pass the filter used below.
     */
    static final String FIELD = "300833B2DDD9014000000001 E2801160200074CF085B0B1F\n300833B2DDD9014000000002\nE28011602000000000000003\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void eachClientConnectsAndListsTheField() throws Exception {
        File dir = tmp.newFolder("dev");
        String port = new File(dir, "ttyS3").getPath();
        // The RS232 and RS485 clients all take this path as their port, so its content is the
        // field they see.
        Files.writeString(new File(port).toPath(), FIELD);
        Files.writeString(new File(dir, "hidraw0").toPath(), FIELD);
        // Set through the C library because Java cannot change its own environment. USB index 0
        // then resolves to the hidraw0 file written above.
        LibC.INSTANCE.setenv("RFID_USB", dir + "/hidraw", 1);
        InetAddress local = InetAddress.getByName("127.0.0.1");
        // Port 0 lets the system pick free ports on loopback. The TCP backlog of 1 suits a module
        // serving one link at a time.
        try (ServerSocket tcp = new ServerSocket(0, 1, local); DatagramSocket udp = new DatagramSocket(0, local)) {
            playTcpModule(tcp);
            playUdpModule(udp);
            String ip = "127.0.0.1";
            int t = tcp.getLocalPort(), u = udp.getLocalPort();
            List<VupClient> clients = List.of(VupFactory.newRs232Client(port, Baud.Baud115200),
                    VupFactory.newRs485Client(port, Baud.Baud115200, 1), VupFactory.newTcpClient(ip, t),
                    VupFactory.newUdpClient(ip, u), VupFactory.newUsbClient(0),
                    P218Factory.newUsbClient(0), P218Factory.newRS232Client(0, port, Baud.Baud115200),
                    P218Factory.newRS485Client(0, port, Baud.Baud115200, 1), P218Factory.newTCPClient(0, ip, t),
                    P218Factory.newUDPClient(0, ip, u), P32Factory.newRs232Client(port, Baud.Baud115200),
                    P32Factory.newTcpClient(ip, t), P32Factory.newUdpClient(ip, u),
                    R2000Factory.newRs232Client(port, Baud.Baud115200, 1, 0), R2000Factory.newTcpClient(ip, t, 0),
                    R2000Factory.newUdpClient(ip, u, 0), Vh88Factory.newUsbClient());
            for (VupClient client : clients) {
                String name = client.getClass().getSimpleName();
                assertTrue(name, client.connect().isSuccess());
                List<String> epcs = new ArrayList<>();
                // the tags whose EPC starts with the 12 bits "300"
                for (IReader.Tag tag : client.list6C(IReader.MemoryBank.EPCMemory, (byte) 0, 12, new byte[]{0x30, 0x00}).result()) {
                    epcs.add(Util.bytes2HexString(tag.EPC, tag.EPC.length));
                }
                // Order is checked: the ...0001 tag from the first line must come before ...0002
                // from the second.
                assertEquals(name, List.of("300833B2DDD9014000000001", "300833B2DDD9014000000002"), epcs);
                // Each client disconnects before the next one connects, which the
                // one-link-at-a-time TCP module needs.
                client.disconnect();
            }
            int dead;
            // Binding and then closing a socket yields a port that is almost surely free, so
            // nothing answers there.
            try (DatagramSocket gone = new DatagramSocket(0, local)) {
                dead = gone.getLocalPort();
            }
            VupClient silent = VupFactory.newUdpClient(ip, dead);
            // UDP has no handshake, so connecting succeeds with no peer, and the failure shows
            // only once a request is made.
            assertTrue(silent.connect().isSuccess());
            assertEquals("cannot open port", silent.list6C(IReader.MemoryBank.EPCMemory, (byte) 0, 0, new byte[0]).getErrorMessage());
            silent.disconnect();
        }
    }

    /** A network module: one connection at a time, each "INVENTORY" answered with the field. */
    private static void playTcpModule(ServerSocket server) {
        Thread module = new Thread(() -> {
            while (true) {
                // Connections are accepted one after another. The inner loop serves a link until
                // the client closes it.
                try (Socket link = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(link.getInputStream(), StandardCharsets.US_ASCII));
                    OutputStream out = link.getOutputStream();
                    for (String line; (line = in.readLine()) != null; ) {
                        // The extra newline after FIELD supplies the empty line that ends an
                        // answer.
                        if (line.equals("INVENTORY")) out.write((FIELD + "\n").getBytes(StandardCharsets.US_ASCII));
                    }
                } catch (Exception closed) {
                    // accept throws once the test closes the server socket, which ends the thread.
                    return;
                }
            }
        });
        module.setDaemon(true);
        module.start();
    }

    private static void playUdpModule(DatagramSocket socket) {
        Thread module = new Thread(() -> {
            // 64 bytes holds the request. A longer datagram would be cut short and fail the
            // comparison.
            byte[] buf = new byte[64];
            byte[] answer = (FIELD + "\n").getBytes(StandardCharsets.US_ASCII);
            try {
                while (true) {
                    DatagramPacket request = new DatagramPacket(buf, buf.length);
                    socket.receive(request);
                    // Only an exact INVENTORY plus a newline gets the field, sent back to the
                    // requester's address.
                    if (new String(buf, 0, request.getLength(), StandardCharsets.US_ASCII).equals("INVENTORY\n")) {
                        socket.send(new DatagramPacket(answer, answer.length, request.getSocketAddress()));
                    }
                }
            } catch (Exception closed) {
                // the test closed the socket
            }
        });
        module.setDaemon(true);
        module.start();
    }
}
