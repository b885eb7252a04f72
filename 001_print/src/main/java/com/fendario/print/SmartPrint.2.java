package com.fendario.print;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import java.io.IOException;
import java.text.DecimalFormat;

public class SmartPrint {

	private int direction =0;
	private int width = 0;
	private float mDPI = 203.0F;

	Bitmap bitmap = null;
	Canvas canvas = null;
	Paint paint = null;
	Typeface font = null;
	
	//set paper cut 
	/**
	 * The method should be used to enable or disable paper-autocut.
	 * @param bool - "true" enable paper autocut; "false" disable paper autocut
	 * @return "true" set depend on param successfully; "false" setting failed
	 */
	public boolean DSSetPaperCutCmd(boolean bool){
		mylog("Enter DSSetPaperCutCmd() and the param="+bool+"\r\n");
		if(bool){
            byte[] out = {};
			boolean res =Print_Send(out);
			mylog("DSSetPaperCutCmd() returned :"+res+"\r\n");
			return res;
		}
		else{
			byte[] out ={};
			boolean res = Print_Send(out);
			mylog("DSSetPaperCutCmd() returned :"+res+"\r\n");
			return res;
		}
	}
	
	//These commands set the upper and lower thresholds for the pre-printed black mark thresholds used by the label sensor.
	/** This method sets the black mark sensor thresholds
	 * @param Darkness - the voltage of darkness, between 0 and 3.3V exclusive
	 * @param brightness - the voltage of brightness, between 0 and 3.3V exclusive
	 * @return  "true" work successfully;"false" work failed
	 */
	public boolean DSSetPaperThreshold(double Darkness,double brightness){
		if((Darkness >= 3.3) || (Darkness <= 0) || (brightness >= 3.3) || (brightness<=0 ) ){
			return false;
		}
		int hVal=0;
		int lVal=0;
		hVal = (int)((Darkness)*1024/3.3);
		lVal = (int)((brightness)*1024/3.3);
         System.out.println((byte)(hVal&0xff)+" "+(byte)((hVal >> 8)&0xff)+" "+(byte)(lVal&0xff)+" "+(byte)((lVal >> 8)&0xff));
        byte[] out ={};
		return Print_Send(out);
	}
	//line advance 360=1 inch
	/** The method will make paper forward
	 * @param distance - unit is inch
	 * @return - "true" set depend by param succeed; "false" set failed
	 */
	public boolean DSPaperForward(double distance){
		int len = (int)(distance*360);
		
        byte[] out ={};
		return Print_Send(out);
	}
	//line reverse 360=1 inch
	/** The method will make paper backward
	 * @param distance - unit is inch
	 * @return - "true" set depend by param succeed; "false" set failed
	 */
	public boolean DSPaperBackward(double distance){
		int len = (int)(distance*360);
        byte[] out ={};
		return Print_Send(out);
	}
	
	public boolean DSPaperBacklast(){
        byte[] out ={};
		return Print_Send(out);
	}
	
	//Sets the line spacing 180 = 1 inch
	/** This method will set line space 
	 * @param param - unit is inch
	 * @return - "true" set depend by param succeed; "false" set failed
	 */
	public boolean DSSetLineSpace(double param){
		mylog("Enter DSSetLineSpace() and the param="+param+"\r\n");
		int temp = (int)(param*180);
		int value = (int)(param*360);
		if(value == (int)45){
			byte[] out ={};
			boolean res =Print_Send(out);
			mylog("DSSetLineSpace() returned :"+res+"\r\n");
			return res;
		}
		if(temp > 255){
			mylog("DSSetLineSpace() returned :false because param too big\r\n");
			return false;
		}
		byte[] out ={};
		boolean res =Print_Send(out);
		mylog("DSSetLineSpace() returned :"+res+"\r\n");
		return res;
	}
	
	/** The method will set the left margin
	 * @param column - margin in columns, at most 50
	 * @return - "true" set depend by param succeed; "false" set failed
	 */
	public boolean DSSetLeftMargin(int column){
		mylog("Enter DSSetLeftMargin() and the param="+column+"\r\n");
		if(column > 50) return false;
		byte[] out ={};
		boolean res =Print_Send(out);
		mylog("DSSetLeftMargin() returned :"+res+"\r\n");
		return res;
	}
	
