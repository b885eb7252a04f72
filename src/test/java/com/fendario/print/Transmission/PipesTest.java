/*
 * Checks the Wi-Fi, USB and NFC pipes end to end, then runs the cutter and DP230 status readers
 * over them. A loopback ServerSocket plays the Wi-Fi printer. The UsbPrinter shadow queues replies
 * and records what is sent, and the NfcPrinter shadow records each IsoDep transceive. Shared
 * static state is reset within each test.
 */
package com.fendario.print.Transmission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Build;
import android.os.Bundle;

import com.fendario.print.PrinterInformation.DP230;
import com.fendario.print.UsbPrinter;

import org.anarres.lzo.LzoDecompressor1x;
import org.anarres.lzo.lzo_uintp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J19 transport pipes and J21 printer status. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UsbPrinter.class, PipesTest.NfcPrinter.class})
public class PipesTest {

    /** An IsoDep printer that keeps what it receives and answers each piece with a status. */
    @Implements(IsoDep.class)
    public static class NfcPrinter extends ShadowIsoDep {
        static final List<byte[]> received = new ArrayList<>();
        /**
         * 0x90 0x00 is the success status. A test swaps in another status to make upload fail and
         * must put this one back.
         */
        static byte[] status = {(byte) 0x90, 0x00};

        @Implementation
        @Override
        protected byte[] transceive(byte[] data) {
            received.add(data);
            return status;
        }

        @Implementation
        @Override
        protected int getMaxTransceiveLength() {
            // A limit of 8 bytes forces the pipe to split each frame over several transceive
            // calls.
            return 8;
        }
    }

    @Test
    public void wifiPipeSendsAndReadsOverASocket() throws Exception {
        // Port 0 takes a free loopback port, and the backlog of 1 holds the WifiPipe's connection
        // until accept().
        try (ServerSocket printer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            WifiPipe pipe = new WifiPipe("127.0.0.1", printer.getLocalPort());
            try (Socket peer = printer.accept()) {
                assertTrue(pipe.isConnected());
                // Offset 1 and count 3 skip the leading 9, so only 1, 2, 3 reach the peer.
                assertTrue(pipe.send(new byte[]{9, 1, 2, 3}, 1, 3));
                assertArrayEquals(new byte[]{1, 2, 3}, peer.getInputStream().readNBytes(3));
                peer.getOutputStream().write(new byte[]{7, 8});
                assertTrue(pipe.setTimeOut(2000));
                byte[] in = new byte[4];
                // Only two bytes are available, so read returns 2 and fills in[1] and in[2],
                // leaving in[0] and in[3] zero.
                assertEquals(2, pipe.read(in, 1, 3));
                assertArrayEquals(new byte[]{0, 7, 8, 0}, in);
                pipe.close();
                assertEquals(-1, peer.getInputStream().read());
            }
        }
    }

    @Test
    public void usbPipeTransfersOverTheEndpoints() throws Exception {
        android.hardware.usb.UsbDevice device = UsbPrinter.attach(true);
        UsbPipe pipe = new UsbPipe(RuntimeEnvironment.getApplication(), device);
        assertTrue(pipe.send(new byte[]{5, 6, 7}, 1, 2));
        assertArrayEquals(new byte[]{6, 7}, UsbPrinter.sent.toByteArray());
        UsbPrinter.bulkReplies.add(new byte[]{0x42});
        byte[] in = new byte[2];
        assertEquals(1, pipe.read(in, 1, 1));
        assertEquals(0x42, in[1]);

        // below API 18 the transfer goes through a copy of len bytes; below P in 16384-byte pieces
        try {
            // SDK_INT is rewritten by reflection to take the older code paths. The finally block
            // sets it back so other tests run at the newer level.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 17);
            UsbPrinter.sent.reset();
            assertTrue(pipe.send(new byte[]{5, 6, 7}, 1, 1));
            assertArrayEquals(new byte[]{6}, UsbPrinter.sent.toByteArray());
            UsbPrinter.bulkReplies.add(new byte[]{0x43});
            assertEquals(1, pipe.read(in, 1, 1));
            assertEquals(0x43, in[1]);

            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
            UsbPrinter.sent.reset();
            UsbPrinter.outLimit = 16384;
            // With the shadow accepting at most 16384 bytes per transfer, the 40000-byte send at
            // level 27 reports false. outLimit is then put back to unlimited.
            assertFalse(pipe.send(new byte[40000], 0, 40000));
            UsbPrinter.outLimit = Integer.MAX_VALUE;
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }

        // J21: the cutter status packs bits 1-7 of byte 0 and bit 3 of byte 1
        UsbPrinter.controlReplies.put(0xC1 << 8 | 6, new byte[]{0x06, 0x08});
        assertEquals(131, new com.fendario.print.PrinterStatus.Cutter(pipe).getCutterStatus());
        pipe.close();
        assertEquals(-1, new com.fendario.print.PrinterStatus.Cutter(pipe).getCutterStatus());
        assertFalse(pipe.send(new byte[]{1}, 0, 1));

        // The device is attached again without permission, so opening it must throw with this
        // message.
        UsbPrinter.attach(false);
        try {
            new UsbPipe(RuntimeEnvironment.getApplication(), device);
            throw new AssertionError("opened without permission");
        } catch (Exception expected) {
            assertEquals("User has not given permission to device", expected.getMessage());
        }
    }

