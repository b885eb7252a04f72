/*
 * Exposes USB printer control to Java through a native library that is loaded once when the class
 * initialises. Most helpers allocate a fixed-size receive buffer, call one of the native request
 * functions (standard request, vendor request, vendor set request or getFromPrint) and parse the
 * reply only if its length matches the buffer. Otherwise they return null, -1 or false. Text
 * replies are searched for MDL: or MFG: fields, and binary replies are decoded from fixed byte
 * offsets into counters, page length, flags or threshold values. The Context given to the
 * constructor is used only by the device scan, and DSReboot closes the USB link itself after a
 * successful request.
 */
package com.fendario.print;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

//Java Wrapper
public class DasPrint {
	
	/**
	 * Held only so DSScanUsb can pass it to the native scan.
	 */
	private Context mContext = null;
	public DasPrint(Context context) {
			mContext = context;
	}
	static{
		// Runs before any native method of this class can be called; if the library cannot be
		// loaded, class initialisation throws.
		System.loadLibrary("DSComm");
	}

	private native int dsscan(Context context);
	public native boolean DSPrint(byte[] buf,int length);
	public native boolean DSOpenUsb();//open USB device
	public native boolean DSHasPermission();//check USB device permission
	public native void DSCloseUsb();// close USB device

	
	public boolean DSScanUsb() {// Check if exists USB printer device
		// A native result of 0 means a device was found; every other value is reported as false.
		int result = dsscan(mContext);
		if(result == 0)
			return (true);
		return (false);
	}
	
	private native byte[] venderRequest(byte ep, byte[] bufaccept);// vender specified request
	
	public byte[] DSVenderRequest(byte nNewPage) {//Vender data acquisition method

		byte[] bufaccept = new byte[128];//Data accept buffer
		byte receive[];

        // The byte selects the vendor request. A reply that is not exactly 128 bytes becomes null,
        // so callers that read up to index 7 or 127 of the result rely on this length check.
        receive = venderRequest(nNewPage, bufaccept);
        	
        if(receive.length==128)
        	return receive;
        return null;
	}
	private native byte[] standRequest(byte header, byte[] bufaccept,int len);// standard request		
	private native boolean setVenderRequest(byte header, byte[] bufaccept,int len);	
	public native byte[] getPrinterID(byte printermodel); //获取打印机序列号
	private native byte[] getFromPrint(byte[] receive,int len, byte[] accept);	
	public byte[] _getFromPrint(byte[] receive) {//Data acquisition method
		byte[] bufaccept = new byte[1024];//Data accept buffer
		byte result[];
        // The 1024-byte buffer goes to the native call, but the result is returned without any
        // length check, unlike the other helpers.
        result = getFromPrint(receive,receive.length,bufaccept);
        return result;
	}
	
//****************** ***********************standard request ************************************	
    public byte DSGetStatus(){ //1 byte
		byte[] buf = new byte[128];	
	    // Standard request 1 asks for 1 byte into a 128-byte buffer. The first byte is returned
	    // only when the reply length is 128; otherwise -1 is returned.
	    byte[] accept = standRequest((byte)1,buf,1);	
	    System.out.println(accept.length);
 	    if(accept.length == 128) return accept[0];
 	    else  return -1;

    }
 //***********************Vender request into ***********************************

 	public byte[] DSGetDeviceStatus() {  
 		byte[] buf = new byte[64];
 		byte accept[];
 		// Vendor request 0x06 with a 64-byte buffer. Any non-empty reply is returned as it is,
 		// which is looser than the 128-byte check in DSVenderRequest.
 		accept = venderRequest((byte) 0x06,buf);
 		if ((accept.length)>0){
 	    	return accept;
 		}else
 			
 			return null;
		
 		
 	}
     public String DSGetPrinterModel(){ //获取打印机型号
 		byte[] buf = new byte[128];	
 	    // Standard request 0 reads 128 bytes of semicolon-separated key:value text, which is
 	    // decoded with the default charset.
 	    byte[] accept = standRequest((byte)0,buf,128);	 		
  
 		if(accept.length != 128) return null;
	    String temp = new String(accept);
	    String protemp = "";

	    // Scans for the four characters M, D, L and ':' and copies what follows up to the next ';'
	    // or the end. For example, "MFG:X;MDL:ABC;" yields "ABC". If there is no such field, the
	    // result is "" rather than null.
	    for(int i=0; i<temp.length()-3; i++)
	    {	    
		    if((temp.charAt(i)=='M')&&(temp.charAt(i+1)=='D')&&(temp.charAt(i+2)=='L')&&(temp.charAt(i+3)==':')) 
		    {
		    	for(int j=i+4; j<temp.length(); j++)
		    	{
		    		if(temp.charAt(j) == ';')
		    			break;
		    		protemp += temp.charAt(j);
		    	}	    	
		    }

	    }
   
	    return protemp;
     }
     
