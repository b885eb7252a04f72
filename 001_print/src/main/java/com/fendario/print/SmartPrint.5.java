package com.fendario.print;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SmartPrint {
	
	private String headData ="";
	
	private String midData="";
	private float mDPI = 203;

 public boolean DSPrintTable() {
	boolean res1 = DSPrintData(headData, false);
	boolean res2 = DSPrintData(midData, false);
	
	return res1&&res2;
}
 
    private Bitmap createMatrixImage(Bitmap bitmap,int post) {

		Matrix mt = new Matrix();
		mt.postRotate(post);

		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), mt, false);
	}

	public boolean pic2print(Bitmap bm, double xdata, double ydata) {
		mylog("");
		boolean res=false;
		OutputStream os=null;      
        BufferedOutputStream bos=null;   
        
	 
        System.out.println("@@@@@@@@@@@@@@start"+(System.currentTimeMillis()/100));
        File file=new File(Environment.getExternalStorageDirectory()+"/picdata.txt"); 
        if(file.exists())  
        	file.delete();  
         try {
        	file.createNewFile(); 
		} catch (IOException e1) {
			e1.printStackTrace();
		}  
         
  
        try {  
            os = new FileOutputStream(file); 
              
            bos = new BufferedOutputStream(os);   
        } catch (IOException e) {
			e.printStackTrace();
		}   

		byte[] yindex = {};
		for (int i = 0; i < (int)(ydata*10); i++) {
			res=Print_Send(yindex);
			if(!res){
				mylog("");
				return false;
			}
            try {
				if (bos != null)
					bos.write(yindex);
			} catch (IOException e) {
				e.printStackTrace();
			} 
		}

		int WIDTH = bm.getWidth();
		int HEIGTH = bm.getHeight();
		if (HEIGTH % 24 != 0)
			HEIGTH = ((HEIGTH + 24) / 24) * 24;

		int solution = WIDTH * HEIGTH;
		int solution_bytes = solution / 8;

		byte[] dots = new byte[solution];
		byte[] dots_byte = new byte[solution_bytes];

		int Y_BYTES = HEIGTH / 8;

		for (int y = 0; y < bm.getHeight(); y++) {
			for (int x = 0; x < WIDTH; x++) {
				dots[x + y * WIDTH] = (byte) (bm.getPixel(x, y) == 0 ? 0 : 1);
			}
		}

		// convert dots to bytes
		int index_dots_bytes = 0;

		for (int x = 0; x < WIDTH; x++) {
			for (int y = 0; y < HEIGTH; y += 8) {
				if ((HEIGTH - y) / 8 == 0) {
					continue;
				}

				for (int n = 0; n < 8; n++) {
					dots_byte[index_dots_bytes] |= dots[WIDTH * y + x + WIDTH
							* n] << 7 - n;
				}

				index_dots_bytes++;
			}
		}

		int offset = 0;
	
		int ctItems = 0;
		byte[] chunk = new byte[WIDTH * 3 + 5];
        byte[] cmd_ready = new byte[4];
        byte[] feedline = new byte[3];
  
		while (offset < Y_BYTES) {
			// Write the chunk's header info
			int chunk_index = 5;
			
			chunk[0] = 0x1b;
			chunk[1] = 0x2a;
			chunk[2] = 0x27;
			chunk[3] = (byte)(WIDTH % 256);
			chunk[4] = (byte)(WIDTH/256);
	
		
		   for (int x = 0; x < WIDTH; x++) {
		    	for(int y=0;y<3;y++){
		    		chunk[chunk_index++] = dots_byte[y+3*ctItems+Y_BYTES*x];
		    	}

		    }
			cmd_ready[0]='\33';
			cmd_ready[1]='$';
			cmd_ready[2]=(byte)(((int)(60*xdata))%256);
			cmd_ready[3]=(byte)(((int)(60*xdata))/256);

			Print_Send(cmd_ready);
			Print_Send(chunk);

			offset += 3;
			ctItems++;
	
	
			feedline[0]='\33';
			feedline[1]='J';
			feedline[2]=24;

			res=Print_Send(feedline);
			if(!res){
				mylog("");
				return false;
			}
            try {  
            	if (bos != null) {
            		bos.write(cmd_ready);
            		bos.write(chunk);  
            		bos.write(feedline);
            	}
            } catch (IOException e) {  
            	e.printStackTrace();  
            } 

		}


        try {  
            if (bos != null)
            {  
                bos.close();  
                bos = null;  
            }  
            
            if (os != null)
            {  
                os.close();  
                os = null;  
            }  
        } catch (IOException e) {  
        	e.printStackTrace();  
        } 
	
		System.out.println("@@@@@@@@@@@@@@end"+(System.currentTimeMillis()/100));
		mylog(""+res+"\r\n");
		return res;
	}


	private void saveBitmap(Bitmap bm) {
	        File f = new File(Environment.getExternalStorageDirectory().toString()+"/","");
	        if (f.exists()) {
	                f.delete();
	        }
	        try {
	                FileOutputStream out = new FileOutputStream(f);
	                bm.compress(Bitmap.CompressFormat.PNG, 90, out);
	                out.flush();
	                out.close();
	                
	        } catch (Exception e) {
	                e.printStackTrace();
	        }
	}

	public Bitmap getPicture(String filename) {
		Bitmap bitmap;
		if (filename != null) {
			bitmap = BitmapFactory.decodeFile(filename);
			return bitmap;
		}
		return null;
	}