	//After this command is executed, text data sent to the printer is printed starting at x position 
	/** The method will set h insert
	 * @param param - unit is inch
	 * @return - "true" set depend by param succeed; "false" set failed
	 */
	public boolean DSSetHPosition(double param){
		mylog("Enter DSSetHPosition() and the param="+param+"\r\n");
		int temp = (int)(param*82);
		boolean res1 = false;
		boolean res2 = false;
		if(temp<=300){
            byte[] out ={};
			res1 = Print_Send(out);
			res2 = true;
			} else {
				byte[] out ={};
				res1 = Print_Send(out);
				// the part beyond 5 inches is sent in whole steps of 180 units plus a remainder
				param -= 5;
				temp = (int)(param*180);
				int itimes = temp/180;
				int iRemaining = temp%180;
				for(int i=0;i<itimes;i++){
					if(!Print_Send(out)){
						mylog("DSSetHPosition() returned :false1\r\n");
						return false;
					}
				}
				
				if (iRemaining>0){
					byte n1 = (byte)(iRemaining&0x000000FF);
					byte n2 = (byte)((iRemaining&0x0000FF00) >> 8);
					byte[] out2 ={(byte)0x1B,(byte)0x5C,(byte)n1,(byte)n2};
					res2 = Print_Send(out2);
				}
				else {
					res2 = true;
				}
		}
		mylog("DSSetHPosition() returned :"+(res1&&res2)+"\r\n");
		return res1&&res2;
	}
	
	//Sets the character spacing
	/** This method will set char space
	 * @param distanceInMM - unit is mm
	 * @return - "true" set depend by param succeed; "false" set failed
	 */
	public boolean DSSetCharSpace(double distanceInMM){
		if((distanceInMM>17)||(distanceInMM<0))return false;
		int sp = (int)(distanceInMM/25.4*180);
		byte[] out ={(byte)0x1c,(byte)0x53,(byte)0x00,(byte)sp};
		return	Print_Send(out);
	}
	//CANCELS CHARACTER SPACING , SET TO DEFAULT.
	/** This method will cancel char space. set to default
	 * @return - "true" set depend by param succeed; "false" set failed
	 */
	public boolean DSSetCharSpaceDefault(){
        byte[] out ={};
		return Print_Send(out);
	}
	//MAKE THE FONT BOLD WHEN INPUT PARAM IS TRUE
	/** This method will set font bold
	 * @param bool - "true" set font to be bold; "false" cancel bold
	 * @return - "true" set depend by param succeed; "false" set failed
	 */
	public boolean DSSetFontBold(boolean bool){
		if(bool){
            byte[] out ={};
			return Print_Send(out);
		}
		else{
            byte[] out ={};
			return Print_Send(out);
		}
	}
	
	//MAKE THE FONT ITALIC WHEN INPUT PARAM IS TRUE
	/** This method will set font italic
	 * @param bool - "true" set font to be italic; "false" cancel italic
	 * @return - "true" set depend by param succeed; "false" set failed
	 */
	public boolean DSSetFontItalic(boolean bool){
		if(bool){
            byte[] out ={};
			return Print_Send(out);
        }
		else{
            byte[] out ={};
			return Print_Send(out);
		}
	}
	
	//Sets the text character scaling factor
	/** 文字放大
	 * @param xScale - horizontal scale, 0 to 4
	 * @param yScale - vertical scale, 0 to 4
	 * @return - "true" set depend by param succeed; "false" set failed
	 */
	public boolean DSScaleCharacters( double xScale, double yScale){
		if((xScale>4)||(yScale>4)||(xScale<0)||(yScale<0))return false;
		int xPoints = (0x000000FF&(int)(xScale*24));
        int yPoints = (0x000000FF&(int)(yScale*24));
		if(xPoints==0&&yPoints==0)
		{
            byte[] out ={};
			return Print_Send(out);
		}
		if((xPoints<8||xPoints>96)||(yPoints<8||yPoints>96)){
			return false;
		}
		byte[] out ={(byte)0x1c,(byte)0x65,(byte)yPoints,(byte)xPoints};
		return Print_Send(out);
	}

