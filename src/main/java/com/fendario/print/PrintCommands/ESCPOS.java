package com.fendario.print.PrintCommands;

import android.graphics.Bitmap;

import com.fendario.print.Transmission.Pipe;

import java.io.UnsupportedEncodingException;

/**
 *  ESC/POS Command 
 *
 */
public final class ESCPOS extends Print
{
	public ESCPOS(Pipe pipe)
	{
		super(pipe);
	}
	
	/**
	 * @param str text to print
	 * @return false or true
	 */
	public boolean printText(String str)
	{
		byte[] a = cCException(str);
		return sendEqual(a, a.length);
	}

	/**
	 * @param str text to print
	 * @param x position in pexels 
	 * @param y position in pexels
	 * @return false or true
	 */
	public boolean printText(String str,int x,int y)
	{
		return printFeed(y) &&
					setAbsolutePosition(x) &&
					printText(str);
	}
	
	/**
	 * Print paper feed 
	 * @param num number of pexels
	 * @return false or true
	 */
	public boolean printFeed(int num)
	{
		if(!checkRange(num, 0,Integer.MAX_VALUE))
		{
			return false;
		}
		int b1 = num / 255;
		int b2 = num % 255;
		byte[] a = {};
		int len = a.length;
		for(int i = 0; i < b1; i++)
		{
			if(!sendEqual(a, len))
			{
				return false;
			}
		}
		a[2] = (byte) b2;
		return sendEqual(a, len);
	}

	/**
	 * @param num number of lines
	 * @return false or true
	 */
	public boolean printFeedLines(int num)
	{
		if(!checkRange(num, 0, 255))
		{
			return false;
		}
		byte[] a = {0x1b,'d',(byte) num};
		return sendEqual(a, a.length);
	}
	
	/**
	 * Print paper feed Feed paper according to existing line spacing settings
	 * @return false or true
	 */
	public boolean printLineFeed()
	{
		byte[] a = {};
		return sendEqual(a, 1);
	}
	
	/**
	 * Print paper return
	 * @return false or true
	 */
	public boolean printCarriageReturn()
	{
		byte[] a = {};
		return sendEqual(a, 1);
	}

	/**
	 * Set default line spacing
	 * @return false or true
	 */
	public boolean setToDefaultLineSpacing()
	{
		byte[] a = {};
		return sendEqual(a, 2);
	}

	/**
	 * @param num line spacing
	 * @return false or true
	 */
	public boolean setLineSpacing(int num)
	{
		if(!checkRange(num, 0, 255))
		{
			return false;
		}
		byte[] a = {0x1b,'3',(byte) num};
		return sendEqual(a, a.length);
	}
	
	/**
	 * @param num letter spacing
	 * @return false or true
	 */	
	public boolean setSpacing(int num)
	{
		if(!checkRange(num, 0, 255))
		{
			return false;
		}
		byte[] a = {0x1b,' ',(byte) num};
		return sendEqual(a, a.length);
	}
	
	/**
	 * @param num 
	 * 	 '0' is the font character font A (12X24Dots)
	 * 	 '1' is the font character font B (9X17Dots)
	 * @return false or true
	 */
	public boolean setCharacterFont(byte num)
	{
		if(!checkRange(num, '0', '1'))
		{
			return false;	
		}
		byte[] a = {0x1b,'M',num};
		return sendEqual(a, a.length);
		
	}
	
	/**
	 * @param on
	 * 	 	   true - select emphasized mode
	 * 	       false - cancel emphasized mode
	 * @return false or true
	 */	
	public boolean setEmphasizedMode(boolean on)
	{
		byte[] a = {};
		return sendEqual(a, 3);	
	}
	
	/**
	 * @param width Lateral expansion parameters multiplying the number of 0-7 respectively.
	 * @param height Longitudinal expansion parameters multiplying the number of 0-7 respectively.
	 * @return false or true
	 */
	public boolean setCharacterSize(int width,int height)
	{
		if(!checkRange(width, 0, 7))
		{
			return false;
		}
		if(!checkRange(height, 0, 7))
		{
			return false;
		}
		byte[] c = {};
		return sendEqual(c, 3);
	}

