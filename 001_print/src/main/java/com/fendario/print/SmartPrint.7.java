package com.fendario.print;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SmartPrint {

	private int direction = 0; 
	private int width = 0;
	/**
	 * Dots per inch. Inch arguments are multiplied by it and truncated to whole dots.
	 */
	private float mDPI = 203.0f;
	OutputStream os = null;
	BufferedOutputStream bos = null;

	/**
	 * Threshold used by DSZPLPrintImage: values below it print as dots.
	 */
	private int picThread = 128;

	Bitmap bitmap = null;
	Canvas canvas = null;
	Paint paint = null;

	public boolean DSZPLPrintDrawImageEx(int x, int y, Bitmap mBitmap) {
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();

		// Rows are padded to whole bytes: 100 pixels become 104, which is 13 bytes per row.
		if (width % 8 != 0) {
			width = (width / 8 + 1) * 8;
		}

		byte[] picData = new byte[width * height / 8];
		int index = 0;
		System.out.println("\u56fe\u7247\u89e3\u6790\u5f00\u59cb");
		int[] piexs = new int[width * height];
		// The stride is the padded width, so the padding slots of each row keep their initial 0
		// and give 0 bits.
		mBitmap.getPixels(piexs, 0, width, 0, 0, mBitmap.getWidth(), height);
		System.out.println();
		// Packs eight pixels per byte, taking one bit of each pixel's alpha
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < mBitmap.getWidth(); j += 8) {
				picData[index++] = (byte) ((piexs[i * width + j + 0] >> 24 & 0x80)
						| (piexs[i * width + j + 1] >> 24 & 0x40)
						| (piexs[i * width + j + 2] >> 24 & 0x20)
						| (piexs[i * width + j + 3] >> 24 & 0x10)
						| (piexs[i * width + j + 4] >> 24 & 0x08)
						| (piexs[i * width + j + 5] >> 24 & 0x04)
						| (piexs[i * width + j + 6] >> 24 & 0x02) | (piexs[i
						* width + j + 7] >> 24 & 0x01));
			}
		}
		System.out.println("\u56fe\u7247\u89e3\u6790\u5b8c\u6210");
		// ~DG takes the total byte count and the bytes per row; 104 x 50 gives 650 and 13.
		int iBytesAll = height * width / 8;
		int iBytesPerRow = width / 8;
		// ~DG stores the graphic as R:LOGO.GRF and ^XG recalls it at the ^FO position. Every call
		// overwrites the same stored graphic, so the download must go out before the recall.
		String sendData1 = "~DGR:LOGO.GRF," + iBytesAll + "," + iBytesPerRow
				+ ",";
		String sendData2 = "^FO" + x + "," + y
				+ "^XGR:LOGO.GRF,1,1^FS^PQ1,0,1,Y";
		// While bos is still null the write throws, and this catch turns that into false.
		try {
			bos.write(cCException(sendData1));
			bos.write(Z64coder.encode(picData, 0, picData.length));
			bos.write(cCException(sendData2));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Catches only IOException, so a null bos throws out of this method.
	 */
	public boolean DSZPLLabelStartEx() {
		try {
			bos.write(cCException("^XA"));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean DSZPLLabelEndEx() {
		try {
			bos.write(cCException("^XZ"));
			return true;
		} catch (IOException e) {
			e.printStackTrace();

		}
		return false;
	}

	public boolean DSZPLPrintCode128Ex(int darkness, double horizontal,
			double vertical, double height, int heightHumanRead,
			int widthHumanRead, boolean flagHumanRead, boolean posHumanRead,
			String content) {

		String darknessText = null;
		// Darkness must be 0 to 30 and is sent as two digits, e.g. 5 becomes "05".
		if (darkness >= 0 && darkness <= 9) {
			darknessText = "0" + darkness;
		} else {
			if ((darkness >= 10) && (darkness <= 30)) {
				darknessText = darkness + "";
			} else {
				return false;
			}
		}

		// Inches times mDPI, truncated, gives dots: 1.5 in at 203 dpi is 304 dots. Positions must
		// fall in 0..32000.
		if (((int) (horizontal * mDPI) >= 0)
				&& ((int) (horizontal * mDPI) <= 32000)) {
		} else {
			return false;
		}

		if (((int) (vertical * mDPI) >= 0)
				&& ((int) (vertical * mDPI) <= 32000)) {
		} else {
			return false;
		}

		String xText = (int) (horizontal * mDPI) + "";
		String yText = (int) (vertical * mDPI) + "";
		String heightText = null, widthText = null;

		if (heightHumanRead >= 10 && heightHumanRead <= 32000) {
		} else {
			return false;
		}

		if (widthHumanRead >= 10 && widthHumanRead <= 32000) {
		} else {
			return false;
		}

		heightText = heightHumanRead + "";
		widthText = widthHumanRead + "";
		// The bar must be at least one dot high; 0.004 in gives 0 dots and is rejected.
		if (((int) (height * mDPI) >= 1) && ((int) (height * mDPI) <= 32000)) {
		} else {
			return false;
		}

		String barHeightText = (int) (height * mDPI) + "";
		String flagText = null, posText = null;

		if (flagHumanRead) {
			flagText = "Y";
		} else {
			flagText = "N";
		}
		if (posHumanRead) {
			posText = "Y";
		} else {
			posText = "N";
		}

		// ^BY2 sets a 2-dot module width. The human-readable text uses font 0 at heightHumanRead
		// by widthHumanRead dots.
		String senddata = "~SD" + darknessText + "^LH0,0^MMT" + "^FO" + xText
				+ "," + yText + "^BY2^A0," + heightText + "," + widthText
				+ "^BC," + barHeightText + "," + flagText + "," + posText
				+ ",N^FD" + content + "^FS";

		try {
			bos.write(cCException(senddata));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns 1 on success, 0 on a short read or failed send, -1 with no file, -2 when the file
	 * exceeds int range, and -3 on any other exception.
	 */
	public int DSZPLLabelPrintEnd() {
		try {
			// Closing first flushes buffered output into the file before it is read back. If close
			// throws, both fields stay non-null.
			bos.close();
			os.close();
			bos = null;
			os = null;

		} catch (IOException e) {
			e.printStackTrace();
		}

		File file = new File(Environment.getExternalStorageDirectory()
				+ "/printdata.txt");
		if (!file.exists())
			return -1;

		long fileSize = file.length();
		if (fileSize > Integer.MAX_VALUE) {
			return -2;
		}
		FileInputStream fi = null;
		try {
			fi = new FileInputStream(file);
			byte[] buffer = new byte[(int) fileSize];
			int offset = 0;
			int numRead = 0;
			// Stops when the buffer is full or read returns -1 at end of file.
			while (offset < buffer.length
					&& (numRead = fi.read(buffer, offset, buffer.length
							- offset)) >= 0) {
				offset += numRead;
			}
			try {
				fi.close();
				fi = null;
			} catch (Exception e) {
				System.out.println("\u5173\u95ed\u53d1\u751f\u5f02\u5e38");
			}

			if (offset == buffer.length) {
				// Sends the stored label data in 16 KB chunks, then the remainder
				byte[] bufSend = null;
				boolean res = false;
				// 40000 bytes give two 16384-byte chunks and a 7232-byte remainder. With no
				// remainder an empty array is still sent.
				int fenduan = buffer.length / 16 / 1024;
				int mode = buffer.length % (16 * 1024);
				bufSend = new byte[16 * 1024];
				byte[] bufSend2 = new byte[mode];
				int index = 0;
				for (int i = 0; i < fenduan; i++) {
					System.arraycopy(buffer, index, bufSend, 0, 16 * 1024);
					index += 16 * 1024;
					res = Print_Send(bufSend);
					if (!res) {
						return 0;
					}
				}

				System.arraycopy(buffer, index, bufSend2, 0, mode);
				res = Print_Send(bufSend2);
				if (!res) {
					return 0;
				}
				// The file is deleted only after every chunk is sent, so a failed send leaves it
				// in place.
				if (file.exists()) {
					file.delete();
				}
				return 1;
			} else {
				System.out.println("\u8bfb\u53d6\u5931\u8d25");
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -3;
		}

	}

	public boolean DSZPLPrintBase64(double horizontal, double vertical,
			String base64, double paperWidth) {
		byte[] data = cCException(base64);
		return DSZPLPrintBase64(horizontal, vertical, data, paperWidth);
	}

	public boolean DSZPLPrintBase64(double horizontal, double vertical,
			byte[] base64, double paperWidth) {

		// BitmapFactory returns null for undecodable data, and DSZPLPrintImage then throws on the
		// null bitmap.
		byte[] printTextBytes = Base64.decode(base64,
				Base64.DEFAULT);
		Bitmap bitmap = BitmapFactory.decodeByteArray(printTextBytes, 0,
				printTextBytes.length);

		return DSZPLPrintImage(horizontal, vertical, bitmap, paperWidth);
	}

	public boolean DSZPLPrintImage(double horizontal, double vertical,
			Bitmap bitmap, double paperWidth) {
		int xpos = (int) (mDPI * horizontal);
		int ypos = (int) (mDPI * vertical);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		double paperW = mDPI * paperWidth;
		System.out.println("width=" + width + ";paperW=" + paperW);
		// Only images wider than the paper are scaled, keeping the aspect ratio. At 203 dpi, 4 in
		// of paper is 812 dots, so a 1000-pixel image is scaled by 0.812.
		if (width > paperW) {
			float scale = (float) (paperW / width);
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
					true);
			width = bitmap.getWidth();
			height = bitmap.getHeight();
		}

		// Copies to a mutable ARGB_8888 bitmap, fills it white and redraws the source on top, so
		// transparent areas end up white and print no dots.
		Bitmap outB = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(outB);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bitmap, 0, 0, null);

		if (width % 8 != 0) {
			width = (width / 8 + 1) * 8;
		}

		byte[] picData = new byte[width * height / 8];
		int index = 0;
		System.out.println("\u56fe\u7247\u89e3\u6790\u4e2d1");
		int[] piexs = new int[width * height];
		outB.getPixels(piexs, 0, width, 0, 0, outB.getWidth(), height);
		System.out.println();
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < outB.getWidth(); j += 8) {
				// A bit is set, printing a dot, when the weighted value is below picThread. All
				// three terms read the pixel's low 8 bits and the weights add to 1.0, so a low
				// byte of 127 prints and 128 does not.
				picData[index++] = (byte) ((((piexs[i * width + j + 0] & 0xff)
						* (0.3)
						+ (piexs[i * width + j + 0] & 0xff) * (0.59) + (piexs[i
						* width + j + 0] & 0xff)
						* (0.11)) < picThread ? 0x80 : 0x00)
						| (((piexs[i * width + j + 1] & 0xff) * (0.3)
								+ (piexs[i * width + j + 1] & 0xff) * (0.59) + (piexs[i
								* width + j + 1] & 0xff)
								* (0.11)) < picThread ? 0x40 : 0x00)
						| (((piexs[i * width + j + 2] & 0xff) * (0.3)
								+ (piexs[i * width + j + 2] & 0xff) * (0.59) + (piexs[i
								* width + j + 2] & 0xff)
								* (0.11)) < picThread ? 0x20 : 0x00)
						| (((piexs[i * width + j + 3] & 0xff) * (0.3)
								+ (piexs[i * width + j + 3] & 0xff) * (0.59) + (piexs[i
								* width + j + 3] & 0xff)
								* (0.11)) < picThread ? 0x10 : 0x00)
						| (((piexs[i * width + j + 4] & 0xff) * (0.3)
								+ (piexs[i * width + j + 4] & 0xff) * (0.59) + (piexs[i
								* width + j + 4] & 0xff)
								* (0.11)) < picThread ? 0x08 : 0x00)
						| (((piexs[i * width + j + 5] & 0xff) * (0.3)
								+ (piexs[i * width + j + 5] & 0xff) * (0.59) + (piexs[i
								* width + j + 5] & 0xff)
								* (0.11)) < picThread ? 0x04 : 0x00)
						| (((piexs[i * width + j + 6] & 0xff) * (0.3)
								+ (piexs[i * width + j + 6] & 0xff) * (0.59) + (piexs[i
								* width + j + 6] & 0xff)
								* (0.11)) < picThread ? 0x02 : 0x00) | (((piexs[i
						* width + j + 7] & 0xff) * (0.3)
						+ (piexs[i * width + j + 7] & 0xff) * (0.59) + (piexs[i
						* width + j + 7] & 0xff)
						* (0.11)) < picThread ? 0x01 : 0x00));
			}
		}
		System.out.println("\u56fe\u7247\u5b8c\u62102");
		int iBytesAll = height * width / 8;
		int iBytesPerRow = width / 8;
		String sendData1 = "~DGR:LOGO.GRF," + iBytesAll + "," + iBytesPerRow
				+ ",";
		String sendData2 = "^FO" + xpos + "," + ypos
				+ "^XGR:LOGO.GRF,1,1^FS^PQ1,0,1,Y";

		// All three sends run even if an earlier one fails; the result is true only if all
		// succeed.
		boolean res1 = Print_Send(cCException(sendData1));
		boolean res2 = false;

		try {
			res2 = Print_Send(Z64coder.encode(picData, 0, picData.length));
		} catch (IOException e) {

			System.out.println(e.toString());
			res2 = false;
		}

		boolean res3 = Print_Send(cCException(sendData2));
		return res1 && res2 && res3;
	}

	/**
	 * Renders the text to a bitmap with inumPerRow characters per row, each taken as fontsize
	 * pixels wide, and sends it as a graphic. Returns the height in inches, or 0 on a bad position
	 * or failed send. An inumPerRow of 0 throws ArithmeticException.
	 */
	public double DSZPLPrintTextMultiLine(double horizontal, double vertical,
			int inumPerRow, Typeface fontface, int fontsize, int alignmode,
			String text) {
		int iXPos = (int) (horizontal * mDPI);
		int iYPos = (int) (vertical * mDPI);

		if (iXPos >= 0 && iXPos <= 32000) {

		} else {
			return 0;
		}
		if (iYPos >= 0 && iYPos <= 32000) {
		} else {
			return 0;
		}
		int width = inumPerRow * fontsize;
		int height = 0;
		int rowNum = 0;
		// Rows are rounded up and 5 pixels are added: 10 characters at 4 per row give 3 rows and a
		// height of 3 * fontsize + 5.
		if (text.length() % inumPerRow == 0) {
			height = (text.length() / inumPerRow) * fontsize + 5;
			rowNum = (text.length() / inumPerRow);
		} else {
			height = (text.length() / inumPerRow + 1) * fontsize + 5;
			rowNum = (text.length() / inumPerRow + 1);
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		Paint paint = new Paint();
		paint.setTextSize(fontsize);
		if (fontface == null) {
			paint.setTypeface(Typeface.DEFAULT);
		} else {
			paint.setTypeface(fontface);
		}

		String strtemp = "";
		for (int i = 0; i < rowNum; i++) {
			if (i == (rowNum - 1)) {
				strtemp = text.substring(i * inumPerRow);
				if (alignmode == 0) {
					// Each row's baseline sits fontsize below the top of that row.
					canvas.drawText(strtemp, 0, fontsize + i * fontsize, paint);
				} else {
					if (strtemp.length() == inumPerRow) {
						canvas.drawText(strtemp, 0, fontsize + i * fontsize,
								paint);
					} else {
						// Center the shorter last row
						int yushu = inumPerRow - strtemp.length();
						int xpos;
						// The offset is half the missing width, rounded to half a character: 7
						// missing at fontsize 24 gives 3 * 24 + 12 = 84.
						if (yushu % 2 == 0) {
							xpos = (yushu / 2) * fontsize;
						} else {
							xpos = (yushu / 2) * fontsize + fontsize / 2;
						}
						canvas.drawText(strtemp, xpos, fontsize + i * fontsize,
								paint);
					}
				}
			} else {
				strtemp = text.substring(i * inumPerRow, i * inumPerRow + inumPerRow);
				canvas.drawText(strtemp, 0, fontsize + i * fontsize, paint);
			}
		}
		canvas.save();// 保存
		canvas.restore();

		if (width % 8 != 0) {
			width = (width / 8 + 1) * 8;
		}

		int gray = 0;
		StringBuilder picData = new StringBuilder();
		int col1 = 0;
		int col2 = 0;
		int col3 = 0;
		int col4 = 0;
		int col5 = 0;
		int col6 = 0;
		int col7 = 0;
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j += 8) {
				// Only the last byte of a row can reach past the real width, inumPerRow *
				// fontsize, and getPixel throws outside the bitmap. Example: a real width of 100
				// pads to 104, so the last byte starts at 96. Column j itself is always inside.
				if (j == width - 8) {
					// Last byte of the row: padding columns beyond the bitmap are blank
					if (j + 1 >= inumPerRow * fontsize) {
						col1 = 0;
					} else {
						col1 = bitmap.getPixel(j + 1, i) == 0 ? 0 : 1;
					}

					if (j + 2 >= inumPerRow * fontsize) {
						col2 = 0;
					} else {
						col2 = bitmap.getPixel(j + 2, i) == 0 ? 0 : 1;
					}
					if (j + 3 >= inumPerRow * fontsize) {
						col3 = 0;
					} else {
						col3 = bitmap.getPixel(j + 3, i) == 0 ? 0 : 1;
					}
					if (j + 4 >= inumPerRow * fontsize) {
						col4 = 0;
					} else {
						col4 = bitmap.getPixel(j + 4, i) == 0 ? 0 : 1;
					}
					if (j + 5 >= inumPerRow * fontsize) {
						col5 = 0;
					} else {
						col5 = bitmap.getPixel(j + 5, i) == 0 ? 0 : 1;
					}
					if (j + 6 >= inumPerRow * fontsize) {
						col6 = 0;
					} else {
						col6 = bitmap.getPixel(j + 6, i) == 0 ? 0 : 1;
					}
					if (j + 7 >= inumPerRow * fontsize) {
						col7 = 0;
					} else {
						col7 = bitmap.getPixel(j + 7, i) == 0 ? 0 : 1;
					}

					gray = ((bitmap.getPixel(j, i) == 0 ? 0 : 1) << 7)
							| (col1 << 6) | (col2 << 5) | (col3 << 4)
							| (col4 << 3) | (col5 << 2) | (col6 << 1) | (col7);
				} else {
					// Any pixel that is not fully transparent counts as a dot, so anti-aliased
					// text edges print too. The bitmap starts out all transparent.
					gray = ((bitmap.getPixel(j, i) == 0 ? 0 : 1) << 7)
							| ((bitmap.getPixel(j + 1, i) == 0 ? 0 : 1) << 6)
							| ((bitmap.getPixel(j + 2, i) == 0 ? 0 : 1) << 5)
							| ((bitmap.getPixel(j + 3, i) == 0 ? 0 : 1) << 4)
							| ((bitmap.getPixel(j + 4, i) == 0 ? 0 : 1) << 3)
							| ((bitmap.getPixel(j + 5, i) == 0 ? 0 : 1) << 2)
							| ((bitmap.getPixel(j + 6, i) == 0 ? 0 : 1) << 1)
							| (bitmap.getPixel(j + 7, i) == 0 ? 0 : 1);
				}
				// Each byte is written as exactly two hex digits, e.g. 10 as "0a", so the data
				// holds two characters per counted byte.
				if (gray < 16) {
					picData.append("0").append(
							Integer.toHexString((int) (gray & 0xff)));
				} else {
					picData.append(Integer.toHexString((int) (gray & 0xff)));
				}
			}
		}

		int iBytesAll = height * width / 8;
		int iBytesPerRow = width / 8;
		String sendData = "~DGR:LOGO.GRF," + iBytesAll + "," + iBytesPerRow
				+ "," + picData + "^FO" + iXPos + "," + iYPos
				+ "^XGR:LOGO.GRF,1,1^FS^PQ1,0,1,Y";

		boolean res = Print_Send(cCException(sendData));
		if (res)
			return height / mDPI;
		else
			return 0;
	}

	public boolean DSZPLPrintCenterTextInCell(int command,
			double cellHorizontal, double vertical, double CellWidth,
			Typeface fontface, boolean bold, int fontsize, String text) {
		// Prints one line of text centered in a cell (coordinates in inches).
		// command 0: print the text alone; 1: print it wrapped by PrintText
		// commands 2 and 3; 2: start a label; 3: end the label.
		switch (command) {
		case 0: {
			// Each character is taken as 2 mm wide, converted to inches. 10 characters give about
			// 0.79 in, which in a 2 in cell shifts the start by about 0.61 in.
			double len = text.length() * 2 / 25.4;

			// Direction 0 or 2 centers along x, otherwise along y; the other axis gets a 0.01 in
			// offset.
			if ((direction == 0) || (direction == 2)) {

				cellHorizontal = (CellWidth - len) / 2 + cellHorizontal;
				vertical = vertical + (double) 0.01;
			} else {
				cellHorizontal = cellHorizontal + (double) 0.01;
				vertical = (CellWidth - len) / 2 + vertical;
			}

			if (((int) (cellHorizontal * mDPI) >= 0)
					&& ((int) (cellHorizontal * mDPI) <= 32000)) {
			} else {
				System.out.println(2);
				return false;
			}

			if (((int) (vertical * mDPI) >= 0)
					&& ((int) (vertical * mDPI) <= 32000)) {
			} else {
				System.out.println(2);
				return false;
			}
			boolean r = DSZPLPrintTextLine(cellHorizontal, vertical,
					fontface, bold, fontsize, text);
			if (r)
				return true;
			else
				return false;
		}
		case 1: {
			double len = text.length() * 2 / 25.4;

			if ((direction == 0) || (direction == 2)) {
				cellHorizontal = (CellWidth - len) / 2 + cellHorizontal;
				vertical = vertical + (double) 0.01;
			} else {
				cellHorizontal = cellHorizontal + (double) 0.01;
				vertical = (CellWidth - len) / 2 + vertical;
			}

			if (((int) (cellHorizontal * mDPI) >= 0)
					&& ((int) (cellHorizontal * mDPI) <= 32000)) {
			} else {
				System.out.println(2);
				return false;
			}

			if (((int) (vertical * mDPI) >= 0)
					&& ((int) (vertical * mDPI) <= 32000)) {
			} else {
				System.out.println(2);
				return false;
			}
			// All three steps run even if an earlier one fails.
			boolean r1 = PrintText(2, 30, 0, 0, 1, 1, "");
			boolean r2 = DSZPLPrintTextLine(cellHorizontal, vertical,
					fontface, bold, fontsize, text);
			boolean r3 = PrintText(3, 30, 0, 0, 1, 1, "");
			if (r1 && r2 && r3)
				return true;
			else
				return false;
		}
		case 2:
			try {
				// ^PW sets the print width to 1000 dots.
				boolean r = Print_Send(cCException("^XA^PW1000"));
				if (r)
					return true;
				else
					return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		case 3:
			try {
				boolean r = Print_Send(cCException("^XZ"));
				if (r)
					return true;
				else
					return false;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	public boolean DSSetTextWrap(double width, int rows) {
		// ^FB takes the block width in dots and the maximum line count, e.g. 2 in gives 406 dots.
		int dots = (int) (width * mDPI);
		String sendData = "^FB" + dots + "," + rows;
		try {
			return Print_Send(cCException(sendData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean DSSetUpsideDown(boolean upsideDown) {
		// ^POI rotates printing 180 degrees and ^PON restores normal orientation.
		if (upsideDown)
			return Print_Send(cCException("^POI"));
		else
			return Print_Send(cCException("^PON"));
	}

}
