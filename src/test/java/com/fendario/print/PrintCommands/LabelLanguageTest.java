/*
 * Checks the ZPL, TSPL and EPL builders by the exact text each one writes to a RecordingPipe.
 * Refused arguments must leave that text unchanged. The ZPL bitmap case unpacks the compressed
 * graphic to check its dot rows.
 */
package com.fendario.print.PrintCommands;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.fendario.print.RecordingPipe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.InflaterOutputStream;

/** J18: label languages over a Pipe. */
@RunWith(RobolectricTestRunner.class)
public class LabelLanguageTest {

    @Test
    public void zplLabelSendsFieldsBetweenStartAndEnd() {
        RecordingPipe pipe = new RecordingPipe();
        ZPL zpl = new ZPL(pipe);
        zpl.setEncoding("UTF-8");
        assertTrue(zpl.setLabelStart());
        assertTrue(zpl.printHLine(10, 20, 300, 2));
        // The negative x is refused and adds nothing between ^FS and ^XZ.
        assertFalse(zpl.printHLine(-1, 20, 300, 2));
        assertTrue(zpl.setLabelEnd());
        assertEquals("^XA^FO10,20^GB300,0,2^FS^XZ", pipe.text());
    }

    @Test
    public void zplFieldDataAndRatioKeepTheirForm() {
        RecordingPipe pipe = new RecordingPipe();
        ZPL zpl = new ZPL(pipe);
        zpl.setEncoding("UTF-8");
        // The backslash and caret in the data are sent as the ^FH escapes \5C and \5E, their hex
        // ASCII codes, so they are not read as ZPL control characters.
        assertTrue(zpl.printQRCode(1, 2, 0, 3, 'M', "C:\\a^b"));
        Locale locale = Locale.getDefault();
        // Under a German default locale 2.5 would format as 2,5. The expected 2.5 shows the ratio
        // is written with a dot, and the finally block puts the locale back for other tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertTrue(zpl.setBarcodeDefaults(2, 2.5));
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals("^LH0,0^FO1,2,0^BQN,2,3,L^FH\\^FDMA,C:\\5Ca\\5Eb^FS^BY2,2.5,10", pipe.text());
    }

    @Test
    public void zplBitmapIsSentAsZ64OfItsRows() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(16, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // Row 0 has pixels 0-7 black and row 1 has only pixel 15. At 2 bytes per 16-pixel row the
        // raw graphic is FF 00 00 01, which gives 4 bytes in total and 2 per row, matching the 4,2
        // after ~DG.
        for (int x = 0; x < 8; x++) {
            bitmap.setPixel(x, 0, Color.BLACK);
        }
        bitmap.setPixel(15, 1, Color.BLACK);
        RecordingPipe pipe = new RecordingPipe();
        ZPL zpl = new ZPL(pipe);
        zpl.setEncoding("UTF-8");
        assertTrue(zpl.printBitmap(5, 6, bitmap));

        Matcher m = Pattern.compile("~DGR:LOGO.GRF,4,2,:Z64:([A-Za-z0-9+/=]+):([0-9A-F]{4})\\^FO5,6\\^XGR:LOGO.GRF,1,1\\^FS")
                .matcher(pipe.text());
        assertTrue(pipe.text(), m.find());
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        // The Z64 payload is a zlib stream, and inflating it recovers the raw row bytes.
        try (InflaterOutputStream inflater = new InflaterOutputStream(raw)) {
            inflater.write(Base64.getDecoder().decode(m.group(1)));
        }
        assertArrayEquals(new byte[]{(byte) 0xFF, 0, 0, 1}, raw.toByteArray());
    }

    @Test
    public void tsplAndEplSendTheirCommands() {
        RecordingPipe tsplPipe = new RecordingPipe();
        TSPL tspl = new TSPL(tsplPipe);
        tspl.setEncoding("UTF-8");
        assertTrue(tspl.setSize(400, 240));
        assertTrue(tspl.printText(10, 20, "3", 0, 1, 1, "Hi"));
        assertTrue(tspl.printCode128(10, 60, 50, true, 2, 4, "123"));
        assertTrue(tspl.setLabelEnd());
        assertFalse(tspl.setSize(-1, 240));
        // Each TSPL command ends in CRLF, and setSize(-1, 240) is refused and appends nothing.
        assertEquals("SIZE 400dot,240dot\r\nTEXT 10,20,\"3\",0,1,1,\"Hi\"\r\n"
                + "BARCODE 10,60,\"128\",50,1,0,2,4,\"123\"\r\nPRINT 1,1\r\n", tsplPipe.text());

        RecordingPipe eplPipe = new RecordingPipe();
        EPL epl = new EPL(eplPipe);
        epl.setEncoding("UTF-8");
        assertTrue(epl.setLabelWidth(400));
        assertTrue(epl.printText(10, 20, 1, 1, false, "A"));
        assertTrue(epl.printCode128(5, 6, 2, 50, true, "12"));
        assertFalse(epl.setLabelWidth(-1));
        // EPL ends its width line with CRLF, while the text and barcode fields come out with no
        // separator after them.
        assertEquals("400\r\n" + "10200811A" + "56025012", eplPipe.text());
    }
}