	/**
	 * @param mode
	 * 		   '0' non coverage
	 * 		   '1' A point under the cover
	 * 		   '2' Two points under coverage
	 * @return false or true
	 */	
	public boolean setUnderlineMode(byte mode)
	{
		if(!checkRange(mode, '0', '2'))
		{
			return false;
		}
		byte[] a = {0x1b,'-',mode};
		return sendEqual(a, a.length);
	}
	
	/**
	 * @param num Region
	 * @return false or true
	 */
	public boolean setInternationalCharacter(int num)
	{
		if(!checkRange(num, 0, 15))
		{
			return false;
		}
		byte[] a = {0x1b,'R',(byte) num};
		return sendEqual(a, a.length);
	}
	
	/**
	 * @param on
	 * 		  true Set smooth
	 * 		  false Close smooth
	 * @return false or true
	 */	
	public boolean setSmoothingMode(boolean on)
	{
		byte[] a = {};
		return sendEqual(a, 3);
	}
	
	/**
	 * @param on
	 * 		   true - Black print (white reverse)
	 * 		   false - Normal Printing
	 * @return false or true
	 */	
	public boolean setWhiteBlackReverse(boolean on)
	{
		byte[] a = {};
		return sendEqual(a, 3);
	}
	
	/**
	 * @return false or true
	 */
	public boolean setKanjiMode()
	{
		byte[] a = {};
		return sendEqual(a, 2);
	}
	
	/**
	 * @return false or true
	 */
	public boolean cancelKnajiMode()
	{
		byte[] a = {};
		return sendEqual(a, 2);
	}
	
	/**
	 * @param doubleWidth
	 * 		  true - The Japanese character Enlarged twice wide
	 * 		  false - The Japanese character standard width
	 * @param doubleHeight
	 * 		   true - The Japanese character Enlarged twice high
	 * 		   false - The Japanese character standard height
	 * @param underline
	 * 		   true - A underlined character
	 * 		   false - Non underlined character
	 * @return false or true
	 */
	public boolean setKanjiPrintMode(boolean doubleWidth,boolean doubleHeight,boolean underline)
	{
		byte num = 0;
		if(doubleWidth)
		{
			num |= 0x04;
		}
		if(doubleHeight)
		{
			num |= 0x08;
		}
		if(underline)
		{
			num |= 0x80;
		}
		byte[] d = {0x1c,'!',num};
		return sendEqual(d, d.length);
	}
	
	/**
	 * @param mode
	 * 		  '0' Non coverage
	 * 		  '1' A point under the cover
	 * 		  '2' Two points under coverage
	 *@return false or true
	 */
	public boolean setKanjiUnderLine(byte mode)
	{
		if(!checkRange(mode,'0', '2'))
		{
			return false;
		}
		byte[] a = {0x1c,'-',mode};
		return sendEqual(a, a.length);
	}
	
	/**
	 * @param leftSpacing range 0 - 255
	 * @param rightSpacing range 0 - 255
	 *@return false or true
	 */
	public boolean setKanjiSpacing(int leftSpacing,int rightSpacing)
	{
		if(!checkRange(leftSpacing,0,255) || !checkRange(rightSpacing,0,255))
		{
			return false;
		}
		byte[] c = {0x1c,'S',(byte) leftSpacing,(byte) rightSpacing};
		return sendEqual(c,c.length);
	}
	
	/**
	 * @param on
	 * 		  true - The Japanese character enlarged fourth the size.
	 * 		  false - The Japanese character normal size
	 *@return false or true
	 */
	public boolean setKanjiQuadrupleSize(boolean on)
	{
		byte[] a = {};
		return sendEqual(a, 3);
	}

	/**
	 * @param len 0-65535 (In pixels)
	 * @return false or true
	 */
	public boolean setAbsolutePosition(int len)
	{
		if(!checkRange(len, 0, 65535))
		{
			return false;
		}
		byte[] a = {};
		return sendEqual(a, 4);
	}

	/**
	 * @param len -32768-32767 (In pixels) 
	 * @return false or true
	 */
	public boolean setRelativePosition(int len)
	{
		if(!checkRange(len, -32768,32767))
		{
			return false;
		}
		byte[] a = {};
		return sendEqual(a, 4);
	}