	//The command sets the horizontal and vertical positions of the print position.
	/** This method	set print location
	 * @param xInch - unit inch
	 * @param yInch - unit inch
	 * @return "true" set depend by param succeed;"false" set failed
	 */
	public boolean DSSetLocation( double xInch, double yInch){
		mylog("Enter DSSetLocation() and the params="+xInch+","+yInch+"\r\n");
		if((xInch<0)||(yInch<0))return false;
		boolean ret = DSAdvancePosition(yInch);
		if(!ret){
			mylog("DSSetLocation() returned :false\r\n");
			return false;
		}
		ret = DSSetHPosition(xInch);
		mylog("DSSetLocation() returned :"+ret+"\r\n");
		return ret;
	}
	
	//This command advances the current print position by the specified number of inches
	/**This method advances position n inch
	 * @param distanceInInch - unit is inch
	 * @return - "true" set depend by param succeed; "false" set failed
	 */
	public boolean DSAdvancePosition( double distanceInInch){
		mylog("Enter DSAdvancePosition() and the params="+distanceInInch+"\r\n");
		int temp = (int)(distanceInInch*168);
		if(temp>255){
			for(int i=0;i<(temp/255);i++){
                byte out[]={};
				boolean a =Print_Send(out);
				if(!a){
					return false;
				}
			}
		}
        byte out[]={};
		return Print_Send(out);
	}
	
	//This command takes a inch parameter.
	/**This method reverses position n inch
	 * @param distanceInInch - unit is inch
	 * @return - "true" set depend by param succeed; "false" set failed
	 */
	public boolean DSReversePosition( double distanceInInch){
		mylog("Enter DSReversePosition() and the params="+distanceInInch+"\r\n");
		int temp = (int)(distanceInInch*180);
		if(temp>255){
			for(int i=0;i<(temp/255);i++){
                byte out[]={};
				boolean a =Print_Send(out);
				if(!a){
					return false;
				}
			}
		}
        byte out[]={};
		return Print_Send(out);
	}
	
	//End of page, return home
	/** This method end of page, return home
	 * @return -"true" set depend by param succeed; "false" set failed
	 */
	public boolean DSFormFeed(){
		mylog("Enter DSFormFeed()\r\n");
        byte out[]={};
		boolean res = Print_Send(out);
		mylog("DSFormFeed() returned :"+res+"\r\n");
		return res;
	}
	//Print and carriage return
	/** This method sends a carriage return to the printer
	 * @return -"true" set depend by param succeed; "false" set failed
	 */
	public boolean DSCarriageReturn(){
		mylog("Enter DSCarriageReturn()\r\n");
        byte out[]={};
		boolean res = Print_Send(out);
		mylog("DSCarriageReturn() returned :"+res+"\r\n");
		return res;
	}
	/** This method sends a line feed to the printer
	 * @return -"true" set depend by param succeed; "false" set failed
	 */
	public boolean DSLineFeed(){
		mylog("Enter DSLineFeed()\r\n");
		byte out[]={};
		boolean res = Print_Send(out);
		mylog("DSLineFeed() returned :"+res+"\r\n");
		return res;
	}
	public boolean DSBlackToPrint(){
		mylog("Enter DSLineFeed()\r\n");
        byte out[]={};
		boolean res = Print_Send(out);
		mylog("DSLineFeed() returned :"+res+"\r\n");
		return res;
	}
	public boolean DSBlackToCut(){
		mylog("Enter DSLineFeed()\r\n");
        byte out[]={};
		boolean res = Print_Send(out);
		mylog("DSLineFeed() returned :"+res+"\r\n");
		return res;
	}
	//mode 0, 1 or 2; any other mode fails
	public boolean DSCutPaper(int mode){
		switch (mode){
		case 0:
            byte[] out1 = {};
			return Print_Send(out1);
		case 1:
            byte[] out2 = {};
			return Print_Send(out2);
		case 2:
            byte[] out = {};
			return Print_Send(out);
		default:
            return false;
		}
	}
	
	public boolean DSZPLSetCutter( int iQty, boolean enableCutter){
		if(iQty <= 0) return false;
		if(enableCutter)return DSPrintData(""+iQty+"",false);
		else return DSPrintData(""+iQty+"",false);
	}
	
