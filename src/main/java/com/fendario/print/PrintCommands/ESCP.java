package com.fendario.print.PrintCommands;

import android.graphics.Bitmap;

import com.fendario.print.Transmission.Pipe;

/**
* ESC/P command
*/
public final class ESCP extends Print
{
	public ESCP(Pipe pipe)
	{
		super(pipe);
	}
	
	/**
	 * Set the default letter space
	 * @return false or true
	 */
	public boolean setCharSpaceDefault()
	{
		byte[] data = {};
		return Print_Send(data);
	}
	
	/**
	 * @param num set the letter space
	 * @return false or true
	 */
	public boolean setCharSpace(int num)
	{
		if(num > 127 || num < 0)
		{
			return false;
		}
		byte[] data = {0x1c,'S',0,(byte) num};
		return Print_Send(data);
	}
	
	/**
	 * @param x position in pexels 
	 * @param y position in pexels
	 * @return false or true
	 */
	public boolean setLocation(int x,int y)
	{
		if(x < 0 || y < 0)
		{
			return false;
		}
		if(!advancePosition(y))
		{
			return false;
		}
		return setHP(x);
	}
	
	/**
	 * @param distance Absolute vertical print position
	 * @return false or true
	 */
	public boolean advancePosition(int distance)
	{
		byte[] p = {};
		if(distance > 255)
		{
			for(int i = 0; i < (distance / 255); i ++)
			{
				if(!sendEqual(p, p.length))
				{
					return false;
				}
			}
		}
		return sendEqual(p, p.length);
	}
	
	/**
	 * @param distance Relative vertical print position
	 * @return false or true
	 */
	public boolean reversePosition(int distance)
	{
		byte[] p = {};
		if(distance > 255)
		{
			for(int i = 0; i < (distance / 255); i ++)
			{
				if(!Print_Send(p))
				{
					return false;
				}
			}
		}
		return Print_Send(p);
	}
	
	/**
	 * @param position Set absolute horizontal print position
	 * @return false or true
	 */
	public boolean setAHP(int position)
	{
		int n = position/3;
		byte[] p = {};
		return Print_Send(p);
	}
	
	/**
	 * @param position Set relative horizontal print position
	 * @return false or true
	 */
	public boolean setRHP(int position)
	{
		byte[] p = {};
		return Print_Send(p);
	}
	
	/**
	 * @param position Set horizontal print position
	 * @return false or true
	 */
	public boolean setHP(int position)
	{
		if(position <= 2448)
		{
			return setAHP(position);
		}
		else
		{
			return (setAHP(2448) && setRHP(position - 2448));
		}
	}
	
	/**
	 * Print a barcode
	 * @param x position in pexels 
	 * @param y position in pexels
	 * @param moduleWide 2~5 pixels
	 * @param height 1~9mm
	 * @param hidden If true is set to print the text below the barcode, not print the text below the barcode
	 * @param data data
	 * @return false or true
	 */
	public boolean printCode128(int x,int y,int moduleWide,int height,boolean hidden,String data)
	{
		return setLocation(x, y) &&
				printCode128(moduleWide, height, hidden, data);
	}
	
	/**
	 * @param moduleWide 2~5 pixels
	 * @param height 1~9mm
	 * @param hidden If true is set to print the text below the barcode, not print the text below the barcode
	 * @param data data
	 * @return false or true
	 */
	public boolean printCode128(int moduleWide,int height,boolean hidden,String data)
	{
		if(moduleWide < 2 || moduleWide > 5 || height < 1 || height > 9 ||data == null || data.equals(""))
		{
			return false;
		}
		if(data.length() > 232 || data.length() < 1)
		{
			return false;
		}
		
		int hri = 1;
		if(hidden)
		{
			hri = 3;
		}
		int m = 0x89;
		if(data.matches("[0-9]+"))
		{
			if ((data.length() % 2) == 0)
			{
				m = 0x8a;
			}
		}
		byte[] dataTemp = cCException(data);
		int n = dataTemp.length;
		
		byte[] title = {0x1c,'P',0x08,(byte) moduleWide,(byte) height,(byte) hri,(byte) (n + 1),(byte) m};
		boolean bTitle = sendEqual(title, title.length);
		boolean bData = sendEqual(dataTemp,dataTemp.length);
		return bTitle && bData;
	}
	
