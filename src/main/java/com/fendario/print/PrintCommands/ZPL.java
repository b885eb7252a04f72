package com.fendario.print.PrintCommands;

import android.graphics.Bitmap;

import com.fendario.print.Transmission.Pipe;
import com.fendario.print.Utils.Z64.Z64coder;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Builds ZPL command strings with no line terminator, so consecutive calls run together in one
 * command stream. Label commands belong between setLabelStart (^XA) and setLabelEnd (^XZ).
 */
public class ZPL extends Print {

    public ZPL(Pipe _pipe) {
        super(_pipe);
    }

    public boolean setLabelStart() {
        String cmd = "^XA";
        return Print_Send(cCException(cmd));
    }

    public boolean setLabelEnd() {
        String cmd = "^XZ";
        return Print_Send(cCException(cmd));
    }

    /**
     * Print the 2D QRCode
     *
     * @param horizontal the Horizontal location of barcode
     * @param vertical   The Vertical location of barcode
     * @param QRsize     The magnification of QRcode (1-10)
     * @param correct    The level of the error correct
     * @param content    The content of the printing QRcode
     * @return if this operation execute success, return true. otherwise,
     * return false.
     */
    public boolean printQRCode(int horizontal, int vertical, int QRsize, char correct, String content) {
        // Rotation 0 (no rotation) is applied when no direction is given.
        return printQRCode(horizontal, vertical, 0, QRsize, correct, content);
    }

    /**
     * Print the 2D QRCode
     *
     * @param horizontal the Horizontal location of barcode
     * @param vertical   The Vertical location of barcode
     * @param direction  The print direction flags.<br/>
     *                   0: no rotation (default)<br/>
     *                   1: rotated 90 degrees <br/>
     *                   2: rotated 180 degrees  <br/>
     *                   3: rotated 270 degrees
     * @param QRsize     The magnification of QRcode (1-10)
     * @param correct    The level of the error correct
     * @param content    The content of the printing QRcode
     * @return if this operation execute success, return true. otherwise,
     * return false.
     */
    public boolean printQRCode(int horizontal, int vertical, int direction, int QRsize, char correct, String content) {
        // Any direction outside 1..3, including negative values, falls back to N.
        String source = "N";

        switch (direction) {
            case 1:
                source = "R";
                break;
            case 2:
                source = "I";
                break;
            case 3:
                source = "B";
                break;
            default:
                break;
        }
        // Coordinates must be within 0..32000. correct must be one of the uppercase letters H, Q,
        // M or L.
        if ((horizontal < 0) || (horizontal > 32000) || (vertical < 0) || (vertical > 32000)) {
            return false;
        } else if ((correct != 'H') && (correct != 'Q') && (correct != 'M') && (correct != 'L')) {
            return false;
        }
        if ((QRsize > 10) || (QRsize < 1)) {
            return false;
        }
        // ^FH\ below turns \5C, \5E and \7E back into \, ^ and ~. Without this, a caret or tilde
        // in the content would start a new command, and a backslash would start a hex escape.
        // content must not be null.
        content = content.replace("\\", "\\5C");
        content = content.replace("^", "\\5E");
        content = content.replace("~", "\\7E");
        // ^LH0,0 resets the label home on every call, so coordinates are always measured from the
        // label corner. The field data starts with the error-correction letter and "A,", for
        // example "MA,hello".
        String senddata = "^LH0,0^FO" + horizontal + ","
                + vertical + ",0^BQ" + source + ",2," + QRsize + ",L^FH\\^FD" + correct + "A," + content + "^FS";
        return Print_Send(cCException(senddata));
    }

    /**
     * Set the label width
     *
     * @param labelWidth the label width in dots
     * @return if this operation execute success, return true. otherwise,
     * return false.
     */
    public boolean setLabelWidth(int labelWidth) {
        // No range check is done here, unlike setLabelLength.
        String strSend = "^PW" + labelWidth;
        return Print_Send(cCException(strSend));
    }

    /**
     * set the label length
     *
     * @param len Defines the label length from 1-4466 (dots)
     * @return if this operation execute success, return true. otherwise,
     * return false.
     */
    public boolean setLabelLength(int len) {
        // Lengths outside 1..4466 are rejected without sending.
        if ((len > 4466) || (len < 1)) {
            return false;
        }
        String senddata = "^LL" + len;
        return Print_Send(cCException(senddata));
    }