     public String DSGetMFG(){ //Get printer manufacturer
  		byte[] buf = new byte[128];	
  	    byte[] accept = standRequest((byte)0,buf,128);	  		
  	    
  	    System.out.println(accept.length + "@@@@@@@@" + new String(accept)); 			
  		if(accept.length != 128) return null;
 	    String temp = new String(accept);
 	    String ventemp = "";

 	    // Uses the same scan as DSGetPrinterModel but for the MFG: key. null comes only from a
 	    // reply of the wrong length, and "" means the key was absent.
 	    for(int i=0; i<temp.length()-3; i++)
 	    {

 	    	if((temp.charAt(i)=='M')&&(temp.charAt(i+1)=='F')&&(temp.charAt(i+2)=='G')&&(temp.charAt(i+3)==':')) 
 		    {
 	    		for(int j=i+4; j<temp.length(); j++)
 		    	{
 		    		if(temp.charAt(j) == ';')
 		    			break;
 		    		ventemp += temp.charAt(j);
 		    	}

 		    }
 	    }
 	    return ventemp;
 	    
      }
     
      public boolean DSClearCache(){ //Delete cached data in memory
  		byte[] data = new byte[4];
  		// Vendor set request 1 with four zero bytes; the native boolean result is returned
  		// directly.
  		return setVenderRequest((byte)1, data, 4);		
      }
      
      public double DSGetPageLen(){ //Get the paper length, the unit for inches
  		byte[] bufaccept = new byte[1024];		
  		byte[] pkg = new byte[0];
  		byte[] accept;
  	    // An empty array with length 3 selects this query. Only a full 1024-byte reply is decoded.
  	    accept = getFromPrint(pkg, 3, bufaccept);	 	    
  	    if(accept.length == 1024){
	        // Little-endian 16-bit value from bytes 5 (low) and 6 (high), divided by 360. For
	        // example, 0x68 and 0x01 give 360, which returns 1.0.
	        int total = (accept[5]&0xff) + ((accept[6]&0xff)<<8);  		  
	        return total/360.0;
  	    }else
  		  return -1;
      }
      
      public boolean DSGetPageLenCmd(){ //Check if printer recognize page length command
  		byte[] bufaccept = new byte[1024];		
  		byte[] pkg = new byte[0];
  	    // Sends the same query as DSGetPaperCutCmd (length 4). Byte 4 is read here and byte 0
  	    // there; any non-zero value means true.
  	    byte[] accept = getFromPrint(pkg, 4, bufaccept);	 	    
    	if(accept.length == 1024)
  		{
  			if(accept[4] != 0) return true;
  	    	else return false;
  		}else
  			return false;

      }
      
      public boolean DSGetPaperCutCmd(){ //Check if printer recognize cut paper command
    		byte[] bufaccept = new byte[1024];
      		byte[] pkg = new byte[0];
      	    byte[] accept = getFromPrint(pkg, 4, bufaccept);	 	    
        	if(accept.length == 1024)
      		{
      			if(accept[0] != 0) return true;
      	    	else return false;
      		}else
      			return false;
      }     
      
