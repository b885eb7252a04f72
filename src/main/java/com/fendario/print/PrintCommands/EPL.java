/*
 * Builds label printer commands by joining fixed command text with the caller's numbers and data.
 * Each string goes through the inherited cCException and Print_Send, and each public method
 * returns whether the send succeeded. Most drawing methods return false before sending anything if
 * a coordinate or size is negative. printBitmap also turns an Android Bitmap into a
 * one-bit-per-pixel raster, eight pixels per byte, and sends those bytes after a text header.
 * Methods keep no state between calls, so the caller decides the order of commands on the pipe.
 */
package com.fendario.print.PrintCommands;

import android.graphics.Bitmap;

import com.fendario.print.Transmission.Pipe;

public class EPL extends  Print{
    public EPL(Pipe pipe) {
        super(pipe);
    }

    private boolean printToBytes(String str)
    {
        // Every text command passes through here, so the boolean each public method returns is the
        // result of Print_Send.
        return Print_Send(cCException(str));
    }

    /*
    *   Page formatting commands
    * */
    /*
          作用:        开始标签指令
     */
    public boolean setLabelStart(){
        return printToBytes("");
    }

    /*
           作用:        结束标签指令
       */
    public boolean setLabelEnd(){
        return printToBytes("");
    }

    /*
    *   设置标签长度
    *   length : 0-65535
    *   Interval: 0-240
    * */
    public boolean setLabelLength(int Length,int Interval){
        // If checkRange rejects either value, false is returned and no bytes are sent.
        if(!checkRange(Length,0,65535))return false;
        if(!checkRange(Interval,0,240))return  false;
        return printToBytes("" + Length + "" + Interval + "\r\n");
    }

    /*
    *设置打印方向
     */
    public boolean setPrintDirection(boolean direction){
        if (direction)
            return printToBytes("") ;
        else
            return printToBytes("") ;
    }

    /*
    *---宽度单位为点-----
     */
    public boolean setLabelWidth(int width){
        // Zero is accepted; only negative widths are rejected.
        if(width < 0) return false;
        return printToBytes("" + width + "\r\n");
    }
/*
    打印顶部
 */
    public boolean disableTopOfBack(){
        return printToBytes("");
    }

    public boolean enableTopOfBack(){
        return printToBytes("");
    }

    /*
              作用:        绘制矩形框
          参数:        startHP：左上角的 HP 位置
         Startvp: 左上角的 VP 位置
        Thickness: 线条粗细
        width：右下角的HP 位置
        Height：右下角的VP 位置

          */
    public boolean boxDraw(int startHP,int startVP,int Thickness,int width,int Height){
        // All five values must be zero or more; any negative one returns false without sending.
        if (startHP < 0|| startVP < 0||Thickness < 0||width < 0 || Height < 0 )
            return false;
        return printToBytes("" + startHP + "" + startVP + "" + Thickness + "" + width + "" + Height + "\r\n");
    }
    /*
               作用:        绘制黑色线条
           参数:        startHP：左上角的 HP 位置
           startVP: 左上角的 VP 位置
           Width：右下角的HP 位置
           Height：右下角的VP 位置

             */
    public boolean lineDrawBlack(int startHP,int startVP,int Width,int Height){
        if (startHP < 0|| startVP < 0 || Width < 0 || Height < 0 )
            return false;
        return printToBytes("" + startHP + "" + startVP + "" + Width + "" + Height + "\r\n");
    }

    /*
       作用:        在给定区域内自左上角到右下角绘制一条斜线
           参数:        startHP：左上角的 HP 位置
           startVP: 左上角的 VP 位置
           Width：右下角的HP 位置
           Height：右下角的VP 位置
           Thickness:   线条粗细

      */
    public boolean lineDrawDiagonal(int startHP,int startVP,int Width,int Height,int Thickness){
        if (startHP < 0|| startVP < 0|| Width < 0|| Height < 0|| Thickness < 0)
            return false;
        return printToBytes("" + startHP + "" + startVP + "" + Width + "" + Height + "" + Thickness + "\r\n");
    }
              /*
          作用:        绘制白色线条
           */

