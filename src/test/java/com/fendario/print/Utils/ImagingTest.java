/*
 * Checks the image helpers on small generated bitmaps: thresholding and dithering to black and
 * white, drawing text and codes on a canvas, finding the lowest inked row, and rendering a table.
 * Inputs are built with grays, and results are measured with dark, which counts pixels darker than
 * mid gray in a rectangle.
 */
package com.fendario.print.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.fendario.print.Utils.TableUtils.TableBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J22 image processing and J23 table images. */
@RunWith(RobolectricTestRunner.class)
public class ImagingTest {

    /**
     * One-pixel-high bitmap whose pixel x is the gray given by levels[x].
     */
    private static Bitmap grays(int... levels) {
        Bitmap bitmap = Bitmap.createBitmap(levels.length, 1, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < levels.length; x++) {
            bitmap.setPixel(x, 0, Color.rgb(levels[x], levels[x], levels[x]));
        }
        return bitmap;
    }

    /**
     * Counts pixels in the half-open rectangle [left, right) by [top, bottom) whose red channel is
     * below 128; red alone is enough because every image checked is gray or black and white.
     */
    private static int dark(Bitmap bitmap, int left, int top, int right, int bottom) {
        int count = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if (Color.red(bitmap.getPixel(x, y)) < 128) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void otsuSplitsAtTheThresholdBetweenBands() {
        // The levels form two clusters, 40 and 60 against 180 and 250, so any threshold between 60
        // and 180 gives this result.
        Bitmap out = HalfTone.Otsu(grays(40, 60, 180, 250));
        assertEquals(Color.BLACK, out.getPixel(0, 0));
        assertEquals(Color.BLACK, out.getPixel(1, 0));
        assertEquals(Color.WHITE, out.getPixel(2, 0));
        assertEquals(Color.WHITE, out.getPixel(3, 0));
    }

    @Test
    public void floydSteinbergDithersAGradient() {
        int[] levels = new int[16];
        for (int x = 0; x < 16; x++) {
            // x * 17 spans 0 to 255 in sixteen equal steps, since 15 * 17 = 255.
            levels[x] = x * 17;
        }
        Bitmap out = HalfTone.FloydSteinberg(grays(levels));
        int black = 0;
        for (int x = 0; x < 16; x++) {
            // Forcing the alpha byte to opaque compares the color alone.
            int pixel = out.getPixel(x, 0) | 0xFF000000;
            assertTrue(pixel == Color.BLACK || pixel == Color.WHITE);
            black += pixel == Color.BLACK ? 1 : 0;
        }
        assertEquals(Color.BLACK, out.getPixel(0, 0) | 0xFF000000);
        assertEquals(Color.WHITE, out.getPixel(15, 0) | 0xFF000000);
        // The mean level is 127.5, about half of white, so roughly 8 of 16 pixels should be black;
        // two either way is allowed.
        assertTrue(black >= 6 && black <= 10);
    }

    @Test
    public void canvasDrawsTextBarcodeAndQr() {
        CanvasUtils canvas = new CanvasUtils(300, 200);
        canvas.setFontSize(24);
        canvas.drawText(0, 0, "Hi");
        assertTrue(canvas.drawCode128(0, 50, 120, 40, "12345"));
        assertTrue(canvas.drawQRCode(200, 50, 80, "hello"));
        Bitmap bitmap = canvas.getBitmap();
        assertTrue(dark(bitmap, 0, 0, 100, 45) > 20);
        // The barcode box is 120 by 40, or 4800 pixels, of which more than 1000 must be dark; the
        // QR box below is 80 by 80.
        assertTrue(dark(bitmap, 0, 50, 120, 90) > 1000);
        assertTrue(dark(bitmap, 200, 50, 280, 130) > 1000);
        // The strip between the barcode, which ends at x 120, and the QR code, which starts at x
        // 200, must stay blank over the full height.
        assertEquals(0, dark(bitmap, 130, 0, 195, 200));
    }

    @Test
    public void trimFindsTheLowestInkedRow() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        bitmap.setPixel(2, 0, Color.BLACK);
        // Only row 0 has ink, so the result is 0; a pixel in row 2 moves it to 2, and a blank
        // image gives -1.
        assertEquals(0, BitmapUtils.trimBitmap(bitmap));
        bitmap.setPixel(1, 2, Color.BLACK);
        assertEquals(2, BitmapUtils.trimBitmap(bitmap));
        bitmap.eraseColor(Color.WHITE);
        assertEquals(-1, BitmapUtils.trimBitmap(bitmap));
    }

    @Test
    public void tableBuilderDrawsTwoByTwoCellsWithLines() {
        // B and D carry the extra flag, and the checks below expect two rows of two cells.
        Bitmap table = new TableBuilder().addCell("A", 60).addCell("B", 60, true)
                .addCell("C", 60).addCell("D", 60, true).build();
        // Assumes a 2-pixel margin on each side and two equal columns; a table 124 pixels wide
        // gives cell 60, with column lines checked at x 2, 62 and 121.
        int cell = (table.getWidth() - 4) / 2;
        int row = (table.getHeight() - 4) / 2;
        for (int x : new int[]{2, 2 + cell, 2 + 2 * cell - 1}) {
            // Each line must be dark over the whole inner height, from y 2 to height - 2.
            assertEquals("column line at " + x, table.getHeight() - 4, dark(table, x, 2, x + 1, table.getHeight() - 2));
        }
        for (int y : new int[]{2, 2 + row, 2 + 2 * row - 1}) {
            assertEquals("row line at " + y, table.getWidth() - 4, dark(table, 2, y, table.getWidth() - 2, y + 1));
        }
        // The insets keep clear of the lines, so any dark pixels come from the text of cell A, and
        // below from cell D.
        assertTrue(dark(table, 6, 6, cell - 2, row - 2) > 0);
        assertTrue(dark(table, cell + 6, row + 6, 2 * cell - 2, 2 * row - 2) > 0);
    }
}