public boolean DSZPLPrintImage(int tab,double x,double y,Bitmap pic,double printPageWidth) {
	
	switch(tab) {
	
	case 0:
	return   _ZPLPrintImage(x, y, pic, printPageWidth);
	
	case 1:
		boolean res,res2,res3;
		res=Print_Send(cCException(""));
		if (res == true) {

				res2=_ZPLPrintImage(x, y, pic, printPageWidth);

				res3=Print_Send(cCException(""));
				
				return res2&&res3;
			
		}
		else
			return false;

		
	case 2:
		return   Print_Send(cCException(""));
	
	case 3:
		return   Print_Send(cCException(""));

	default:
	return false;
	}
}
	 
	 private int picThread = 128;
private boolean _ZPLPrintImage(double x, double y, Bitmap pic, double printPageWidth) {
		int xpos = (int) (mDPI * x);
		int ypos = (int) (mDPI * y);

		String sendData1, sendData2;
		
		int width = pic.getWidth();
		int height = pic.getHeight();

		double paperW = mDPI * printPageWidth;
		
		if(width>paperW){
			float scale = (float)(paperW/width);
			System.out.println("width="+width+";paperW="+paperW+";scale="+scale);
			Matrix matrix = new Matrix();  
	        
			matrix.postScale(scale, scale); //长和宽放大缩小的比例 ,注意是float类型
			pic = Bitmap.createBitmap(pic, 0, 0, width, height, matrix, true);
			width = pic.getWidth();
			height = pic.getHeight();
		}
		int temp = width;
		if(width%8!=0){
			width = (width/8+1)*8;
		}
		int gray = 0;
		byte[] picData = new byte[(width*height)/8];
		int index = 0;
		int col0=0;int col1=0;int col2=0;int col3=0;int col4=0;int col5=0;int col6=0;int col7=0;
		int red,green,blue;
		red = green = blue=0;
		for(int i=0;i<height;i++){
			for(int j=0;j<width;j+=8){
				if(j==width-8){
					if((j+1)>= temp)
						col1=0;
					else{
						col1 = pic.getPixel(j+1, i);
						red = ((col1 & 0x00FF0000 ) >> 16);  
				        green = ((col1 & 0x0000FF00 ) >> 8);  
				        blue = (col1 & 0x000000FF );  
				        col1 = (int)( (red*0.3) + (green*0.59) + (blue*0.11) ); 
				        
				        col1 = col1 < picThread ? 1 : 0;
					}
					if((j+2)>= temp)
						col2=0;
					else{
						col2 = pic.getPixel(j+2, i);
						red = ((col2 & 0x00FF0000 ) >> 16);  
				        green = ((col2 & 0x0000FF00 ) >> 8);  
				        blue = (col2 & 0x000000FF );  
				        col2 = (int)( (red*0.3) + (green*0.59) + (blue*0.11) ); 
				        
				        col2 = col2 < picThread ? 1 : 0;
					}
					if((j+3)>= temp)
						col3=0;
					else{
						col3 = pic.getPixel(j+3, i);
						red = ((col3 & 0x00FF0000 ) >> 16);  
				        green = ((col3 & 0x0000FF00 ) >> 8);  
				        blue = (col3 & 0x000000FF );  
				        col3 = (int)( (red*0.3) + (green*0.59) + (blue*0.11) ); 
				        
				        col3 = col3 < picThread ? 1 : 0;
					}
					if((j+4)>= temp)
						col4=0;
					else{
						col4 = pic.getPixel(j+4, i);
						red = ((col4 & 0x00FF0000 ) >> 16);  
				        green = ((col4 & 0x0000FF00 ) >> 8);  
				        blue = (col4 & 0x000000FF );  
				        col4 = (int)( (red*0.3) + (green*0.59) + (blue*0.11) ); 
				        
				        col4 = col4 < picThread ? 1 : 0;
					}
					if((j+5)>= temp)
						col5=0;
					else{
						col5 = pic.getPixel(j+5, i);
						red = ((col5 & 0x00FF0000 ) >> 16);  
				        green = ((col5 & 0x0000FF00 ) >> 8);  
				        blue = (col5 & 0x000000FF );  
				        col5 = (int)( (red*0.3) + (green*0.59) + (blue*0.11) ); 
				        
				        col5 = col5 < picThread ? 1 : 0;
					}
					if((j+6)>= temp)
						col6=0;
					else{
						col6 = pic.getPixel(j+6, i);
						red = ((col6 & 0x00FF0000 ) >> 16);  
				        green = ((col6 & 0x0000FF00 ) >> 8);  
				        blue = (col6 & 0x000000FF );  
				        col6 = (int)( (red*0.3) + (green*0.59) + (blue*0.11) ); 
				        
				        col6 = col6 < picThread ? 1 : 0;
					}
					if((j+7)>= temp)
						col7=0;
					else{
						col7 = pic.getPixel(j+7, i);
						red = ((col7 & 0x00FF0000 ) >> 16);  
				        green = ((col7 & 0x0000FF00 ) >> 8);  
				        blue = (col7 & 0x000000FF );  
				        col7 = (int)( (red*0.3) + (green*0.59) + (blue*0.11) ); 
				        
				        col7 = col7 < picThread ? 1 : 0;
					}
			        col0 = pic.getPixel(j, i);  
			        red = ((col0 & 0x00FF0000 ) >> 16);  
			        green = ((col0 & 0x0000FF00 ) >> 8);  
			        blue = (col0 & 0x000000FF );  
			        col0 = (int)( (red*0.3) + (green*0.59) + (blue*0.11) ); 
					
			        col0 = col0 < picThread ? 1 : 0;
			        
			        gray = col0<<7|col1<<6|col2<<5|col3<<4|col4<<3|col5<<2|col6<<1|col7;
				}
				else{
		            col0 = pic.getPixel(j, i);  
		            red = ((col0 & 0x00FF0000 ) >> 16);  
		            green = ((col0 & 0x0000FF00 ) >> 8);  
		            blue = (col0 & 0x000000FF );  
		            col0 = (int)( (red*0.3) + (green*0.59) + (blue*0.11) ); 
					
		            col0 = col0 < picThread ? 1 : 0;
		            col1 = pic.getPixel(j+1, i);  
		            red = ((col1 & 0x00FF0000 ) >> 16);  
		            green = ((col1 & 0x0000FF00 ) >> 8);  
		            blue = (col1 & 0x000000FF );  
		            col1 = (int)( (red*0.3) + (green*0.59) + (blue*0.11) ); 
		            
		            col1 = col1 < picThread ? 1 : 0;
		            col2 = pic.getPixel(j+2, i);  
		            red = ((col2 & 0x00FF0000 ) >> 16);  
		            green = ((col2 & 0x0000FF00 ) >> 8);  
		            blue = (col2 & 0x000000FF );  
		            col2 = (int)( (red*0.3) + (green*0.59) + (blue*0.11) ); 
		            
		            col2 = col2 < picThread ? 1 : 0;
		            col3 = pic.getPixel(j+3, i);  
		            red = ((col3 & 0x00FF0000 ) >> 16);  
		            green = ((col3 & 0x0000FF00 ) >> 8);  
		            blue = (col3 & 0x000000FF );  
		            col3 = (int)( (red*0.3) + (green*0.59) + (blue*0.11) ); 
		            
		            col3 = col3 < picThread ? 1 : 0;
		            col4 = pic.getPixel(j+4, i);  
		            red = ((col4 & 0x00FF0000 ) >> 16);  
		            green = ((col4 & 0x0000FF00 ) >> 8);  
		            blue = (col4 & 0x000000FF );  
		            col4 = (int)( (red*0.3) + (green*0.59) + (blue*0.11) ); 
		            
		            col4 = col4 < picThread ? 1 : 0;
		            col5 = pic.getPixel(j+5, i);  
		            red = ((col5 & 0x00FF0000 ) >> 16);  
		            green = ((col5 & 0x0000FF00 ) >> 8);  
		            blue = (col5 & 0x000000FF );  
		            col5 = (int)( (red*0.3) + (green*0.59) + (blue*0.11) ); 
		            
		            col5 = col5 < picThread ? 1 : 0;
		            col6 = pic.getPixel(j+6, i);  
		            red = ((col6 & 0x00FF0000 ) >> 16);  
		            green = ((col6 & 0x0000FF00 ) >> 8);  
		            blue = (col6 & 0x000000FF );  
		            col6 = (int)( (red*0.3) + (green*0.59) + (blue*0.11) ); 
		            
		            col6 = col6 < picThread ? 1 : 0;
		            col7 = pic.getPixel(j+7, i);  
		            red = ((col7 & 0x00FF0000 ) >> 16);  
		            green = ((col7 & 0x0000FF00 ) >> 8);  
		            blue = (col7 & 0x000000FF );  
		            col7 = (int)( (red*0.3) + (green*0.59) + (blue*0.11) ); 
		            
		            col7 = col7 < picThread ? 1 : 0;
		            gray = col0<<7|col1<<6|col2<<5|col3<<4|col4<<3|col5<<2|col6<<1|col7;
				}
				picData[index++] = (byte)gray;
			}
		}
		sendData1 ="" + width*height/8 + "," + width/8 + ",";//binary
		sendData2 = "" + xpos + "," + ypos + "";
	
		boolean res1 = Print_Send(cCException(sendData1));
		boolean res2 = false;
		try {
			res2 = Print_Send(Z64coder.encode(picData, 0, picData.length));//binary
		} catch (IOException e) {
			e.printStackTrace();
		}
		boolean res3 = Print_Send(cCException(sendData2));

		return res1&&res2&&res3;
	}
	 public static Bitmap compressPic(Bitmap bitmap, int toWidth) {
	        // 获取这个图片的宽和高
	        int width = bitmap.getWidth();
	        int height = bitmap.getHeight();
	        double wScale = (double) width / toWidth;
	        int newWidth = toWidth;
	        int newHeight = (int) (height / wScale);
	        
	        Log.d("aaaa", "width:" + width + " newWidth:" + newWidth
	                + " wScale:" + wScale + " height:" + height + " newHeight:"
	                + newHeight);

	        Bitmap targetBmp = Bitmap.createBitmap(newWidth, newHeight,
	                Bitmap.Config.ARGB_8888);
	        Canvas targetCanvas = new Canvas(targetBmp);
	        targetCanvas.drawColor(0xffffffff);
	        // public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint
	        // paint)
	        // src 是对图片进行裁剪，显示bitmap的一部分，src为空则显示整个图片
	        // dst 是图片在canvas中显示的位置和大小
	        targetCanvas.drawBitmap(bitmap, new Rect(0, 0, width, height),
	                new Rect(0, 0, newWidth, newHeight), null);

	        return targetBmp;
	    }
	 
	 // 9-dot image rows: even and odd rows are sent as two passes
	 public boolean DSDMPrintImage(Bitmap image,
				boolean bImageReszie,
				double ReszieWidth,
				int threshold) {
		 
		 if(threshold<0||threshold>255){//参数检查
				return false;
			}
		 
		 if(image==null){
			 return false;
		 }

		 /*
		  * 需要缩放处理
		  */
		 if(bImageReszie){
			 if(ReszieWidth==0){
				 if(image.getWidth()>450)
					image = compressPic(image,450);
			 }
			 else{
				 if(ReszieWidth>0&&ReszieWidth<=3){
					 int paperWidth =  (int)(ReszieWidth*160);
					 image = compressPic(image,paperWidth);
				 }
				 else
					 return false;
			 }
		 }
			Print_Send(new byte[] { });
			byte[] handleBit = new byte[]{}; 
			byte[] cmd = new byte[]{(byte) 0x1b,0x2a,0x01,(byte)(image.getWidth()%256),(byte)(image.getWidth()/256)};
			byte[] imgdata1  = new byte[image.getWidth()];
			byte[] imgdata2 =  new byte[image.getWidth()];
			boolean res = false;
			int recycle = 1 ;
			int zhen = 9;
			if((image.getHeight()%zhen)==0){
		 		recycle = image.getHeight()/zhen;
		 	}else{
		 		if(image.getHeight()<zhen){
		 		    recycle = 1;
		 		}else{
		 			recycle = image.getHeight()/zhen + 1;
		 		}
		 	}
		 	Log.d("aaaa", "recycle"+recycle);
		 	for(int i=0;i<recycle;i++){
		 		for(int tmp = 0;tmp< image.getWidth();tmp++){
		 			imgdata1[tmp] = 0x00;
		 			imgdata2[tmp] = 0x00;
		 		}
		 		for(int j = 0; j < zhen; j++){
		 			if(zhen*i + j < image.getHeight()){//是否到最后一行
		 				for(int k = 0 ; k <image.getWidth(); k++){//遍历每一列 
		 					int col = image.getPixel(k, zhen*i + j);
		 					
		 					int red = ((col & 0x00FF0000 ) >> 16);  
		 					int green = ((col & 0x0000FF00 ) >> 8);  
		 					int blue = (col & 0x000000FF );  
		 					int gray = (red*299 + green*587 + blue*114)/1000;
		 					
		 					if(gray<=threshold){
			 					if(j%2 == 0){
			 						imgdata1[k] = (byte) (imgdata1[k] | handleBit[j%2 == 0? ((int)(j/2)): ((int)((j-1)/2))]);
			 					}else{
			 						imgdata2[k] = (byte) (imgdata2[k] | handleBit[j%2 == 0? ((int)(j/2)): ((int)((j-1)/2))]);
			 					}
		 					}
		 				}
		 			}
	 			}
	 			res  = Print_Send(cmd);
		        res  = Print_Send(imgdata1);
		        res = Print_Send(new byte[] { });
		        
		        res  = Print_Send(cmd);
		        res  =Print_Send(imgdata2);
		        res = Print_Send(new byte[] { });
		 	}
		 	res = Print_Send(new byte[] { });
		 	
			return res;
	 }
	 
	 // Sends each 8-row band as one row of gray values
	 public boolean DSDMPrintImageForTest(Bitmap image,
				boolean bImageReszie,
				double ReszieWidth,
				int threshold) {
		 
		 if(threshold<0||threshold>255){//参数检查
				return false;
			}
		 
		 if(image==null){
			 return false;
		 }

		 /*
		  * 需要缩放处理
		  */
		 if(bImageReszie){
			 if(ReszieWidth==0){
				 if(image.getWidth()>450)
					image = compressPic(image,450);
			 }
			 else{
				 if(ReszieWidth>0&&ReszieWidth<=3){
					 int paperWidth =  (int)(ReszieWidth*160);
					 image = compressPic(image,paperWidth);
				 }
				 else
					 return false;
			 }
		 }
			byte[] handleBit = new byte[]{}; 
			byte[] cmd = new byte[]{(byte) 0x1b,0x4c,(byte)(image.getWidth()%256),(byte)(image.getWidth()/256)};
			byte[] imgdata1  = new byte[image.getWidth()];
			boolean res = false;
			int recycle = 1 ;
			int zhen = 8;
			if((image.getHeight()%zhen)==0){
		 		recycle = image.getHeight()/zhen;
		 	}else{
		 		if(image.getHeight()<zhen){
		 		    recycle = 1;
		 		}else{
		 			recycle = image.getHeight()/zhen + 1;
		 		}
		 	}
		 	for(int i=0;i<recycle;i++){
		 		for(int tmp = 0;tmp< image.getWidth();tmp++){
		 			imgdata1[tmp] = 0x00;
		 		}
		 		for(int j = 0; j < zhen; j++){
		 			if(zhen*i + j < image.getHeight()){//是否到最后一行
		 				for(int k = 0 ; k <image.getWidth(); k++){//遍历每一列 
		 					int col = image.getPixel(k, zhen*i + j);
		 					
		 					
		 					int red = ((col & 0x00FF0000 ) >> 16);  
		 					int green = ((col & 0x0000FF00 ) >> 8);  
		 					int blue = (col & 0x000000FF );  
		 					int gray = (red*299 + green*587 + blue*114)/1000;
		 					
		 					imgdata1[k] = (byte)gray;

	 					
		 				}
		 			}
	 			}

	 			res  = Print_Send(cmd);
		        res  = Print_Send(imgdata1);

		 	}

			
			return res;
	 } 
	 
	 
	 public boolean DSDMSetLineSpacing(double inch) {
		 if(inch>1.77){//参数检查
				return false;
			}
		 return Print_Send(setLineSpace(inch));
	
	 }
	 
		public boolean DSDMSetAlignment(int iModeAlign) {
			if(iModeAlign>2){//参数检查
				return false;
			}
			return Print_Send(setAlign(iModeAlign));
	
		}
		 
		 public boolean DSDMAdvanceLine(int iLine) {
			 
			 for(int i=0;i<iLine;i++){
				boolean res = Print_Send(advanceOneLine());
				if(!res){
					return false;
				}
			 }
			 return true;

		 }
		 
		 
		 // Whole inches are fed one by one, the rest in 1/144 inch steps
		 public boolean DSDMAdvancePosition(double inch) {
			 
			 
			 int total = (int)(144*inch); 
			 int nInch = total/144;
			 int smallInch = total%144;
			 
			 for(int i=0;i<nInch;i++){
				boolean res1 = Print_Send(advanceInch());
				if(!res1){
					return false;
				}
			 }
			
			return Print_Send(advanceSmallInch(smallInch));
		 }
		 
		 public boolean DSDMEnableCutter(boolean iscut) {
			 return Print_Send(setCutter(iscut));
		 }
		 
		 public boolean DSDMCutPaper(int cutMode) {
			 if(cutMode<0||cutMode>1){//参数检查
				 return false;
			 }
			 return Print_Send(halfCut(cutMode));
		 }
		 
		 public boolean DSDMSetFontStyle(boolean w, boolean h) {
			 return Print_Send(HVdouble(w, h));
		 }
		 
		 public boolean DSDMEnableBlackMark(boolean enableBlack) {
			 return Print_Send(enableBlack(enableBlack));
		 }
		 
		 public boolean DSDMSetBlackMarkOffset(int offsetMode, double offset) {
			 if(offsetMode>2||offsetMode<1){//参数检查
				 return false;
			 }
			 if(offset>299||offset<0){
				 return false;
			 }
			 return Print_Send(Setoffset(offsetMode, offset));
		 }
		 
		 public boolean DSDMFeedBlackMarkPosition() {
			 return Print_Send(feedPos(2));
		 }
		 
		 public boolean DSDMFeedPrintPosition() {
			 return Print_Send(feedPos(1));
		 }
		 
		 public boolean DSDMSetHPosition(int N) {
			 if(N<1||N>32){//参数检查
				 return false;
			 }
			 return Print_Send(new byte[] { });
		 }
		 
}