    /**
     * Print the string on label
     *
     * @param horizontal the Horizontal location of text
     * @param vertical   The Vertical location of text
     * @param height     The text height from 1 to 10
     * @param width      The text width from 1 to 10
     * @param src        The content of the printitng string
     * @return if this operation execute success, return true. otherwise,
     * return false.
     */
    public boolean printText(int horizontal, int vertical, int height, int width, String src) {
        if ((horizontal < 0) || (horizontal > 32000) || (vertical < 0) || (vertical > 32000)) {
            return false;
        }
        String posX = String.valueOf(horizontal);
        String posY = String.valueOf(vertical);
        // height and width scale 1..10 map to dots as 12 + 24*(n-1), so 1 gives 12 and 10 gives
        // 228.
        if ((height < 1) || (height > 10) || (width < 1) || (width > 10)) {
            return false;
        }
        String nHeight = String.valueOf(12 + 24 * (height - 1));
        String nWidth = String.valueOf(12 + 24 * (width - 1));

        // Every call resends the font setup. It maps alias L to the stored SIMSUN font, loads the
        // GB18030 table and selects ^CI26 before the field. src is not escaped, so a ^ or ~ in it
        // would start a new command.
        String senddata = "^LH0,0^MMT^A@,30,100,E:SIMSUN.FNT^CWL,E:SIMSUN.FNT^SEE:GB18030.DAT^CI26"
                + "^FO" + posX + "," + posY + ",0^AL," + nHeight + "," + nWidth + "^FD" + src + "^FS";
        return Print_Send(cCException(senddata));
    }

    /**
     * Set the darkness level
     *
     * @param darkness the darkness level
     */
    public boolean setMediumDarkness(int darkness) {
        // ^MD and ~SD below both take the value unchecked.
        String data = "^MD" + darkness;
        return Print_Send(cCException(data));
    }

    public boolean setDarkness(int darkness) {
        String data = "~SD" + darkness;
        return Print_Send(cCException(data));
    }

    /**
     * print the image on the paper
     *
     * @param x      specifies the X-location of the image
     * @param y      specifies the Y-location of the image
     * @param bitmap bitmap for image
     * @return if this operation execute success, return true. otherwise,
     * return false.
     */
    public boolean printBitmap(int x, int y, Bitmap bitmap) {

        // Downloads the image as graphic R:LOGO.GRF and then recalls it. Every call reuses that
        // same stored name.
        String sendData1 = "~DGR:";

        String fileName = "LOGO.GRF,";

        int picBytes = 0;
        int picHeight = 0;
        int picWidth = 0;
        int totalBytes = 0;
        picWidth = bitmap.getWidth();
        picHeight = bitmap.getHeight();
        // Row width is rounded up to whole bytes. For example, 100x50 pixels gives 13 bytes per
        // row and 650 bytes in total, so the header is "~DGR:LOGO.GRF,650,13,".
        if (picWidth % 8 > 0) {
            picBytes = (picWidth / 8) + 1;
        } else {
            picBytes = (picWidth / 8);
        }
        totalBytes = picBytes * picHeight;
        sendData1 += fileName;
        sendData1 += totalBytes + ",";
        sendData1 += picBytes + ",";

        byte[] picData = new byte[totalBytes];
        int offset = 0;
        for (int yPos = 0; yPos < picHeight; yPos++) {
            for (int xPos = 0; xPos < picBytes; xPos++) {
                int xValue = xPos * 8;
                picData[offset++] = calculateChar(bitmap, xValue, yPos);
            }
        }
        // Recalls the graphic at scale 1,1 and adds its own ^PQ1 quantity.
        String sendData2 = "^FO" + x + "," + y + "^XGR:" + fileName + "1,1^FS^PQ1,0,1,Y";
        try {
            // Order matters: download header, then Z64-encoded data, then recall. The && stops at
            // the first failed send.
            return Print_Send(cCException(sendData1)) && Print_Send(Z64coder.encode(picData, 0, picData.length))
                    && Print_Send(cCException(sendData2));
        } catch (IOException e) {
            // An encoding failure is only logged and ends in the false below.
            e.printStackTrace();
        }
        return false;
    }