	/**
	 * @param horizontal Horizontal direction unit length
	 * @param vertical Vertical direction unit length
	 * @return false or true
	 */
	public boolean setMotionUnit(int horizontal,int vertical)
	{
		if(!checkRange(horizontal, 0, 255) || !checkRange(vertical, 0, 255))
		{
			return false;
		}
		byte[] c = {0x1d,'P',(byte) horizontal,(byte) vertical};
		return sendEqual(c, c.length);
	}
	
	/**
	 * @return false or true
	 */
	public boolean initializePrinter()
	{
		byte[] a = {};
		return sendEqual(a, 2);
	}
	
	/**
	 * @param num  '0'	to the left,
	 * 			   '1'	in the middle,
	 * 			   '2'	to the right alignment
	 * @return false or true
	 */
	public boolean setJustification(byte num)
	{
		if(!checkRange(num, '0', '2'))
		{
			return false;
		}
		byte[] a = {0x1b,'a',num};
		return sendEqual(a, a.length);
	}

	/**
	 * @param height 	Barcode height Pixel data set height
	 * 				ex. Barcode pixels for 60, set this value to 60
	 * @param width 	Barcode dot width
	 * 				Range from 2 to 6 dot width dot received loose pixels increases
	 * 				ex. Barcode dot width of 4, set this value to 4
	 * @param hriPosition 	Barcode HRI (Human Readable Interpretation) Text position
	 *     	 		'0'-Do not print data below the barcode
	 *       		'1'-Print the image under the bar code above the print characters
	 *       		'2'-Print text under the barcode
	 *       		'3'-Printed in both the top and the bottom of the barcode print character 
	 * @param hriFont Font of the barcode HRI. Range
	 * 				'0'-character font A (12 x24 Point)
	 * 				'1'-character font B (9 x 17Point)
	 * @return false or true
	 */
	public boolean printBarCodeSetting(int height,int width,byte hriPosition,byte hriFont)
	{
		boolean isf = true;
		if(checkRange(height, 1, 255))
		{
			byte[] e = {0x1d,'h',(byte) height};
			isf &= sendEqual(e, e.length);
		}
		if(checkRange(width, 2, 6))
		{
			byte[] f = {0x1d,'w',(byte) width};
			isf &= sendEqual(f, f.length);
		}
		if(checkRange(hriPosition, '0', '3'))
		{
			byte[] g = {0x1d,'H',hriPosition};
			isf &= sendEqual(g, g.length);
		}
		if(checkRange(hriFont, '0', '3'))
		{
			byte[] i = {0x1d,'f',hriFont};
			isf &= sendEqual(i, i.length);
		}
		return isf;
	}

	/**
	 * Create CODE128 Bar codes
	 * @param codeSet The code pages, range<br>
	 *    A,Code Set A<br>
	 *    B,Code Set B<br>
	 *    C,Code Set C<br>
	 * @param data Create data effective<br>
	 *    Code A ,Not support lower case alphabet<br>
	 *    Code B ,Not support control characters<br>
	 *    Code C ,support number 00--99
	 * @return false or true
	 */
	public boolean printCode128(char codeSet,String data)
	{
		if(data == null)
		{
			return false;
		}
		
		if(!checkRange(codeSet,'A','C'))
		{
			codeSet = 'B'; // Default use Code Set B
		}
		byte[] c = cCException(data);
		if(checkRange(c.length, 0, 253))
		{
			byte[] d = {};
			if(sendEqual(d,6))
			{
				return sendEqual(c,c.length);
			}
		}
		return false;
	}

	/**
	 * Printing Code39 barcode
	 * @param data <br>
	 * 			Upper case alphabet: 'A' to 'Z'<br>
	 * 			Numbers:'0' to '9'<br>
	 * 			Blank <br>
	 * 			Symbols: '\'$'+'%'
	 * @return false or true
	 */
	public boolean printCode39(String data)
	{
		if(data == null)
		{
			return false;
		}
		byte[] d = cCException(data);
		if(checkRange(d.length, 1, 255))
		{
			byte[] a = {0x1d,'k',0x45,(byte) d.length};
			if(sendEqual(a,a.length))
			{
				return sendEqual(d,d.length);
			}
		}
		return false;
	}

