/*
 * Exercises SmartPrint's command methods against the shadowed BluetoothPrinter. Each test links a
 * SmartPrint with UTF-8 encoding, makes calls, then compares what BluetoothPrinter.received()
 * returns. received() hands back the bytes sent since its previous call, so a following length of
 * 0 proves that refused calls sent nothing. inflate() undoes the zlib-compressed Z64 payloads of
 * ZPL graphics.
 */
package com.fendario.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.InflaterOutputStream;

/** SmartPrint's command jobs J5, J6, J9, J10, J12, J13 and J14 over Bluetooth. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BluetoothPrinter.class)
public class SmartPrintCommandsTest {

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    /**
     * Decodes the base64 and inflates the zlib stream, giving the raw dot rows of a ~DG graphic.
     */
    private static byte[] inflate(String base64) throws Exception {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (InflaterOutputStream inflater = new InflaterOutputStream(raw)) {
            inflater.write(Base64.getDecoder().decode(base64));
        }
        return raw.toByteArray();
    }

    @Test
    public void textAndEscP2Formatting() throws Exception {
        SmartPrint smartPrint = BluetoothPrinter.linkedSmartPrint("UTF-8");
        assertTrue(smartPrint.DSReset());
        assertTrue(smartPrint.DSSetSpeedMode(1));
        assertTrue(smartPrint.DSSetJustification(1));
        // 'é' leaves as its two UTF-8 bytes. With the second argument true, the hex text 0a0B is
        // parsed into the raw bytes 0x0A 0x0B, accepting both letter cases.
        assertTrue(smartPrint.DSPrintData("Hé\r\n", false));
        assertTrue(smartPrint.DSPrintData("0a0B", true));
        assertTrue(smartPrint.DSFeedPaperLines(3));
        assertTrue(smartPrint.DSSetPrintMode(1));
        assertTrue(smartPrint.DSSetFontMode(true, false, true));
        assertTrue(smartPrint.DSSetAbsoluteHposition(1.0));
        assertTrue(smartPrint.DSSetCharSpace(2.54));
        assertTrue(smartPrint.DSScaleCharacters(2, 1));
        assertTrue(smartPrint.DSSetPageLen(1.0));
        assertTrue(smartPrint.DSSetPageLenOnce(0.5));
        assertTrue(smartPrint.DSSetHPosition(6.5));
        assertTrue(smartPrint.DSPrintHex(bytes(0x1B, 0x69)));
        smartPrint.setDPI(300);
        assertTrue(smartPrint.PrintText(0, 5, 0.1, 0.2, 1, 2, "Hi"));
        // Each accepted call appends its bytes in call order, so this array is all of them
        // concatenated. It ends with PrintText's ASCII fields and the text itself.
        assertArrayEquals(bytes(0x1B, 0x40, 0x1B, 0x78, 1, 0x1B, 0x61, 1, 'H', 0xC3, 0xA9, '\r', '\n', 0x0A, 0x0B,
                0x1B, 0x64, 3, 0x1B, 0x53, 0x1B, 0x21, 144, 0x1C, 0x21, 136, 0x1B, 0x24, 203, 0,
                0x1C, 0x53, 0, 18, 0x1C, 0x65, 24, 48, 0x1D, 0x04, 0x0C, 0x68, 0x01, 0x1C, 0x43, 0xB4, 0,
                0x1B, 0x5C, 0xB4, 0, 0x1B, 0x5C, 90, 0, 0x1B, 0x69,
                '0', '5', '3', '0', ',', '6', '0', '1', '2', ',', '3', '6', 'H', 'i'), BluetoothPrinter.received());

        // Speed mode 3, a horizontal scale of 5 and a character spacing of 18 are refused.
        assertFalse(smartPrint.DSSetSpeedMode(3));
        assertFalse(smartPrint.DSScaleCharacters(5, 1));
        assertFalse(smartPrint.DSSetCharSpace(18));
        assertEquals(0, BluetoothPrinter.received().length);
    }

    @Test
    public void templatesPrintTextAndImage() throws Exception {
        SmartPrint smartPrint = BluetoothPrinter.linkedSmartPrint("UTF-8");
        assertTrue(smartPrint.DSPrintTemplate(new String[][]{{"0.5", "0.2", "Hi", "1", "1"}, {"0.5", "0.5", "Yo", "2", "1"}}));
        assertArrayEquals(bytes(0x1C, 0x65, 24, 24, 'H', 'i', 0x1C, 0x65, 24, 48, 'Y', 'o'), BluetoothPrinter.received());
        // Font 5 makes the whole template refuse. The received() call below discards anything that
        // may have gone out, so the image check starts empty.
        assertFalse(smartPrint.DSPrintTemplate(new String[][]{{"0.5", "0.2", "Hi", "5", "1"}}));
        BluetoothPrinter.received();

        assertTrue(smartPrint.DSPrintTemplateImage(2, 1, new String[][]{{"0.7", "0.3", "Label", "30"}}, 0));
        byte[] sent = BluetoothPrinter.received();
        // the blank first band only feeds; the text band starts at the left edge, then ESC * 39
        assertArrayEquals(bytes(0x1B, 0x4A, 24, 0x0D, 0x1B, 0x24, 0, 0, 0x1B, 0x5C), Arrays.copyOf(sent, 10));
        assertArrayEquals(bytes(0x1B, 0x2A, 39), Arrays.copyOfRange(sent, 12, 15));
        assertFalse(smartPrint.DSPrintTemplateImage(2, 1, new String[][]{{"0.7", "0.3", "Label", "30"}}, 2));
    }

    @Test
    public void drawnLabelHasInkAndItsRasterReachesThePrinter() throws Exception {
        SmartPrint smartPrint = BluetoothPrinter.linkedSmartPrint("UTF-8");
        // Drawing is refused until DSDrawBegin has set up the 48x24 canvas.
        assertFalse(smartPrint.DSDrawText(0, 0, "A"));
        assertTrue(smartPrint.DSDrawBegin(48, 24));
        assertTrue(smartPrint.DSSetDrawTextStyle(16, true, false));
        assertTrue(smartPrint.DSDrawText(0, 0, "AB"));
        assertTrue(smartPrint.DSDrawLine(0, 21, 48, 21, 2));
        // DSDrawEnd hands over the finished bitmap once; a second call returns null because the
        // drawing session has ended.
        Bitmap label = smartPrint.DSDrawEnd();
        assertNull(smartPrint.DSDrawEnd());

        // Dark pixels are counted in the top-left 30x18 area where the 16-pixel bold "AB" sits.
        // More than 20 shows text was rendered without tying the check to exact glyph shapes.
        int textInk = 0;
        for (int y = 0; y < 18; y++) {
            for (int x = 0; x < 30; x++) {
                textInk += label.getPixel(x, y) != 0 ? 1 : 0;
            }
        }
        assertTrue(textInk > 20);
        // Row 21 lies inside the 2-pixel line drawn across the full width, and row 23 below it
        // must stay blank.
        for (int x = 0; x < 48; x++) {
            assertTrue(label.getPixel(x, 21) != 0);
            assertEquals(0, label.getPixel(x, 23));
        }
        assertEquals(0, label.getPixel(40, 5));

        assertTrue(smartPrint.DSPrintDrawImage(0, 0, label));
        byte[] sent = BluetoothPrinter.received();
        // 161 bytes in total. CR plus ESC $ 0 0 is 5, ESC \ 0 0 is 4, and ESC * 39 with width 48,
        // 0 is 5. Three bytes follow for each of the 48 columns of the 24-dot band, then ESC J 24
        // (3) feeds past it.
        assertEquals(5 + 4 + 5 + 48 * 3 + 3, sent.length);
        assertArrayEquals(bytes(0x0D, 0x1B, 0x24, 0, 0, 0x1B, 0x5C, 0, 0, 0x1B, 0x2A, 39, 48, 0), Arrays.copyOf(sent, 14));
        for (int x = 0; x < 48; x++) {
            // the line covers dot rows 20 and 21 of the band
            assertEquals("column " + x, 0x0C, sent[14 + x * 3 + 2] & 0x0E);
        }
        assertArrayEquals(bytes(0x1B, 0x4A, 24), Arrays.copyOfRange(sent, sent.length - 3, sent.length));

        assertTrue(smartPrint.DSZPLPrintDrawImage(10, 20, label));
        // 48 pixels pack into 6 bytes per row, and 24 rows give 144 bytes, which are the two
        // numbers after the graphic name. ^PQ1,0,1,Y follows the recall.
        Matcher m = Pattern.compile("~DGR:LOGO.GRF,144,6,:Z64:([A-Za-z0-9+/=]+):[0-9A-F]{4}\\^FO10,20\\^XGR:LOGO.GRF,1,1\\^FS\\^PQ1,0,1,Y")
                .matcher(new String(BluetoothPrinter.received(), StandardCharsets.US_ASCII));
        assertTrue(m.matches());
        byte[] rows = inflate(m.group(1));
        // Row 21 is the line with all 48 dots set, and row 23 is empty.
        assertArrayEquals(bytes(0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF), Arrays.copyOfRange(rows, 21 * 6, 22 * 6));
        assertArrayEquals(new byte[6], Arrays.copyOfRange(rows, 23 * 6, 24 * 6));

        // every column prints a dot from alpha 0x80 up
        Bitmap half = Bitmap.createBitmap(8, 1, Bitmap.Config.ARGB_8888);
        // 0x80000000 is black at alpha 0x80, and all eight dots of the single row come back set as
        // 0xFF.
        half.eraseColor(0x80000000);
        assertTrue(smartPrint.DSZPLPrintDrawImage(0, 0, half));
        m = Pattern.compile(":Z64:([A-Za-z0-9+/=]+):").matcher(new String(BluetoothPrinter.received(), StandardCharsets.US_ASCII));
        assertTrue(m.find());
        assertArrayEquals(bytes(0xFF), inflate(m.group(1)));
    }

    @Test
    public void zplLabelCommands() throws Exception {
        SmartPrint smartPrint = BluetoothPrinter.linkedSmartPrint("UTF-8");
        assertTrue(smartPrint.DSZPLLabelStart());
        // At 203 dots per inch, x 0.5 gives 101.5 and is sent as 101, y 1 as 203, length 2 as 406
        // and thickness 0.01 (2.03) as 2. The vertical line's 0.02 becomes 4.
        assertTrue(smartPrint.Print_HLine(0, 0.5, 1, 2, 0.01));
        assertTrue(smartPrint.Print_VLine(0, 0.5, 1, 1, 0.02));
        // The 2-inch wrap width becomes ^FB406 with 3 lines, and upside-down adds ^POI.
        assertTrue(smartPrint.DSSetTextWrap(2, 3));
        assertTrue(smartPrint.DSSetUpsideDown(true));
        assertTrue(smartPrint.DSZPLLabelEnd());
        assertEquals("^XA^FO101,203^GB406,0,2^FS^FO101,203^GB0,203,4^FS^FB406,3^POI^XZ",
                new String(BluetoothPrinter.received(), StandardCharsets.US_ASCII));
        assertFalse(smartPrint.Print_HLine(5, 0.5, 1, 2, 0.01));
        // 0.001 inch is 0.203 dots, which becomes zero thickness and is refused, as is the first
        // argument of 5 just above.
        assertFalse(smartPrint.Print_HLine(0, 0.5, 1, 2, 0.001));
        assertFalse(smartPrint.DSZPLSetCutter(0, true));
        assertEquals(0, BluetoothPrinter.received().length);

        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // The German locale checks that the ratio is still written as 2.5 with a dot; the
            // finally block restores the locale.
            assertTrue(smartPrint.DSSetBarcodeDefaults(2, 2.5));
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals("2,2.5,10", new String(BluetoothPrinter.received(), StandardCharsets.US_ASCII));

        // The text is rendered as a graphic. 84 bytes at 4 per row is 21 rows of 32 dots, and 0.1
        // and 0.2 inch become 20 and 40 dots.
        assertTrue(smartPrint.DSZPLPrintTextLine(0.1, 0.2, null, false, 16, "Hi"));
        Matcher m = Pattern.compile("84,4,:Z64:([A-Za-z0-9+/=]+):[0-9A-F]{4}20,40")
                .matcher(new String(BluetoothPrinter.received(), StandardCharsets.US_ASCII));
        assertTrue(m.matches());
        byte[] rows = inflate(m.group(1));
        int ink = 0;
        for (byte b : rows) {
            ink += Integer.bitCount(b & 0xFF);
        }
        assertTrue(ink > 20);
    }

    @Test
    public void dotMatrixCommands() throws Exception {
        SmartPrint smartPrint = BluetoothPrinter.linkedSmartPrint("UTF-8");
        assertTrue(smartPrint.DSDMSetLineSpacing(0.5));
        assertTrue(smartPrint.DSDMSetAlignment(1));
        assertTrue(smartPrint.DSDMAdvanceLine(2));
        assertTrue(smartPrint.DSDMAdvancePosition(1.5));
        assertTrue(smartPrint.DSDMEnableCutter(true));
        assertTrue(smartPrint.DSDMCutPaper(1));
        assertTrue(smartPrint.DSDMSetFontStyle(true, true));
        assertTrue(smartPrint.DSDMEnableBlackMark(false));
        assertTrue(smartPrint.DSDMSetBlackMarkOffset(1, 17.6));
        assertTrue(smartPrint.DSDMFeedBlackMarkPosition());
        assertTrue(smartPrint.DSDMFeedPrintPosition());
        assertTrue(smartPrint.DSDMSetHPosition(4));
        assertArrayEquals(bytes(0x1B, 0x33, 72, 0x0D, 0x1B, 0x61, 1, 0x1B, 0x64, 1, 0x1B, 0x64, 1,
                0x1B, 0x4A, 0x90, 0x1B, 0x4A, 72, 0x1C, 0xAA, 0x23, 1, 0x1B, 0x69,
                0x1C, 0x26, 0x1B, 0x21, 0x30, 0x1C, 0x21, 0x0C, 0x1C, 0xAA, 0x11, 0,
                0x1D, 0x28, 0x46, 4, 0, 1, 0, 100, 0, 0x1C, 0x28, 0x4C, 2, 0, 0x42, 0x31, 0x1D, 0x0C,
                0x1B, 0x44, 4, 0, 9), BluetoothPrinter.received());

        assertFalse(smartPrint.DSDMSetHPosition(33));
        assertFalse(smartPrint.DSDMCutPaper(2));
        assertFalse(smartPrint.DSDMSetBlackMarkOffset(3, 1));
        assertEquals(0, BluetoothPrinter.received().length);
    }

    @Test
    public void paperHandling() throws Exception {
        SmartPrint smartPrint = BluetoothPrinter.linkedSmartPrint("UTF-8");
        assertTrue(smartPrint.DSSetPaperCutCmd(false));
        assertTrue(smartPrint.DSSetPageLenCmd(false));
        assertTrue(smartPrint.DSPaperBackward(0.5));
        assertTrue(smartPrint.DSPaperForward(0.5));
        assertTrue(smartPrint.DSFormFeed());
        assertTrue(smartPrint.DSCutPaper(0));
        assertTrue(smartPrint.DSSetPaperThreshold(2.0, 1.0));
        assertArrayEquals(bytes(0x1D, 0x59, 0, 0x1D, 0x04, 0x0E, 0, 0x1D, 0x61, 0, 0xB4, 0), BluetoothPrinter.received());

        assertFalse(smartPrint.DSCutPaper(3));
        assertFalse(smartPrint.DSSetPaperThreshold(3.3, 1.0));
        assertEquals(0, BluetoothPrinter.received().length);
    }

    @Test
    public void printDataAndLogFiles() throws Exception {
        SmartPrint smartPrint = BluetoothPrinter.linkedSmartPrint("UTF-8");
        File printData = new File(Environment.getExternalStorageDirectory(), "printdata.txt");
        // Ex label calls need the file opened by initFile and fail before it. Once closeFile runs,
        // printdata.txt in external storage holds exactly ^XA^XZ.
        assertFalse(smartPrint.DSZPLLabelStartEx());
        smartPrint.initFile();
        assertTrue(smartPrint.DSZPLLabelStartEx());
        assertTrue(smartPrint.DSZPLLabelEndEx());
        smartPrint.closeFile();
        assertEquals("^XA^XZ", new String(Files.readAllBytes(printData.toPath()), StandardCharsets.US_ASCII));

        // Between DSZPLLabelPrintBegin and DSZPLLabelPrintEnd the Ex calls are collected rather
        // than sent, while DSPrintData goes to the printer at once. That is why "hi" comes first
        // in the received text.
        assertTrue(smartPrint.DSZPLLabelPrintBegin());
        assertTrue(smartPrint.DSZPLLabelStartEx());
        assertTrue(smartPrint.DSZPLPrintCode128Ex(5, 0.1, 0.2, 0.5, 20, 10, true, false, "123"));
        // a call that logs leaves the label file open
        assertTrue(smartPrint.DSPrintData("hi", false));
        assertTrue(smartPrint.DSZPLLabelEndEx());
        // DSZPLLabelPrintEnd returns 1 after sending the label and deleting printdata.txt. Called
        // again, it returns -1.
        assertEquals(1, smartPrint.DSZPLLabelPrintEnd());
        assertEquals("hi^XA~SD05^LH0,0^MMT^FO20,40^BY2^A0,20,10^BC,101,Y,N,N^FD123^FS^XZ",
                new String(BluetoothPrinter.received(), StandardCharsets.US_ASCII));
        assertFalse(printData.exists());
        assertEquals(-1, smartPrint.DSZPLLabelPrintEnd());

        // mylog appends to logdata.txt in external storage, prefixing each message with an
        // HH:mm:ss time and ###.
        assertTrue(smartPrint.mylog("hello log\r\n"));
        String log = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "logdata.txt").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(log, log.matches("(?s).*\\d\\d:\\d\\d:\\d\\d###hello log\r\n$"));
        // 64 is the length of the label text received above, so the whole label went out in a
        // single Print_Send call.
        assertTrue(log.contains("###Enter Print_Send() and the paramLen=64\r\n"));
    }
}