    public boolean lineDrawWhite(int startHP,int startVP,int Width,int Height){
        if (startHP < 0|| startVP < 0 || Width < 0 || Height < 0 )
            return false;
        return printToBytes("" + startHP + "" + startVP + "" + Width + "" + Height + "\r\n");
    }
/*
          作用:        异或或绘制
           */
    public boolean lineDrawExclusiveOR(int startHP,int startVP,int Width,int Height){
        if (startHP < 0|| startVP < 0 || Width < 0 || Height < 0 )
            return false;
        return printToBytes("" + startHP + "" + startVP + "" + Width + "" + Height + "\r\n");
    }

    /*
                   文字打印指令
     *  direction   0：正常打印，1：逆时针90度旋转，2：逆时针180度旋转，3：逆时针270度旋转。
     *  widthScale  字符宽度，以0为基准放大，合法值0-9。1：原大小的两倍宽，9：原大小的10倍宽
     *  heightScale 字符高度，以0为基准放大，合法值0-9。1：原大小的两倍高，9：原大小的10倍高
     *  AntiWhite  是否反白
     *  font        字体(字符编码)默认8，基本8号英文字体
     *  Data       打印数据
     * */
    public boolean printText(int x, int y, int direction, int widthScale, int heightScale, boolean AntiWhite, int font, String data) {
        int styleDir;
        // Values 1 to 3 pass through unchanged; any other value, such as 4 or -1, becomes 0, so a
        // bad direction prints unrotated instead of failing.
        switch (direction){
            case 1:styleDir = 1;break;
            case 2:styleDir = 2;break;
            case 3:styleDir = 3;break;
            default :styleDir = 0;break;
        }
        String strTemp = "";
        strTemp = "" + x + "" + y + "" + styleDir + "" + font + "" + widthScale + "" + heightScale + "";
        // The reverse flag only selects which of two fixed fragments is appended after the numeric
        // fields.
        if (AntiWhite)
             strTemp += "";
        else
            strTemp += "";
        strTemp += ""+data +"";
        return printToBytes(strTemp);
    }
    public boolean printText(int x, int y, int direction, int widthScale, int heightScale, boolean AntiWhite, String data) {

        // Uses font 8 when no font is given.
        return printText( x,  y,  direction,  widthScale,  heightScale,  AntiWhite, 8, data);
    }
    public boolean printText(int x, int y, int widthScale, int heightScale, boolean AntiWhite, String data) {

        // Uses direction 0 and font 8.
        return printText( x,  y,0,  widthScale,  heightScale,  AntiWhite, 8, data);
    }


    /*
        条码打印指令
     * x
     * y
     * direction  0：正常打印，1：逆时针90度旋转，2：逆时针180度旋转，3：逆时针270度旋转。
     * stripsWidth  窄条码宽度，合法值1-9
     * barHeight    条码高度合法值,范围 0 到1088 个点
     * printNote    打印注释开关
     * data         条码数据
     *
     * */
    public boolean printCode128(int x, int y, int direction, int stripsWidth, int barHeight, boolean printNote, String data){
        int styleDir;
        switch (direction){
            case 1:styleDir = 1;break;
            case 2:styleDir = 2;break;
            case 3:styleDir = 3;break;
            default :styleDir = 0;break;
        }
        String strTemp = "";
        strTemp = "" + x + "" + y + "" + styleDir + "" + stripsWidth  + "" + barHeight + "";
        // printNote selects which of two fixed fragments follows the numeric fields.
        if (printNote){
            strTemp+="";
        }else {
            strTemp+="";
        }
        strTemp += ""+ data +"";
        return printToBytes(strTemp);

    }
    public boolean printCode128(int x, int y, int stripsWidth, int barHeight, boolean printNote, String data){
        // Uses direction 0.
        return printCode128(x,y,0,stripsWidth,barHeight,printNote,data);

    }

