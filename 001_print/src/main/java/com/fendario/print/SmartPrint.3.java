package com.fendario.print;
import android.graphics.Bitmap;

import com.fendario.print.bean.JavaBean;
import com.fendario.print.until.BITMAPHEAD;
import com.fendario.zxing.encoding.EncodingHandler;
import com.google.zxing.WriterException;
import java.util.ArrayList;
import java.util.List;

public class SmartPrint {

    private String headData = "";
    private String midData = "";
    private String tailData = "";
    private int width = 0;
    private float mDPI = 203f;

    /**
     * 打印水平直线
     * @param command 打印指令 0 1 2 3
     * @param horizontal 横坐标位置
     * @param vertical 纵坐标位置
     * @param length 水平线段长度
     * @param thick 水平线段宽度
     * @return 布尔值
     */
    public boolean Print_HLine(int command, double horizontal, double vertical, double length, double thick ){
        // Converts inches to dots at mDPI (203). The cast truncates, so 1.5 inches becomes 304
        // dots, and a value just below zero becomes 0 and passes the range check.
        int dotx = (int) (mDPI * horizontal);
        int doty = (int) (mDPI * vertical);
        int dotlen = (int) (length * mDPI);
        int dotthick = (int) (thick * mDPI);
        String senddata;

        // Command 0 sends a bare field meant to sit inside a label opened with 2 and closed with
        // 3. Command 1 sends a complete label wrapped in ^XA...^XZ. Any other command returns
        // false without sending anything.
        switch (command){
            case 0:
                // Commands 0 and 1 accept positions of 0..32000 dots and lengths and thicknesses
                // of 1..32000. A thickness under 1/203 inch truncates to 0 and is rejected.
                if (dotx < 0 || dotx > 32000 || doty < 0 || doty > 32000 || dotlen < 1 || dotlen >32000 || dotthick < 1 || dotthick > 32000) {
                    return false;
                }
                //打印指定坐标、长度、宽度的水平直线（前置指令）
                senddata = "^FO" + dotx +","+ doty +"^GB"+ dotlen +",0,"+ dotthick +"^FS";
                if(!(Print_Send(cCException(senddata)))){
                    return false;
                }
                break;
            case 1:
                if (dotx < 0 || dotx > 32000 || doty < 0 || doty > 32000 || dotlen < 1 || dotlen >32000 || dotthick < 1 || dotthick > 32000) {
                    return false;
                }
                //打印指定坐标、长度、宽度的水平直线（后置指令）
                senddata = "^XA^FO" + dotx +","+ doty +"^GB"+ dotlen +",0,"+ dotthick +"^FS^XZ";
                if(!(Print_Send(cCException(senddata)))){
                    return false;
                }
                break;
            case 2:
                //开始标签内容
                if(!(DSZPLLabelStart())){
                    return false;
                }
                break;
            case 3:
                //结束标签内容
                if(!(Print_Send(cCException("^XZ")))){
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * 打印垂直直线
     * @param command 打印指令 0 1 2 3
     * @param horizontal 横坐标位置
     * @param vertical 纵坐标位置
     * @param length 垂直线段长度
     * @param thick 垂直线段宽度
     * @return 布尔值
     */
    public boolean Print_VLine(int command, double horizontal, double vertical, double length, double thick ) {
        // Uses the same conversion and limits as Print_HLine. Only the ^GB arguments differ: width
        // 0 and height dotlen.
        int dotx = (int) (mDPI * horizontal);
        int doty = (int) (mDPI * vertical);
        int dotlen = (int) (length * mDPI);
        int dotthick = (int) (thick * mDPI);
        String senddata;

        switch (command){
            case 0:
                if (dotx < 0 || dotx > 32000 || doty < 0 || doty > 32000 || dotlen < 1 || dotlen >32000 || dotthick < 1 || dotthick > 32000) {
                    return false;
                }
                //打印指定坐标、长度、宽度的垂直直线（前置指令）
                senddata = "^FO" + dotx +","+ doty +"^GB0,"+ dotlen +","+ dotthick +"^FS";
                if(!(Print_Send(cCException(senddata)))){
                    return false;
                }
                break;
            case 1:
                if (dotx < 0 || dotx > 32000 || doty < 0 || doty > 32000 || dotlen < 1 || dotlen >32000 || dotthick < 1 || dotthick > 32000) {
                    return false;
                }
                //打印指定坐标、长度、宽度的垂直直线（后置指令）
                senddata = "^XA^FO" + dotx +","+ doty +"^GB0,"+ dotlen +","+ dotthick +"^FS^XZ";
                if(!(Print_Send(cCException(senddata)))){
                    return false;
                }
                break;
            case 2:
                //开始标签内容
                if(!(DSZPLLabelStart())){
                    return false;
                }
                break;
            case 3:
                //结束标签内容
                if(!(Print_Send(cCException("^XZ")))){
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * 打印二维码标签
     * @param command 打印命令
     * @param darkness 标签浓度（0-30）
     * @param horizontal 横坐标位置
     * @param vertical 纵坐标位置
     * @param correct 纠错级别： L（7%）,M（15%）,Q（25%）,H（30%）
     * @param content 二维码标签内容
     * @return 布尔值
     */
    //qrcode
    public boolean Print_QRCode(int command, int darkness, double horizontal, double vertical, char correct, String content) {
        //检查错误纠正级别,0 <= args <= 30, flag in 'H','Q', 'M', 'L'
        int dotx = (int) (mDPI * horizontal);
        int doty = (int) (mDPI * vertical);
        String senddata;


        switch (command){
            case 0:
                // darkness is sent with ~SD and must be 0..30. correct must be H, Q, M or L. Both
                // are checked before anything is sent.
                if (dotx < 0 || dotx > 32000 || doty < 0 || doty > 32000 || darkness < 0 || darkness > 30) {
                    return false;
                }
                if (!(correct == 'H' || correct == 'Q' || correct == 'M' || correct == 'L')) {
                    return false;
                }
                String str = content.replace("^","\\5E");
                String temp = str.replace("~","\\7E");
                senddata = "~SD" + darkness + "^LH0,0^FO" + dotx +","+ doty +",0" + "^BQN,2,5,"+ "L" + "^FH\\" + "^FD" +correct+ "A," + temp + "^FS";
                // The ^FH\ before ^FD decodes the \5E and \7E written by the replacements back
                // into ^ and ~, so content containing them does not start a new command.
                if(!(Print_Send(cCException(senddata)))){
                    return false;
                }
                break;
            case 1:
                if (dotx < 0 || dotx > 32000 || doty < 0 || doty > 32000 || darkness < 0 || darkness > 30) {
                    return false;
                }
                if (!(correct == 'H' || correct == 'Q' || correct == 'M' || correct == 'L')) {
                    return false;
                }
                // A null content throws a NullPointerException here, and also in case 0.
                str = content.replace("^","\\5E");
                temp = str.replace("~","\\7E");
                senddata = "^XA" + "~SD" + darkness + "^LH0,0^FO" + dotx +","+ doty +",0" + "^BQN,2,5,"+ "L" + "^FH\\" + "^FD" + correct+ "A," + temp + "^FS" + "^XZ";
                boolean r1 = Print_Send(cCException(senddata));
                // Writes the full command and the send result to standard output.
                System.out.println("QR数据："+senddata+";返回结果:"+r1);
                if(!r1){
                    return false;
                }
                break;
            case 2:
                //开始标签内容
                if(!(DSZPLLabelStart())){
                    return false;
                }
                break;
            case 3:
                //结束标签内容
                if(!(Print_Send(cCException("^XZ")))){
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * 打印二维码标签
     * @param command 打印命令
     * @param horizontal 横坐标位置
     * @param vertical 纵坐标位置
     * @param inchSize 二维码边长：英寸
     * @param content  二维码内容
     * @return
     */
    public boolean DSZPLPrintQRCodeEx(int command,double horizontal, double vertical, double inchSize,String content) {
        boolean res1, res2, res3;
        switch (command) {
            // On a WriterException, the stack trace is printed and control breaks to the final
            // return false.
            case 0: {//打印
                try {
                    // The QR side length is in dots, so 1 inch gives 203. The bitmap is created
                    // before anything is sent, so a WriterException sends nothing.
                    Bitmap QR = EncodingHandler.createQRCode(content, (int)(inchSize * mDPI));
                    return DSZPLPrintDrawImage((int)(horizontal * mDPI), (int)(vertical * mDPI), QR);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
            break;
            case 1: {//打印
                try {
                    Bitmap QR = EncodingHandler.createQRCode(content, (int)(inchSize * mDPI));
                    // All three sends run even when an earlier one fails. The result is true only
                    // when all three succeed.
                    res1 = DSZPLLabelStart();
                    res2 = DSZPLPrintDrawImage((int)(horizontal * mDPI), (int)(vertical * mDPI), QR);
                    res3 = DSZPLLabelEnd();
                    return res1 && res2 && res3;
                } catch (WriterException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            case 2: {//开始标签内容
                return DSZPLLabelStart();
            }
            case 3: {//结束标签内容
                return DSZPLLabelEnd();
            }
            default:
                return false;
        }

        return false;

    }

    /**
     * 为打印机提供的打印二值bmp图像的内部接口，这个接口调用了Print_Send()函数，实现使用二进制数据打印图像功能
     * @param date 二进制数据
     * @param x x坐标位置
     * @param y y坐标位置
     * @return
     */
    private boolean printpic(byte[] date, double x, double y) {
        mylog("Enter printpic()\r\n");
        //先行进纸处理
        int temp = (int) (y * 180);
        if (temp > 255) {
            for (int i = 0; i < temp / 255; i++) {
                Print_Send(new byte[] { 0x1b, 0x4a, (byte) 0xff });
            }
        }
        Print_Send(new byte[] { 0x1b, 0x4a, (byte) (temp & 0xff) });

        //根据bmp图的二进制数据获得bmp图各参数
        BITMAPHEAD head = BITMAPHEAD.getbitmaphead();
        int iwidthpixelsize = 0;                //图片宽度
        int iheightpixelsize = 0;               //图片高度
        // Source rows are padded to a multiple of 4 bytes. For example, 10 pixels at 24 bits take
        // 30 bytes, and (30 + 3) / 4 * 4 = 32.
        long lineByte = (head.biWidth*head.biBitCount/8 + 3) / 4 * 4;
        long dwOldSize = head.biSizeImage;
        if (dwOldSize == 0) {
            // 54 is the 14-byte BMP file header plus the 40-byte info header, so this is the pixel
            // data size when the header leaves biSizeImage at 0.
            dwOldSize = head.bfSize - 54;
        }
        //计算需要填充的0个数
        long wid = head.biWidth % 4;
        if (wid > 0) {
            wid = 4 - wid;
        }
        //计算虚拟像素宽度
        wid += head.biWidth;
        long dwNewSize = 0;
        //计算位图实际数据大小
        long dwNewSizeWidth = head.biWidth/8;
        if ((head.biWidth % 8) == 0) {
            dwNewSizeWidth = (head.biWidth/8);
        } else {
            dwNewSizeWidth = (head.biWidth/8)+1;
        }
        //计算新图像长度
        if (dwNewSizeWidth % 4 != 0) {
            wid = 4 - dwNewSizeWidth % 4;
            dwNewSizeWidth += wid;
        }
        //计算位图实际数据大小
        dwNewSize = dwNewSizeWidth * head.biHeight;
        //新位图buffer
        byte[] pNew = new byte[(int) dwNewSize];
        int dwOldIndex = 0;
        int btmp = 0;
        //每个二进制单位的临时数组
        int[] btmpary = new int[8];

        iwidthpixelsize = (int) head.biWidth;
        iheightpixelsize = (int) head.biHeight;

        //打印图片的行数,纵向
        for (int iheight = 0; iheight < iheightpixelsize; iheight++) {
            //打印图片的列数,横向
            for (int iwidth = 0; iwidth < iwidthpixelsize; iwidth++) {
                //一个byte数据单元
                for (int iindex = 0; iindex < 8; iindex++) {
                    int B = date[(int) ((iheight)*lineByte + iwidth*3 + 2)];
                    int G = date[(int) ((iheight)*lineByte + iwidth*3 + 1)];
                    int R = date[(int) ((iheight)*lineByte + iwidth*3)];
                    int maxcolor = (R + G + B) / 3;
                    if (maxcolor >= 0) {
                        btmpary[iindex] = 1;
                    } else {
                        btmpary[iindex] = 0;
                    }
                    btmp = ((btmp) | ((btmpary[iindex]) << (7-iindex)));
                    if (iindex != 7) {
                        iwidth++;            //此处要迭代
                    }
                    //已到行尾
                    if (iwidth >= iwidthpixelsize) {
                        break;
                    }
                }
                // After the inner loop, iwidth points at the last pixel packed into this byte, or
                // at the row end when the row stops mid-byte. (iwidth-1)/8 therefore still gives
                // this byte's index: pixels 8..15 end with iwidth 15, and (15-1)/8 = 1. A 10-pixel
                // row ends its second byte at iwidth 10, and (10-1)/8 = 1.
                dwOldIndex = (int) (iheight*dwNewSizeWidth + (iwidth-1)/8);
                pNew[dwOldIndex] = (byte) btmp;
                btmp = 0;
                for (int idataindex1 = 0; idataindex1 < 8; idataindex1++) {
                    btmpary[idataindex1] = 0;
                }
            }
        }

        //重新改变文件头信息
        head.bfSize = 62 + dwNewSize;
        head.bfOffBits = (head.bfSize - dwNewSize);

        head.biBitCount = 1;
        head.biSizeImage = dwNewSize;

        byte[] bcommand_head = new byte[] { 0x1b, 0x2a };
        byte[] bcommand_size = new byte[2];
        //每打印24bit，换行回车
        byte[] bcommand_tail = new byte[] { 0x1b, 0x4a, 0x18, 0x0d };

        //计算横坐标的值
        int temp_x = (int) (x * 60);
        byte[] postionx = new byte[4];
        postionx[0] = 0x1B;
        postionx[1] = 0x24;
        postionx[2] = (byte) (temp_x & 0xFF);
        postionx[3] = (byte) ((temp_x & 0xFF00) >> 8);

        //每行显示的像素数ihsize
        int n1 = (int) 0;
        // This is the bytes per packed row, padding included. Times 8 it gives the dot columns per
        // band: 16 bytes give 128 columns, sent as size bytes 128, 0.
        int ihbytesize = (int) ((pNew.length) / (head.biHeight));
        n1 = ihbytesize * 8;

        //总共打印的列数
        int ivdot = (int) 0;
        // The image is printed in bands of 24 rows, rounded up, so 50 rows give 3 bands.
        if ((head.biHeight % 24) == 0) {
            ivdot = (byte) (head.biHeight/24);
        } else {
            ivdot = (byte) (head.biHeight/24) + 1;
        }

        System.out.println("$$$V bytes=" + ivdot);

        int isize = (int) (n1);
        //每行的像素数预留两个byte存放
        bcommand_size[0] = (byte) (isize & 0xFF);        //低位 1-255
        bcommand_size[1] = (byte) ((isize >> 8) & 0xFF);    //高位 1-255

        //每行打印24bit需要的数据量
        int icommandsize = 5 + ihbytesize*3*8 + 4;
        byte[] bcommand = new byte[icommandsize];

        //每打印1列空出24Byte
        byte[] bcontentcol = new byte[24];
        int ifilesize = pNew.length;
        for (int i24 = 0; i24 < ivdot; i24++) {
            // The position is sent again before every band because the tail's carriage return goes
            // back to the left margin. Its result is not checked; only the band command's result
            // is.
            Print_Send(postionx);
            int i = 0;
            int iindex = 0;

            //1、头数据
            for (i = 0; i < bcommand_head.length; i++) {
                bcommand[iindex++] = bcommand_head[i];
            }
            //2、图形模式
            bcommand[iindex++] = 0x27;
            //3、数据内容
            for (i = 0; i < bcommand_size.length; i++) {
                bcommand[iindex++] = bcommand_size[i];
            }

            int ipinindex = (int) 0;
            for (int iline = 0; iline < ihbytesize; iline++) {
                for (int ipincol = 0; ipincol < 24; ipincol++) {
                    // Row-major index into pNew for band i24, row ipincol inside the band and byte
                    // column iline. For example, band 1, row 2, byte 3 at 16 bytes per row is
                    // 1*24*16 + 2*16 + 3 = 419. Rows past the end of the image are read as 0,
                    // which prints blank.
                    ipinindex = (int) (i24 * 24 * ihbytesize + (ipincol * ihbytesize + iline));
                    if (ipinindex >= ifilesize) {
                        bcontentcol[ipincol] = (byte) 0;
                    } else {
                        bcontentcol[ipincol] = pNew[ipinindex];
                    }
                }

                //bcontentcol进行变换，每24Byte变3byte
                byte[] bdata = new byte[24];
                byte btmp1 = (byte) 0;
                int isepindex = 0;
                for (int j = 0; j < 8; j++) {
                    isepindex = 0;
                    for (int m = 0; m < 3; m++) {
                        for (int iinb = 0; iinb < 8; iinb++) {
                            // Moves bit (7-j) of row iinb up to bit 7 and then down by iinb, so in
                            // each group of 8 rows the top row ends up in the high bit. Dot column
                            // j of this byte column thus becomes 3 vertical bytes covering the
                            // band's 24 rows.
                            btmp1 |= ((bcontentcol[isepindex*8 + iinb] & (1 << (7-j))) << j) >> iinb;
                        }
                        bdata[j*3 + isepindex] = btmp1;
                        btmp1 = 0;
                        isepindex++;
                    }
                    //赋值
                    for (i = 0; i < 3; i++) {
                        bcommand[iindex++] = bdata[j*3+i];
                    }
                }
            }

            //tail
            for (int itailindex = 0; itailindex < bcommand_tail.length; itailindex++) {
                bcommand[iindex++] = bcommand_tail[itailindex];
            }
            boolean res = Print_Send(bcommand);
            // Stops at the first band that fails to send; the bands before it have already been
            // sent.
            if (!res) {
                return false;
            }
        }
        return true;
    }

    /**
     * Clears the three line buffers. tableWidth is the full table width in the same units as
     * cellWidth, and it is used only to check first-column cells.
     */
    public void DSTableBegin(int tableWidth){
        headData = "";
        midData = "";
        tailData = "";
        width = tableWidth;
    }

    /**
     * 向表格添加单元格
     * @param rowType 行类型
     * @param columnType 列类型
     * @param cellWidth 单元格宽度
     * @param align 对齐方式
     * @param rightBottomType 右下角类型
     * @param text 文本内容
     * @return
     */
    public boolean DSAddCell(int rowType, int columnType, int cellWidth, int align, int rightBottomType, String text) {
        int textByteLen;
        // Padding is counted in bytes of cCException(text), and each width unit gives 2 bytes of
        // text space beside one border glyph. For example, cellWidth 4 with 3 text bytes gets 5
        // trailing spaces when left-aligned, and 2 before plus 3 after when centred. Text longer
        // than cellWidth*2 is not cut and gets no padding.
        byte[] bytes = cCException(text);
        textByteLen = bytes.length;
        switch (rowType) {
            case 0:
                switch (columnType) {
                    case 0:
                        // The first cell of the first row assigns headData and midData instead of
                        // appending to them, while tailData keeps accumulating.
                        headData = "\u250f";
                        midData = "\u2503";
                        tailData += "\u2523";
                        for (int i = 0; i < cellWidth; i++) {
                            headData += "\u2501";
                            tailData += "\u2501";
                        }
                        // A first cell narrower than width gets a top junction, one equal to width
                        // closes the top border, and a wider one returns false.
                        if (cellWidth < width) {
                            headData += "\u2533";
                        } else if (cellWidth == width) {
                            headData += "\u2513";
                        } else {
                            return false;
                        }
                        switch (align) {
                            case 0:    //居左对齐
                                int startpoint = 0;
                                midData += text;
                                for (int j = 0; j < (cellWidth * 2) - textByteLen; j++) {
                                    midData += " ";
                                }
                                midData += "\u2503";
                                break;
                            case 1:    //居中对齐
                                startpoint = ((cellWidth * 2) - textByteLen) / 2;
                                for (int j = 0; j < startpoint; j++) {
                                    midData += " ";
                                }
                                midData += text;
                                for (int j = 0; j < (cellWidth * 2) - startpoint - textByteLen; j++) {
                                    midData += " ";
                                }
                                midData += "\u2503";
                                break;
                            case 2:    //居右对齐
                                startpoint = (cellWidth * 2) - textByteLen;
                                for (int j = 0; j < startpoint; j++) {
                                    midData += " ";
                                }
                                midData += text;
                                midData += "\u2503";
                                break;
                            default:
                                return false;
                        }

                        break;
                    case 1:
                        for (int i = 0; i < cellWidth; i++) {
                            headData += "\u2501";
                            tailData += "\u2501";
                        }
                        headData += "\u2533";
                        switch (align) {
                            case 0:    //居左对齐
                                int startpoint = 0;
                                midData += text;
                                for (int j = 0; j < (cellWidth * 2) - textByteLen; j++) {
                                    midData += " ";
                                }
                                midData += "\u2503";
                                break;
                            case 1:    //居中对齐
                                startpoint = ((cellWidth * 2) - textByteLen) / 2;
                                for (int j = 0; j < startpoint; j++) {
                                    midData += " ";
                                }
                                midData += text;
                                for (int j = 0; j < (cellWidth * 2) - startpoint - textByteLen; j++) {
                                    midData += " ";
                                }
                                midData += "\u2503";
                                break;
                            case 2:    //居右对齐
                                startpoint = (cellWidth * 2) - textByteLen;
                                for (int j = 0; j < startpoint; j++) {
                                    midData += " ";
                                }
                                midData += text;
                                midData += "\u2503";
                                break;
                            default:
                                return false;
                        }
                        break;
                    case 2:
                        for (int i = 0; i < cellWidth; i++) {
                            headData += "\u2501";
                            tailData += "\u2501";
                        }
                        // The last column of the first row closes the top border line with the
                        // right corner and CRLF.
                        headData += "\u2513\r\n";
                        switch (align) {
                            case 0:    //居左对齐
                                int startpoint = 0;
                                midData += text;
                                for (int j = 0; j < (cellWidth * 2) - textByteLen; j++) {
                                    midData += " ";
                                }
                                midData += "\u2503";
                                break;
                            case 1:    //居中对齐
                                startpoint = ((cellWidth * 2) - textByteLen) / 2;
                                for (int j = 0; j < startpoint; j++) {
                                    midData += " ";
                                }
                                midData += text;
                                for (int j = 0; j < (cellWidth * 2) - startpoint - textByteLen; j++) {
                                    midData += " ";
                                }
                                midData += "\u2503";
                                break;
                            case 2:    //居右对齐
                                startpoint = (cellWidth * 2) - textByteLen;
                                for (int j = 0; j < startpoint; j++) {
                                    midData += " ";
                                }
                                midData += text;
                                midData += "\u2503";
                                break;
                            default:
                                return false;
                        }
                        break;
                    default:
                        return false;
                }
                // rightBottomType picks the glyph under this cell's right border: 0 cross, 1 right
                // tee, 2 bottom tee, 3 bottom-right corner. An invalid value returns false after
                // the buffers have already been appended to.
                switch (rightBottomType) {
                    case 0:
                        tailData += "\u254b";
                        break;
                    case 1:
                        tailData += "\u252b";
                        break;
                    case 2:
                        tailData += "\u253b";
                        break;
                    case 3:
                        tailData += "\u251b";
                        break;
                    default:
                        return false;
                }
                // A row ends at the last column, or at a first column as wide as the table. The
                // border line under the row is then moved from tailData into midData, so midData
                // holds every finished row in order.
                if ((columnType == 0 && cellWidth == width) || columnType == 2) {
                    midData += "\r\n";
                    tailData += "\r\n";
                    midData += tailData;
                    tailData = "";
                }
                break;
            case 1:
                // In a middle row, the first column opens the text line with a vertical border and
                // the line below with a left tee.
                if (columnType == 0) {
                    midData += "\u2503";
                    tailData += "\u2523";
                }
                switch (align) {
                    case 0:    //居左对齐
                        int startpoint = 0;
                        midData += text;
                        for (int j = 0; j < (cellWidth * 2) - textByteLen; j++) {
                            midData += " ";
                        }
                        midData += "\u2503";
                        break;
                    case 1:    //居中对齐
                        startpoint = ((cellWidth * 2) - textByteLen) / 2;
                        for (int j = 0; j < startpoint; j++) {
                            midData += " ";
                        }
                        midData += text;
                        for (int j = 0; j < (cellWidth * 2) - startpoint - textByteLen; j++) {
                            midData += " ";
                        }
                        midData += "\u2503";
                        break;
                    case 2:    //居右对齐
                        startpoint = (cellWidth * 2) - textByteLen;
                        for (int j = 0; j < startpoint; j++) {
                            midData += " ";
                        }
                        midData += text;
                        midData += "\u2503";
                        break;
                    default:
                        return false;
                }
                for (int i = 0; i < cellWidth; i++) {
                    tailData += "\u2501";
                }
                switch (rightBottomType) {
                    case 0:
                        tailData += "\u254b";
                        break;
                    case 1:
                        tailData += "\u252b";
                        break;
                    case 2:
                        tailData += "\u253b";
                        break;
                    case 3:
                        tailData += "\u251b";
                        break;
                    default:
                        return false;
                }
                if ((columnType == 0 && cellWidth == width) || columnType == 2) {
                    midData += "\r\n";
                    tailData += "\r\n";
                    midData += tailData;
                    tailData = "";
                }
                break;
            case 2:
                // In the last row, the line below is the bottom border. It starts with the
                // bottom-left corner, joins cells with bottom tees and ends with the bottom-right
                // corner; rightBottomType is not used here.
                if (columnType == 0) {
                    midData += "\u2503";
                    tailData += "\u2517";
                }
                switch (align) {
                    case 0:    //居左对齐
                        int startpoint = 0;
                        midData += text;
                        for (int j = 0; j < (cellWidth * 2) - textByteLen; j++) {
                            midData += " ";
                        }
                        midData += "\u2503";
                        break;
                    case 1:    //居中对齐
                        startpoint = ((cellWidth * 2) - textByteLen) / 2;
                        for (int j = 0; j < startpoint; j++) {
                            midData += " ";
                        }
                        midData += text;
                        for (int j = 0; j < (cellWidth * 2) - startpoint - textByteLen; j++) {
                            midData += " ";
                        }
                        midData += "\u2503";
                        break;
                    case 2:    //居右对齐
                        startpoint = (cellWidth * 2) - textByteLen;
                        for (int j = 0; j < startpoint; j++) {
                            midData += " ";
                        }
                        midData += text;
                        midData += "\u2503";
                        break;
                    default:
                        return false;
                }
                for (int i = 0; i < cellWidth; i++) {
                    tailData += "\u2501";
                }
                if ((columnType == 0 && cellWidth == width) || columnType == 2) {
                    midData += "\r\n";
                    tailData += "\u251b";
                    tailData += "\r\n";
                    midData += tailData;
                    tailData = "";
                } else {
                    tailData += "\u253b";
                }
                break;
            default:
                return false;
        }
        return true;
    }
    /**
     * 判断文字是否是中文
     * @param c 文字
     * @return
     */
    private boolean IsChinese(char c){
        // Ideographs, CJK symbols and punctuation, half-width and full-width forms, and general
        // punctuation all count as Chinese.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if(ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B ||
                ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
                ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS ||
                ub == Character.UnicodeBlock.GENERAL_PUNCTUATION ){
            return true;
        }
        return false;
    }
    private List<JavaBean>    dataBeanList = new ArrayList<>();//存放JavaBean的list
    private int            maxRow           = 0;
    private Boolean        hasSecond        = false;
    private JavaBean       javaBean         = null;
    private String         sencondData      = "";
    private List<String>   dataList         = new ArrayList<>();
    private int            newTextlen       = 0;
}
