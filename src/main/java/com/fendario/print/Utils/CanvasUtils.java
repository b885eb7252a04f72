/*
 * Draws text, lines, shapes, Code 128 barcodes and QR codes onto an in-memory bitmap. Both public
 * constructors first run the private one, which builds the Paint and the baseline offset, then
 * attach a Canvas to the bitmap and fill it white. Every draw call uses the single mutable mPaint,
 * so style, colour, font size and path effects set by one call carry into later ones until changed
 * or reset. Text calls take y as the top of the line and add offset to reach the baseline.
 */
package com.fendario.print.Utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.fendario.zxing.encoding.EncodingHandler;
import com.google.zxing.WriterException;

public class CanvasUtils {

    protected Bitmap mBitmap;
    protected Canvas mCanvas;
    protected Paint mPaint;
    /**
     * Distance from the top of a line to its baseline, computed as leading minus the negative
     * ascent. For example, an ascent of -10 with leading 0 gives 10.
     */
    protected float offset;
    /**
     * Extra gap in pixels added between wrapped rows by drawTextWrap.
     */
    protected float lineSpacing = 0;

    public CanvasUtils(int width, int height){
        this();
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mCanvas.drawColor(Color.WHITE);
    }

    public CanvasUtils(Bitmap bitmap){
        this();
        // The given bitmap is drawn on directly, so it must be mutable, and its current content is
        // wiped to white.
        this.mBitmap = bitmap;
        mCanvas = new Canvas(mBitmap);
        mCanvas.drawColor(Color.WHITE);
    }

    private CanvasUtils(){
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Computed for the Paint's default text size; setFontSize recomputes it.
        offset = fm.leading - fm.ascent;
    }

    public void setPaint(Paint paint){
        // offset keeps the value computed for the old paint until setFontSize runs again.
        mPaint = paint;
    }

    public Paint getPaint(){
        return mPaint;
    }

    public Bitmap getBitmap(){
        return mBitmap;
    }

    public Canvas getCanvas(){
        return mCanvas;
    }

    public void setPaintStyle(Paint.Style style){
        mPaint.setStyle(style);
    }

    public float getTextHeight(){
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Full glyph height: the descent below the baseline plus the size of the ascent above it.
        return fm.descent - fm.ascent;
    }

    public void setFontSize(float sp){
        mPaint.setTextSize(sp);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Recomputed so that drawText's top-based y stays correct at the new size.
        offset = fm.leading - fm.ascent;
    }

    public void measureText(String string, Rect rect){
        mPaint.getTextBounds(string, 0, string.length(), rect);
    }

