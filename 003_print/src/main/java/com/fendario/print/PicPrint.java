/*
 * Loads and scales bitmaps, and sends a picture to a printer as black-and-white dot bands.
 * pic2print first sends a feed sequence, then thresholds each pixel to a dot and packs the dots
 * column by column into bytes. It then sends each 24-dot band with a position prefix and a
 * trailing sequence. Output goes through Send_BT when getDevice() is 1 and through Print_Send
 * otherwise.
 */
package com.fendario.print;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class PicPrint {
	private Bitmap  bm=null;
	private Matrix matrix;
	
	public PicPrint(){
		matrix = new Matrix();
	}

	/**
	 * Keeps the decoded bitmap in bm; a null path returns null and leaves bm unchanged.
	 */
	public Bitmap getPicture(String Address){  
	     /* 这里是传入了文件的绝对路径名 */  
		if (Address != null){  
		    bm = BitmapFactory.decodeFile(Address); 
		    
		    return bm;
		}  
		return null;
	} 
	/**
	 * Replaces the shared matrix and scales both sides by one factor, so zoom 0.5 turns 200x100
	 * into 100x50.
	 */
	public Bitmap picZoom(Bitmap bitmap,float zoom){
	    matrix = new Matrix();  
	    matrix.postScale(zoom, zoom); //长和宽放大缩小的比例
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);
	}
	   
	public void pic2print(SmartPrint mSmartPrint, Bitmap bm, double xdata, double ydata) {
		mSmartPrint.mylog("Enter Function pic2print()\r\n");
	 //   ============================= 黑白打印 =====================================
        byte[] yspace = new byte[]{27, 74, 18};
        // Repeats the sequence ydata*10 times, truncated, so ydata 1.5 gives 15 sends.
        for (int i = 0; i < (int) (ydata * 10); i++) {
		       if(mSmartPrint.getDevice() == 1){
		    	   mSmartPrint.Send_BT(yspace);
        	    }
        	    else{
		    	   mSmartPrint.Print_Send(yspace);
        	    }
        }
        mSmartPrint.mylog("$$开始解析\r\n");
        int WIDTH=bm.getWidth();  
		int HEIGHT =bm.getHeight();  
		// Rounds the height up to whole 24-row bands, so 50 becomes 72; the padded rows are never
		// set and so stay blank.
		if(HEIGHT%24 != 0)
			HEIGHT = ((HEIGHT+23)/24)*24;
		int solution = WIDTH*HEIGHT;
		int solution_bytes = solution/8;
		byte[] dots = new byte[solution];
		byte[] dots_byte = new byte[solution_bytes];
		int Y_BYTES = HEIGHT/8;
		
		
		int pixindex=0; 
		int red=0,green=0,blue=0,gray=0,col=0;
		int[] pixels = new int[WIDTH*HEIGHT];
		bm.getPixels(pixels, 0, WIDTH, 0, 0, WIDTH, bm.getHeight());
		
		//按灰度阈值二值化
		for (int y = 0; y < bm.getHeight(); y++) {
			for (int x = 0; x < WIDTH; x++) {
				col = pixels[pixindex++];
				//得到三色并转灰度值
				red = (col & 0x00FF0000) >> 16; 
				green = (col & 0x0000FF00) >> 8;
				blue = (col & 0x000000FF);      
				// Gray below 175 becomes a dot, so pure red gives 76 and prints while white gives
				// 255 and does not; alpha is ignored.
				gray = (int) (red * 0.3 + green * 0.59 + blue * 0.11);
			
				if ( gray<175 ) dots[x+y*WIDTH] = 1;
				else dots[x+y*WIDTH] = 0;
			}
		}
		
		//按列将每8个纵向点打包成一个字节
		int index_dots_bytes=0;
		// Column x fills bytes x*Y_BYTES onward, top first, and the upper pixel of each group of
		// eight goes in the high bit.
		for( int x = 0; x< WIDTH; x++){
			for(int y = 0; y< HEIGHT; y+=8){
				if((HEIGHT-y)/8 == 0) break;
				for (int n = 0; n < 8; n++) {
					dots_byte[index_dots_bytes]|=((dots[(y+n)*WIDTH+x]<<(7-n)));
				}
				index_dots_bytes++;
			   }
		    }
			
			mSmartPrint.mylog("$$开始发送,共" + Y_BYTES / 3 + "行\r\n");
			byte[] linebyte = new byte[WIDTH * 3 + 5];
			byte[] linepos = new byte[4];
			byte[] yspaceline = new byte[3];
			int y = 0;
			int ctItems = 0;
			while (y < Y_BYTES) {
				int index = 5;   //数组索引,实际数据索引
				linebyte[0] = 27;
				linebyte[1] = 42;
				linebyte[2] = (byte) 39;
				// Width is sent low byte first, so 300 gives 44 and 1.
				linebyte[3] = (byte) (WIDTH % 256);
				linebyte[4] = (byte) (WIDTH / 256);
				mSmartPrint.mylog("$$开始发送,第" + (y / 3 + 1) + "行\r\n");
				for (int x = 0; x < WIDTH; x++) {
					for (int n = 0; n < 3; n++) {
						// With Y_BYTES 9, band 1 of column 2 reads bytes 21 to 23.
						linebyte[index++] = dots_byte[n + 3 * ctItems + Y_BYTES*x];
					}
				}
				linepos[0] = 27;
				linepos[1] = '$';
				// 60*xdata is truncated and split, so xdata 2.5 gives 150 and 0.
				linepos[2] = (byte) ((int) (60 * xdata) % 256);
				linepos[3] = (byte) ((int) (60 * xdata) / 256);

	        	if(mSmartPrint.getDevice() == 1){
	        		mSmartPrint.Send_BT(linepos);
		    		mSmartPrint.Send_BT(linebyte);
	    	    }
	    	    else{
	    	    	mSmartPrint.Print_Send(linepos);
	    	    	mSmartPrint.Print_Send(linebyte);
				
				if(mSmartPrint.getDevice() == 0){
					// The buffer passes 3072 bytes once WIDTH reaches 1023.
					if(linebyte.length>3072)//如果数据大于3k的话，延时一次
					{
							try {
								Thread.sleep(50);	 
								} catch (InterruptedException e) {
									e.printStackTrace();
								} 
					}
				}
	    	    	   
	    	    }
	    	    y = y + 3;
    	    	ctItems++;

    				yspaceline[0] = 27;
    				yspaceline[1] = 74;
    				yspaceline[2] = 24;
	        	if(mSmartPrint.getDevice() == 1){
		    		mSmartPrint.Send_BT(yspaceline);
	    	    }
	    	    else{
	    	    	mSmartPrint.Print_Send(yspaceline);
				}
			}
			if(mSmartPrint.getDevice() == 1){
	    		mSmartPrint.BT_done();
    	    }
			System.out.println("@@@@@@@@@@@@@@end" +(System.currentTimeMillis()/100));
				
	}
}