    @Test
    public void dp230ReadsItsStatusByteOverWifi() throws Exception {
        try (ServerSocket printer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            WifiPipe pipe = new WifiPipe("127.0.0.1", printer.getLocalPort());
            try (Socket peer = printer.accept()) {
                // 0x55 is written and given 50 ms to arrive before the query, so it is already
                // waiting when getPrinterStatus runs.
                peer.getOutputStream().write(new byte[]{0x55});
                Thread.sleep(50);
                // The peer answers 2 only after reading exactly the query bytes 1A 04 06. The
                // status expected from this exchange is 3, and join waits for the answer thread to
                // end.
                Thread answer = new Thread(() -> {
                    try {
                        InputStream in = peer.getInputStream();
                        if (Arrays.equals(new byte[]{0x1A, 0x04, 0x06}, in.readNBytes(3))) {
                            peer.getOutputStream().write(2);
                        }
                    } catch (Exception ignored) {
                    }
                });
                answer.start();
                assertEquals(3, new DP230(pipe).getPrinterStatus());
                answer.join();
            }
        }
    }

    @Test
    public void nfcPipeUploadsFramedChunks() throws Exception {
        NfcPrinter.received.clear();
        Tag tag = Tag.createMockTag(new byte[]{2, 1}, new int[]{TagTechnology.ISO_DEP}, new Bundle[]{new Bundle()}, 1);
        NfcPipe pipe = new NfcPipe();
        pipe.init(tag);
        pipe.setCompressTransfer(false);
        // Uncompressed, the frame is 0x1D 0x80, the length 5 as two little-endian bytes, then the
        // data. It arrives in two pieces of at most 8 bytes, with three trailing zeros.
        assertTrue(pipe.send("hello".getBytes(), 0, 5));
        assertTrue(pipe.upload());
        assertEquals(2, NfcPrinter.received.size());
        assertArrayEquals(new byte[]{0x1D, (byte) 0x80, 5, 0, 'h', 'e', 'l', 'l', 'o', 0, 0, 0}, join(NfcPrinter.received));

        NfcPrinter.received.clear();
        byte[] text = new byte[300];
        Arrays.fill(text, (byte) 'a');
        pipe.setCompressTransfer(true);
        pipe.send(text, 0, text.length);
        assertTrue(pipe.upload());
        byte[] sent = join(NfcPrinter.received);
        assertEquals(0x1D, sent[0]);
        assertEquals((byte) 0x81, sent[1]);
        // With compression on, the second byte is 0x81. Bytes 2-3 give the little-endian length of
        // the LZO1X payload that follows, which decompresses back to the 300 'a's.
        int length = (sent[2] & 0xFF) | (sent[3] & 0xFF) << 8;
        byte[] restored = new byte[text.length];
        lzo_uintp restoredLength = new lzo_uintp(restored.length);
        new LzoDecompressor1x().decompress(sent, 4, length, restored, 0, restoredLength);
        assertArrayEquals(text, restored);

        NfcPrinter.received.clear();
        // A status other than 0x90 0x00 makes upload fail. The pipe then disconnects its private
        // isoDep, which is read here by reflection.
        NfcPrinter.status = new byte[]{0x6A, (byte) 0x80};
        pipe.send(text, 0, 10);
        assertFalse(pipe.upload());
        java.lang.reflect.Field isoDep = NfcPipe.class.getDeclaredField("isoDep");
        isoDep.setAccessible(true);
        assertFalse(((IsoDep) isoDep.get(pipe)).isConnected());
        NfcPrinter.status = new byte[]{(byte) 0x90, 0x00};
        pipe.close();
        // close sends an empty uncompressed frame, with length 0, as its last transceive.
        assertArrayEquals(new byte[]{0x1D, (byte) 0x80, 0, 0}, NfcPrinter.received.get(NfcPrinter.received.size() - 1));
    }

    private static byte[] join(List<byte[]> pieces) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] piece : pieces) {
            out.write(piece, 0, piece.length);
        }
        return out.toByteArray();
    }
}
