package com.fendario.print.PrintCommands;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.fendario.print.Transmission.Pipe;

/**
 * Printer Command ESC/POS-9Pin
 *
 */
public final class ESCPOS_9Pin extends Print {

    private static int verticalUnit = 144;
    private static int relativeHorizontalUnit = 168;
    private static int absoluteHorizontalUnit = 84;


	/**
	 * Initialization
	 *
	 * @param pipe
	 */

	public ESCPOS_9Pin(Pipe pipe){
		super(pipe);
    }

    /**
     * Set Location
     *
     * @param x	水平位置（英寸）
     * @param y	垂直位置（英寸）
     * @return
     */
    public boolean setLocation(double x, double y){
        return advancePosition(y) && setAHP(x);
    }

	/**
	 * Advance Position
	 *
	 * @param y
	 *            dots(1/144inch)
	 * @return
	 */
	private boolean advancePosition(int y) {
		byte[] data = new byte[] {};

		// one command per 255 dots
		if (y > 255) {
			int temp = y / 255;
			for (int i = 0; i < temp; i++) {
				if (!sendEqual(data, data.length))
					return false;
			}
		}

		data = new byte[] {};
		return sendEqual(data, data.length);
	}

	/**
	 * Advance Position
	 *
	 * @param y
	 *            inch
	 * @return
	 */
	public boolean advancePosition(double y) {
        return advancePosition((int) (y * verticalUnit));
	}


    /**
     * 设置绝对水平位置(AHP)
     *
     * @param x	水平位置（点）
     * @return
     */
    private boolean setAHP(int x) {
        byte[] data = new byte[]{
        };

        return Print_Send(data);
    }

    /**
     * 设置绝对水平位置(AHP)
     *
     * @param x	水平位置（英寸）
     * @return
     */
    public boolean setAHP(double x) {
        return setAHP((int) (x * absoluteHorizontalUnit));
    }

	/**
	 * 设置相对水平位置(RHP)
     *
     * @param x
     *            水平位置（点）
     * @return
	 */
    private boolean setRHP(int x) {
		byte[] data = new byte[] {
		};

		return Print_Send(data);
	}

    /**
     * 设置相对水平位置(RHP)
     *
     * @param x
     *            水平位置（英寸）
     * @return
     */
    public boolean setRHP(double x) {
        return setRHP((int) (x * relativeHorizontalUnit));
	}

	/**
	 * 条形码的打印(HRI / Height / Width / Print BarCode)
	 */
	public boolean printCode128(double x, double y, int width, int height, boolean showHri, String content) {
		return setLocation(x, y) && printCode128(width, height, showHri, content);
	}

	/**
	 * 条形码的打印(HRI / Height / Width / Print BarCode)
	 *
	 * @param width
	 *            Width(>=2 && <=5)  条形码的宽度
	 * @param height
	 *            Height(>=1 && <=9)  条形码的高度
	 * @param showHri
	 *            HRI  true:3  false:1
	 * @param content
	 *            Fit to the specification
	 */
    public boolean printCode128(int width, int height, boolean showHri, String content) {
		if(width < 2 || width > 5 || height < 1|| height > 9 || content == null || content.equals(""))
			return false;

		//打印条形码(BarCode)
		//条码长度包括启动部分，所以设置条码的长度，需要将条码长度 + 1
        if (content.length() > 232 || content.length() < 1)
            return false;
		int hri = 1;
		if (showHri == true)
			hri = 3;

		// even-length numeric content uses the numeric start code
		int checkStart = 0x89;
		if (content.matches("[0-9]+")) {
			if (content.length() % 2 == 0)
				checkStart = 0x8a;
		}


		byte[] dataContent = cCException(content);
		int contentLength = dataContent.length;

		byte[] data = new byte[] { 0x1C, 0x50, 8, (byte) width, (byte) height,
				(byte) hri, (byte) (contentLength + 1), (byte) (checkStart) };
		boolean success = sendEqual(data, data.length);
		success = success & sendEqual(dataContent, dataContent.length);
		return success;
	}


	/**
	 * 选择/取消选择强调模式(setFontBold)
	 *
	 * @param state
	 *            false:取消强调模式   true:设定为强调模式
	 * @return
	 */
	public boolean setFontBold(boolean state) {
		if (state)
			//设定粗体
			return Print_Send(new byte[] {});
		else
			//不设定粗体
			return Print_Send(new byte[] {});
	}