	/**
	 * @param high Character height enlarged heightx1~4
	 * @param width Character width enlarged 1 ~ 4 times the width
	 * @return false or true
	 */
	public boolean setFontSize(int high,int width)
	{
		if(high < 1 || width < 1 || high > 4 || width > 4)
		{
			return false;
		}
		byte[] data = {0x1b,'e',(byte) width,(byte) high};
		return Print_Send(data);
	}
	
	/**
	 * @param x width 8~96mm
	 * @param y high 8~96mm
	 * @return false or true
	 */
	public boolean scaleCharacters(int x,int y)
	{
		if(x == 0 && y == 0)
		{
			byte[] data = {};
			return Print_Send(data);
		}
		if(x < 8 || x > 96 ||y < 8 || y > 96)
		{
			return false;
		}
		byte[] data = {0x1c,'e',(byte) x,(byte) y};
		return Print_Send(data);
	}
	
	/**
	 * @param enable Bold
	 * @return false or true
	 */
	public boolean setFontBold(boolean enable)
	{
		byte[] data ;
		if(enable)
		{
			byte[] p1 ={};
			data = p1;
		}
		else
		{
			byte[] p2 ={};
			data = p2;
		}
		return Print_Send(data);
	}
	
	/**
	 * @param enable Italic
	 * @return false or true
	 */
	public boolean setFontItalic(boolean enable)
	{
		byte[] data ;
		if(enable)
		{
			byte[] p1 ={};
			data = p1;
		}
		else
		{
			byte[] p2 ={};
			data = p2;
		}
		return Print_Send(data);
	}
	
	/**
	 * @param n letter space
	 * @return false or true
	 */
	public Boolean setCharDistance(int n)
	{
		boolean b = false;
		switch (n) {
		default:
			byte[] p1 = {};
			b = Print_Send(p1);
			break;
		case 2:
			byte[] p2 = {};
			b = Print_Send(p2);
			break;
		case 3:
			byte[] p3 = {};
			b = Print_Send(p3);
			break;
		case 4:
			byte[] p4 = {};
			b = Print_Send(p4);
			break;
		}
		return b;
	}
	
	/**
	 * @param n n/120 inch 
	 * @return false or true
	 */
	public boolean setLineSpacing(int n)
	{
		byte[] p= {};
		return Print_Send(p);
	}
	
	/**
	 * @return false or true
	 */
	public boolean setLineSpacing8LPI()
	{
		byte[] p= {};
		return Print_Send(p);
	}
	
	/**
	 * @return false or true
	 */
	public boolean setLineSpacing6LPI()
	{
		byte[] p= {};
		return Print_Send(p);
	}
	
	/**
	 * @return false or true
	 */
	public boolean formFeed()
	{
		byte[] p= {};
		return Print_Send(p);
	}
	
	/**
	 * @return false or true
	 */
	public boolean carriageReturn()
	{
		byte[] p= {};
		return Print_Send(p);
	}
	
	/**
	 * @return false or true
	 */
	public boolean lineFeed()
	{
		byte[] p= {};
		return Print_Send(p);
	}
	
