/*
 * Converts bitmaps into pure black-and-white images using Otsu global thresholding,
 * Floyd-Steinberg error diffusion or two 8x8 ordered-dither tables, plus a plain grayscale
 * conversion. Each converter reads pixels with getPixel and decides per pixel. Most reduce each
 * pixel to a 0-255 luminance through isPrintPoint, while PointSpread reads only the red channel.
 * The results are the ARGB ints -1 (opaque white) or -16777216 (0xFF000000, opaque black), written
 * into a new ARGB_8888 bitmap. All methods are static, and the two matrices are only read.
 */
package com.fendario.print.Utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.Set;

public final class HalfTone {

    // 8 by 8 matrix
    private static byte[][] BayerMatrix3 = {
            {  0, 32,  8, 40, 2, 34, 10, 42 },
            { 48, 16, 56, 24, 50, 18, 58, 26 },
            { 12, 44,  4, 36, 14, 46,  6, 38 },
            { 60, 28, 52, 20, 62, 30, 54, 22 },
            {  3, 35, 11, 43,  1, 33,  9, 41 },
            { 51, 19, 59, 27, 49, 17, 57, 25 },
            { 15, 47,  7, 39, 13, 45,  5, 37 },
            { 63, 31, 55, 23, 61, 29, 53, 21 }
    };

    // 8 by 8 matrix
    private static byte[][] PointSpread = {
            { 34, 48, 40, 32, 29, 15, 23, 31 },
            { 42, 58, 56, 53, 21,  5,  7, 10 },
            { 50, 62, 61, 45, 13,  1,  2, 18 },
            { 38, 46, 54, 37, 25, 17,  9, 26 },
            { 28, 14, 22, 30, 35, 49, 41, 33 },
            { 20,  4,  6, 11, 43, 59, 57, 52 },
            { 12,  0,  3, 19, 51, 63, 60, 44 },
            { 24, 16,  8, 27, 39, 47, 55, 36 }
    };

    public static Bitmap toGrayscale(Bitmap input){
        // A colour matrix with saturation 0 makes every drawn pixel gray; the RGB_565 target
        // stores no alpha.
        Bitmap bitmap = Bitmap.createBitmap(input.getWidth(), input.getHeight(),
                Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(input, 0, 0, paint);
        return bitmap;
    }

    public static Bitmap Otsu(Bitmap bm) {
        int h = bm.getHeight();
        int w = bm.getWidth();

        int[] outone = new int[w * h];
        int[] pixels = new int[w * h];

        int index = 0;
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w; ++x) {
                // Luminance 0-255 for each pixel, stored in row-major order.
                pixels[index] = isPrintPoint(bm.getPixel(x, y));
                index++;
            }
        }

        int yuzhi = otsuTreshold(pixels);

        int k = 0;
        for (int pixel : pixels) {
            // Pixels strictly above the threshold become white; those at or below it become black.
            if (yuzhi < pixel) {
                outone[k] = -1;
            } else {
                outone[k] = -16777216;
            }
            k++;
        }

