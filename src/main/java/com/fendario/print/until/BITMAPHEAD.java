/*
 * Holds sixteen public numeric fields in one mutable object, shared by every caller through a
 * single static instance.
 */
package com.fendario.print.until;

public class BITMAPHEAD {
	public int bfType;
	public long bfSize;
	public int bfReserved1;
	public int bfReserved2;
	public long bfOffBits;
	public long biSize;
	public long biWidth;
	public long biHeight;
	public int biPlanes;
	public int biBitCount;
	public long biCompression;
	public long biSizeImage;
	public long biXPelsPerMeter;
	public long biYPelsPerMeter;
	public long biClrUsed;
	public long biClrImportant;

	private static final BITMAPHEAD bitmaphead = new BITMAPHEAD();

	/**
	 * Each call returns that same object, so a field written by one caller is seen by all others.
	 */
	public static BITMAPHEAD getbitmaphead() {
		return bitmaphead;
	}
}
