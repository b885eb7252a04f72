package com.fendario.print.PrintCommands;

import android.graphics.Bitmap;

import com.fendario.print.Transmission.Pipe;

/**
 * Printer Command TSPL
 *
 *
 */
public final class TSPL extends Print {


    /**
     * 初始化
     *
     * @param pipe
     */
    public TSPL(Pipe pipe) {
        super(pipe);
    }


    /**
     * 设置打印标签的尺寸
     *@param x 标签的宽度，以dot为单位
     *@param y 标签的高度，以dot为单位
     * @return
     */
    public boolean setSize(int x,int y){
        if(x < 0||y < 0) return false;
        byte[] Content=cCException("SIZE "+x+"dot,"+y+"dot\r\n");
        return Print_Send(Content);
    }

    /**
     * 设置间隙
     *@param m 标签间隙，以dot为单位
     *@param n 标签间隙偏移，以dot为单位
     * @return
     */
    public boolean setGAP(int m, int n) {
        if(m < 0||n < 0) return false;

        byte[] gap=("GAP "+m+ "dot," +n+"dot\r\n").getBytes();
        return Print_Send(gap);
    }

    /**
     * 设置书写方向
     @param n 方向 0 或 1
     * @return
     */
    public boolean setDirection(int n){
        if(!checkRange(n,0,1))
            return false;
        byte[] Direction=("DIRECTION "+n+"\r\n").getBytes();
        return Print_Send(Direction);
    }

    /**
     * 标签开始
     * @return
     */
    public boolean setLabelStart(){
        byte[] LabelStart=cCException("");
        return Print_Send(LabelStart);
    }

    /**
     * 打印标签数量
     *@param q 标签数量
     *@param r 一个标签的打印数量
     * @return
     */
    public boolean setLabelEnd(int q, int r) {
        if(q < 0||r < 0) return false;
        byte[] PrintCopies=cCException("PRINT "+q+","+r+"\r\n");
        return Print_Send(PrintCopies);
    }

    /**
     * 打印标签数量
     *@param set 标签数量
     * @return
     */
    public boolean setLabelEnd(int set){
        if (set<0) return false;
        return setLabelEnd(set,1);
    }

    /**
     * 打印标签数量
     * @return
     */
    public boolean setLabelEnd(){
        return setLabelEnd(1);
    }

    /**
     *切割命令
     * @return
     */
    public boolean setCut(){
        byte[] cut = cCException("");
        return Print_Send(cut);
    }


    /**
     *打印字符
     *@param x 字符的x轴坐标
     *@param y 字符的y轴坐标
     *@param font_name 字体名
     *@param rotation 旋转角度，按顺时针
     *@param x_multiplication 字符x轴的放大倍数
     *@param y_multiplication 字符y轴的放大倍数
     *@param content 打印内容
     * @return
     */
    public boolean printText(int x,int y,String font_name,int rotation,int x_multiplication,int y_multiplication,String content) {
        byte[] text=cCException("TEXT "+x+","+y+",\""+font_name+"\","+rotation+","+x_multiplication+","+y_multiplication+",\""+content+"\"\r\n");
        return Print_Send(text);
    }

    /**
     *打印字符
     *@param x 字符的x轴坐标
     *@param y 字符的y轴坐标
     *@param rotation 旋转角度，按顺时针
     *@param x_multiplication 字符x轴的放大倍数
     *@param y_multiplication 字符y轴的放大倍数
     *@param content 打印内容
     * @return boolean
     */
    public boolean printText(int x,int y,int rotation,int x_multiplication,int y_multiplication,String content) {
        return printText(x,y,"",rotation,x_multiplication,y_multiplication,content);
    }


    /**
     * 使用位图模式打印位图图像
     * @param x 位图图像的水平起点
     * @param y 位图图像的垂直起点
     * @param mode 指定位图模式
     * @param bitmap
     * @return
     */
    public boolean printBitmap(int x, int y, int mode, Bitmap bitmap) {
        int mod = (bitmap.getWidth() % 8);
        int add = 0;
        if(mod > 0)
            add =  1;
        int width = ((bitmap.getWidth() / 8) + add);
        int height = bitmap.getHeight();

        byte[] transData = new byte[width * height];

        int index =0;

        for(int i=0;i<bitmap.getHeight();i++)
        {
            for(int j=0;j<width;j++)
            {
                byte outByte = calculateChar(bitmap,(j*8),i);
                transData[index]= outByte;
                index++;
            }
        }
        byte[] head=cCException("BITMAP " +x+","+y+","+width+","+height+","+mode+",");
        if(!Print_Send(head))
            return false;

        if(! Print_Send(transData))
            return false;
        byte[] tail=cCException("\r\n");
        if(!Print_Send(tail))
            return false;
        return true;
    }

