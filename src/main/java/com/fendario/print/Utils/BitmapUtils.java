/*
 * Helpers that turn an Android bitmap into one-bit printer data: trimBitmap finds the lowest
 * non-white row, while Threshold and Bayer each pack eight horizontal pixels into one byte,
 * leftmost pixel in the highest bit.
 */
package com.fendario.print.Utils;

import android.graphics.Bitmap;

public class BitmapUtils{

	/**
	 * Scans rows from the bottom up and returns the first row with any pixel whose low 24 bits are
	 * not all set, ignoring alpha; returns -1 for an all-white or zero-height bitmap.
	 */
	public static int trimBitmap(Bitmap bitmap){
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int maxY = -1;
		for(int y = height-1;y>=0;y--){
			for(int x =0;x<width;x++){
				int color = bitmap.getPixel(x, y);
				if((color &0x00FFFFFF)!=0x00FFFFFF){
					maxY = y;
					return maxY;
				}
			}
		}
		return maxY;
	}

	/**
	 * bayer 矩阵 denther 二值化算法类
	 */
	public static class Bayer {
		private char BayerPattern2[][] = { };

		/**
		 * 恢复位图到1bit
		 * @param bitmap
		 * @param original_x
		 * @param original_y
		 */
		public byte calculateByteBayer(Bitmap bitmap, int original_x, int original_y) {
			byte bb = 0;
			// Unlike Threshold.calculateByte there is no width check, so original_x + 7 must lie
			// inside the bitmap.
			int original_x2 = original_x + 8;
			for (int xx = original_x2 - 1, i = 0; xx >= original_x; xx--, i++)
				bb |= isPrintPointBayer(bitmap.getPixel(xx, original_y), xx, original_y) << i;
			return bb;
		}

		public byte isPrintPointBayer(int pixel, int x, int y) {
			int b = (pixel & 0x00ff0000) >> 16;
			int p = (pixel & 0x0000ff00) >> 8;
			int r = (pixel & 0x000000ff) >> 0;
			int m = (b + p + r) / 3;

			if (((double) m) / 9 > ((double)(this.BayerPattern2[x % 5][y % 5])))
				return 0;
			else
				return 1;
		}
	}


	/**
	 * 阈值dither二值化运算类
	 */
	public static class Threshold{

		private int gray;//阈值
		private int byteWidth;
		
		public Threshold(Bitmap bitmap, int gray, int byteWidth
				) {
			super();
			this.gray = gray;
		}

		//判断是否应打印，画实心黑点
		//在像素点失败的地方应该输出否
		public byte calculateByte(Bitmap bitmap,int original_x,int original_y){	//获得单字节信息
			byte bb=0;
			int original_x2=original_x+8;
			int width=bitmap.getWidth();
			// For original_x 8, pixel 15 goes to bit 0 and pixel 8 to bit 7; pixels at or past the
			// width count as not printed.
			for(int xx=original_x2-1,i=0;xx>=original_x;xx--,i++)
				bb|=((xx<width)?isPrintPoint(bitmap.getPixel(xx, original_y)):0)<<i;
			
			return bb;
		}
		public byte isPrintPoint(int pixel){
			int b=(pixel & 0x00ff0000)>>16;
			int p=(pixel & 0x0000ff00)>>8;
			int r=(pixel & 0x000000ff)>>0;
			
			int conv = (int)( 0.3*b + 0.59*p + 0.11*r);
			if(conv < gray)
				return 1;
			else
				return 0;
		} 
		
	}
	private static byte[] HEX = {
			0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x41, 0x42, 0x43, 0x44, 0x45, 0x46
	};
	public static byte[] byteToHexArrays(byte b){
		byte[] buf = new byte[2];
		// Masking before shifting keeps negative bytes in range; byte 0x3C gives table indexes 3
		// and 12, high nibble first.
		buf[0] = HEX[(b&0xf0) >> 4];
		buf[1] = HEX[b&0x0f];
		return buf;
	}

}