      public boolean DSSetUsbPortMark(String strMark){ //给打印机设置序列号，最长6字节
    	// A 9-byte command made of three fixed header bytes followed by up to six mark bytes;
    	// unused tail bytes stay zero. For example, "AB" gives the header, then 'A' and 'B', then
    	// four zeros.
    	byte[] temp = new byte[9];
    	temp[0] = 0x1d;
    	temp[1] = 0x04;
    	temp[2] = 0x17;
 	
      	// The 6-byte limit applies to the default-charset encoding, so multi-byte characters count
      	// more than once.
      	if(strMark.getBytes().length > 6) return false;
      	byte[] temp1 = strMark.getBytes();
      	for(int i=0; i<temp1.length;i++)
      	{
      		temp[i+3] = temp1[i];
      	}
      	return DSPrint(temp, temp.length);
      }
      public String DSGetUsbPortMark(){ //获取打印机序列号，前6个字节存储序列号
    		// Vendor request 10. The first 6 bytes of the 128-byte reply become the string,
    		// including any zero padding.
    		byte[] temp = DSVenderRequest((byte)10);
    		byte[] mark = new byte[6];
    		if(temp!=null){
    			for(int i=0;i<6;i++){
    				mark[i] = temp[i];			
    			}
	    		return new String(mark);
    		}
    		return null;
      }
      public String getPrinterIDGeneral(byte printermodel){ //获取打印机ID号，把-模块ID、序列号等全部获取出来
      	try {
				byte[] temp = getPrinterID(printermodel); 
				// For model 0 the loop scans back from index 127 to 1 for the last non-zero byte
				// and then skips the first two bytes. For example, if the last non-zero byte is at
				// index 20, pridnum is 21 and bytes 2 to 20 form a 19-byte string.
				if(printermodel == 0x00){
			    	int pridnum = 0;
		      		if(temp!=null){
		      			for(int i=127;i>0;i--){
		      				if(temp[i] != 0x00){
		      					pridnum = i+1;
		      					break;
		      				}
		      			}
		      			if(pridnum==0) return null;
		      			byte[] mark = new byte[pridnum-2];
		      			int k=0;
		      			for(int i=2;i<pridnum;i++,k++){
		      				mark[k] = temp[i];			
		      			}
			    		return new String(mark);
		      		}else return null;
		
	
				}else {
					if(temp != null){
						// For other models the reply is read as ASCII text split on ';', and the
						// seventh field (index 6) is returned.
						String strtemp = new String(temp,"ASCII");
						String[] tempdata = strtemp.split(";");
						return tempdata[6];
					}else return null;
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			}
      }
	
  	public String DSGetPrID(){ //获取打印机ID号
		byte[] temp = DSVenderRequest((byte)7);
    	int pridnum = 0;
    	byte[] mark;
  		if(temp!=null){
  			// Trailing zero bytes are trimmed by keeping up to the last non-zero byte at index 1
  			// or higher. Unlike getPrinterIDGeneral, the bytes are kept from index 0.
  			for(int i=127;i>0;i--){
  				if(temp[i] != 0x00){
  					pridnum = i+1;
  					break;
  				}
  			}
  			if(pridnum==0) {
  				System.out.println("Vender return zero");
  				return null;
  			}
  			mark = new byte[pridnum];
  			for(int i=0;i<pridnum;i++){
  				mark[i] = temp[i];			
  			}

    		return new String(mark);
  		}else {	
  			System.out.println("Vender return null");
  			return null;
  		}
  		
    }
    
    public boolean DSReboot() { //打印机热复位
 		byte[] data = new byte[4];
 		// Vendor set request 5. The USB connection is closed only when the request reports
 		// success; on failure it stays open.
 		boolean temp = setVenderRequest((byte) 0x05, data, 4);
 		if (temp) {			
			DSCloseUsb();		
		}
 		
 		return temp;
 		
 	}
    
    public double[] DSGetPaperThreshold(){ //读取缺纸栈送转变值
		byte[] bufaccept = new byte[1024];		
		byte[] pkg = new byte[0];
		byte[] accept;
	    // Sends the same query as DSGetPageLen. Two little-endian values from bytes 2–3 and 7–8
	    // are each scaled by 3.3/1024 and rounded half-up to three decimals. For example, a raw
	    // value of 512 gives 1.65.
	    accept = getFromPrint(pkg, 3, bufaccept);	 	    
	    if(accept.length == 1024){
	        double[] getData=new double[2];
	        getData[0]= ((accept[2]&0xff) + ((accept[3]&0xff)<<8))*3.3/1024.0;
	        getData[1]=((accept[7]&0xff) + ((accept[8]&0xff)<<8))*3.3/1024.0;
	        BigDecimal   b1   =   new   BigDecimal(getData[0]);   
	        BigDecimal   b2   =   new   BigDecimal(getData[1]);   
	        getData[0] = b1.setScale(3,   BigDecimal.ROUND_HALF_UP).doubleValue();  
	        getData[1] = b2.setScale(3,   BigDecimal.ROUND_HALF_UP).doubleValue(); 
	        System.out.println(accept[2]+" ,"+accept[3]+" ,"+accept[7]+" ,"+accept[8]);

	        return getData;
	    }else
		return null;

    }





    public boolean DSAutoPageLoad(){ //自动装载纸张命令
    	byte[] command = new byte[1];
		command[0] = 0x00;
		// A single zero byte is written first, and its result is ignored. Only the vendor set
		// request 3 result is returned. DSAutoPageUnload follows the same pattern with request 4.
		DSPrint(command,1);
		byte[] data = new byte[4];
		return setVenderRequest((byte)3, data, 4);
    }
    
    public boolean DSAutoPageUnload(){ //自动弹出纸张命令
    	byte[] command = new byte[1];
		command[0] = 0x00;
		DSPrint(command,1);
		byte[] data = new byte[4];
		return setVenderRequest((byte)4, data, 4);
    }
    
    public int DSGetTotalPageNum(){ //获取打印机输出总页数
  		// The reply to vendor request 8 holds two big-endian 32-bit counters: bytes 0–3 are the
  		// total and bytes 4–7 are the current count. For example, bytes 0, 0, 1, 0 give 256. Each
  		// getter sends its own request.
  		byte[] temp = DSVenderRequest((byte)8);
  		if(temp==null)
  			return -1;
  		else
  	  		return (0xff&temp[3])+((0xff&temp[2])<<8) + ((0xff&temp[1])<<16) + ((0xff&temp[0])<<24);
  	
    }
    
    public int DSGetCurrentPageNum(){ //获取打印机当前输出页数
    	byte[] temp = DSVenderRequest((byte)8);
  		if(temp==null)
  			return -1;
  		else
  	  		return (0xff&temp[7])+((0xff&temp[6])<<8) + ((0xff&temp[5])<<16) + ((0xff&temp[4])<<24);
  	
    }
    public boolean DSIsRectifyPE(){ //检查是否可以校纸 
   		byte[] r;
  		// In the reply to vendor request 6, byte 1 carries flags. Zero means rectifying is
  		// possible, and bits 0x20, 0x40 and 0x80 are tested by the next three methods. A failed
  		// request returns false, which looks the same as a cleared flag.
  		r= DSVenderRequest((byte)6);
  		if(r==null){
			System.out.println("failed...");

  			return false;
  		}
  		else{
  			byte re = r[1];
  			return re == 0;
  		}
  	
      }
    public boolean DSIsRectified(){ //检查是否已校纸 
   		byte[] r;
  		r= DSVenderRequest((byte)6);
  		if(r==null){
			System.out.println("failed...");

  			return false;
  		}
  		else{
  			byte re = r[1];
  			return (re & 0x20) !=0;
  		}
  	
      }
    public boolean DSIsRectifying(){ //检查是否正在校纸 
   		byte[] r;
  		r= DSVenderRequest((byte)6);
  		if(r==null){
			System.out.println("failed...");

  			return false;
  		}
  		else{           
  			byte re = r[1];
  			return (re & 0x40) !=0;
  		}
  	
      }
    public boolean DSIsRectifyFail(){ //检查校纸是否失败 
   		byte[] r;
  		r= DSVenderRequest((byte)6);
  		if(r==null){
			System.out.println("failed...");

  			return false;
  		}
  		else{           
  			byte re = r[1];
  			return (re & 0x80) !=0;
  		}
  	
      }
    public boolean DSPrintData(String buf,boolean hexmode){
    	if(hexmode){//待打印的数据为十六进制,需要先转换，再发送到USB
    		// In hex mode each pair of characters becomes one byte, and a null or empty string
    		// makes this return false without sending anything.
    		byte[] senddata = hexStringToBytes(buf);
    		if (senddata == null) return false;
		    return DSPrint(senddata, senddata.length);
		}else{
			// text mode or ESC mode
			try {
				System.out.println(buf);
				byte[] send2data = buf.getBytes("");				
				return DSPrint(send2data, send2data.length); 
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return false;
			}
		}
    }
	private byte charToByte(char c) {	//十六进制字符转byte
	  // The position in the uppercase digit string gives the nibble value 0 to 15.
	  return (byte) "0123456789ABCDEF".indexOf(c);
	   }
	private byte[] hexStringToBytes(String hexString) {	//十六进制字符串转byte[]函数
		if (hexString == null || hexString.equals("")) {			
			return null;
		}
		// Upper-casing first lets lowercase digits such as "1a" decode as well.
		hexString = hexString.toUpperCase();
		// Integer division drops an odd trailing character, so "1A3" sends the single byte 0x1A.
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return d;
		}
}
