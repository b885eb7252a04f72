/*
 * Drives SmartPrint in USB mode (third constructor argument 0) against the UsbPrinter shadow. It
 * covers scanning, permission, opening, bulk printing and closing, then queries whose control and
 * bulk replies are queued beforehand and decoded into values. openedPrinter() is the shared setup:
 * it attaches a permitted device and requires both scan and open to succeed.
 */
package com.fendario.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** J1 the USB link and J2 the USB queries: SmartPrint(context, handler, 0) through libDSComm. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbPrinter.class)
public class UsbLinkTest {

    private SmartPrint usbSmartPrint() {
        return new SmartPrint(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()), 0);
    }

    private SmartPrint openedPrinter() {
        UsbPrinter.attach(true);
        SmartPrint smartPrint = usbSmartPrint();
        assertTrue(smartPrint.DSScanUsb());
        assertTrue(smartPrint.DSOpenUsb());
        return smartPrint;
    }

    @Test
    public void scansAsksPermissionOpensPrintsAndCloses() {
        SmartPrint smartPrint = usbSmartPrint();
        // All attached devices are removed first, so scan and open fail with nothing present.
        for (UsbDevice attached : UsbPrinter.usbManager().getDeviceList().values()) {
            shadowOf(UsbPrinter.usbManager()).removeUsbDevice(attached);
        }
        assertFalse(smartPrint.DSScanUsb());
        assertFalse(smartPrint.DSOpenUsb());

        // The device is found but lacks permission, so open fails until the shadow grants it.
        UsbDevice device = UsbPrinter.attach(false);
        assertTrue(smartPrint.DSScanUsb());
        assertFalse(smartPrint.DSHasPermission());
        assertFalse(smartPrint.DSOpenUsb());
        shadowOf(UsbPrinter.usbManager()).addOrUpdateUsbDevice(device, true);
        assertTrue(smartPrint.DSHasPermission());
        assertTrue(smartPrint.DSOpenUsb());

        byte[] job = new byte[40000];
        Arrays.fill(job, (byte) 'x');
        job[39999] = '\n';
        // The 40000-byte job and then the hex command 1B40 must reach the endpoint unaltered and
        // in order.
        assertTrue(smartPrint.Print_Send(job));
        assertTrue(smartPrint.DSPrintData("1B40", true));
        byte[] expected = Arrays.copyOf(job, 40002);
        expected[40000] = 0x1B;
        expected[40001] = 0x40;
        assertArrayEquals(expected, UsbPrinter.sent.toByteArray());

        smartPrint.DSCloseUsb();
        // Closing twice is accepted, and after close Print_Send reports false.
        smartPrint.DSCloseUsb();
        assertFalse(smartPrint.Print_Send(new byte[]{1}));
    }

    @Test
    public void queriesAreDecodedFromThePrintersReplies() {
        SmartPrint smartPrint = openedPrinter();
        byte[] id = new byte[128];
        byte[] text = "\0\u0020MFG:Fendario;MDL:FP-80;".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(text, 0, id, 0, text.length);
        // controlReplies is keyed by request type << 8 | request. This entry answers type 0xA1,
        // request 0 with the 128-byte ID whose MFG and MDL fields are parsed below.
        UsbPrinter.controlReplies.put(0xA1 << 8, id);
        UsbPrinter.controlReplies.put(0xA1 << 8 | 1, new byte[]{0x18});
        // The total of 258 pages comes from bytes 2 and 3 read high byte first (1 * 256 + 2). The
        // current page, 5, comes from the last byte.
        UsbPrinter.controlReplies.put(0xC1 << 8 | 8, new byte[]{0, 0, 1, 2, 0, 0, 0, 5});
        UsbPrinter.controlReplies.put(0xC1 << 8 | 6, new byte[]{0, 0x20});
        UsbPrinter.controlReplies.put(0xC1 << 8 | 7, "PRID01".getBytes(StandardCharsets.US_ASCII));
        UsbPrinter.controlReplies.put(0xC1 << 8 | 10, "ABCDEF".getBytes(StandardCharsets.US_ASCII));

        assertEquals(0x18, smartPrint.DSGetStatus());
        assertEquals("FP-80", smartPrint.DSGetPrinterModel());
        assertEquals("Fendario", smartPrint.DSGetMFG());
        assertEquals(258, smartPrint.DSGetTotalPageNum());
        assertEquals(5, smartPrint.DSGetCurrentPageNum());
        assertTrue(smartPrint.DSIsRectified());
        assertFalse(smartPrint.DSIsRectifyPE());
        assertFalse(smartPrint.DSIsRectifying());
        assertFalse(smartPrint.DSIsRectifyFail());
        assertEquals("PRID01", smartPrint.DSGetPrID());
        assertEquals("ABCDEF", smartPrint.DSGetUsbPortMark());
        assertEquals(0x20, smartPrint.DSGetDeviceStatus()[1]);

        byte[] page = new byte[1024];
        page[2] = 0x00;
        page[3] = 0x02;
        page[5] = (byte) 0xD0;
        page[6] = 0x02;
        page[7] = 0x00;
        page[8] = 0x01;
        page[0] = 1;
        // Three copies are queued because the page-length, threshold and cut-command queries each
        // take one bulk reply. The firmware string then comes back with its spaces trimmed.
        UsbPrinter.bulkReplies.add(page);
        UsbPrinter.bulkReplies.add(page);
        UsbPrinter.bulkReplies.add(page);
        UsbPrinter.bulkReplies.add(" V1.2 ".getBytes(StandardCharsets.US_ASCII));
        assertEquals(2.0, smartPrint.DSGetPageLen(), 1e-9);
        assertArrayEquals(new double[]{1.65, 0.825}, smartPrint.DSGetPaperThreshold(), 1e-9);
        assertTrue(smartPrint.DSGetPaperCutCmd());
        assertEquals("V1.2", smartPrint.DSGetFirmwareVersion());

        assertTrue(smartPrint.DSClearCache());
        assertTrue(smartPrint.DSAutoPageLoad());
        // The Chinese mark is refused and sends nothing. "AB" is sent after 0x1D 0x04 0x17 and
        // padded with zeros.
        assertFalse(smartPrint.DSSetUsbPortMark("标记三"));
        assertTrue(smartPrint.DSSetUsbPortMark("AB"));
        assertArrayEquals(new byte[]{0, 0x1D, 0x04, 0x17, 'A', 'B', 0, 0, 0, 0}, UsbPrinter.sent.toByteArray());
        // The two outgoing control transfers use requests 1 and 3, the first with request type
        // 0x41.
        assertEquals(Arrays.asList(1, 3), Arrays.asList(UsbPrinter.controlOut.get(0)[1], UsbPrinter.controlOut.get(1)[1]));
        assertEquals(0x41, UsbPrinter.controlOut.get(0)[0]);
        assertTrue(smartPrint.DSReboot());
        // After DSReboot the link no longer accepts DSClearCache.
        assertFalse(smartPrint.DSClearCache());
    }

    @Test
    public void queriesWithoutAReplyFail() {
        SmartPrint smartPrint = openedPrinter();
        // With no replies queued, every query falls back to its failure value: -1, null, false or
        // -1.0.
        assertEquals(-1, smartPrint.DSGetStatus());
        assertNull(smartPrint.DSGetPrinterModel());
        assertEquals(-1, smartPrint.DSGetTotalPageNum());
        assertFalse(smartPrint.DSIsRectified());
        assertEquals(-1.0, smartPrint.DSGetPageLen(), 0);
        assertNull(smartPrint.DSGetFirmwareVersion());
        assertFalse(new DasPrint(RuntimeEnvironment.getApplication()).DSPrint(null, 0));
    }

    @Test
    public void printerIdLongerThan127BytesIsRead() {
        openedPrinter();
        byte[] header = new byte[6];
        // 130 does not fit a signed byte, so Java stores it as -126. The 130-byte ID is read in
        // full only if this header byte is taken as unsigned.
        header[5] = (byte) 130;
        byte[] id = new byte[130];
        Arrays.fill(id, (byte) ' ');
        byte[] fields = "0;1;2;3;4;5;ID7;".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(fields, 0, id, 0, fields.length);
        // The 10-byte reply is queued ahead of the header. The result is the ID's seventh
        // ;-separated field, ID7.
        UsbPrinter.bulkReplies.add(new byte[10]);
        UsbPrinter.bulkReplies.add(header);
        UsbPrinter.bulkReplies.add(id);
        assertEquals("ID7", new DasPrint(RuntimeEnvironment.getApplication()).getPrinterIDGeneral((byte) 1));
    }
}
