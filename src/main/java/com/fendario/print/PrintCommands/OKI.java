/*
 * Builds OKI printer commands as byte arrays and sends each one through the Pipe held by the Print
 * base class, returning whether the send succeeded. Most methods send a single fixed command; the
 * boolean toggles choose between an "on" and an "off" array. paperAdvanceInch repeats one command
 * per whole inch before a final command. printBitmap first moves down by startY, then cuts the
 * bitmap into 24-dot-high bands and sends each band as packed column bytes. A pixel is dark when
 * its luminance is below the inherited Gray threshold, and text is encoded with the inherited
 * Encoding.
 */
package com.fendario.print.PrintCommands;

import android.graphics.Bitmap;

import com.fendario.print.Transmission.Pipe;

/**
 * Printer Command OKI
 *
 */
public final class OKI extends Print {

    /**
     * Initialization
     *
     * @param pipe
     */
    public OKI(Pipe pipe) {
        // The base class stores the pipe, and every later send from this object goes through it.
        super(pipe);
    }


    /**
     * ONLINE(On Line)
     * The printer is placed online
     *
     * @return
     */
    public boolean onLine() {
        byte[] data = null;
        data = new byte[]{};

        return Print_Send(data);
    }

    /**
     * OFFLINE(Off Line)
     * The printer is placed offline
     *
     * @return
     */
    public boolean offLine() {
        byte[] data = null;
        data = new byte[]{};

        return Print_Send(data);
    }

    /**
     * Clear the buffer of the printer (sends 24 zero bytes)
     *
     * @return
     */
    public boolean clearBuffer() {
        // A new Java byte array starts all zero, so this sends 24 zero bytes.
        byte[] data = new byte[24];
        return Print_Send(data);
    }


    /**
     * Initialization printer
     *
     * @return
     */
    public boolean initPrinter() {
        byte[] data = new byte[]{};
        return Print_Send(data);
    }

    /**
     * line return and paper feeding
     *
     * @return
     */
    public boolean lineFeed() {
        byte[] data = new byte[]{};
        return Print_Send(data);
    }

    /**
     * line spacing 6 per 1 inch
     *
     * @return
     */
    public boolean setLineSpacing6LPI() {
        byte[] data = new byte[]{};
        return Print_Send(data);
    }

    /**
     * line spacing 8 per 1 inch
     *
     * @return
     */
    public boolean setLineSpacing8LPI() {
        byte[] data = new byte[]{};

        return Print_Send(data);
    }

    /**
     * 设置每英寸行数
     *
     * @param shenglvint
     * @return boolean
     */
    public boolean setLineSpacingLPI(int shenglvint) {
        byte[] data = new byte[]{};
        return Print_Send(data);
    }

    /**
     * paper feed by line
     *
     * @return
     */
    public boolean paperAdvanceLine(int line) {
        byte[] data = new byte[4];

        data[0] = 27;
        data[1] = 11;
        // The count is split into a tens digit and a units digit, so 23 lines gives 2 and 3; above
        // 99 the first byte takes the rest, so 123 gives 12 and 3.
        data[2] = (byte) (line / 10);
        data[3] = (byte) (line % 10);
        return Print_Send(data);
    }

    /**
     * paper out front
     *
     * @return boolean
     */
    public boolean setPaperOutFront() {
        byte[] data = new byte[]{};
        return Print_Send(data);
    }

    /**
     * paper out behind
     *
     * @return boolean
     */
    public boolean setPaperOutBehind() {
        byte[] data = new byte[]{};
        return Print_Send(data);
    }

    /**
     * 走纸多少 by inch
     *
     * @param inch
     * @return boolean
     */
    public boolean paperAdvanceInch(double inch) {
        byte[] data = new byte[]{};
        // one command per whole inch
        int count = (int) inch;
        // The loop runs (int) inch times, truncating toward zero, so 2.7 sends the command twice
        // and a value below 1 skips the loop; the first failed send returns false at once.
        for (int i = 0; i < count; i++) {
            if (!Print_Send(data)) {
                return false;
            }
        }

        // After the whole-inch commands, this second command is sent exactly once, even when the
        // loop did not run.
        data = new byte[]{};
        return Print_Send(data);

    }

    /**
     * 设置页长
     *
     * @param paperlengthInch
     * @return
     */
    public boolean setPaperLength(int paperlengthInch) {
        //请输入10倍后的数据 eg: 20.5   带入的数值为 205
        byte[] data = new byte[4];

        data[0] = 27;
        data[1] = 70;
        // Same digit split as paperAdvanceLine, applied to the tenfold value: 205 gives 20 and 5.
        data[2] = (byte) (paperlengthInch / 10);
        data[3] = (byte) (paperlengthInch % 10);

        return Print_Send(data);
    }