    /*
     *    打印二维码
     * x
     * y
     * size      带头符大小范围：1-10
     * error     纠错等级：0-L 纠错能力：7% 1-M 纠错能力：15%
     *                     2-Q 纠错能力：25% 3-H 纠错能力：30%
     *  data    条码数据
     * */
    public boolean printQrCode(int x, int y, int size, int error, String data)  {
        String strTemp = "";
        strTemp = "" + x + "" + y + "" + size + "";
        // Levels 0, 2 and 3 each have their own case. Level 1 and any other value, such as 7, use
        // the default fragment.
        switch (error){
            case 0:  strTemp += "";break;
            case 2:  strTemp += "";break;
            case 3:  strTemp += "";break;
            default:strTemp += "";break;
        }
        strTemp += ""+ data +"";
        return printToBytes(strTemp);
    }

    public boolean printBitmap(Bitmap bitmap, int x, int y){
        int callWidth = bitmap.getWidth() ;
        int callHigh = bitmap.getHeight() ;
        // Bytes per row, rounded up: a 20-pixel-wide bitmap gives 20/8 = 2 with remainder 4, so 3
        // bytes.
        int width=callWidth/8;
        if(callWidth%8 > 0)
            width++;
        int height=callHigh;
        // Rows are stored one after another, top to bottom; a 20x10 bitmap needs 3*10 = 30 bytes.
        byte[] graphicsData=new byte[width*height];
        int dataIndex=0;
        for(int hIndex=0;hIndex < height;hIndex++)
        {
            for(int wIndex=0;wIndex<width;wIndex ++)
            {
                // The pixel column that the first bit of this byte covers: byte 2 starts at column
                // 16.
                int w_pixel = wIndex *8;
                graphicsData[dataIndex ++]=calculateChar(bitmap,w_pixel,hIndex);
            }
        }
        String str= "" + x + "" + y + "" + width + "" + height + "";
        // Because && short-circuits, the raster bytes are sent only if the header send succeeded.
        return printToBytes(str) && Print_Send(graphicsData);
    }

    private byte calculateChar(Bitmap bitmap, int w_pixel, int h_pixel) {
        byte resultData = 0;
        int callWidth = bitmap.getWidth() ;
        // The leftmost pixel goes to bit 7 and the eighth to bit 0.
        for(int dataShift = 7;dataShift >= 0;dataShift--) {
            // Columns past the right edge are set to 1: with w_pixel 16 and width 20, columns 16
            // to 19 come from the bitmap and 20 to 23 set the low four bits.
            if(w_pixel < callWidth)
                resultData |= isPrintPoint(bitmap.getPixel(w_pixel, h_pixel)) << dataShift;
            else
                resultData |=1 << dataShift;
            w_pixel++;
        }
        return resultData;
    }
    /**
     * @Description: 二值化图像处理 0，1
     */
    private byte isPrintPoint(int pixel) {
        byte result;
        // Reads the red, green and blue bytes of the packed ARGB pixel; alpha is ignored.
        int Red=(pixel & 0xff0000) >> 16 ;
        int Green=(pixel & 0xff00) >> 8 ;
        int Blue=(pixel & 0xff);
        // Weighted brightness: pure red 0xFF0000 gives 255*0.3 = 76.5, truncated to 76.
        int gray = (int)(Red *0.3 +Green*0.59+Blue * 0.11);
        // Gray is the threshold from the superclass; darker pixels give 0, and pixels at or above
        // it give 1, like the padding columns.
        if(gray < Gray)
            result = 0;
        else
            result = 1;
        return result;
    }

    /*
    执行小标走纸
     */
    public boolean DSTear2Cut(){
        // These bytes go straight to Print_Send, without the cCException step used for text
        // commands.
        byte[] cmd = {70,67};
        return  Print_Send(cmd);
    }


}