        Bitmap mbitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mbitmap.setPixels(outone, 0, w, 0, 0, w, h);
        return mbitmap;
    }

    @SuppressWarnings("unused")
    private static int otsuTreshold(int[] data) {
        Hashtable<Integer, Integer> h = makeHistogram(data);
        int total = data.length;

        float sum = 0;
        // ascending gray order
        Set<Integer> keys = new TreeSet<>(h.keySet());
        // sum is the total of gray times count over all pixels, used below to derive the
        // foreground mean.
        for (int t : keys)
            sum += t * h.get(t);

        int weightBackground = 0;
        int weightFore;

        float meanBackground = 0;
        float meanForeground;

        float maxVariance = 0;
        float interVariance = 0;

        float minMixedVariance = Float.MAX_VALUE;

        int threshold = 0;

        for (int t : keys) {
            weightBackground += h.get(t);
            if (weightBackground == 0)
                continue;

            // The last gray level leaves no foreground, so the loop breaks there. An image with a
            // single gray level therefore returns 0.
            weightFore = total - weightBackground;
            if (weightFore == 0)
                break;

            // Holds the running gray-times-count total of the background; the mean is this divided
            // by weightBackground.
            meanBackground += t * h.get(t);
            meanForeground = (sum - meanBackground) / weightFore;

            // Example with pixels {0,0,255,255}: at t=0, wB=2, wF=2, background mean 0 and
            // meanForeground 255, giving 2*2*255^2=260100. The threshold becomes 0, so the 255s
            // turn white.
            interVariance = (float) weightBackground * weightFore
                    * (meanBackground / weightBackground - meanForeground)
                    * (meanBackground / weightBackground - meanForeground);

            // Tracked only for the log line below; it does not affect the returned threshold.
            if (interVariance < minMixedVariance) {
                minMixedVariance = interVariance;
            }

            if (interVariance > maxVariance) {
                maxVariance = interVariance;
                threshold = t;
            }
        }
        System.out.println("Minimum mixed variance: " + minMixedVariance);
        System.out.println("Threshold: " + threshold);

        return threshold;
    }

    private static Hashtable<Integer, Integer> makeHistogram(int[] data) {
        // Same value as data.length.
        int total = Array.getLength(data);
        Hashtable<Integer, Integer> h = new Hashtable<Integer, Integer>();

        for (int i = 0; i < total; i++) {
            // Counts how often each gray level occurs; only levels that occur become keys.
            if (h.containsKey(data[i]))
                h.put(data[i], h.get(data[i]) + 1);
            else
                h.put(data[i], 1);
        }

        return h;
    }


    /**
     * Floyd-Steinberg
     *
     * Floyd-Steinberg(经典)
     * *              7
     * *         3    5    1
     *
     */

    public static Bitmap FloydSteinberg(Bitmap bm){
        int h = bm.getHeight();
        int w = bm.getWidth();

        int[] outone  = new int[w * h];
        int[] pixels= new int[w * h];

        // The white (255) and black (0) levels each pixel is rounded to; the error d is the
        // difference from the chosen level.
        int outi = 255,outi1 = 0;

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // 灰度值加上之前扩散到此点的误差
                pixels[y * w + x] += isPrintPoint(bm.getPixel(x, y));
                int d;
                // Threshold 128. For example, luminance 100 with no incoming error goes black with
                // d = 100 and passes on 43 to the right, 18 down-left, 31 down and 6 down-right,
                // since integer division truncates.
                if (pixels[y * w + x] > 128) {
                    outone[y * w + x] = -1;
                    d = pixels[y * w + x] - outi;
                } else {
                    outone[y * w + x] = -16777216;
                    d = pixels[y * w + x] - outi1;
                }

                // Bounds checks drop error that would land outside the image instead of letting it
                // wrap onto the next row.
                if (x + 1 < w) {
                    pixels[(y) * w + x + 1] += d * 7 / 16;
                }

                if (y + 1 < h) {
                    if (x - 1 >= 0) {
                        pixels[(y + 1) * w + x - 1] += d * 3 / 16;
                    }
                    pixels[(y + 1) * w + x] += d * 5 / 16;
                    if (x + 1 < w) {
                        pixels[(y + 1) * w + x + 1] += d * 1 / 16;
                    }
                }
            }
        }

        Bitmap mbitmap = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
        mbitmap.setPixels(outone, 0, w, 0, 0, w, h);
        return mbitmap;
    }

    /**
     * BayerMatrix
     *
     * 8x8 有序抖动，阈值取 BayerMatrix3[x & 7][y & 7]
     */
    public static Bitmap BayerMatrix3(Bitmap bm) {
        int h = bm.getHeight();
        int w = bm.getWidth();

        int[] pixels = new int[w * h];
        int index = 0;
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w; ++x) {
                // Shifting right by 2 maps luminance 0-255 onto 0-63, the table's range, and the
                // table is indexed by column then row. For example, gray 128 gives 32: white at
                // (0,0) against 0, but black at (1,0) against BayerMatrix3[1][0] = 48.
                if ((isPrintPoint(bm.getPixel(x,y)) >> 2) > (int)BayerMatrix3[x & 7][y & 7]) {
                    pixels[index++] = -1;
                } else {
                    pixels[index++] = -16777216;
                }
            }
        }

        Bitmap mbitmap;
        mbitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mbitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return mbitmap;
    }


    /**
     * Dispersed-Dot
     *
     * 8x8 点扩散，以红色通道与 PointSpread[x & 7][y & 7] 比较
     */
    public static Bitmap PointSpread(Bitmap bm) {
        int h = bm.getHeight();
        int w = bm.getWidth();

        int[] pixels = new int[w * h];
        int index = 0;
        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w; ++x) {
                // Uses only the red channel (mask 16711680 = 0xFF0000) instead of luminance, so
                // green and blue never affect the result. The same >>2 scaling is compared against
                // PointSpread.
                if ((bm.getPixel(x,y) & 16711680) >> 16 >> 2 > (int)PointSpread[x & 7][y & 7]) {
                    pixels[index++] = -1;
                } else {
                    pixels[index++] = -16777216;
                }
            }
        }

        Bitmap mbitmap;
        mbitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mbitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return mbitmap;
    }


    private static int isPrintPoint(int color) {
        // Weights 0.3, 0.59 and 0.11 for red, green and blue, truncated to int. For example, pure
        // red gives 255*0.3 = 76.5, which becomes 76.
        return (int) (((color & 16711680) >> 16) * 0.3
                + ((color & 65280) >> 8) * 0.59
                + (color & 255) * 0.11);
    }



}
