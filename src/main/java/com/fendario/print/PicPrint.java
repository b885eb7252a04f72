package com.fendario.print;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class PicPrint {
	private Matrix matrix = new Matrix();
	private Bitmap bm = null;

	public Bitmap getPicture(String path) {
		if (path != null) {
			bm = BitmapFactory.decodeFile(path);
			return bm;
		} else {
			return null;
		}
	}

	public Bitmap picZoom(Bitmap bmp, float zoom) {
		matrix = new Matrix();
		matrix.postScale(zoom, zoom);

		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
				matrix, true);
	}

	public void pic2print(SmartPrint mSmartPrint, Bitmap bitmap,
			double X_Start, double Y_Start) {

		// ESC @ : initialize printer (device 1 is sent over Bluetooth)
		if (mSmartPrint.getDevice() == 1) {
			mSmartPrint.Send_BT(new byte[] { 0x1b, 0x40 });
		} else {
			mSmartPrint.Print_Send(new byte[] { 0x1b, 0x40 });
		}
		// ESC J : feed paper down to the vertical start position
		byte[] byImageLF = new byte[] { 0x1b, 0x4a, 18 };
		// The count truncates: Y_Start 2.05 gives 20 feeds.
		for (int i = 0; i < (int) (Y_Start * 10) ; i++) {
			if (mSmartPrint.getDevice() == 1) {
				mSmartPrint.Send_BT(byImageLF);
			} else {
				mSmartPrint.Print_Send(byImageLF);
			}
		}
		
		int WIDTH = bitmap.getWidth();
		
		// round the height up to a multiple of 24 dots (one print band)
		int HEIGHT = bitmap.getHeight();
		// Example: height 50 becomes 72; the padding rows stay 0 and print blank.
		if (HEIGHT % 24 != 0)
			HEIGHT = ((HEIGHT + 24) / 24) * 24;

		int iHexDataSucc = WIDTH * HEIGHT;
		int iHexDataChunk = iHexDataSucc / 8;


		byte[] szHexData = new byte[iHexDataSucc];
		byte[] szHexDataChunk = new byte[iHexDataChunk];

		// convert to 1 dot per byte: 1 for dark pixels, 0 for light ones
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < WIDTH; x++) {
				int color = bitmap.getPixel(x, y);
				int R = ((color & 0x00ff0000) >> 16);
				int G = ((color & 0x0000ff00) >> 8);
				int B = ((color & 0x000000ff));
				// Alpha is ignored, so a transparent pixel stored as 0 prints dark.
				int result = (int) (R * 0.3 + G * 0.59 + B * 0.11);
				if (result < 128) {
					szHexData[y * WIDTH + x] = 0x01;
				} else {
					szHexData[y * WIDTH + x] = 0x00;
				}
			}
		}

		// pack 8 vertical dots per byte, column by column
		int k = 0;
		// Each column takes HEIGHT / 8 bytes, with the top dot in the high bit, so the index is x *
		// HEIGHT / 8 + y / 8.
		for (int x = 0; x < WIDTH; x++) {
			for (int y = 0; y < HEIGHT; y += 8) {
				if (((HEIGHT - y) / 8) == 0)
					break;
				for (int i = 0; i < 8; i++) {
					szHexDataChunk[k] = (byte) (szHexDataChunk[k] | (szHexData[WIDTH
							* y + x + WIDTH * i] << (7 - i)));
				}
				k++;

			}
		}
		// 5 header bytes plus 3 per column; width 400 gives 1205.
		k = 5 + 3 * WIDTH;
		int i = 0;
		int lines = 0;
		byte[] byImageLine = new byte[k];

		byte[] byImagePosition = new byte[4];
		byte[] byImageLF_2 = new byte[3];

		while (i < HEIGHT / 8) {
			lines = 0;
			// ESC * 39 : 24-dot bit image, followed by the width
			byImageLine[0] = 0x1b;
			byImageLine[1] = 0x2a;
			byImageLine[2] = 0x27;
			byImageLine[3] = (byte) (WIDTH % 256);
			byImageLine[4] = (byte) (WIDTH / 256);
			for (int j = 0; j < WIDTH; j++) {
				for (int l = 0; l < 3; l++) {
					// Bytes i to i + 2 of column j hold that column's 24 dots for this band.
					byImageLine[5 + lines] = szHexDataChunk[l + i + HEIGHT
							/ 8 * j];
					lines++;
				}
			}
			// ESC $ : absolute horizontal start position
			byImagePosition[0] = 0x1b;
			byImagePosition[1] = 0x24;
			// Low byte, then high byte; X_Start 1.5 gives 90, 0.
			byImagePosition[2] = (byte) (((int) (X_Start * 60)) % 256);
			byImagePosition[3] = (byte) (((int) (X_Start * 60)) / 256);
			if (mSmartPrint.getDevice() == 1) {
				mSmartPrint.Send_BT(byImagePosition);
				mSmartPrint.Send_BT(byImageLine);
			} else {
				mSmartPrint.Print_Send(byImagePosition);
				mSmartPrint.Print_Send(byImageLine);
			}
			// This pause happens only on device 0, for lines over 3072 bytes, that is, width 1023
			// or more.
			if ((mSmartPrint.getDevice() == 0)
					&& (byImageLine.length > 3 * 1024)) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Three bytes make one 24-dot band, so the loop runs HEIGHT / 24 times.
			i += 3;
			byImageLF_2[0] = 0x1b;
			byImageLF_2[1] = 0x4a;
			byImageLF_2[2] = 24;
			if (mSmartPrint.getDevice() == 1) {
				mSmartPrint.Send_BT(byImageLF_2);
			} else {
				mSmartPrint.Print_Send(byImageLF_2);
			}
		}
		if (mSmartPrint.getDevice() == 1) {
			mSmartPrint.BT_done();
		}
	}
}