    @SuppressLint("WrongConstant")
    public void setTextPaintProperty(boolean isItalic, boolean isBold){
        // ITALIC and BOLD are bit flags, so setting both gives 3 (BOLD_ITALIC), and setting
        // neither gives NORMAL.
        int style = 0;
        if (isItalic)
            style |= Typeface.ITALIC;
        if (isBold)
            style |= Typeface.BOLD;
        mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, style));
    }

    public void setPaintLineWidth(float width) {
        mPaint.setStrokeWidth(width);
    }

    public void setLineSpacing(float dot){
        lineSpacing = dot;
    }

    public float getLineSpacing(){
        return lineSpacing;
    }

    public boolean setPaintColor(int color){
        mPaint.setColor(color);
        // Always returns true.
        return true;
    }

    public void drawText(float x, float y, String str) {
        mCanvas.drawText(str, x, y + offset, mPaint);
    }

    public void drawTextWrap(String str, float length, float x, float y) {
        Rect rect = new Rect();
        mPaint.getTextBounds(str, 0, str.length(), rect);
        int start = 0;
        int num;
        // breakText counts how many characters from start fit within length pixels. The loop stops
        // when it returns 0, either at the end of the string or when not even one character fits.
        while ((num = mPaint.breakText(str, start, str.length(), true, length, null)) > 0) {
            mCanvas.drawText(str, start, start + num, x, y + offset, mPaint);
            mCanvas.drawText(str, start, start + num, x, y + offset, mPaint);
            start += num;
            // Each row moves down by the bounds height of the whole string plus lineSpacing, not
            // by the height of that row's characters.
            y += (rect.height() + lineSpacing);
        }
    }

    public void drawLine(float x0, float y0, float x1, float y1){
        mCanvas.drawLine(x0, y0, x1, y1, mPaint);
    }

    public void drawHorizontalLine(float x, float y, int length){
        mCanvas.drawLine(x, y, x + length, y, mPaint);
    }

    public void drawVerticalLine(float x, float y, int length){
        mCanvas.drawLine(x, y, x, y + length, mPaint);
    }

    public void drawRectangle(float left, float top, float right, float bottom) {
        mCanvas.drawRect(left, top, right, bottom, mPaint);
    }

    public void drawOval(float left, float top, float right, float bottom){
        RectF oval3 = new RectF(left, top, right, bottom);// 设置个新的长方形
        mCanvas.drawOval(oval3, mPaint);
    }

    public void drawBitmap(Bitmap bitmap, float x, float y){
        mCanvas.drawBitmap(bitmap, x, y, null);
    }

    public boolean drawCode128(float x, float y, int imageWidth,  int imageHeight, String content) {
        // A null bitmap from the encoder is reported as false, and nothing is drawn.
        Bitmap bitmap = EncodingHandler.createCode128(imageWidth, imageHeight, content);
        if (bitmap == null){
            return false;
        }
        mCanvas.drawBitmap(bitmap, x, y, mPaint);
        return true;
    }

    public boolean drawQRCode(float x, float y, int size, String content){
        Bitmap bitmap = null;
        try {
            // Encoding failures arrive as WriterException and make the method return false.
            bitmap = EncodingHandler.createQRCode(content, size);
            mCanvas.drawBitmap(bitmap, x, y, mPaint);
        } catch (WriterException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean drawDottedLine(float x,float y, float width,float  high){

        mPaint.setAntiAlias(true);
        // Dash pattern of 2 pixels drawn and 2 skipped. The effect and anti-aliasing stay on
        // mPaint for all later drawing.
        DashPathEffect dotfect = new DashPathEffect(new float[]{2,2,2,2},0);//数组表示虚线的线段长度和间隔距离
        mPaint.setPathEffect(dotfect);
        Path myPath = new Path(); //创建一个路径

        //线1
        myPath.moveTo(x,y);   //指定myPath的起始点，不绘制
        // The end point is the absolute coordinate (width, high), not an offset from (x, y).
        myPath.lineTo(width,high);  //从上一个起始点到终点画一条直线
        mCanvas.drawPath(myPath, mPaint);    //将path的线条在canvas上绘制出来


        return true;

    }

    public boolean drawWavyLine(float x,float y, float width,float  high){

        mPaint.setAntiAlias(true);
        DashPathEffect dotfect = new DashPathEffect(new float[]{2,2,2,2},0);//数组表示虚线的线段长度和间隔距离
        mPaint.setPathEffect(dotfect);

        Path myPath1 = new Path(); //创建一个路径
        Path myPath2 = new Path(); //创建一个路径


        //线1
        myPath1.moveTo(x,y);   //指定myPath的起始点，不绘制
        myPath1.lineTo(width,high);  //从上一个起始点到终点画一条直线

        //线2
        myPath2.moveTo(x+2,y+2);
        // Second line shifted 2 pixels right and 2 down from the first.
        myPath2.lineTo(width+2,high+2);


        mCanvas.drawPath(myPath1, mPaint);    //将path的线条在canvas上绘制出来
        mCanvas.drawPath(myPath2, mPaint);    //将path的线条在canvas上绘制出来
        // Removes the dash effect, but also the colour, stroke width, style and font size set
        // earlier; offset is not recomputed.
        mPaint.reset();   //将paint重置，重置后，paint就变成和刚刚new出来的那个paint一样了

        return true;

    }

    public static Bitmap BackgroundWhite(Bitmap variableBitmap) {
        // The copy is painted white and the original is drawn over it, so transparent pixels end
        // up white while opaque ones keep their colour.
        Bitmap newBitmap = variableBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvasNewBitmap = new Canvas(newBitmap);
        canvasNewBitmap.drawColor(Color.WHITE);//采用白色填充
        canvasNewBitmap.drawBitmap(variableBitmap, 0, 0, null);
        return newBitmap;
    }

}