	public boolean DSZPLSetPaperOffset( double dPaperWidth){
		int dWidth = (int)(dPaperWidth*mDPI);
		String strSend = ""+dWidth+"";
        byte[] out = cCException(strSend);
		return Print_Send(out);		
	}
	
	public boolean DSZPLPrintTextLine( double x, double y, Typeface typeface,
			boolean bold, int size, String data) {
		int iXPos = (int)(x*mDPI);
		int iYPos = (int)(y*mDPI);
		if(iXPos<0 || iXPos >32000) return false;
		if(iYPos<0 || iYPos >32000) return false;

		int width = data.length()*size;
		int height = size + 5;
		Bitmap btp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas cv = new Canvas(btp);
		Paint pP = new Paint();
		pP.setTextSize(size);
		if (typeface == null){
			typeface = Typeface.DEFAULT;
		}
		Typeface fontTemp = null;
		if(bold){
			fontTemp = Typeface.create(typeface,Typeface.BOLD);
		}
		else{
			fontTemp = Typeface.create(typeface,Typeface.NORMAL);
		}
		pP.setTypeface(fontTemp);
		cv.drawText(data,0,size,pP);	
		cv.save();		
		cv.restore();
			
		btp = createMatrixImage(btp, 90*direction);
            
		width = btp.getWidth();
		height = btp.getHeight();
		int gray = 0;

		if (width%8 != 0){
			width = (width/8 +1)*8;
		}
            
		byte[] picData = new byte[width*height/8];   
		int index = 0;
		int col1 = 0;
		int col2 = 0;
		int col3 = 0;
		int col4 = 0;
		int col5 = 0;
		int col6 = 0;
		int col7 = 0;
		// width of the drawn text before padding; pixels past it in the last byte are left blank
		int wTemp = 0;
		if (direction == 0 || direction == 2){
			wTemp = data.length()*size;
		}
		else{
			wTemp = size + 5;
		}
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j += 8) {
				if(j==(width-8)){
					if ((j+1) >= wTemp){
						col1 = 0;
					}
					else{
						col1 = (btp.getPixel(j+1,i) == 0 ? 0 : 1);
					}
					if ((j+2) >= wTemp){
						col2 = 0;
					}
					else{
						col2 = (btp.getPixel(j+2,i) == 0 ? 0 : 1);
					}
					if ((j+3) >= wTemp){
						col3 = 0;
					}
					else{
						col3 = (btp.getPixel(j+3,i) == 0 ? 0 : 1);
					}
					if ((j+4) >= wTemp){
						col4 = 0;
					}
					else{
						col4 = (btp.getPixel(j+4,i) == 0 ? 0 : 1);
					}
					if ((j+5) >= wTemp){
						col5 = 0;
					}
					else{
						col5 = (btp.getPixel(j+5,i) == 0 ? 0 : 1);
					}
					if ((j+6) >= wTemp){
						col6 = 0;
					}
					else{
						col6 = (btp.getPixel(j+6,i) == 0 ? 0 : 1);
					}
					if ((j+7) >= wTemp){
						col7 = 0;
					}
					else{
						col7 = (btp.getPixel(j+7,i) == 0 ? 0 : 1);
					}
					gray = ((btp.getPixel(j, i) == 0 ? 0 : 1) << 7) | (col1 << 6)
						| (col2 << 5) | (col3 << 4) | (col4 << 3) | (col5 << 2) | (col6 << 1)
						| (col7);
				} else{
					gray = ((btp.getPixel(j, i) == 0 ? 0 : 1) << 7)
						| ((btp.getPixel(j + 1, i) == 0 ? 0 : 1) << 6)
						| ((btp.getPixel(j + 2, i) == 0 ? 0 : 1) << 5)
						| ((btp.getPixel(j + 3, i) == 0 ? 0 : 1) << 4)
						| ((btp.getPixel(j + 4, i) == 0 ? 0 : 1) << 3)
						| ((btp.getPixel(j + 5, i) == 0 ? 0 : 1) << 2)
						| ((btp.getPixel(j + 6, i) == 0 ? 0 : 1) << 1)
						| (btp.getPixel(j + 7, i) == 0 ? 0 : 1);
				}
				picData[index++] = (byte) gray;
			}
            }
            boolean res;

            int iBytesAll = height*width/8;
            int iBytesPerRow= width/8; 
            String sendData1 = ""+iBytesAll+","+iBytesPerRow+",";
            String sendData2 = ""+iXPos+","+iYPos+"";
            byte[] out = cCException(sendData1);
            res = Print_Send(out);

            try
            {
		res &= Print_Send(Z64coder.encode(picData,0,picData.length));
            }catch(IOException e){
        System.out.println(e.toString());
                res = false;
            }
            out = cCException(sendData2);
            res &= Print_Send(out);
            return res;
	}
	
	public boolean SetPageLength( double pageLength){
		int leng = (int)(pageLength*mDPI);
		if(leng>4466||leng<1)return false;
		String senddata = ""+leng+"";
		byte[] out = cCException(senddata);
		return Print_Send(out);
	}
	/*
	 * 0=0 1=90 2=180 3=270, any other value is taken as 0
	 */
	public boolean DSSetDirection( int index){
		String str = "";
		switch(index){
		case 0: str = "";
				direction = 0;
				break;
		case 1: str = "";
				direction = 1;
				break;
		case 2: str = "";
				direction = 2;
				break;
		case 3: str = "";
				direction = 3;
				break;
		default:str = "";
				direction = 0;
				break;
		}
		byte[] out = cCException(str);
		return Print_Send(out);		
	}
	public boolean DSPrintHex(byte[] hexData){
		byte[] out = hexData;
		return Print_Send(out);
	}
	
	public boolean PrintText(int index, int darkness, double xInch, double yInch, int rowmul, int columnmul,
			String printText)  {
		String cDarkness="";
		String cStartPos_X="";
		String cStartPos_Y="";
		String cRowMul="";
		String cColumnMul="";
		String command="";
		switch(index){
		case 0:
			if (darkness>=0&&darkness<=9){
				cDarkness ="0"+darkness;
			}
			else if(darkness>=10&&darkness<=30){
				cDarkness = darkness+"";
			}
			else{
				return false;    
			}
			if(((int)(xInch*mDPI))<0||((int)(xInch*mDPI))>32000||((int)(yInch*mDPI))<0||((int)(yInch*mDPI))>32000){
				return false;
			}
			cStartPos_X = ((int)(xInch*mDPI))+"";
			cStartPos_Y = ((int)(yInch*mDPI))+"";
			if(rowmul<1||rowmul>10||columnmul<1||columnmul>10){
				return false;
			}
			cRowMul = (12+(24*(rowmul-1)))+"";
			cColumnMul = (12+(24*(columnmul-1)))+"";
			command = ""+cDarkness+""+cStartPos_X+","+cStartPos_Y+""+cRowMul+","+cColumnMul+""+printText+"";
			boolean ret = Print_Send(cCException(command));
			if(!ret)return false;
			break;
		case 1:
			if (darkness>=0&&darkness<=9){
				cDarkness ="0"+darkness;
			}
			else if(darkness>=10&&darkness<=30){
				cDarkness = darkness+"";
			}
			else{
				System.out.println(1);
				return false;
			}
			if(((int)(xInch*203))<0||((int)(xInch*203))>32000||((int)(yInch*203))<0||((int)(yInch*203))>32000){
				System.out.println(2);
				return false;
			}
			cStartPos_X = ((int)(xInch*203))+"";
			cStartPos_Y = ((int)(yInch*203))+"";
			if(rowmul<1||rowmul>10||columnmul<1||columnmul>10){
				return false;
			}
			cRowMul = (12+(24*(rowmul-1)))+"";
			cColumnMul = (12+(24*(columnmul-1)))+"";
			command = ""+cDarkness+""+cStartPos_X+","+cStartPos_Y+""+cRowMul+","+cColumnMul+""+printText+"";
			try{
				ret = Print_Send(command.getBytes(""));
				if(!ret)return false;
			}catch(Exception ex){
				ex.printStackTrace();
				return false;
			}
			break;
		case 2:
			boolean a = DSZPLLabelStart();
			if(!a)return false;
			break;
		case 3:
			boolean b = DSZPLLabelEnd();
			if(!b)return false;
			break;
        default:
			return false;
		}
			
		return true;
	}

	public boolean DSSetBarcodeDefaults( int narrowBarWidth, double wideToNarrowRatio){
		String cRatio = new DecimalFormat("#.0").format(wideToNarrowRatio);
		String sendData = ""+narrowBarWidth+","+cRatio+",10";
		return Print_Send(cCException(sendData));		
	}
	
	private byte[] generateCode128CMD(int Darkness,double dStartPos_X,double dStartPos_Y, double dHeight ,int HeightHumanRead, int WidthHumanRead,boolean bIsPrintHumanRead,boolean bIsHumanReadPosition_Upper, String barcodeData){
		String cDarkness="";
		String cStartPos_X="";
		String cStartPos_Y="";
		String cHeight="";
		String isPrintHumanRead="";
		String humanReadPos="";
		
		
		if (Darkness>=0&&Darkness<=9){
			cDarkness ="0"+Darkness;
		}
		else if(Darkness>=10&&Darkness<=30){
			cDarkness = Darkness+"";
		}
		else{
			cDarkness = "30";    
		}
		if(((int)(dStartPos_X*mDPI))<0||((int)(dStartPos_X*mDPI))>32000||((int)(dStartPos_Y*mDPI))<0||((int)(dStartPos_Y*mDPI))>32000){
			cStartPos_X = "0";
			cStartPos_Y = "0";
		}
		else{
		cStartPos_X = ((int)(dStartPos_X*mDPI))+"";
		cStartPos_Y = ((int)(dStartPos_Y*mDPI))+"";
		}
		if((int)(dHeight*mDPI)<1||(int)(dHeight*mDPI)>32000){
			cHeight = "80";
		}
		else{
		cHeight = (int)(dHeight*mDPI)+"";	
		}
		
		if(bIsPrintHumanRead){
			isPrintHumanRead="";
		}
		else{
			isPrintHumanRead="";
		}
		if(bIsHumanReadPosition_Upper){
			humanReadPos = "";
		}
		else{
			humanReadPos = "";
		}
		String senddata = "";
		
		if (HeightHumanRead < 10 || HeightHumanRead > 32000 || WidthHumanRead < 10 || WidthHumanRead >32000){
			//PRINTER USE DEFAULT VALUES
		}
		else {
			senddata = senddata + ""+HeightHumanRead+","+WidthHumanRead;
		}
		senddata = senddata + ""+cDarkness+""+cStartPos_X+","+cStartPos_Y+""+cHeight+","+isPrintHumanRead+","+humanReadPos+""+barcodeData+"";
		return cCException(senddata);
	}
	
	public boolean PrintCode128(int index,int Darkness,double dStartPosX,double dStartPosY, double dHeight, boolean humanReadable, boolean upper, String barcodeString) {
        boolean r;
		switch(index){
		case 0:
            return Print_Send(generateCode128CMD(Darkness,dStartPosX,  dStartPosY,  dHeight , 0,  0, humanReadable,upper,  barcodeString));
		case 1:
            r = DSZPLLabelStart();
            r = r && Print_Send(generateCode128CMD(Darkness,dStartPosX,  dStartPosY,  dHeight , 0,  0, humanReadable,upper,  barcodeString));
            r = r && DSZPLLabelEnd();
            return r;
		case 2:
			return DSZPLLabelStart();
		case 3:
			return DSZPLLabelEnd();
		default:
			return false;
		}
	}
	
	public boolean PrintCode128(int index,int Darkness,double dStartPosX,double dStartPosY, double dHeight ,int HeightHumanRead, int WidthHumanRead,boolean humanReadable, boolean upper, String barcodeString) {
        boolean r;
		switch(index){
		case 0:
            return Print_Send(generateCode128CMD(Darkness,dStartPosX,  dStartPosY,  dHeight , HeightHumanRead,  WidthHumanRead, humanReadable,upper,  barcodeString));
		case 1:
            r = DSZPLLabelStart();
            r = r && Print_Send(generateCode128CMD(Darkness,dStartPosX,  dStartPosY,  dHeight , HeightHumanRead,  WidthHumanRead, humanReadable,upper,  barcodeString));
            r = r && DSZPLLabelEnd();
            return r;
		case 2:
			return DSZPLLabelStart();
		case 3:
			return DSZPLLabelEnd();
		default:
			return false;
		}
	}
}
