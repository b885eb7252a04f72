package com.fendario.print;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import com.fendario.zxing.encoding.EncodingHandler;
import com.google.zxing.WriterException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SmartPrint {
    private int direction = 0;

    OutputStream os = null;
    BufferedOutputStream bos = null;


    private byte[] setLineSpace(double lineSpace) {
        // One unit is 144 steps. For example, 0.5 gives 72. Values above 255 do not fit in one
        // byte, so null is returned; callers must handle null.
        int iSpacing = (int) (lineSpace * 144);

        if (iSpacing > 255) return null;
        byte[] CMDS = new byte[3];
        CMDS[0] = 0x1b;
        CMDS[1] = 0x33;
        CMDS[2] = (byte) iSpacing;
        return CMDS;
    }

    private byte[] setAlign(int mode) {
        if (mode > 2)
            return null;
        byte[] CMDS = new byte[4];
        CMDS[0] = 0x0d;
        CMDS[1] = 0x1b;
        CMDS[2] = 0x61;
        CMDS[3] = (byte) mode;
        return CMDS;
    }

    private byte[] advanceOneLine() {
        byte[] CMDS = new byte[3];
        CMDS[0] = 0x1b;
        CMDS[1] = 0x64;
        CMDS[2] = 0x01;
        return CMDS;
    }

    private byte[] advanceInch() {
        byte[] CMDS = new byte[3];
        CMDS[0] = 0x1b;
        CMDS[1] = 0x4a;
        // 0x90 is 144, the same per-unit factor that setLineSpace uses.
        CMDS[2] = (byte) 0x90;
        return CMDS;
    }

    private byte[] advanceSmallInch(int smallDots) {
        byte[] CMDS = new byte[3];
        CMDS[0] = 0x1b;
        CMDS[1] = 0x4a;
        CMDS[2] = (byte) smallDots;
        return CMDS;
    }


    private byte[] setCutter(boolean cut) {   //true:cut the paper,false:offsetpaper
        byte[] CMDS = new byte[4];
        CMDS[0] = 0x1c;
        CMDS[1] = (byte) 0xaa;
        CMDS[2] = 0x23;
        CMDS[3] = (byte) (cut ? 0x01 : 0x00);
        return CMDS;
    }

    private byte[] halfCut(int model)   //0: model 0  //halfcut cut,1:model 1 //halfcut offset paper
    {
        byte[] CMDS = new byte[2];
        CMDS[0] = 0x1b;
        // Any model other than 0 selects 0x69.
        if (model == 0)
            CMDS[1] = 0x6d;
        else
            CMDS[1] = 0x69;
        return CMDS;
    }

    /**
     * Each flag sets a bit in two places: width sets bit 5 of byte 4 and bit 2 of byte 7, height
     * sets bit 4 and bit 3. With both set, the bytes are 0x30 and 0x0C.
     */
    private byte[] HVdouble(boolean Width, boolean Height) {
        byte[] CMDS = new byte[8];
        CMDS[0] = 0x1c;
        CMDS[1] = 0x26;

        CMDS[2] = 0x1b;
        CMDS[3] = 0x21;

        CMDS[4] = (byte) 0x00;
        CMDS[7] = 0x00;

        if (Width) {
            CMDS[4] = (byte) (CMDS[4] | (1 << 5));
            CMDS[7] = (byte) (CMDS[7] | 1 << 2);
        }
        if (Height) {
            CMDS[4] = (byte) (CMDS[4] | (1 << 4));
            CMDS[7] = (byte) (CMDS[7] | 1 << 3);
        }

        CMDS[5] = 0x1c;
        CMDS[6] = 0x21;

        return CMDS;
    }



    private byte[] enableBlack(boolean on) {
        byte[] CMDS = new byte[4];
        CMDS[0] = 0x1c;
        CMDS[1] = (byte) 0xaa;
        CMDS[2] = 0x11;
        CMDS[3] = (byte) (on ? 0x01 : 0x00);
        return CMDS;
    }

    private byte[] Setoffset(int mode, double offset) {
        if ((mode > 2) || (mode < 1) || (offset > 299) || (offset < 0))
            return null;

        // Converts millimetres to dots at 0.176 each and splits the result into low and high
        // bytes. For example, 299 gives 1698, sent as 162 and 6. Returns null for a mode outside
        // 1–2 or an offset outside 0–299.
        int offsend = (int) (offset / 0.176);
        int nL = offsend % 256;
        int nH = (int) (offsend / 256);

        byte[] CMDS = new byte[9];
        CMDS[0] = 0x1d;
        CMDS[1] = 0x28;
        CMDS[2] = 0x46;
        CMDS[3] = 0x04;
        CMDS[4] = 0x00;
        CMDS[5] = (byte) mode;
        CMDS[6] = 0x00;
        CMDS[7] = (byte) nL;
        CMDS[8] = (byte) nH;
        return CMDS;
    }

    /**
     * Only models 1 and 2 are recognized; any other value returns null.
     */
    private byte[] feedPos(int model)   //model 1:feedcut,model 2:feed black
    {
        if (model == 1) {
            byte[] CMDS = new byte[2];
            CMDS[0] = 0x1d;
            CMDS[1] = 0x0c;
            return CMDS;

        } else if (model == 2) {
            byte[] CMDS = new byte[7];
            CMDS[0] = 0x1c;
            CMDS[1] = 0x28;
            CMDS[2] = 0x4c;
            CMDS[3] = 0x02;
            CMDS[4] = 0x00;
            CMDS[5] = 0x42;//B
            CMDS[6] = 0x31;//1
            return CMDS;
        }
        return null;
    }

    /**
     * ZPL label start; ^XZ in DSZPLLabelEnd closes the label.
     */
    public boolean DSZPLLabelStart() {
        byte[] CMDS = cCException("^XA");
        return Print_Send(CMDS);
    }

    public boolean DSZPLLabelEnd() {
        byte[] CMDS = cCException("^XZ");
        return Print_Send(CMDS);
    }

    // 创建一位图对象
    Bitmap bitmap = null;
    // 创建一个画布
    Canvas canvas = null;
    // 创建画笔
    Paint paint = null;
    Typeface font = null;

    /**
     * A new ARGB_8888 bitmap starts fully transparent, so any area left undrawn prints no dots.
     * The Draw methods return false until this has been called.
     */
    public boolean DSDrawBegin(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        paint = new Paint();
        return true;
    }

    /**
     * Returns null if encoding throws.
     */
    public Bitmap DSDMDrawQR(final String test, final int widthandHeight) {
        Bitmap qrCodeBitmap = null;
        try {
            int QR_WIDTH = widthandHeight;
            qrCodeBitmap = EncodingHandler.createQRCode("www.baidu.com", QR_WIDTH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return qrCodeBitmap;
    }

    public boolean DSPrintDrawImage2(double x, double y, Bitmap bm) {
        if (getDevice() == 1)//bt
        {
            if (!Send_BT(new byte[]{0x1b, 0x40}))
                return false;
        }else
        {
            if (!Print_Send(new byte[]{0x1b, 0x40}))
                return false;
        }
        byte[] yindex = new byte[]{0x1b, 0x4a, 18};
        for (int i = 0; i < (int) (y * 10); i++) {
            if (getDevice() == 1)//bt
            {
                if (!Send_BT(yindex))
                    return false;
            }else
            {
                if (!Print_Send(yindex))
                    return false;
            }
        }

        int width = bm.getWidth();
        int height = bm.getHeight();
        // Rounds the height up to a multiple of 8. For example, 13 becomes 16. Rows past
        // bm.getHeight() stay 0 in dots.
        if (height % 8 != 0) {
            height = ((height + 8) / 8) * 8;
        }
        int solution = width * height;
        int solution_bytes = solution / 8;
        byte dots[] = new byte[solution];
        byte[] dots_byte = new byte[solution_bytes];

        int Y_BYTES = height / 8;

        for (int i = 0; i < bm.getHeight(); i++) {
            for (int j = 0; j < width; j++) {
                int col = bm.getPixel(j, i);
                // Only a pixel value of exactly 0 (fully transparent black) is left blank. Every
                // other pixel, including opaque white, becomes a dot.
                if (col == 0)
                    dots[i * width + j] = 0;
                else
                    dots[i * width + j] = 1;
            }
        }
        int index = 0;
        for (int j = 0; j < width; j++) {
            for (int i = 0; i < height; i++) {
                if (((height - i) / 8) == 0)
                    break;
                for (int k = 0; k < 8; k++) {
                    // The output is column-major: each column holds Y_BYTES consecutive bytes,
                    // with the top row of each 8-row band in bit 7.
                    dots_byte[index] = (byte) (dots_byte[index] | (dots[i * width + j + k * width] << (7 - k)));
                }
                index += 1;
                i += 7;
            }
        }

        int bmp_len = width + 5;
        byte[] byImage = new byte[bmp_len];

        int top = 0;
        do {
            int dot_bmp = 0;
            byImage[dot_bmp++] = 0x1b;
            byImage[dot_bmp++] = 0x2a;
            byImage[dot_bmp++] = 0x00;

            byImage[dot_bmp++] = (byte) (width % 256);
            byImage[dot_bmp++] = (byte) (width / 256);

            for (int left = 0; left < width; left++) {
                // Gathers byte `top` of every column to build one horizontal 8-row band.
                byImage[dot_bmp++] = dots_byte[top + Y_BYTES * left];
            }

            boolean res = true;

            if (getDevice() == 1)   //bluetooth
            {
                // The horizontal position is set again before every band, so each band starts at
                // x.
                res = DSSetLocation(x, 0);
                if (!res)
                    return false;
                res = Send_BT(byImage);
                if (!res)
                    return false;
            } else {
                res = DSSetLocation(x, 0);
                if (!res)
                    return false;
                res = Print_Send(byImage);
                if (!res)
                    return false;

                if (getDevice() == 0) {
                    // Pauses only for device 0, and only when one band exceeds 3 KiB, that is,
                    // when the width is over 3067 columns.
                    if (byImage.length > 3 * 1024) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            top += 1;

            byte[] feedline = new byte[3];
            feedline[0] = 0x1b;
            feedline[1] = 0x4a;
            feedline[2] = 16;     //feed 16 dots

            if (getDevice() == 1)   //bluetooth
            {
                res = Send_BT(feedline);
                if (!res)
                    return false;
            } else {
                res = Print_Send(feedline);
                if (!res)
                    return false;
            }
        } while (top < Y_BYTES);

        if (getDevice() == 1)   //bluetooth
        {
            // Reached only after every band has been sent; an early return skips BT_done.
            BT_done();
        }
        return true;
    }

    public boolean DSSetHPP(double x) {
        byte[] CMDS = new byte[5];
        CMDS[0] = 0x1b;
        CMDS[1] = 0x44;

        // x is counted in sixteenths. For example, 2.5 gives 40.
        int count = (int) (x * 16);
        if(count > 0x100)
            count = 0x100;

        CMDS[2] = (byte)count;
        CMDS[3] = 0;
        CMDS[4] = 0x09;

        return Print_Send(CMDS);
    }

    public int DSGetDrawTextWidth(int textSize,String text) {
        // A rough estimate, not a measurement. For example, size 24 with "ABC" gives 82.
        return 10 + text.length() * textSize;
    }

    public boolean DSSetDrawTextStyle(int textSize, boolean bold, boolean italic) {
        if (bitmap == null || canvas == null || paint == null)
            return false;
        if (!bold && !italic)
            font = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        else if (bold && !italic)
            font = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        else if (!bold && italic)
            font = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
        else
            font = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);

        paint.setTextSize(textSize);
        paint.setTypeface(font);
        return true;
    }

    public boolean DSDrawText(int x, int y, String text) {
        if (bitmap == null || canvas == null || paint == null)
            return false;
        // drawText places y at the baseline; adding the text size puts the given y near the top of
        // the text.
        canvas.drawText(text, x, y + paint.getTextSize(), paint);
        return true;
    }

    public boolean DSDrawLine(int xStart, int yStart, int xEnd, int yEnd, int lineWidth) {
        if (bitmap == null || canvas == null || paint == null)
            return false;

        paint.setStrokeWidth(lineWidth);
        canvas.drawLine(xStart, yStart, xEnd, yEnd, paint);
        return true;
    }

    public boolean DSDrawImage(int x, int y, Bitmap bmp) {
        if (bitmap == null || canvas == null || paint == null)
            return false;

        int w = bmp.getWidth(), h = bmp.getHeight();
        Bitmap binarymap = null ;
        // Works on a mutable copy so the caller's bitmap is never altered.
        binarymap = bmp.copy(Bitmap.Config.ARGB_8888, true);
        int col = 0, red, green, blue, gray;
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                col = binarymap.getPixel(i, j);
                red = (col & 0x00ff0000) >> 16;
                green = (col & 0x0000ff00) >> 8;
                blue = col & 0x000000ff;
                // Weighted gray value. For example, pure red (255,0,0) gives 76 and becomes black.
                // A fully transparent source pixel reads as 0, gray 0, so it also becomes opaque
                // black.
                gray = (int) ((float) red * 0.3 + (float) green * 0.59 + (float) blue * 0.11);

                if(gray > 150)  //light pixels become transparent, dark ones opaque black
                    gray = 0;
                else
                    gray = 0xff000000;

                binarymap.setPixel(i, j, gray);
            }
        }
        canvas.drawBitmap(binarymap, x, y, paint);

        return true;
    }

    //code128
    public boolean DSDrawCode128(int x, int y, int w, int h, String val) {
        Bitmap bmp = null;

        bmp = EncodingHandler.createCode128(w, h, val);
        if (bmp == null)
            return false;
        // canvas is only set between DSDrawBegin and DSDrawEnd.
        canvas.drawBitmap(bmp, x, y, paint);
        return true;
    }

    public boolean DSPrintCode128(double x, double y, double w, double h, String val) {
        Bitmap bmp = null;
        bmp = EncodingHandler.createCode128((int)w, (int)h, val);
        return DSPrintDrawImage2(x,y, bmp);
    }

    public boolean DSDrawQRCode(int x, int y, int width, String val) {
        try {
            int QR_WIDTH = width;
            Bitmap qrCodeBitmap = EncodingHandler.createQRCode(val, QR_WIDTH);

            canvas.drawBitmap(qrCodeBitmap, x, y, paint);

        } catch (WriterException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Hands the bitmap over and clears the drawing state, so later Draw calls return false until
     * DSDrawBegin is called again.
     */
    public Bitmap DSDrawEnd() {
        if (bitmap == null || canvas == null || paint == null)
            return null;

        // 存储新合成的图片
        canvas.save();
        canvas.restore();

        Bitmap resultbitmap = bitmap;
        bitmap = null;
        canvas = null;
        paint = null;

        return resultbitmap;
    }

    public boolean DSPrintDrawImage(double xdata, double ydata, Bitmap bmp) {


        // Rotates by 90 degrees times direction before rasterizing; a direction of 0 leaves the
        // image unrotated.
        bmp = createMatrixImage(bmp, 90 * direction);   //oritation

        boolean res = false;

        byte[] yindex = new byte[]{0x1b, 0x4a, 18};
        // Each unit of ydata is ten feeds of 18 dots. For example, ydata 1.5 gives 15 feeds, 270
        // dots in all.
        for (int i = 0; i < (int) (ydata * 10); i++) {
            res = Print_Send(yindex);
            if (!res)
                return false;
        }

        //STEP 1 get pic data
        int WIDTH = bmp.getWidth();
        int HEIGTH = bmp.getHeight();
        // Rounds the height up to a multiple of 24. For example, 50 becomes 72 and gives 3 bands.
        // The padding rows in piexs stay 0, so their alpha is 0 and they print no dots.
        if (HEIGTH % 24 != 0) {
            HEIGTH = ((HEIGTH + 24) / 24) * 24;
        }
        int solution_line = HEIGTH / 24;
        byte[] solution_bytes = new byte[WIDTH * 3];

        int j = 0, i = 0;
        int a1 = -1;
        int b1 = -1;
        int c1 = -1;

        int[] piexs = new int[WIDTH * HEIGTH];
        bmp.getPixels(piexs, 0, WIDTH, 0, 0, WIDTH, bmp.getHeight());

        int index = 0;
        byte[] feedline = new byte[3];
        feedline[0] = 0x1b;
        feedline[1] = 0x4a;
        feedline[2] = 24;     //feed 24 dots pic

        byte[] xpos_ready = new byte[5];
        xpos_ready[0] = 0x0d;
        xpos_ready[1] = 0x1b;
        xpos_ready[2] = 0x24;
        // The horizontal start is 60 dots per unit of xdata, split into low and high bytes. For
        // example, xdata 5 gives 300, sent as 44 and 1.
        xpos_ready[3] = (byte) (((int)(60 * xdata)) % 256);        //real print pixls
        xpos_ready[4] = (byte) (((int)(60 * xdata)) / 256);        //real print pixls

        byte[] picPos = new byte[4];
        picPos[0] = 0x1b;
        picPos[1] = 0x5c;

        int posIndex = 0;
        int posIndex2 = 0;
        for (i = 0; i < solution_line; i++) {
            index = 0;
            boolean notAllZero = false;
            posIndex = 0;

            // pack each column of 24 pixel rows into three bytes, alpha high bit per pixel
            for (j = 0; j < WIDTH; j++) {
                // Row k of the band contributes bit (7−k) of its pixel's alpha byte, not the same
                // bit for every row. Only alpha 0x00 (no dot) and 0xFF (dot) give the same result
                // in every row, which is what DSDrawImage produces.
                a1 = (piexs[i * 24 * WIDTH + 0 * WIDTH + j] >> 24 & 0x80) | (piexs[i * 24 * WIDTH + 1 * WIDTH + j] >> 24 & 0x40) | (piexs[i * 24 * WIDTH + 2 * WIDTH + j] >> 24 & 0x20) | (piexs[i * 24 * WIDTH + 3 * WIDTH + j] >> 24 & 0x10) | (piexs[i * 24 * WIDTH + 4 * WIDTH + j] >> 24 & 0x08) | (piexs[i * 24 * WIDTH + 5 * WIDTH + j] >> 24 & 0x04) | (piexs[i * 24 * WIDTH + 6 * WIDTH + j] >> 24 & 0x02) | (piexs[i * 24 * WIDTH + 7 * WIDTH + j] >> 24 & 0x01);
                solution_bytes[index++] = (byte) a1;

                b1 = (piexs[i * 24 * WIDTH + 8 * WIDTH + j] >> 24 & 0x80) | (piexs[i * 24 * WIDTH + 9 * WIDTH + j] >> 24 & 0x40) | (piexs[i * 24 * WIDTH + 10 * WIDTH + j] >> 24 & 0x20) | (piexs[i * 24 * WIDTH + 11 * WIDTH + j] >> 24 & 0x10) | (piexs[i * 24 * WIDTH + 12 * WIDTH + j] >> 24 & 0x08) | (piexs[i * 24 * WIDTH + 13 * WIDTH + j] >> 24 & 0x04) | (piexs[i * 24 * WIDTH + 14 * WIDTH + j] >> 24 & 0x02) | (piexs[i * 24 * WIDTH + 15 * WIDTH + j] >> 24 & 0x01);
                solution_bytes[index++] = (byte) b1;

                c1 = (piexs[i * 24 * WIDTH + 16 * WIDTH + j] >> 24 & 0x80) | (piexs[i * 24 * WIDTH + 17 * WIDTH + j] >> 24 & 0x40) | (piexs[i * 24 * WIDTH + 18 * WIDTH + j] >> 24 & 0x20) | (piexs[i * 24 * WIDTH + 19 * WIDTH + j] >> 24 & 0x10) | (piexs[i * 24 * WIDTH + 20 * WIDTH + j] >> 24 & 0x08) | (piexs[i * 24 * WIDTH + 21 * WIDTH + j] >> 24 & 0x04) | (piexs[i * 24 * WIDTH + 22 * WIDTH + j] >> 24 & 0x02) | (piexs[i * 24 * WIDTH + 23 * WIDTH + j] >> 24 & 0x01);
                solution_bytes[index++] = (byte) c1;

                if (!notAllZero)
                    if ((solution_bytes[index - 1] != 0) || (solution_bytes[index - 2] != 0) || (solution_bytes[index - 3] != 0)) {
                        notAllZero = true;
                        posIndex = index;
                    }
            }

            if (notAllZero) {
                Print_Send(xpos_ready);
                // posIndex points just past the first non-blank column, so posIndex/3 − 1 is that
                // column's index. Above 900 the move is sent in two parts, 0x0384 (900) and then
                // the remainder. For example, column 1000 is sent as 900 and then 100.
                if ((posIndex / 3 - 1) > 900) {
                    picPos[2] = (byte) (0x84);//132
                    picPos[3] = (byte) (0x03);
                    Print_Send(picPos);

                    picPos[2] = (byte) (((posIndex / 3 - 1) - 900) % 256);
                    picPos[3] = (byte) (((posIndex / 3 - 1) - 900) / 256);
                    Print_Send(picPos);
                } else {
                    picPos[2] = (byte) ((posIndex / 3 - 1) % 256);
                    picPos[3] = (byte) ((posIndex / 3 - 1) / 256);
                    Print_Send(picPos);
                }

                // Scans backwards for the last non-zero byte; byte 0 is never tested. This branch
                // only runs when some byte in the band is non-zero.
                for (int jt = WIDTH * 3 - 1; jt > 0; jt--) {
                    if (solution_bytes[jt] != 0) {
                        posIndex2 = jt;
                        break;
                    } else {
                        posIndex2 = 0;
                    }
                }


                if ((posIndex2 / 3 + 1) == posIndex / 3) {   //only one column,the later column is zero
                    Print_Send(new byte[]{0x1b, 0x2a, 39, 1, 0, solution_bytes[posIndex - 3], solution_bytes[posIndex - 2], solution_bytes[posIndex - 1]});
                } else {
                    // Column count from the first to the last non-blank column, inclusive. For
                    // example, posIndex 33 gives first column 10, and posIndex2 40 gives last
                    // column 13, so w = 4 columns, or 12 bytes.
                    int w = (posIndex2 / 3 + 1) - (posIndex / 3) + 1;
                    byte[] solution_bytes2 = new byte[w * 3 + 5];

                    solution_bytes2[0] = 0x1b;
                    solution_bytes2[1] = 0x2a;
                    solution_bytes2[2] = 39;
                    solution_bytes2[3] = (byte) (w % 256);
                    solution_bytes2[4] = (byte) (w / 256);

                    // Copying starts at posIndex − 3, the first byte of the first non-blank
                    // column, so the blank columns on the left are never sent.
                    System.arraycopy(solution_bytes, posIndex - 3, solution_bytes2, 5, w * 3);
                    res = Print_Send(solution_bytes2);
                    if (!res)
                        return false;
                }
            }

            // The feed is sent for every 24-row band, blank or not, so blank bands still take up
            // vertical space.
            res = Print_Send(feedline);
            if (!res)
                return false;
        }

        return true;
    }

    public boolean DSZPLPrintDrawImage(int x, int y, Bitmap bmp) {

        bmp = createMatrixImage(bmp, 90 * direction);   //oritation

        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // Pads the width to a multiple of 8 so every row packs into whole bytes. For example, 100
        // becomes 104, giving 13 bytes per row. getPixels still reads only the real width, so the
        // padding columns stay 0.
        if (width % 8 != 0)
            width = (width / 8 + 1) * 8;
        byte[] picData = new byte[width * height / 8];

        int index = 0;
        System.out.println("图片解析中1");

        int[] piexs = new int[width * height];
        bmp.getPixels(piexs, 0, width, 0, 0, bmp.getWidth(), height);

        System.out.println();
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < bmp.getWidth(); j += 8)
                picData[index++] = (byte) ((piexs[i * width + j + 0] >> 24 & 0x80) | (piexs[i * width + j + 1] >> 24 & 0x40) | (piexs[i * width + j + 2] >> 24 & 0x20) | (piexs[i * width + j + 3] >> 24 & 0x10) | (piexs[i * width + j + 4] >> 24 & 0x08) | (piexs[i * width + j + 5] >> 24 & 0x04) | (piexs[i * width + j + 6] >> 24 & 0x02) | (piexs[i * width + j + 7] >> 24 & 0x01));
        }
        System.out.println("图片完成2");

        //send data
        int iBytesAll = height * width / 8;

        int iBytesPerRow = width / 8;

        // ZPL download-graphic header giving the total byte count and the bytes per row. The
        // encoded image data must follow it before the ^XG recall is sent.
        String sendData1 = "~DGR:LOGO.GRF," + iBytesAll + "," + iBytesPerRow + ",";
        String sendData2 = "^FO" + x + "," + y + "^XGR:LOGO.GRF,1,1^FS^PQ1,0,1,Y";


        boolean res1 = Print_Send(cCException(sendData1));
        boolean res2 = true;
        try {
            res2 = Print_Send(Z64coder.encode(picData, 0, picData.length));
            System.out.println("压缩前字节数:" + picData.length + ";压缩后字节数:" + Z64coder.encode(picData, 0, picData.length).length);
            System.out.println("压缩率：" + (double) (Z64coder.encode(picData, 0, picData.length).length) / picData.length);
        } catch (IOException e) {
            System.out.println(e.toString());
            res2 = false;
        }
        boolean res3 = Print_Send(cCException(sendData2));
        // True only if the header, the data and the recall were all sent successfully.
        return res1 & res2 & res3;
    }

    public boolean mylog(String info) {
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/logdata.txt");
        try {
            // Once the log passes 1 MiB it is emptied; otherwise new lines are appended with an
            // HH:mm:ss### prefix.
            if (file.exists() && file.length() > 1024 * 1024) {
                file.delete();
                file.createNewFile();
                System.out.println(">1M delete");
            } else if (!file.exists())
                file.createNewFile();
        } catch (Exception e) {
            System.out.println(e.toString());
        }

        try {
            // os and bos are shared with DSZPLLabelPrintBegin. This call replaces and closes
            // whatever streams that method left in them.
            os = new FileOutputStream(file, true); // 建立一个可存取字节的档案
            bos = new BufferedOutputStream(os);

            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "HH:mm:ss");
            info = simpleDateFormat.format(date) + "###" + info;

            byte[] bytes = cCException(info);
            bos.write(bytes); // 将这个字节写入档案

            bos.close();
            os.close();
            return true;
        } catch (Exception e) {
            System.out.println(e.toString());
            return false;
        }
    }

    public boolean DSZPLLabelPrintBegin() {
        File file = new File(Environment.getExternalStorageDirectory() + "/" + "printdata" + ".txt");
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
            // Starts from an empty file each time; the streams are left open in os and bos.
            os = new FileOutputStream(file); // 建立一个可存取字节的档案
            bos = new BufferedOutputStream(os);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
