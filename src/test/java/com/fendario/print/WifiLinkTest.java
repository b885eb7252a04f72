/*
 * Exercises SmartPrint's WiFi link against a ServerSocket on the loopback address that plays the
 * printer. A link is opened from "host:port" text and connects in the background. Progress shows
 * in the status text read with DSReadStat and in messages collected through
 * BluetoothPrinter.handler(). The tests cover sends, reads from the peer, close, a reader thread
 * that ends with the peer, enabling a saved network, and failed connects.
 */
package com.fendario.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** J4: the WiFi link of SmartPrint(context, handler, 2) to a loopback printer. */
@RunWith(RobolectricTestRunner.class)
public class WifiLinkTest {

    /**
     * Polls every 20 ms for at most 250 rounds, about 5 s, and never fails by itself; the main
     * looper is idled afterwards so handler messages posted from the background are delivered
     * before the caller asserts.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void linksSendsReadsAndCloses() throws Exception {
        // Port 0 picks a free port, and a backlog of 1 is enough for the single link.
        try (ServerSocket printer = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            SmartPrint smartPrint = new SmartPrint(RuntimeEnvironment.getApplication(), BluetoothPrinter.handler(), 2);
            smartPrint.DSLinkWifi("127.0.0.1:" + printer.getLocalPort());
            try (Socket peer = printer.accept()) {
                // Connecting happens off the test thread, so the state is polled rather than read
                // once.
                waitFor(smartPrint::DSWifiState);
                assertTrue(smartPrint.DSWifiState());
                assertEquals("3", smartPrint.DSReadStat());
                // Exactly two messages are expected by this point, in this order.
                assertEquals(Arrays.asList("0", "2"), BluetoothPrinter.messages);

                smartPrint.setCharSet("UTF-8");
                // With the flag false, "hi" goes out as its UTF-8 bytes; with true, "0D0A" is read
                // as hex and sent as bytes 0x0D 0x0A.
                assertTrue(smartPrint.DSPrintData("hi", false));
                assertTrue(smartPrint.DSPrintData("0D0A", true));
                InputStream in = peer.getInputStream();
                byte[] got = new byte[4];
                // Reading exactly four bytes shows both writes reached the socket in order, with
                // nothing between them.
                assertEquals(4, in.readNBytes(got, 0, 4));
                assertArrayEquals(new byte[]{'h', 'i', 0x0D, 0x0A}, got);
                // Empty hex text sends nothing and reports false.
                assertFalse(smartPrint.DSPrintData("", true));

                peer.getOutputStream().write(new byte[]{0x12, 0x34});
                peer.getOutputStream().flush();
                waitFor(() -> WifiAdmin.readMessage != null);
                // The reported length is 512 though only two bytes arrived, and the message text
                // begins with their hex form.
                assertEquals(512, smartPrint.read_MessageLength());
                assertTrue(WifiAdmin.readMessage.startsWith("1234"));

                smartPrint.DSCloseWifi();
                assertFalse(smartPrint.DSWifiState());
                assertFalse(smartPrint.DSPrintData("x", false));
                // Closing the link closes the socket, so the peer reads end of stream.
                assertEquals(-1, in.read());
            }
        }
    }

    @Test
    public void readerEndsWhenThePrinterCloses() throws Exception {
        try (ServerSocket printer = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            SmartPrint smartPrint = new SmartPrint(RuntimeEnvironment.getApplication(), BluetoothPrinter.handler(), 2);
            smartPrint.DSLinkWifi("127.0.0.1:" + printer.getLocalPort());
            // The printer accepts and closes at once, so the reader should meet end of stream soon
            // after linking.
            printer.accept().close();
            waitFor(smartPrint::DSWifiState);
            // The reader thread is reached by reflection through the private fields mWifiAdmin and
            // mThreadClient; renaming either one breaks this test.
            Field admin = SmartPrint.class.getDeclaredField("mWifiAdmin");
            Field thread = WifiAdmin.class.getDeclaredField("mThreadClient");
            admin.setAccessible(true);
            thread.setAccessible(true);
            Thread reader = (Thread) thread.get(admin.get(smartPrint));
            // Waits up to 5 s; a reader still alive after that did not stop at end of stream.
            reader.join(5000);
            assertFalse(reader.isAlive());
            smartPrint.DSCloseWifi();
        }
    }

    @Test
    public void savedNetworkIsEnabledByIndex() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        int id = wifi.addNetwork(new WifiConfiguration());
        // Index 0 is the position in the configured network list, which here holds only the added
        // network, so its id should be the last one enabled.
        new WifiAdmin(RuntimeEnvironment.getApplication(), BluetoothPrinter.handler()).connectConfiguration(0);
        assertEquals(Integer.valueOf(id), shadowOf(wifi).getLastEnabledNetwork().first);
    }

    @Test
    public void refusedPortIsReported() throws Exception {
        int port;
        // Binding and then closing a server leaves a port with no listener, so the connect is
        // refused.
        try (ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        SmartPrint smartPrint = new SmartPrint(RuntimeEnvironment.getApplication(), BluetoothPrinter.handler(), 2);
        smartPrint.DSLinkWifi("127.0.0.1:" + port);
        waitFor(() -> smartPrint.DSReadStat().startsWith("3"));
        assertFalse(smartPrint.DSWifiState());
        assertEquals("0", BluetoothPrinter.messages.get(0));
        // The failure message is "3" followed by the exception's text, and DSReadStat shows the
        // same.
        assertTrue(BluetoothPrinter.messages.get(1), BluetoothPrinter.messages.get(1).startsWith("3java.net.ConnectException"));
        assertTrue(smartPrint.DSReadStat().startsWith("3java.net.ConnectException"));

        // A non-numeric port fails while parsing and is reported the same way, as the third
        // message.
        smartPrint.DSLinkWifi("127.0.0.1:printer");
        waitFor(() -> smartPrint.DSReadStat().startsWith("3java.lang.NumberFormatException"));
        assertTrue(BluetoothPrinter.messages.get(2), BluetoothPrinter.messages.get(2).startsWith("3java.lang.NumberFormatException"));
    }
}
