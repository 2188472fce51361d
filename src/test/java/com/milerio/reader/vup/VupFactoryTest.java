package com.milerio.reader.vup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/** Issue 6's library example (job 18 kind): a network module through VupFactory.newTcpClient, power per antenna. */
public class VupFactoryTest {
    @Test
    public void tcpClientConnectsAndKeepsPowerPerAntenna() throws Exception {
        try (ServerSocket module = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            VupClient client = VupFactory.newTcpClient("127.0.0.1", module.getLocalPort());
            assertTrue(client.connect().isSuccess());
            try (Socket link = module.accept()) {
                assertTrue(client.setPower((byte) 2, (byte) 18).isSuccess());
                assertEquals(18, (byte) client.getPower((byte) 2).result());
                assertEquals(30, (byte) client.getPower((byte) 1).result());
                assertEquals("invalid parameter", client.setPower((byte) 2, (byte) 40).getErrorMessage());
                client.disconnect();
                assertEquals(-1, link.getInputStream().read());
            }
        }
    }
}