    /**
     * 按照指定的坐标位置从位图中取出字节数据
     * @param b
     * @param x
     * @param y
     * @return
     */
    private byte calculateChar(Bitmap b, int x, int y)
    {
        //取出1*8字节大小，超出宽度的点为白点
        byte output = 0;
        int z =0;
        int width = b.getWidth();
        int newX=x,newY=y;
        for(int i=7; i>=0;i--)
        {

            byte status = 0;
            if(newX >= width) status = 1;
            else status = isPrintPoint(b.getPixel(newX, newY));

            z=1<<i;
            output|=status*z;
            newX++;
        }
        return output;
    }

    /**
     * 判断颜色是否是黑点
     *
     * @param color 灰度值不小于阀值为白点
     * @return 1:非黑色点 0:黑色点
     */
    private byte isPrintPoint(int color)
    {
        double intensity = (((color & 0xff0000) >> 16)*0.3
                + ((color & 0xff00) >> 8)*0.59
                + (color & 0xff)*0.11);
        return (byte)(((int)intensity<Gray)? 0:1);
    }

    public boolean printBitmap(int x, int y, Bitmap bitmap){
        return printBitmap(x, y, 1,bitmap);
    }

    /**
     * 条形码
     * @param x x轴
     * @param y y轴
     * @param codetype 条码图案
     * @param height 高度
     * @param readable false为不打印文字
     * @param rotation 旋转
     * @param narrow 窄区宽
     * @param wide 宽区宽
     * @param content 要打印的内容
     * @return boolean
     */
    public boolean printCode128(int x, int y, String codetype, int height, boolean readable, int rotation, int narrow, int wide, String content){
        int flag=0;
        if(readable)
            flag=1;
        byte[] c=cCException("BARCODE "+x+","+y+",\""+codetype+"\","+height+","+flag+","+rotation+","+narrow+","+wide+",\""+content+"\"\r\n");
        return Print_Send(c);
    }

    /**
     * 条形码
     * @param x x轴
     * @param y y轴
     * @param height 高度
     * @param readable false为不打印文字
     * @param rotation 旋转
     * @param narrow 窄区宽
     * @param wide 宽区宽
     * @param content 要打印的内容
     * @return boolean
     */
    public boolean printCode128(int x, int y, int height, boolean readable, int rotation, int narrow, int wide, String content){
        return printCode128(x, y,  "128", height, readable, rotation, narrow, wide, content);
    }

    /**
     * 条形码
     * @param x x轴
     * @param y y轴
     * @param height 高度
     * @param readable false为不打印文字
     * @param narrow 窄区宽
     * @param wide 宽区宽
     * @param content 要打印的内容
     * @return boolean
     */
    public boolean printCode128(int x, int y, int height, boolean readable, int narrow, int wide, String content){
        return printCode128(x, y,  "128", height, readable, 0, narrow, wide, content);
    }


    /**
     * 二维码
     * @param x x轴
     * @param y y轴
     * @param ECC_level 纠错等级
     * @param cellwidth 单元宽度
     * @param Mode 模式
     * @param rotation
     * @param content
     * @return
     */
    public boolean printQRCode(int x, int y, String ECC_level, int cellwidth, String Mode, int rotation, String content){
        byte[] c=cCException("QRCODE "+x+","+y+","+ECC_level+","+cellwidth+","+Mode+","+rotation+",\""+content+"\"\r\n");
        return Print_Send(c);
    }

    /**
     * 二维码
     * @param x x轴
     * @param y y轴
     * @param ECC_level 纠错等级
     * @param cellwidth 单元宽度
     * @param content
     * @return
     */
    public boolean printQRCode(int x, int y, String ECC_level, int cellwidth, String content){
        return printQRCode(x, y, ECC_level, cellwidth, "", 0, content);
    }

    /**
     * 走纸多少dot
     * @param dot
     * @return
     */
    public boolean feed(int dot){
        byte[] c=cCException("FEED "+dot+"\r\n");
        return Print_Send(c);
    }

    /**
     * 走纸到下一张
     * @return
     */
    public boolean formFeed(){
        byte[] formFeed=cCException("FORMFEED\r\n");
        return Print_Send(formFeed);
    }

    /**
     * 自动检测
     * @return
     */
    public boolean autoDetect(){
        byte[] autoTest=cCException("AUTODETECT\r\n");
        return Print_Send(autoTest);
    }

    /**
     * 退纸
     * @param dot
     * @return
     */
    public boolean backFeed(int dot){
        byte[] c=cCException("BACKFEED "+dot+"\r\n");
        return Print_Send(c);
    }

    /**
     * 打印一个黑块
     * @param x x轴
     * @param y y轴
     * @param w 宽度
     * @param h 长度
     * @return boolean
     */
    public boolean printBar(int x, int y, int w, int h) {
        byte[] printBox = cCException("BAR " + x + "," + y + "," +w+","+h+ "\r\n");
        return Print_Send(printBox);
    }

    /**
     * 打印一个框
     * @param x1   左上角
     * @param y1
     * @param x2   右下角
     * @param y2
     * @param st  粗度
     * @return boolean
     */
    public boolean printBox(int x1, int y1, int x2, int y2, int st) {
        byte[] printBox = cCException("BOX " + x1 + "," + y1 + "," +x2+","+y2+","+st+ "\r\n");
        return Print_Send(printBox);
    }

}