	/**
	 * @param bmp  bitmap, which must be a monochrome image
	 * @param x position in pixels
	 * @param y Relative vertical printing position in pixels
	 * @return false or true
	 */
	public boolean printBitmap(Bitmap bmp,int x,int y)
	{	
		if(!advancePosition(y))
		{
			return false;
		}
		
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		byte[] data = new byte[w * 3];	//Once transmitted three data
		byte[] CMD1 = {};
		byte[] CMD2 = {};
		//Spliced bitmap each column of bytes 24,before the height of the bitmap need to be filled with blank so that the height divided by24 integer
		int yFill = 24 - h % 24;
		int m = h + yFill;
		int n;
		if(h % 24 == 0)
		{
			n = m;
		}
		else
		{
			n = m - 24;
		}
		int index = 0;
		for(int i = 0;i < m;i+=24)
		{
			for (int j = 0; j < w; j++)
			{
				for (int k = i; k < (i + 24); k += 8) //every 24 Dotline piles,
				{
					data [index] = calculateChar(bmp, j, k);
					index++;
				}
			}
			if (!setHP(x) || !Print_Send(CMD1) || !Print_Send(data))
				return false;
			if(i == n)
			{
				CMD2[2] = (byte) (h % 24);
			}
			if (!Print_Send(CMD2))
				return false;
			index = 0;
		}
		return setHP(0);
	}
	
	/**
	 * Calculation of a single byte data
	 * @param bmp
	 * @param s x Relevant data of pixels
	 * @param m y Relevant data of pixels
	 * @return Horizontal directions 8 bits of data calculated
	 */
	private byte calculateChar(Bitmap bmp,int s,int m)
	{
		byte data = 0;
		int h = bmp.getHeight();
		for(int index = 7; index >= 0; index--)
		{
			byte bData;
			if(m >= h)
			{
				bData =0;
			}
			else {
				bData = isPrintPoint(bmp.getPixel(s, m));
			}
			data |= bData << index;
			m ++;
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
	 * @param data text to print
	 * @return false or true
	 */
	public boolean printText(String data)
	{
		byte[] a = cCException(data);
		return sendEqual(a, a.length);
	}
	
	/**
	 * @param n mode
	 * 			0: Drafts,gray line，fastest speed,
	 * 			1: Drafts,black line，fast speed
	 * 			2: LQ,black line，slow speed.
	 * @return false or true
	 */
	public boolean setSpeedMode( int n)
	{
		if(n != 0 && n != 1 && n != 2)
		{
			return false;
		}
		byte[] data = {0x1b,'x',(byte) n};
		return Print_Send(data);
	}
	
	/**
	 * @return false or true
	 */
	public boolean reset()
	{
		byte data[] = {};
		return Print_Send(data);
	}
	
	/**
	 * @param w Left margin width in pixels 
	 * @return false or true
	 */
	public boolean setLeftMargin(int w)
	{
		if(w > 255)
		{
			return false;
		}
		byte[] data = {};
		return Print_Send(data);
	}
	
	/**
	 * @param w Right margin width in pixels
	 * @return false or true
	 */
	public boolean setRightMargin(int w)
	{
		if(w > 255)
		{
			return false;
		}
		byte[] data = {};
		return Print_Send(data);
	}
	
	/**
	 * @param n Paper feed line number 1/6英吋
	 * @return false or true
	 */
	public boolean setPageLenOnce(int n)
	{
		int num = n * 2;
		byte[] data = {0x1c,'C',(byte)(num & 0xff),(byte)((num>>8) & 0xff)};
		return Print_Send(data);
	}
	
	/**
	 * @param n Paper feed line number 1/8英吋
	 * @return false or true
	 */
	public boolean setPageLen(int n)
	{
		int num = n * 2;
		byte[] data = {0x1d,0x04,0x0c,(byte)(num & 0xff),(byte)((num>>8) & 0xff)};
		return Print_Send(data);
	}
	
	/**
	 * @return false or true
	 */
	public boolean setPrintVertical()
	{
		byte[] data = {};
		return Print_Send(data);
	}
	
	/**
	 * @return false or true
	 */
	public boolean setPrintHorizontal()
	{
		byte[] data = {};
		return Print_Send(data);
	}
	
	/**
	 * @return false or true
	 */
	public boolean cut()
	{
		byte[] data = {};
		return Print_Send(data);
	}
	
	/**
	 * @return false or true
	 */
	public boolean cut2()
	{
		byte[] data = {};
		return Print_Send(data);
	}
}
