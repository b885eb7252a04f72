/*
 * Links SmartPrint to the shadowed Bluetooth printer and compares the exact bytes that each print
 * call sends. BluetoothPrinter.received drains the pipe, so each assertion sees only what the
 * calls since the previous read wrote.
 */
package com.fendario.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.fendario.zxing.encoding.EncodingHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.InflaterOutputStream;

/** J7 barcodes and QR codes, J8 image printing, J11 tables: SmartPrint over Bluetooth. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BluetoothPrinter.class)
public class BarcodeImageTableTest {

    @Test
    public void code128AndQrReachThePrinter() throws Exception {
        SmartPrint smartPrint = BluetoothPrinter.linkedSmartPrint("UTF-8");
        assertTrue(smartPrint.DSPrintCode128(0, 0, 2, 3, 2, "1234"));
        assertArrayEquals(new byte[]{0x1C, 0x50, 0x08, 2, 3, 3, 5, (byte) 138, '1', '2', '3', '4'},
                BluetoothPrinter.received());
        // Failing calls return false and send nothing; the empty read below shows both were
        // rejected before writing.
        assertFalse(smartPrint.DSPrintCode128(0, 0, 2, 3, 1, ""));
        assertFalse(smartPrint.DSPrintCode128(0.0, 0.0, 100.0, 30.0, "é"));
        assertEquals(0, BluetoothPrinter.received().length);
        // DSDMDrawQR is compared pixel for pixel with EncodingHandler's bitmap.
        assertTrue(smartPrint.DSDMDrawQR("hello", 42).sameAs(EncodingHandler.createQRCode("hello", 42)));

        // 0.2 inch at 180 dpi: a 36-dot QR (21 modules at offset 7), printed as two 24-dot bands
        assertTrue(smartPrint.DSPrintQRcode(0, 0, 0.2, "hello"));
        byte[] sent = BluetoothPrinter.received();
        // Each band is 4 + 5 header bytes, 36 columns of 3 bytes and 3 more bytes: 120 bytes per
        // band, 240 for two.
        assertEquals(2 * (4 + 5 + 36 * 3 + 3), sent.length);
        assertArrayEquals(new byte[]{0x1B, '$', 0, 0, 0x1B, 0x2A, 39, 36, 0}, Arrays.copyOf(sent, 9));
        // Columns 0 to 6 are the empty offset, so the first column is all zero.
        assertArrayEquals(new byte[3], Arrays.copyOfRange(sent, 9, 12));
        // column 7 is the finder pattern's left edge: black from dot row 7 to 13
        assertEquals(0x01, sent[9 + 7 * 3]);
        // Dot row 7 is the low bit of the first byte. Rows 8 to 13 are the top six bits of the
        // second byte, whose lowest bit, row 15, is masked out.
        assertEquals((byte) 0xFC, (byte) (sent[10 + 7 * 3] & 0xFE));
    }

    @Test
    public void zplImageIsSentAsZ64() throws Exception {
        SmartPrint smartPrint = BluetoothPrinter.linkedSmartPrint("UTF-8");
        // 12 pixels wide: each row is padded to 16 dots, and the padding prints no dots
        Bitmap bitmap = Bitmap.createBitmap(12, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int x = 0; x < 8; x++) {
            bitmap.setPixel(x, 0, Color.BLACK);
        }
        bitmap.setPixel(11, 1, Color.BLACK);
        // gray from all three channels: yellow prints no dot, blue prints one
        bitmap.setPixel(8, 0, Color.YELLOW);
        bitmap.setPixel(10, 1, Color.BLUE);
        assertTrue(smartPrint.DSZPLPrintImage(0.1, 0.2, bitmap, 4));

        String sent = BluetoothPrinter.receivedText("US-ASCII");
        // 20,40 is 0.1 and 0.2 inch at 200 dots per inch; 4,2 is the total byte count and the
        // bytes per row of the 12 × 2 image.
        Matcher m = Pattern.compile("~DGR:LOGO.GRF,4,2,:Z64:([A-Za-z0-9+/=]+):[0-9A-F]{4}"
                + "\\^FO20,40\\^XGR:LOGO.GRF,1,1\\^FS\\^PQ1,0,1,Y").matcher(sent);
        assertTrue(sent, m.matches());
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (InflaterOutputStream inflater = new InflaterOutputStream(raw)) {
            inflater.write(Base64.getDecoder().decode(m.group(1)));
        }
        // Row 0 is 0xFF for x 0–7, then 0 because yellow prints nothing. Row 1 is 0, then 0x30 for
        // x 10 and 11 (bits 5 and 4).
        assertArrayEquals(new byte[]{(byte) 0xFF, 0, 0, 0x30}, raw.toByteArray());
    }

    @Test
    public void twoRowTableSendsItsBoxLines() throws Exception {
        SmartPrint smartPrint = BluetoothPrinter.linkedSmartPrint("GB2312");
        smartPrint.DSTableBegin(4);
        assertTrue(smartPrint.DSAddCell(0, 0, 2, 0, 0, "ab"));
        // The fourth argument sets the alignment, as the rows show: 0 left, 1 centered, 2 right.
        assertTrue(smartPrint.DSAddCell(0, 2, 2, 2, 1, "cd"));
        assertTrue(smartPrint.DSAddCell(2, 0, 2, 1, 2, "ef"));
        assertTrue(smartPrint.DSAddCell(2, 2, 2, 0, 3, "gh"));
        assertTrue(smartPrint.DSPrintTable());
        // A width of 2 is two double-width box characters, so each cell pads its text to four
        // single-byte columns.
        assertEquals("┏━━┳━━┓\r\n"
                + "┃ab  ┃  cd┃\r\n"
                + "┣━━╋━━┫\r\n"
                + "┃ ef ┃gh  ┃\r\n"
                + "┗━━┻━━┛\r\n", BluetoothPrinter.receivedText("GB2312"));

        // a double-width character that would cross a boundary starts the next wrapped line
        smartPrint.DSTableBegin(1);
        // A width of 1 leaves two columns: "a" takes one and 中 needs two, so 中 wraps and "a" is
        // padded with a space.
        assertTrue(smartPrint.DSAddMultipleCell(0, 0, 1, 0, 0, "a中b中c中"));
        assertTrue(smartPrint.DSPrintTable());
        assertEquals("┏━┓┃a ┃\r\n┃中┃\r\n┃b ┃\r\n┃中┃\r\n┃c ┃\r\n┃中┃\r\n┣━╋\r\n",
                BluetoothPrinter.receivedText("GB2312"));
    }
}
