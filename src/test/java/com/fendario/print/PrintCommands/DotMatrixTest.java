/*
 * Feeds small bitmaps and text to the ESCP, ESCPOS_9Pin and OKI builders over a RecordingPipe and
 * compares every byte sent. column() builds a white bitmap whose top rows are black, so the
 * expected dot bytes can be read straight off the ink count.
 */
package com.fendario.print.PrintCommands;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.fendario.print.RecordingPipe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J17: ESC/P, 9-pin ESC/POS and OKI commands over a Pipe. */
@RunWith(RobolectricTestRunner.class)
public class DotMatrixTest {

    /** A column of the given height whose top {@code ink} rows are black. */
    private static Bitmap column(int width, int height, int ink) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 0; y < ink; y++) {
            for (int x = 0; x < width; x++) {
                bitmap.setPixel(x, y, Color.BLACK);
            }
        }
        return bitmap;
    }

    @Test
    public void escpTextModeAndBitmapBands() {
        RecordingPipe pipe = new RecordingPipe();
        ESCP escp = new ESCP(pipe);
        escp.setEncoding("UTF-8");
        assertTrue(escp.printText("ab"));
        assertTrue(escp.setSpeedMode(1));
        // Mode 3 is refused and sends nothing.
        assertFalse(escp.setSpeedMode(3));
        assertTrue(escp.printBitmap(column(1, 24, 9), 0, 0));
        // The nine inked rows of the 24-dot column give 0xFF for rows 0-7 and 0x80 for row 8, with
        // the top dot in the high bit.
        assertArrayEquals(new byte[]{'a', 'b', 0x1B, 'x', 1, (byte) 0xFF, (byte) 0x80, 0, 0, 0, 0}, pipe.bytes());
    }

    @Test
    public void ninePinBandsStartAtTheBitmapsFirstRow() {
        RecordingPipe pipe = new RecordingPipe();
        ESCPOS_9Pin printer = new ESCPOS_9Pin(pipe);
        printer.setEncoding("UTF-8");
        assertTrue(printer.printText("ab"));
        // 19 rows scale to 16: one band of two interleaved 8-dot passes, then an empty band
        assertTrue(printer.printBitmap(column(2, 19, 19), 0, 0));
        // Each 8-dot pass is two column bytes, one per pixel of width, followed by CR (13). The
        // fully inked band gives 0xFF in both passes and the empty band gives zeros.
        assertArrayEquals(new byte[]{'a', 'b',
                (byte) 0xFF, (byte) 0xFF, 13, (byte) 0xFF, (byte) 0xFF, 13,
                0, 0, 13, 0, 0, 13}, pipe.bytes());
    }

    @Test
    public void okiTextAndBitmapBands() {
        RecordingPipe pipe = new RecordingPipe();
        OKI oki = new OKI(pipe);
        oki.setEncoding("UTF-8");
        assertTrue(oki.printText("ab"));
        assertTrue(oki.printBitmap(column(1, 24, 1), 0, 0));
        // The single inked top row shows as 0x80 in the first of the column's three bytes.
        assertArrayEquals(new byte[]{'a', 'b', (byte) 0x80, 0, 0}, pipe.bytes());
    }
}