    /**
     * 页顶位置
     *
     * @return boolean
     */
    public boolean setTofLocation() {
        byte[] data = new byte[]{};

        return Print_Send(data);
    }

    /**
     * 跳页
     *
     * @return boolean
     */
    public boolean formFeed() {
        byte[] data = new byte[]{};
        return Print_Send(data);
    }

    /**
     * 回车
     *
     * @return boolean
     */
    public boolean carriageReturn() {

        byte[] data = new byte[]{};
        return Print_Send(data);

    }

    /**
     * 退格
     *
     * @return boolean
     */
    public boolean backSpace() {
        byte[] data = new byte[]{};
        return Print_Send(data);

    }

    /**
     * Highest speed printing
     *
     * @return
     */
    public boolean setHighSpeedPrint() {
        byte[] data = new byte[]{};

        return Print_Send(data);
    }

    /**
     * Highest density print
     *
     * @return
     */
    public boolean setHighDensityPrint() {
        byte[] data = new byte[]{};

        return Print_Send(data);
    }

    /**
     * Low noise printing
     *
     * @return
     */
    public boolean setLowNoisePrint() {
        byte[] data = new byte[]{};

        return Print_Send(data);
    }

    /**
     * set the underline
     *
     * @return
     */
    public boolean setUnderLine(boolean UnderLine) {
        // Each toggle method from here on sends one array when its flag is true and another when
        // it is false, and returns that send's result.
        if (UnderLine) {
            byte[] data = new byte[]{};
            return Print_Send(data);
        } else {
            byte[] data = new byte[]{};
            return Print_Send(data);

        }
    }

    /**
     * Double width
     *
     * @return
     */
    public boolean setDoubleWidth(boolean DoubleWidth) {
        if (DoubleWidth) {
            byte[] data = new byte[]{};
            return Print_Send(data);

        } else {
            byte[] data = new byte[]{};
            return Print_Send(data);

        }
    }

    /**
     * Condense
     *
     * @param Condense
     * @return
     */
    public boolean setCompressWidth(boolean Condense) {
        if (Condense) {
            byte[] data = new byte[]{};
            return Print_Send(data);

        } else {
            byte[] data = new byte[]{};
            return Print_Send(data);
        }
    }

    public boolean setTripleWidth(boolean isTripleWidth) {
        if (isTripleWidth) {
            byte[] data = new byte[]{};
            return Print_Send(data);

        } else {
            byte[] data = new byte[]{};
            return Print_Send(data);
        }
    }

    /**
     * Double width Kanji
     *
     * @param isDoubleWidthKanji
     * @return
     */
    public boolean setDoubleWidthKanji(boolean isDoubleWidthKanji) {
        if (isDoubleWidthKanji) {
            byte[] data = new byte[]{};
            return Print_Send(data);
        } else {
            byte[] data = new byte[]{};
            return Print_Send(data);
        }
    }

    /**
     * setting / release of double high
     *
     * @param isDoubleHigh
     * @return
     */
    public boolean setDoubleHigh(boolean isDoubleHigh) {
        if (isDoubleHigh) {
            byte[] data = new byte[]{};
            return Print_Send(data);
        } else {
            byte[] data = new byte[]{};
            return Print_Send(data);
        }
    }

    /**
     * 三倍高
     *
     * @param isTripleHeight
     * @return
     */
    public boolean setTripleHeight(boolean isTripleHeight) {
        if (isTripleHeight) {
            byte[] data = new byte[]{};
            return Print_Send(data);
        } else {
            byte[] data = new byte[]{};
            return Print_Send(data);
        }
    }

    /**
     * Emphasize / Non Emphasize
     *
     * @return
     */
    public boolean setFontBold(boolean Bold) {
        //进入黑体模式
        if (Bold) {
            byte[] data = new byte[]{};
            return Print_Send(data);

        } else {
            byte[] data = new byte[]{};

            return Print_Send(data);
        }
    }

    /**
     * Repetition print
     *
     * @return
     */
    public boolean setRepetitionPrint(boolean specific) {
        if (specific) {

            byte[] data = new byte[]{};

            return Print_Send(data);
        } else {
            byte[] data = new byte[]{};

            return Print_Send(data);
        }

    }

    /**
     * 上标
     *
     * @return
     */
    public boolean setSUP(boolean specific) {
        if (specific) {
            byte[] data = new byte[]{};

            return Print_Send(data);
        } else {
            byte[] data = new byte[]{};

            return Print_Send(data);
        }
    }

    /**
     * 下标
     *
     * @return
     */
    public boolean setSUB(boolean specific) {
        if (specific) {
            byte[] data = new byte[]{};

            return Print_Send(data);
        } else {
            byte[] data = new byte[]{};

            return Print_Send(data);
        }
    }