	/**
	 * 设定/取消斜体方式(setFontItalic)
	 *
	 * @param state
	 *            false:取消斜体方式   true:设定为斜体方式
	 * @return
	 */
	public boolean setFontItalic(boolean state) {
		if (state)
			//设定为斜体
			return Print_Send(new byte[] {});
		else
			//设定不为斜体
			return Print_Send(new byte[] {});
	}

	/**
	 * 打印并回车(carriageReturn)
	 *
	 * @return
	 */
	public boolean carriageReturn() {
		byte[] data = new byte[] {};
		return Print_Send(data);
	}

	/**
	 * 打印并走纸
	 *
	 * @return
	 */
	public boolean lineFeed() {
		byte[] data = new byte[] {};
		return Print_Send(data);
	}


    /**
     * 打印位图，先按垂直比例缩放
     */
    public boolean printBitmap(Bitmap bit, double startX, double startY) {
        Matrix matrix = new Matrix();
        matrix.setScale(1, 0.8571F);
        Bitmap bitmap = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);

		boolean copyOk = printBitmapBayer(bitmap, startX, startY);
		return copyOk;
    }

    /**
     * 按灰度阀值打印位图，每次打印16点高的两行
     *
     * @param bitmap
     * @param startX
     * @param startY
     * @return
     */
    private boolean printBitmapBayer(Bitmap bitmap, double startX, double startY) {
      if (!advancePosition(startY))
          return false;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        byte[] transData1 = new byte[width];
        byte[] transData2 = new byte[width];

        byte[] commandHead = new byte[]{};
        byte[] commandTail = new byte[]{};
        byte[] commandLast = new byte[]{};
        byte[] commandLF = new byte[]{13};

        int mod = height % 16;
        int eHeight = (height + (16 - mod));
        int lastHeight;
        if (mod == 0) {
            lastHeight = eHeight;
        } else {
            lastHeight = (height + (16 - mod)) - 16;
        }

        int index = 0;

        for (int i = 0; i < eHeight; i += 16) {
            for (int j = 0; j < width; j++) {
                transData1[index] = calculateChar_9pin(bitmap, j, i)[0];
                transData2[index] = calculateChar_9pin(bitmap, j, i)[1];
                index++;
            }

            setAHP(startX);
            sendEqual(commandHead, commandHead.length);
            sendEqual(transData1, transData1.length);
            sendEqual(commandLF, commandLF.length);
            sendEqual(commandTail, commandTail.length);
            setAHP(startX);
            sendEqual(commandHead, commandHead.length);
            sendEqual(transData2, transData2.length);
            sendEqual(commandLF, commandLF.length);
            if (i == lastHeight) {
                commandLast[2] = (byte) mod;
            }
            //图形打印结束
            if (!sendEqual(commandLast, commandLast.length))
                return false;

            index = 0;
        }
        return true;
    }

    /**
     * 按照指定的坐标位置从位图中取出字节数据, 一次取出16点, 交替分到两个字节
     *
     * @param b
     * @param x
     * @param y
     * @return
     */
    private byte[] calculateChar_9pin(Bitmap b, int x, int y) {
        byte[] output = new byte[]{0, 0};
        int length = b.getHeight();
        int newX = x;
        int newY = y;
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            byte status1 = 0;
            if (newY >= length) {
                status1 = 0;
            } else {
                int clr = b.getPixel(newX, newY);
                status1 = isPrintPoint(clr);
            }
            z = 1 << i;
            output[0] |= status1 * z;
            newY++;

            byte status2 = 0;
            if (newY >= length) {
                status2 = 0;
            } else {
                int clr = b.getPixel(newX, newY);
                status2 = isPrintPoint(clr);
            }
            z = 1 << i;
            output[1] |= status2 * z;
            newY++;
        }
        return output;
    }

    /**
     * 判断位图指定坐标点是否是黑点.  灰度值小于阀值为黑点.  否则 为白点
     *
     * @return 0:非黑色点   1:黑色点
     */
    private byte isPrintPoint(int color) {
        double intensity = (((color & 0xff0000) >> 16) * 0.3
                + ((color & 0xff00) >> 8) * 0.59
                + (color & 0xff) * 0.11);
        return (byte) (((int) intensity < Gray) ? 1 : 0);
    }

    /**
     * 打印文字(PrintText)
     *
     * @param content
     * @return
     */
    public boolean printText(String content) {
        byte[] data = cCException(content);

        return sendEqual(data, data.length);
    }


    /**
     * 打印
     *
     * @param content
     *            Print content
     * @param x
     *            水平位置（英寸）
     * @param y
     *            垂直位置（英寸）
     * @return
     */
    public boolean printText(String content, double x, double y) {
        return setLocation(x, y) & printText(content);
    }


    /**
     * 设置行间距 (setLineSpacing)
     *
     * @param spaceing
     * @return
     */
    public boolean setLineSpacing(double spaceing) {
        //指定行距
        byte[] data = new byte[]{};
        return Print_Send(data);
    }


	/**
	 * 设置对齐方式
	 *
	 * @param align
	 * @return
	 */
    public boolean setAlign(int align) {
		byte[] data = new byte[] {0x0d ,0x1B ,0x61 ,(byte)align };

		return Print_Send(data);

	}

	/**
	 * 将当前打印位置平移纸张中的指定行数
	 *
	 * @param lines
	 * @return
	 */
    public boolean advanceLine(int lines) {
		//指定走纸量（行单位），走纸
		byte[] data = new byte[] {0x1B, 0x64, (byte) lines };

		return Print_Send(data);
	}


	public boolean enableCutter(boolean state) {
		if (state) {
			byte[] data = new byte[] {};
			return Print_Send(data);
		} else {
			byte[] data = new byte[] {};
			return Print_Send(data);
		}
	}

	/**
	 *
	 * @param state
	 *            0:半切  其他:全切
	 * @return
	 */
	public boolean cutPaper(int state) {
		byte[] data = new byte[] { 0x1B, 0 };
		if (state == 0)
			data[1] = 0x6D;
		else
			data[1] = 0x69;

		return Print_Send(data);
	}


    /**
     * 设置重叠字符(setMultipleFont)
     *
     * @param fixedDistance
     * @param shift
     * @return
     */
    public boolean setMultipleFont(boolean fixedDistance, boolean shift){
        byte[] data = new byte[]{};
        if (fixedDistance) {
            data[4] = 0x20;
            data[7] = 0x4;
        }
        if (shift) {
            data[4] |= 0x10;
            data[7] |= 0x8;
        }

        return Print_Send(data);
    }

    /**
     * 将黑标位置定位到打印位置
     *
     * @return
     */
    public boolean feedBlackMarkPosition(){
        byte[] data = new byte[]{};
        return Print_Send(data);
    }

    /**
     *  启用/禁用黑标查找
     * @param enable 启用/禁用黑标查找
     * @return
     */
    public boolean enableBlackMark(boolean enable){
        byte[] data = new byte[]{};
        return Print_Send(data);
    }

    /**
     * 设置黑标偏移量
     *
     * @param useType
     *          偏移量类型
     * @param offset
     *          偏移量（英寸）
     * @return
     */
    public boolean setBlackMarkOffset(int useType, double offset){
        int px = (int)(offset * 144);
        int check = px%256;
        int mod = px/256;
        byte[] data = new byte[]{0x1D, 0x28, 0x46, 0x04, 0x00,
                (byte)useType, 0x00, (byte)check, (byte)mod };
        return Print_Send(data);
    }

    /**
     * 将撕纸线定位到打印位置
     *
     * @return
     */
    public boolean feedPrintPosition(){
        // to print position
        byte[] data = new byte[]{};
        return Print_Send(data);
    }

	/**
	 * 将当前打印位置移动到指定水平位置
	 *
	 * @param x
	 *            水平绝对位置
	 * @return
	 */
	public boolean setHPosition(int x) {
		byte[] data = new byte[] {};
		return Print_Send(data);
	}

	/**
	 * 设置打印黑点颜色
	 *
	 * @param color
	 *            0x30 或 0x31
	 * @return
	 */
	public boolean setPrintColor(byte color) {
		if (checkRange(color, 0x30, 0x31))
			return sendEqual(new byte[] { 0x1B, 0x72, color }, 3);
		else
			return false;
	}
}