	/**
	 * Setting create QR Code
	 * @param model 49 - Model 1
	 *   		50 - Model 2
	 * @param version The packet contains the version of the size information
	 * 		  	1-16:Set the version
	 * @param eccLevel <br>
	 * 			48 - ECC level L   Recoverable code word 7%  
	 * 			49 - ECC level M   Recoverab1e code word 15%  
	 * 			50 - ECC level Q   Recoverable code word 25%  
	 * 			51 - ECC level H   Recoverable code word 30%
	 * @return false or true
	 */
	public boolean printQRCodeSetting(byte model ,int version, byte eccLevel)
	{
		boolean isf = true;
		byte[] d;
		if(checkRange(model,49,50))
		{
			d = new byte[]{};
			isf &= sendEqual(d,d.length);
		}
		if(checkRange(version,1,16))
		{
			d = new byte[]{};
			isf &= sendEqual(d,d.length);
		}
		if(checkRange(eccLevel,48,51))
		{
			d = new byte[]{};
			isf &= sendEqual(d,d.length);
		}
		return isf;	
	}
	
	/**
	 * @param str data, 1-7089 bytes when encoded as UTF-8
	 * @return false or true
	 */
	public boolean printQRCode(String str)
	{
		if(str == null)
		{
			return false;
		}
		
		try 
		{
			byte[] data  = str.getBytes("UTF-8");
			if(!checkRange(data.length,1,7089))
			{
				return false;
			}
			int len = data.length + 3;
			byte[] a = {};
			if(sendEqual(a,8))
			{
				if(sendEqual(data,data.length))
				{
					byte[] b = {};
					return sendEqual(b,8);
				}
			}
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * @param bmp bitmap
	 * @param maxWidthCount The maximum number of bytes per row
	 * @param maxHightCount The maximum number of rows per transfer
	 * @return false or true
	 */
	private boolean printBitmap(Bitmap bmp,int x,int y,int maxWidthCount,int maxHightCount)
	{
		if(!printFeed(y))
		{
			return false;
		}
		
		int widthPixel = bmp.getWidth();
		int hightPixel = bmp.getHeight();
		
		int widthCount = widthPixel / 8;
		
		int xLast = 0;
		
		if(widthCount < maxWidthCount)
		{
			widthCount = widthPixel / 8;
			xLast = widthPixel % 8;
			// Full bytes cover only this width; the remaining xLast pixels go into one extra byte
			widthPixel = widthCount * 8;
			
			if(xLast == 0)
			{
			}
			else
			{
				widthCount += 1;
			}
		}
		else
		{
			widthCount = maxWidthCount;
			widthPixel = widthCount * 8;
		}
		
		int hightCount = hightPixel / maxHightCount;
		int hightLast = hightPixel % maxHightCount;
		
		byte[] cmd = {};
		byte[] imgData;
		byte[] data = new byte[] {0};
		int dataIndex = 0;
		
		if(hightCount > 0)
		{
			//Memory Low end First Arrangement
			cmd[6] = (byte) (maxHightCount & 0xff);
			cmd[7] = (byte) (maxHightCount >> 8 & 0xff);
			
			int i = 0;
			int iStart = 0;
			int iEnd = maxHightCount;
			int j = 0;
			
			for(i = 0; i < hightCount; i = i + 1)
			{
				iStart = i * maxHightCount;
				iEnd = iStart + maxHightCount;
				iEnd = (iEnd >= hightPixel)? hightPixel: iEnd;
				dataIndex = 0;
				imgData = new byte[widthCount * maxHightCount];
				for(int y2 = iStart; y2 < iEnd; y2 ++)
				{
					j = 0;
					for(int x2 = 0; x2 < widthPixel; x2 = x2 + 8)
					{
						imgData[dataIndex] = calculateChar(bmp,x2,y2);
						dataIndex += 1;
					}
					
					if(xLast != 0)
					{
						imgData[dataIndex] = (byte) 0;
						int limit = 7;
						for(int x2 = widthPixel; j < xLast; x2 = x2 + 1)
						{
							data[0] = isPrintPoint(bmp.getPixel(x2, y2));
							data[0] = (byte) (data[0] << limit);
							imgData[dataIndex] = (byte) (imgData[dataIndex] | data[0]);
							limit -= 1;
							j += 1;
						}
						dataIndex += 1;
					}
				}
				
				if(setAbsolutePosition(x) && sendEqual(cmd, 8) && sendEqual(imgData, imgData.length))
				{
				}
				else
				{
					return false;
				}
			}
		}
		
		if(hightLast > 0)
		{
			//The padding space used at the end
			cmd[6] = (byte) (hightLast & 0xff);
			cmd[7] = (byte) (hightLast >> 8 & 0xff);
			imgData = new byte[widthCount * hightLast];

			int h;
			if(hightCount > 0)
			{
				h = (hightCount-1)*maxHightCount + maxHightCount;
			}
			else
			{
				h = 0;
			}
			
			dataIndex = 0;
			for(int y2 = h; y2 < hightPixel; y2++)
			{
				int j = 0;
				for(int x2 = 0; x2 < widthPixel; x2=x2+8)
				{
					imgData[dataIndex] = calculateChar(bmp,x2,y2);
					dataIndex += 1;
				}
				
				if(xLast != 0)
				{
					imgData[dataIndex] = (byte) 0;
					int limit = 7;
					for(int x2 = widthPixel; j < xLast; x2=x2+1)
					{
						data[0] = isPrintPoint(bmp.getPixel(x2, y2));
						data[0] = (byte) (data[0] << limit);
						imgData[dataIndex] = (byte) (imgData[dataIndex] | data[0]);
						limit -= 1;
						j = j + 1;
					}
					dataIndex = dataIndex + 1;
				}
			}
			
			if(setAbsolutePosition(x) && sendEqual(cmd, 8) && sendEqual(imgData, imgData.length))
			{
			}
			else
			{
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * Printing bitmap
	 * @param bmp  bitmap
	 * @param x position in pixels
	 * @param y Relative vertical printing position in pixels
	 * @return false or true
	 */
	public boolean printBitmap(Bitmap bmp,int x,int y)
	{
		return printBitmap(bmp, x, y, 210, 250);
	}
	
	/**
	 * Printing bitmap (For the <font color='red'>DP330L</font> model)
	 * @param bmp  bitmap
	 * @param x position in pixels
	 * @param y Relative vertical printing position in pixels
	 * @return false or true
	 */
	public boolean printBitmap_DP330L(Bitmap bmp,int x,int y)
	{
		return printBitmap(bmp, x, y, 72, 96);
	}
	
	/**
	 * Calculation of a single byte data
	 * @param bmp
	 * @param x the x Relevant data of pixels
	 * @param y the y Relevant data of pixels
	 * @return Horizontal directions 8 bits of data calculated
	 */
	private byte calculateChar(Bitmap bmp,int x,int y)
	{
		byte data = 0;
		int wlength = bmp.getWidth();
		byte[] bData = {0};
		int limit = 7;
		for(int i = 0; i < 8; i = i + 1)
		{
			if(x >= wlength)
			{
				bData[0] = 0;
			}
			else
			{
				bData[0] = isPrintPoint(bmp.getPixel(x, y));
			}
			bData[0] = (byte) (bData[0] << limit);
			limit -= 1;
			data = (byte) (data | bData[0]);
			x++;
		}
		return data;
	}
	
	private byte isPrintPoint(int pixel)
	{
		int redValue = (pixel & 0xff0000) >> 16;
		int greenValue = (pixel & 0xff00) >> 8;
		int blueValue = (pixel & 0xff);
		int gray = (int) (redValue * 0.3 + greenValue * 0.59 + blueValue *0.11);
		if(gray < Gray)
		{
			return 1;
		}
		else
		{
			return 0;
		}
	}
	
	/**
	 * Skip to the next tag
	 * @return false or true
	 */
	public boolean printNextLabel()
	{
		byte[] a = {};
		return sendEqual(a,2);
	}

	/**
	 * @param nL 0-65535
	 * @return false or true
	 */
	public boolean setLeftMargin(int nL)
	{
		byte[] a = {0x1d,'L',(byte) nL,(byte) (nL >> 8)};
		return checkRange(nL,0,65535) && sendEqual(a, a.length);
	}

	/**
	 * @param indent 0-65535
	 * @return false or true
	 */
	public boolean setPrintAreaWidth(int indent)
	{
		byte[] a = {0x1d,'W',(byte) indent,(byte) (indent >> 8)};
		return checkRange(indent,0,65535) && sendEqual(a, a.length);
	}

	/**
	 * Cutter
	 * @return false or true
	 */
	public boolean cut()
	{
		byte[] a = {};
		return sendEqual(a,3);
	}
}