    /**
     * 上下标
     *
     * @return
     */
    public boolean setSUP_SUB(boolean isSUP_SUB) {
        if (isSUP_SUB) {
            byte[] data = new byte[]{};

            return Print_Send(data);
        } else {
            byte[] data = new byte[]{};

            return Print_Send(data);

        }
    }


    /**
     * RHP： 相对水平移动
     *
     * @param RHP inch
     * @return boolean
     */
    public boolean setRHP(double RHP) {
        // Scales inches by 180, truncating toward zero: 0.5 inch gives 90.
        int number = (int) (60 * 3 * RHP);
        byte[] data = new byte[]{};
        return Print_Send(data);
    }


    /**
     * Picture print
     *
     * @param bit
     * @param startX
     * @param startY
     * @return
     */
    public boolean printBitmap(Bitmap bit, double startX, double startY) {
        // The bitmap is used as given, with no scaling, so one pixel maps to one dot.
        Bitmap bitmap = bit;

        // The vertical offset is sent before any image data, and if it fails nothing of the image
        // is sent.
        if (!paperAdvanceInch(startY))
            return false;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Each column of a 24-dot band needs three bytes of 8 dots each, one after another, so a
        // band takes 3 * width bytes.
        byte[] transData = new byte[3 * width];

        byte[] commandHead = new byte[]{};
        byte[] commandTail = new byte[]{};

        int mod = (height % 24);
        // Rounds the height up to a multiple of 24, so a 50-row image gives mod 2, eHeight 72 and
        // three bands; the padded rows come out white because calculateChar yields 0 below the
        // image.
        int eHeight = mod == 0 ? height : (height + (24 - mod));

        int index = 0;

        // One line feed is issued before the first band.
        lineFeed();
        // 24-dot bands, three bytes per column
        for (int i = 0; i < (eHeight); i += 24) {

            for (int j = 0; j < width; j++) {
                // multiply runs 8, 16, 24, so the three bytes for column j start at rows i, i+8
                // and i+16.
                for (int a = 0, multiply = 8; a < 3; a++, multiply += 8) {
                    byte outByte = calculateChar(bitmap, j, i + (multiply - 8));

                    transData[index] = outByte;
                    index++;
                }
            }

            // Each band is placed again at the same horizontal offset before its head, data and
            // tail are sent.
            setRHP(startX);
            Print_Send(commandHead);
            Print_Send(transData);
            Print_Send(commandTail);
            // Only the carriage return's result decides whether the loop goes on; the three sends
            // above it are not checked.
            if (!carriageReturn())
                return false;
            // transData is reused for every band, so the write index starts over at zero.
            index = 0;
        }
        return true;
    }

    /**
     * 按照指定的坐标位置从位图中取出字节数据,一次取出8
     *
     * @param b
     * @param x
     * @param y
     * @return
     */
    private byte calculateChar(Bitmap b, int x, int y) {
        //取出1*8字节大小
        byte output = 0;
        int z = 0;
        int length = b.getHeight();
        int newX = x, newY = y;
        // Bit 7 holds the pixel at row y and bit 0 the pixel at row y+7; when only the top pixel
        // is dark the result is 0x80, which is -128 as a Java byte.
        for (int i = 7; i >= 0; i--) {

            byte status = 0;
            int clr = 0;

            // Rows at or past the bitmap height count as not printed, which pads the last band. x
            // needs no check here because the caller keeps it below the width.
            if (newY >= length) {
                status = 0;
            } else {
                clr = b.getPixel(newX, newY);
                status = isPrintPoint(clr);
            }
            z = 1 << i;
            output |= status * z;
            newY++;
        }
        return output;
    }

    /**
     * 判断颜色是否是黑点。灰度值小于阀值为黑点
     *
     * @param color 像素颜色
     * @return 0:非黑色点 1:黑色点
     */
    private byte isPrintPoint(int color) {
        // The masks read only the red, green and blue channels and ignore alpha, and weight them
        // 0.3, 0.59 and 0.11. Pure red gives 76.5, truncated to 76, which is below the default
        // 175, so it prints.
        double intensity = (((color & 0xff0000) >> 16) * 0.3
                + ((color & 0xff00) >> 8) * 0.59
                + (color & 0xff) * 0.11);
        return (byte) (((int) intensity < Gray) ? 1 : 0);
    }

    /**
     * 打印文字
     *
     * @param message
     */
    public boolean printText(String message) {
        // The text is encoded with the Encoding set on the base class; if that charset is not
        // supported, an empty array is sent.
        byte[] msg = cCException(message);

        return sendEqual(msg, msg.length);
    }

}
