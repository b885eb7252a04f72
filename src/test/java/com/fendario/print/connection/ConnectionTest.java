/*
 * Checks WifiConnection and UsbConnection under BasePrint. The TCP tests link to a loopback
 * ServerSocket with and without a shared socket, and one retries after a timed-out attempt. The
 * USB test goes through UsbPrinter, which records what is sent and serves queued replies. Each
 * test connects, writes through BasePrint or the connection, reads what the peer received and
 * checks that disconnect stops further sends.
 */
package com.fendario.print.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendario.print.BasePrint;
import com.fendario.print.UsbPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** J20: connections and BasePrint. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbPrinter.class)
public class ConnectionTest {

    @Test
    public void basePrintOverWifi() throws Exception {
        try (ServerSocket printer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            WifiConnection connection = new WifiConnection("127.0.0.1", printer.getLocalPort(), 2000);
            assertTrue(connection.connect());
            try (Socket peer = printer.accept()) {
                BasePrint print = new BasePrint(connection);
                // Switching to ZPL sends 0x1B 0x1B 0x07 ahead of the data, and sendEqual passes
                // "^XA" through as its bytes, so the peer reads six bytes.
                assertTrue(print.switchToZPL());
                assertTrue(print.sendEqual("^XA"));
                assertArrayEquals(new byte[]{0x1B, 0x1B, 0x07, '^', 'X', 'A'}, peer.getInputStream().readNBytes(6));
                connection.disconnect();
                assertFalse(connection.isConnected());
                // Sending after disconnect reports false.
                assertFalse(print.sendEqual("x"));
            }
        }
    }

    @Test
    public void twoConnectionsToOneAddressEachReleaseTheirSocket() throws Exception {
        // A backlog of 4 leaves room for both unshared connections before they are accepted.
        try (ServerSocket printer = new ServerSocket(0, 4, InetAddress.getLoopbackAddress())) {
            WifiConnection first = new WifiConnection("127.0.0.1", printer.getLocalPort(), 2000);
            assertTrue(first.connect());
            Socket firstPeer = printer.accept();
            WifiConnection second = new WifiConnection("127.0.0.1", printer.getLocalPort(), 2000);
            assertTrue(second.connect());
            Socket secondPeer = printer.accept();
            // without reuse, the second connection replaces the first one's socket
            assertEquals(-1, firstPeer.getInputStream().read());
            // Closing the first connection leaves the second one's socket working.
            first.disconnect();
            assertEquals(1, second.send(new byte[]{4}, 0, 1));
            assertEquals(4, secondPeer.getInputStream().read());
            second.disconnect();
            // The timeout makes a socket left open fail the read instead of hanging the test.
            secondPeer.setSoTimeout(2000);
            assertEquals(-1, secondPeer.getInputStream().read());
            firstPeer.close();
            secondPeer.close();

            // The extra true lets connections to the same address share one socket, so only one
            // accept follows.
            WifiConnection shared = new WifiConnection("127.0.0.1", printer.getLocalPort(), 2000, true);
            WifiConnection joined = new WifiConnection("127.0.0.1", printer.getLocalPort(), 2000, true);
            assertTrue(shared.connect());
            assertTrue(joined.connect());
            try (Socket peer = printer.accept()) {
                joined.send(new byte[]{1}, 0, 1);
                shared.send(new byte[]{2}, 0, 1);
                // Bytes from both connections arrive on the one socket in the order they were
                // sent.
                assertArrayEquals(new byte[]{1, 2}, peer.getInputStream().readNBytes(2));
                // Dropping one user leaves the socket open for the other; the -1 below shows it
                // closes once the last one disconnects.
                joined.disconnect();
                assertEquals(1, shared.send(new byte[]{3}, 0, 1));
                assertEquals(3, peer.getInputStream().read());
                shared.disconnect();
                assertEquals(-1, peer.getInputStream().read());
            }
        }
    }

    @Test
    public void laterAttemptsRetryOnANewSocket() throws Exception {
        try (ServerSocket printer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // fill the listen queue, so the first attempt times out
            List<Socket> waiting = new ArrayList<>();
            // Connects fillers with a 200 ms timeout until one times out, since the system may
            // queue more connections than the backlog asks for.
            for (int i = 0; i < 10; i++) {
                Socket filler = new Socket();
                try {
                    filler.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), printer.getLocalPort()), 200);
                    waiting.add(filler);
                } catch (SocketTimeoutException full) {
                    filler.close();
                    break;
                }
            }
            WifiConnection connection = new WifiConnection("127.0.0.1", printer.getLocalPort(), 300);
            // Allows further attempts after the first one times out.
            connection.setReconnectCount(5);
            AtomicBoolean connected = new AtomicBoolean();
            // connect blocks through its retries, so it runs on its own thread while the test
            // drains the queue.
            Thread connecting = new Thread(() -> connected.set(connection.connect()));
            connecting.start();
            // 400 ms outlasts the 300 ms timeout, so the first attempt has failed before any room
            // is made.
            Thread.sleep(400);
            // Accepting and closing each queued filler frees the listen queue for a later attempt.
            for (Socket filler : waiting) {
                printer.accept().close();
                filler.close();
            }
            // A bound on accept makes a connection that never retries fail the test rather than
            // hang it.
            printer.setSoTimeout(3000);
            try (Socket peer = printer.accept()) {
                connecting.join();
                assertTrue(connected.get());
            }
        }
    }

    @Test
    public void usbConnectionSendsAndReadsAtTheirOffsets() {
        // Attached with permission, which also clears UsbPrinter's records from earlier tests.
        UsbConnection connection = new UsbConnection(RuntimeEnvironment.getApplication(), UsbPrinter.attach(true));
        assertTrue(connection.connect());
        BasePrint print = new BasePrint(connection);
        assertTrue(print.switchToESCPOS());
        // Offset 2 and length 2 send only bytes 4 and 5, and the count sent is returned.
        assertEquals(2, connection.send(new byte[]{9, 9, 4, 5, 9}, 2, 2));
        // The record holds the ESC/POS switch, 0x1B 0x1B 0x06, followed by those two bytes.
        assertArrayEquals(new byte[]{0x1B, 0x1B, 0x06, 4, 5}, UsbPrinter.sent.toByteArray());
        UsbPrinter.bulkReplies.add(new byte[]{7, 8});
        byte[] in = new byte[4];
        // The queued two-byte reply lands at in[1] and in[2], and the count is 2, not the 3 asked
        // for.
        assertEquals(2, connection.read(in, 1, 3));
        assertArrayEquals(new byte[]{0, 7, 8, 0}, in);
        connection.disconnect();
        assertFalse(connection.isConnected());
    }
}