    // Packs 8 horizontal pixels into one byte; pixels past the right edge count as 0.
    private byte calculateChar(Bitmap bitmap, int startXPos, int yPos) {
        byte resultChar = 0;
        byte bit;
        int widthOfBitmap = bitmap.getWidth();
        for (int i = 7; i >= 0; i--) {
            if (startXPos < widthOfBitmap) {
                bit = isPrintPoint(bitmap.getPixel(startXPos, yPos));
            } else {
                // Padding gets 0, the same bit as a light pixel.
                bit = 0;
            }
            resultChar = (byte) (resultChar | (bit << i));
            startXPos++;
        }
        return resultChar;
    }

    /**
     * Inverse of the TSPL mapping: here dark pixels (gray below Gray) give 1 and light pixels give
     * 0.
     */
    private byte isPrintPoint(int color) {
        int r = (color & 0xFF0000) >> 16;
        int g = (color & 0xFF00) >> 8;
        int b = color & 0xFF;
        int gray = (int) (r * 0.3 + g * 0.59 + b * 0.11);
        return (byte) (gray < Gray ? 1 : 0);
    }

    /**
     * Sets the print quantity and enables or disables the auto cutter.
     *
     * @param iQty       the print quantity; must be greater than 0. <br/>
     * @param enablePara Enable or disable Printer's Auto cut. <br/>
     *                   true → enable Printer's Auto cut. <br/>
     *                   false → disable Printer's Auto cut.<br/>
     * @return if this operation execute success, return true. otherwise,
     * return false.
     */
    public boolean setCutter(int iQty, boolean enablePara) {
        // A quantity of zero or less returns false without sending.
        if (iQty <= 0) {
            return false;
        }
        // The enabled form uses ^MMC with a ^PQ pause-and-cut count of 1 and Y. The disabled form
        // uses ^MMT with 0 and N.
        if (enablePara) {
            return Print_Send(cCException("^MMC" + "^PQ" + iQty + ",1,1,Y"));
        } else {
            return Print_Send(cCException("^MMT" + "^PQ" + iQty + ",0,1,N"));
        }
    }

    /**
     * draw a line on the paper
     *
     * @param horizontal Horizontal location of line
     * @param vertical   Vertical location of line
     * @param length     The length of line
     * @param thick      The width of line
     * @return if this operation execute success, return true. otherwise,
     * return false.
     */
    public boolean printHLine(int horizontal, int vertical, int length, int thick) {
        if ((horizontal < 0) || (horizontal > 32000) || (vertical < 0) || (vertical > 32000)) {
            return false;
        }
        if ((length < 1) || (length > 32000) || (thick < 1) || (thick > 32000)) {
            return false;
        }
        // ^GB gets width = length and height 0, so the line runs horizontally with the given
        // thickness.
        String senddata = "^FO" + horizontal + "," + vertical + "^GB" + length + ",0," + thick + "^FS";
        return Print_Send(cCException(senddata));
    }

    /**
     * draw a line on the paper
     *
     * @param horizontal horizontal location of line
     * @param vertical   vertical location of line
     * @param length     The length of line
     * @param thick      The width of line
     * @return if this operation execute success, return true. otherwise,
     * return false.
     */
    public boolean printVLine(int horizontal, int vertical, int length, int thick) {
        if ((horizontal < 0) || (horizontal > 32000) || (vertical < 0) || (vertical > 32000)) {
            return false;
        }
        if ((length < 1) || (length > 32000) || (thick < 1) || (thick > 32000)) {
            return false;
        }
        // Width 0 and height = length make the line vertical.
        String senddata = "^FO" + horizontal + "," + vertical + "^GB" + 0 + "," + length + "," + thick + "^FS";
        return Print_Send(cCException(senddata));
    }

    /**
     * set the direction of printing content on the label
     *
     * @param dir The print direction flags.<br/>
     *            default: N <br/>
     *            0: N means no rotation   <br/>
     *            1: R means rotated 90 degrees <br/>
     *            2: I means rotated 180 degrees  <br/>
     *            3: B means rotated 270 degrees
     * @return if this operation execute success, return true. otherwise,
     * return false.
     */
    public boolean setDirection(int dir) {
        // Any dir outside 1..3 falls back to ^FWN.
        String source = "^FWN";
        switch (dir) {
            case 1:
                source = "^FWR";
                break;
            case 2:
                source = "^FWI";
                break;
            case 3:
                source = "^FWB";
                break;
            default:
                break;
        }
        return Print_Send(cCException(source));

    }

    /**
     * change the values of module width (^BY)
     *
     * @param moduleWidth specifies the width(Narrow_bar_width):the smallest bar width in dots.
     * @param ratio       ratio(Narrow_to_wide_bar_in_ratio)
     * @return if this operation execute success, return true. otherwise,
     * return false.
     */
    public boolean setBarcodeDefaults(int moduleWidth, double ratio) {
        // The "#.0" pattern always keeps one decimal and drops a leading zero, so 3 gives "3.0"
        // and 0.5 gives ".5". The separator is a point in every locale. The bar height is fixed
        // at 10.
        DecimalFormat nf = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
        String ratiodata = nf.format(ratio);
        String height = "10";
        String senddata = "^BY" + moduleWidth + "," + ratiodata + "," + height;
        return Print_Send(cCException(senddata));
    }

    /**
     * Print the Code128 barcode
     *
     * @param horizontal      the Horizontal location of barcode
     * @param vertical        the Vertical location of barcode
     * @param height          the height of barcode
     * @param heightHumanRead the height of human read characters
     * @param widthHumanRead  the width of human read characters
     * @param flagHumanRead   If contains human read characters
     * @param posHumanRead    If true, the human read characters are printed above the barcode
     * @param barcodeConetent The content to print
     * @return if this operation execute success, return true. otherwise,
     * return false.
     */
    public boolean printCode128(int horizontal, int vertical, int height, int heightHumanRead, int widthHumanRead,

                                boolean flagHumanRead, boolean posHumanRead, String barcodeConetent) {
        if ((horizontal < 0) || (horizontal > 32000) || (vertical < 0) || (vertical > 32000)) {
            return false;
        }
        String posX = String.valueOf(horizontal);
        String posY = String.valueOf(vertical);
        // heightHumanRead is accepted in 0..9 and widthHumanRead in 0..10.
        if ((heightHumanRead < 0) || (heightHumanRead >= 10) || (widthHumanRead < 0) || (widthHumanRead > 10)) {
            return false;
        }
        // When a size is 0 these give -12. That value is used only if both sizes are above 0, as
        // checked below.
        String nHeight = String.valueOf(12 + 24 * (heightHumanRead - 1));
        String nWidth = String.valueOf(12 + 24 * (widthHumanRead - 1));
        if ((height < 1) || (height > 32000)) {
            return false;
        }
        String y = String.valueOf(height);
        String ifHumanRead = "N";
        if (flagHumanRead) {
            ifHumanRead = "Y";
        }
        String Pos = "N";
        if (posHumanRead) {
            Pos = "Y";
        }
        // The ^BC orientation is left empty. The final N leaves the mode-check parameter off.
        String senddata = "^LH0,0^MMT" + "^FO" + posX + "," + posY + "^BC," + y + "," + ifHumanRead + "," + Pos + ",N^FD"
                + barcodeConetent + "^FS";

        // The ^A0 font for the readable line is added only when it is shown and both sizes are
        // positive.
        if (flagHumanRead && heightHumanRead > 0 && widthHumanRead > 0) {
            senddata = "^LH0,0^MMT" + "^FO" + posX + "," + posY + "^A0," + nHeight + "," + nWidth + "^BC," + y + ","
                    + ifHumanRead + "," + Pos + ",N^FD" + barcodeConetent + "^FS";
        }
        return Print_Send(cCException(senddata));

    }

    /**
     * set the property of the text field block
     *
     * @param paperWidth    paperWidth(Width_of_text_block_in_dots): 1-4466
     * @param line          Maximum_number_of_lines:1-9999
     * @param linespace     linespace(Lines_to_add_or_delete_line_spacing): 0 - 9999
     * @param AlignmentJust AlignmentJust(Text_justification): 1: center. 2: right. 3: justified.
     *                      Otherwise: left.
     * @return if this operation execute success, return true. otherwise,
     * return false.
     */
    public boolean setFieldBlock(int paperWidth, int line, int linespace, int AlignmentJust) {
        // Unknown alignment codes fall back to left (L).
        String just = "L";
        switch (AlignmentJust) {
            case 1:
                just = "C";
                break;
            case 2:
                just = "R";
                break;
            case 3:
                just = "J";
                break;
            default:
                break;
        }
        if (((paperWidth > 4466) || (paperWidth < 1)) || ((line < 1) || (line > 9999)) || ((linespace < 0) || (linespace > 9999))) {
            return false;
        } else {
            String senddata = "^FB" + paperWidth + "," + line + "," + linespace + "," + just + ",0";
            return Print_Send(cCException(senddata));
        }

    }
}
