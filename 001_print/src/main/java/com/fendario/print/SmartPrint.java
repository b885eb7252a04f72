package com.fendario.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Handler;
import com.fendario.zxing.encoding.EncodingHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * <P>
 * 打印机操作入口，支持USB、蓝牙和WiFi通讯方式
 */
public class SmartPrint {
 private int cdevice;			//printer type
 private DasPrint mUsb;
 private BluetoothService bt;
 private WifiAdmin mWifiAdmin;
 private int direction = 0;
 private String headData = "";
 private String midData = "";
 private String tailData = "";
 private int width = 0;
 private String mCharSet = "";//user can choose print character set
 private float mDPI = 203;//default DPI
 
 
 /**
  * <P>
  * printerType=0:usb，1:bluetooth，2:wifi
  * 
  * @param context
  * @param mhandler
  * @param printerType
  * 
  */
 public SmartPrint(Context context,Handler mhandler, int printerType) {		
	 	mylog("Get a SmartPrint instance and Print type is" + printerType + "\r\n");
		if (printerType == 0) mUsb = new DasPrint(context);
		else if (printerType == 1) bt = new BluetoothService(context, mhandler);
		else if(printerType == 2)mWifiAdmin = new WifiAdmin(context, mhandler);
		cdevice = printerType;
 }

 /**
  * <P>
  * 设置打印字符集，默认“”
  *
  * @param charSet the char set
  */
 public void setCharSet(String charSet) {
	 mCharSet = charSet;
 }
 /**
  * 说明：设置位图打印的打印精度
  */
 public void setDPI(float dpi){
	    mDPI=dpi;
 }
 
 /**
  * <P>
  * 获取构造SmartPrint时传入的printType
  * 
  * @return printType
  */
 
 public int getDevice() {
	 return cdevice;
 }
 
 /**
  * To get current SDK version.
  *
  * @return string of SDK version.
  */
 public String getVersion() {
	 return "fendario1.20.1";
 }
 
 /**
  * 获取固件版本号
  * <p>
  * @return  固件版本号
  */
 public String DSGetFirmwareVersion() {
     byte[] buffer = DSGetFromPrinter(new byte[] {});
     String BPVersion = null;
     if (buffer == null || buffer.length<=1)
         return BPVersion;
     else {
         try {
        	 BPVersion = new String(buffer,"ASCII");
        	 BPVersion=BPVersion.trim();	//去掉首尾空格
         } catch (UnsupportedEncodingException e) {
		       e.printStackTrace();
		 mylog("DSPrintData() returned :null with exception:"+e.toString()+"\r\n");
		}
     }
     return BPVersion;
 }
 /**
  * 按设置的字符集编码，失败时返回空数组
  */
 private byte[] cCException(String data){
	 byte[] outdata = {};
	 try {
		 outdata = data.getBytes(mCharSet);
	 } catch (UnsupportedEncodingException e) {
		 e.printStackTrace();
	 }
	 return outdata;
 }
 /**
  * 扫描USB设备
  * 
  * @return true if success, false if failed
  */
 public boolean DSScanUsb() {
	 if (cdevice != 0) {
	   return false;
	 }
	 return mUsb.DSScanUsb();
 }
 public boolean DSOpenUsb() {
	 if (cdevice != 0) {
	   return false;
	 }
	 return mUsb.DSOpenUsb();
 }
 public boolean DSHasPermission() {
	 if (cdevice != 0) {
	   return false;
	 }
	 return mUsb.DSHasPermission();
 }

 /**
  * 关闭USB端口
  * 
  */
 public void DSCloseUsb() {
	 if (cdevice == 0) {
		 mUsb.DSCloseUsb();
	 }
 }
 public byte[] DSGetFromPrinter(byte[] command) {
	 if (mUsb == null) {
		 return null;
	 }
	 return mUsb._getFromPrint(command);
 }
 public byte[] DSGetWifiData(byte[] command) {
	 return mWifiAdmin.readData(command);
 }
  
 /**
  * <p>获取打印机状态
  *
  * @return 打印机状态，非USB时返回-1
  */
 public byte DSGetStatus() {
	 if (cdevice == 0) {
		 return mUsb.DSGetStatus();
	 }
	 return -1;
	 
 }
 public byte[] DSGetDeviceStatus() {
	 if (cdevice == 0) {
		 return mUsb.DSGetDeviceStatus();
	 }
	 return null;
	 
 }
 /**
  * 获取打印机型号
  * <p>
  * @return 型号
  */
 public String DSGetPrinterModel() 
 {
	 if (cdevice == 0) {
		 return mUsb.DSGetPrinterModel();
	 }
	 return null;

 }
 /**
  * 获取打印机制造商
  * <p>
  * @return 制造商
  */
 public String DSGetMFG(){
	 if (cdevice == 0) {
		 return mUsb.DSGetMFG();
	 }
	 return null;
 }
 /**
  * 打印机清除数据
  */
 public boolean DSClearCache() {
	 if (cdevice != 0) {
		 return false;
	 }
	 return mUsb.DSClearCache();
 }
 /**
  * 获取打印机页长度
  * <p>
  * @return  页长度
  */
 public double DSGetPageLen() {
	 if (cdevice == 0) {
		 return mUsb.DSGetPageLen();
	 }
	 return -1;
 }
 /**
  * 获取打印机页长度命令
  * 
  *
  * @return TRUE or FALSE
  */
 public boolean DSGetPageLenCmd() {
	 if (cdevice != 0) {
	   return false;
	 }
	 return mUsb.DSGetPageLenCmd();
 }
 /**
  * 获取打印机切刀刀切命令
  * 
  *
  * @return TRUE or FALSE
  */
 public boolean DSGetPaperCutCmd() {
	 if (cdevice != 0) {
	   return false;
	 }
	 return mUsb.DSGetPaperCutCmd();
 }
 /**
  * To set or change usb port's mark
  * <p>
  * @param strMark the mark what to be set
  * @return TRUE or FALSE
  */
 public boolean DSSetUsbPortMark(String strMark) {
	 if (cdevice != 0) {
	   return false;
	 }
	 return mUsb.DSSetUsbPortMark(strMark);
 }
 /**
  * 获取USB端口号
  * <p>
  * @return 返回USB端口号
  * 
  */
 public String DSGetUsbPortMark() {
	 if (cdevice == 0) {
		 return mUsb.DSGetUsbPortMark();
	 }
	 return null;
 }
/**
 * 获取打印机ID
 * <p>
 * 说明：返回打印机ID，成功返回打印机ID字符串，失败返回null
 * 
 */
 public String DSGetPrID() {
	 if (cdevice == 0) {
		 return mUsb.DSGetPrID();
	 } 
	else if(cdevice == 2)
	 {
	 return mWifiAdmin._WFGetPrID();
	 }
	else
		 return null;
 }
 /**
  * Reboot Printer
  * <p>
  * @return TRUE or FALSE
  */
 public boolean DSReboot() {
	 if (cdevice != 0) {
	   return false;
	 }
	 return mUsb.DSReboot();
 }
 /**
  * 获取卡纸和缺纸传感器的阈值
  * <p>
  * @return  传感器阈值，非USB时返回null
  */
 public double[] DSGetPaperThreshold() {
	 if (cdevice == 0) {
		 return mUsb.DSGetPaperThreshold();
	 }
	 return null;

 }
 /**
	 * 自动装纸
	 * 
	 */
	 public boolean DSAutoPageLoad() {
		 if (cdevice != 0) {
		   return false;
		 }
		 return mUsb.DSAutoPageLoad();
	 }
 /**
  * 自动退纸
  * 
  */
 public boolean DSAutoPageUnload() {
	 if (cdevice != 0) {
	   return false;
		 }
	return mUsb.DSAutoPageUnload();
	 }

 /**
  * 获取总页数
  * <p>
  * @return   总页数，非USB时返回-1
  */
 public int DSGetTotalPageNum() {
	 if (cdevice == 0) {
		 return mUsb.DSGetTotalPageNum();
		 }
	return -1;
		 }

 /**
  * 获取当前页位置
  * 
  */
 public int DSGetCurrentPageNum() {
	 if (cdevice == 0) {
		 return mUsb.DSGetCurrentPageNum();
		 }
	return -1;	 
	 }
	
   /**
   * 判断打印机打印间隙是否校准过
   * <p>
   * @return  true(已校准)/false（未校准）
   */
public boolean DSIsRectifyPE() {
	return mUsb.DSIsRectifyPE();
	}

  /**
   * 是否已校准
   * 
   * @return true(已校准)successful;false，fail
   */
  public boolean DSIsRectified() {
	return mUsb.DSIsRectified();
	}

/**
 * 是否在校准中
 * 
 * @return true(正在校准)successful;false，fail
 */
 public boolean DSIsRectifying() {
	 return mUsb.DSIsRectifying();	 
	 }
 
/**
 * 判断打印机打印间隙校准是否失败
 * 
 * @return true(校准失败)successful;false(校准未失败)，fail
 */
  public boolean DSIsRectifyFail() {
	return mUsb.DSIsRectifyFail();
  }

 public int read_MessageLength() {
  mylog("Enter read_MessageLength()\r\n");
  int lenTemp=0;
  lenTemp=mWifiAdmin.readMessageLength();
  mylog("read_MessageLength() returned:"+lenTemp+"\r\n");
  return lenTemp;
 }
 public String DSReadStat() {
	 mylog("Enter DSReadStat()\r\n");
	 String strTempString = null;
	 strTempString = mWifiAdmin.ReadStat();
	 mylog("DSReadStat() returned:"+strTempString+"\r\n");
	 return strTempString;
 }
 public void DSOpenWifi() {
	 mylog("Enter DSOpenWifi()\r\n");
	 mWifiAdmin.WFOpen();
	 
 }
 public void DSLinkWifi(String ipaString) {
	 mylog("Enter DSLinkWifi() and param is:"+ipaString+"\r\n");
	 mWifiAdmin.WIFILink(ipaString);
	 }
 public boolean DSWifiState() {
	 mylog("Enter DSWifiState()\r\n");
	 boolean res=false;
	 res=mWifiAdmin.WIFIState();
	 mylog("DSWifiState() returned:"+res+"\r\n");
	 return res;
 }
 public void DSCloseWifi() {
	 mylog("Enter DSCloseWifi()\r\n");
	 mWifiAdmin.WIFIClose();
	  
 }
 public void DSCloseWF()
 {
	 mylog("Enter DSCloseWF()\r\n");
	 mWifiAdmin.WFClose();
 }
 public String DSReadWFPrinterStatus()
 {
	 mylog("Enter DSReadWFPrinterStatus()\r\n");
	String status=mWifiAdmin._WFGetStatus();
	mylog("DSReadWFPrinterStatus() returned:"+status+"\r\n");
		 return status;
 }

 /**
  * 获取蓝牙驱动错误码
  * 
  * @return 错误码
  */
  public String GetBTConErrorCode(){
	 return bt._getErrorCode ();
	}
 /**
  * 打开蓝牙设备（开启蓝牙设备）
  * 
  * 说明:
  * <P>
  * 需要配置： < uses-permission
  * android:name="android.permission.BLUETOOTH" /> < uses-permission
  * android:name="android.permission.BLUETOOTH_ADMIN" />两个权限
  */
 public void DSOpenBT(Context context) {
	 BluetoothService.BT_Open(context );
	 }

 /**
  * 连接设备
  * 
  * @param strMac :地址号
  * @return true-连接成功 false-连接失败
  */
  public boolean DSLinkBT(String strMac) {
	 return bt.BT_Link(strMac);
	 }

  /**
   * 连接设备，和DSLinkBT(String strMac)不同的是这个是没有mac地址的
   */
  public void DSLinkBT() {
   bt.BT_Link();
   }
  
 /**
  * 关闭蓝牙连接
  */
 public void DSCloseBT() {
	 bt.BT_Close(); }
 /**
  * 蓝牙设备配对（有mac地址）
  * 
  * @return <br>
  *         false 未配对成功 <br>
  *         true 配对成功
  */
  public boolean DSPairBT(String strMac) {
	 return bt.BT_Pair(strMac );
	 }
 /**
  * 获取蓝牙连接状态
  */
 public int DSIsLinkedBT() {
	 return bt.BT_isLinked ();}

 /**
  * 发送数据
  * 
  * @param out the param to send
  * @return TRUE or FALSE
  */
 public boolean Send_BT(byte[] out) {
	 boolean res = bt.BT_Send(out);
	 mylog("\t\t$$Send_BT() return :"+res+"\r\n");
	 return res;
	 }
 
 /**
  * 经典蓝牙串口数据接收完毕方法
  */
 public void BT_done() {
	 bt.BTdone();
	 }

 /**
  * 获取蓝牙连接状态
  */
 public int DSGetState() {
	 return bt.getState ();}
 
 /**
  * 获取蓝牙地址
  * 
  * @return 蓝牙设备mac地址
  */
 public String DSGetBTAddress() {
	 return bt.BT_GetBTAddress ();
	 }
 
/**
 * 将数据生成二维码位图并打印
 * 
 * @param x 位置x，单位英寸
 * @param y 位置y，单位英寸
 * @param width 二维码宽度，单位英寸
 * @param data 二维码内容
 * @return true or false
 */
 public boolean DSPrintQRcode1(double x,double y,double width,String data){
	 
	 try {
		 int QRWidth=(int) (width*180);	//转为像素
		 Bitmap qRCodeBitmap = EncodingHandler.createQRCode(data, QRWidth);
		 System.out.println("QRWidth_in="+QRWidth+"###QRSize:"+qRCodeBitmap.getWidth());
		 return pic2print(qRCodeBitmap,x,y);
	 } catch (Exception e) {
		 e.printStackTrace();
		 System. out.println( e.toString());
		 return false;
     }
}
 
 /**
  * 将数据生成二维码位图并打印
  * 
  * @param x 位置x，单位英寸
  * @param y 位置y，单位英寸
  * @param width 二维码宽度，单位英寸
  * @param data 二维码内容
  * @return true or false
  */
  public boolean DSPrintQRcode(double x,double y,double width,String data){
 	 Bitmap qRCodeBitmap = null;
 	 try {
 		 int QRWidth=(int) (width*180);	//转为像素
 		 qRCodeBitmap = EncodingHandler.createQRCode(data, QRWidth);
 		 return pic2print(qRCodeBitmap,x,y);
 	 } catch (Exception ex) {
 		  ex.printStackTrace();
 		 System.out.println( ex.toString());
 		 return false;
      }
 }
 
 /**
  * 打印CODE128码
  * 
  * @param x    CODE128条码绝对位置x，单位英寸
  * @param y    CODE128条码绝对位置y，单位英寸
  * @param nModule CODE128码模块宽度 2~5
  * @param nHeight CODE128码高度 1~9
  * @param nHRIPos CODE128码字符打印位置 1~2
  * @param Content       CODE128码内容
  * 注意：Content为偶数位纯数字时使用code128c
  * @return TRUE or FALSE
  */
  public boolean DSPrintCode128(double x,double y,int nModule,int nHeight,int nHRIPos,String Content) {
 	 if (nModule < 2 || nModule > 5 || nHeight < 1 || nHeight > 9 || nHRIPos < 1 || nHRIPos > 2
 				|| Content == null || Content.equals(""))
 			return false;
 		if(Content.length()>232 || Content.length()<1){return false;}
 		DSSetLocation(x,y);
 		
 		if (nHRIPos == 2)
 			nHRIPos = 3;
 		
 		int nCodeType = 137;	//code128b
 		boolean RegEx = Content.matches("[0-9]+");
 		if(RegEx && Content.length()%2==0){ 
 			nCodeType = 138;	//code128c
 		}
 		byte[] pCode = cCException(Content);
 		int len = pCode.length;
 		byte[] senddata = {0x1C,0x50,0x08,(byte)nModule,(byte)nHeight,(byte)nHRIPos,(byte)(len+1),(byte)nCodeType};

 		boolean res1 = Print_Send(senddata);
 		boolean res2 = Print_Send(pCode);
 		return (res1 && res2);
     }
 
 /**十六进制字符串转换成byte[]
  * @param hexString
  * @return byte[]
  */
 private byte[] hexStringToBytes(String hexString) {
     if (hexString == null || hexString.equals("")) {
         return null;
     }
     hexString = hexString.toUpperCase();
     int length = hexString.length() / 2;
     char[] hexChars = hexString.toCharArray();
     byte[] d = new byte[length];
     for (int i = 0; i < length; i++) {
         int pos = i * 2;
         d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
     }
     return d;

 }//hexStringToBytes

 private byte charToByte(char c) {
     return (byte) "0123456789ABCDEF".indexOf(c);
 }//charToByte

 OutputStream os = null;
 BufferedOutputStream bos = null;
 //打开sd卡下的printdata.txt文件流
 public void initFile(){
  File file = new File(Environment.getExternalStorageDirectory()+"/printdata.txt");
  try {
   os = new FileOutputStream(file);
   bos = new BufferedOutputStream(os);
  } catch (Exception e) {
   e.toString();
  }

 }
 //关闭文件流
 public void closeFile(){
  try {
   bos.close();
   os.close();
   bos = null;
   os = null;
  } catch (IOException e) {		
   e.printStackTrace();
  }

 }

 /**
  * 将命令发送到打印机
  *
  * @param out the printer command to deal with
  * @return TRUE or FALSE
  * 
  */
 public boolean Print_Send(byte[] out) {
  if (out == null) {
	  mylog("Enter Print_Send() and the param = null \r\n");
	 return false;
	}
  mylog("Enter Print_Send() and the paramLen="+out.length+"\r\n");
	 boolean res = false;
	 if(cdevice == 0){
	  res = mUsb.DSPrint(out, out.length);
	  mylog("Print_Send() returned:"+res+"\r\n");
	  return res;
	 }
	 else if(cdevice == 1){
	  boolean temp = bt.BT_Send(out);
	  BT_done();
	  mylog("Print_Send() returned:"+temp+"\r\n");
	  return temp;
	 }
	 else if(cdevice == 2){
		 res = mWifiAdmin.WFSend(out);
		 mylog("Print_Send() returned:"+res+"\r\n");
		 return res;
	 }
	 mylog("Print_Send() returned:false and the error is that printerType is not 012"+res+"\r\n");
	 return false;
 }
 /**
  * <p>
  * 根据模板（startX,startY,text,fontzoomx,fontzoomy）生成命令，并发送.
  * <p>
  * 功能：将模板和要打印的数据整合，生成指令发送到打印机
  * <p>
  * 注意 ：数据区的字符中不能包含HEX编码命令，否则会影响命令的执行
  *
  * @param data the printer content{{startX,startY,text,fontzoomx,fontzoomy},{...}}
  * @return TRUE or FALSE
  */
 public boolean DSPrintTemplate(String[][] data) {
	 int num = data.length;
	 double y = 0;
	 boolean res = DSAdvancePosition(Double.parseDouble(data[0][1]));//移动到第一行的打印位置
	 if(false == res) return false;
	 boolean res1 = false;
	 boolean res2 = false;
	 boolean res3 = false;
	 boolean res4 = false;
	 for(int i=0;i < num;i++){
	  if(i == 0){
	   res1 = DSSetHPosition(Double.parseDouble(data[i][0]));
	   res3 = DSScaleCharacters(Double.parseDouble(data[i][3]) ,Double.parseDouble(data[i][4]));
	   res4 = DSPrintData(data[i][2],false);
	   if(!res1 || !res3 || !res4){
	    return false;
	   }
	  }else{
	   y = Double.parseDouble(data[i][1]) - Double.parseDouble(data[i-1][1]);
	     res2 = true;
	     if(y > 0){
	      DSCarriageReturn();	//先换行
	      res2 = DSAdvancePosition(y);	//再根据text的y值移动一定距离
	     }
	   res1 = DSSetHPosition(Double.parseDouble(data[i][0]));
	   res3 = DSScaleCharacters(Double.parseDouble(data[i][3]) ,Double.parseDouble(data[i][4]));
	   res4 = DSPrintData(data[i][2],false);
	   if(!res1 || !res2 ||!res3 || !res4){
	    return false;
	   }
	  }
	 }
	 return true;
	}
 /**
  * 说明 ：<br>
  * 将模板数据（startX,startY,text,fontsize）绘制为位图并打印，坐标单位为英寸
  * @param paperWidth 纸宽，单位英寸
  * @param paperHeight 纸高，单位英寸
  * @param data the printer content --{{startX,startY,text,fontsize},{...}}
  * @param orientation 0:竖向，1:横向
  * @return TRUE or FALSE
  */
 public boolean DSPrintTemplateImage(double paperWidth,double paperHeight, String[][] data,int orientation) {	 
  DSSetLeftMargin(0);
  DSCarriageReturn();		//清除上次图像打印留下的坐标
  if(orientation != 0 && orientation != 1){
   return false;
  }else{
   Bitmap bitmap = null;Canvas canvas = null;
   Paint paint = null;double x = 0;double y = 0;int size = 0;int num = data.length;
   //位图按180点每英寸生成，并扣除四周边距
   if(orientation == 0){	//竖向
    bitmap = Bitmap.createBitmap((int)((paperWidth - 0.6)*180), (int)((paperHeight - 0.2)*180), Bitmap.Config.ARGB_8888);
   }else if(orientation == 1){
    bitmap = Bitmap.createBitmap((int)((paperWidth-0.2)*180), (int)(paperHeight*180), Bitmap.Config.ARGB_8888);
   }
   canvas = new Canvas(bitmap);
   paint = new Paint();
   try {
    for(int i = 0;i < num;i++){
     if(orientation == 0){
      x = Double.parseDouble(data[i][0]);
      y = Double.parseDouble(data[i][1]);
      size = Integer.parseInt(data[i][3]);
      paint.setTextSize(size);
      if(x >= 0.6 && y >= 0.2){
       canvas.drawText(data[i][2],(float)((x - 0.6)*180),(float)((y - 0.2)*180) + paint.getTextSize(),paint);
      }
     }else if(orientation == 1){
      x = Double.parseDouble(data[i][0]);
      y = Double.parseDouble(data[i][1]);
      size = Integer.parseInt(data[i][3]);
      paint.setTextSize(size);
      if(x >= 0.2){
       canvas.drawText(data[i][2],(float)((x - 0.2)*180),(float)(y*180) + paint.getTextSize(),paint);
      }
     }
    }
    // 保存并恢复Canvas坐标
    canvas.save();
    canvas.restore();
   } catch (Exception e) {
    System.out.println(e.toString());
    return false;
   }

   Bitmap bmp = bitmap;
   bitmap = null;canvas = null;	paint = null;
   switch (orientation) {
   case 0:
    this.direction =  0;break;
   case 1:
    this.direction =  1;break;
   default:
    return false;
   }
   return DSPrintDrawImage(0, 0, bmp);
  }
 }
 /**
  * 将文本打印出来
  * <p>
  * 说明：isHEXstr为true时，文本按十六进制字符串转换后发送，用于输出打印命令
  *
  * @param strData print String
  * @param isHEXstr judge content is HEXstr or not
  * @return true if print success
  */
 
 public boolean DSPrintData(String strData, boolean isHEXstr){
	 mylog("Enter DSPrintData() and the paramLen="+strData.length()+",hex="+isHEXstr+"\r\n");
	 if (cdevice == 0) {	//USB
		 boolean res = mUsb.DSPrintData(strData, isHEXstr);
		 mylog("DSPrintData() returned :"+res+"\r\n");
		 return res;
	 }
	 else if(cdevice == 1){	//Bluetooth
		 if (isHEXstr) {
			 byte[] senddata = hexStringToBytes(strData);
			 boolean res = Print_Send(senddata);
			 mylog("DSPrintData() returned :"+res+"\r\n");
			 return res;
		 } else {
			 byte[] send2data = cCException(strData);
			 boolean res = Print_Send(send2data);
			 mylog("DSPrintData() returned :"+res+"\r\n");
			 return res;
		 }
	 }
	 else if(cdevice == 2){	//WIFI
		 if (isHEXstr) {
			 byte[] senddata = hexStringToBytes(strData);
			 boolean res = mWifiAdmin.WFSend(senddata);
			 mylog("DSPrintData() returned :"+res+"\r\n");
			 return res;
		 } else {
			 byte[] send2data = cCException(strData);
			 boolean res = Print_Send(send2data);
			 mylog("DSPrintData() returned :"+res+"\r\n");
			 return res;
		 }
	 }
	 mylog("DSPrintData() returned :false because wrong printer type.\r\n");
	 return false;
	 
 }
 /**
  * 设置绝对水平打印位置
  * <P> 
  * 说明 : 单位为英寸，按203点每英寸换算
  * 
  * @param inches the absolute horizontal position
  */
 public boolean DSSetAbsoluteHposition(double inches) {
  int l=(int)(inches*203)%256;
  int h=(int)(inches*203)/256;
  byte[] send = {0x1B,0x24,(byte)l,(byte)h};
  return Print_Send(send);
  }
 /**
  * 设置打印速度
  * 
  * @param speed  0、1、2
  * @return TRUE OR FALSE
  */
 public boolean DSSetSpeedMode(int speed){
	 mylog("Enter DSSetSpeedMode() and the param="+speed+"\r\n");
	 if(speed!=0&&speed!=1&&speed!=2)
		 return false;
  byte[] send = {0x1B,0x78,(byte) speed};
  boolean res = Print_Send(send);
  mylog("DSSetSpeedMode() returned :"+res+"\r\n");
  return res;
 }
 /**
  * 初始化打印机（ESC @）
  * 
  * @return TRUE OR FALSE
  */
 public boolean DSReset(){
	 mylog("Enter DSReset()\r\n");
  byte[] send = {0x1B,0x40};
  boolean res = Print_Send(send);
  mylog("DSReset() returned :"+res+"\r\n");
  return res;
 }
 /**
  * 设置打印对齐方式
  * 
  * @param position 对齐方式
  * @return TRUE OR FALSE
  */
 public boolean DSSetJustification(int position){
  byte[] send = {0x1B,0x61,(byte)position};
  return Print_Send(send);
 }
 
 /**
  * 走纸
  * 
  * @param distance 未使用
  * @return TRUE OR FALSE
  */
 public boolean DSFeedPaper(double distance){
	 byte[] send = {};
  return Print_Send(send);
 }
 
 /**
  * 把QRCODE的数据发送给打印机
  * 
  * @param nSize  1～16
  * @param QRCodeData 需要打印的字符串
  * @return TRUE OR FALSE
  */
 public boolean DSPrintQRCode(int nSize,String QRCodeData){
  if(nSize > 16 || nSize < 1) return false;

  try {
   byte[] senddata = QRCodeData.getBytes("UTF-8");
   int pL = (senddata.length + 3)%256;
   int pH = (senddata.length + 3)/256;
   byte[] sendhead = {};
   byte[] sendEnd = {};
   boolean res1 = Print_Send(sendhead);
   boolean res2 = Print_Send(senddata);
   boolean res3 = Print_Send(sendEnd);
   return (res1 && res2 && res3);
  } catch (Exception ex) {
   System.out.println(ex.toString());
   return false;
  }
 }
 /**
  * 走纸n行
  * 
  * @param n 需要行数
  * @return TRUE OR FALSE
  */
 public boolean DSFeedPaperLines(int n){
  	byte[] send = {0x1B,0x64,(byte)n};
  return Print_Send(send);
 }
 /**
  * 设置打印模式
  * <p>
  * @param mode 0:页模式、1：标准模式
  * @return TRUE OR FALSE
  */
 public boolean DSSetPrintMode(int mode){
  if(mode == 0){
   return _setPageMode();
  }
  else if(mode == 1){
  	return _setStandardMode();
  }
  else
   return false;
 }
 
 /**
  * 设置到标准模式
  */
 private boolean _setStandardMode(){
  	byte[] send = {0x1B,0x53};
  return Print_Send(send);
 }
 /**
  * 设置字符显示模式
  * <p>
  * @param Dheight 倍高
  * @param Dwidth	倍宽
  * @param underline	下划线
  * @return TRUE OR FALSE
  */
 public boolean DSSetFontMode(boolean Dheight,boolean Dwidth,boolean underline){
	 return (_setCharacterMode(
	  Dheight,Dwidth,underline) && 
	  _setPrintModeForKanji(Dheight,Dwidth,underline));
 }
/**
 * set Character Print Mode
 */
private boolean _setCharacterMode(boolean Dheight,boolean Dwidth,boolean underline) {
	 int nValue = 0;
	 if(Dheight) nValue += 16;
	 if(Dwidth) nValue += 32;
	 if(underline) nValue += 128;
	 byte[] send = {0x1B,0x21,(byte)nValue};
	 
	 return Print_Send(send);
 }
 public boolean DSSetBold(boolean isbold){
	 if(isbold){
	  byte[] send = {};
	  return Print_Send(send);
	 }else{
	  byte[] send = {};
	  return Print_Send(send);
	 }
 }
 /**
  * set print mode in Kanji mode
  */
 private boolean _setPrintModeForKanji(boolean height,boolean width,boolean underline) {
	 int nValue = 0;
	 if(height) nValue += 8;
	 if(width) nValue += 4;
	 if(underline) nValue += 128;
	 byte[] send = {0x1C,0x21,(byte)nValue};
	 
	 return Print_Send(send);
 }

 /**
  * 设置到页模式
  */
 private boolean _setPageMode(){
	 byte[] send = {0x1B,0x4C};
  return Print_Send(send);
 }

 /**
  * 设置pagelength命令
  * <p>
  * @param bool
  * @return TRUE OR FALSE
  */
 public boolean DSSetPageLenCmd(boolean bool){
	 mylog("Enter DSSetPageLenCmd() and the param="+bool+"\r\n");
	 boolean res=false;
	 if(bool){
		 res = Print_Send(new byte[]{});
		 mylog("DSSetPageLenCmd() returned :"+res+"\r\n");
		 return res;
	 }
	 else{
		 res = Print_Send(new byte[]{});
		 mylog("DSSetPageLenCmd() returned :"+res+"\r\n");
	 }
	 return res;
 }
 
 /**
  * 设置pagelength，单位英寸（按1/360英寸发送）
  * @param PageLenInch
  * @return TRUE OR FALSE
  */
 public boolean DSSetPageLen(double PageLenInch){
	 mylog("Enter DSSetPageLen() and the param="+PageLenInch+"\r\n");
	 int temp = (int) (360 * PageLenInch);
	 byte[] send = new byte[5];
	 send[0] = 0x1d;
	 send[1] = 0x04;
	 send[2] = 0x0c;
	 send[3] = (byte) (temp & 0xff);
	 send[4] = (byte) (temp >> 8 & 0xff);
	 boolean res = Print_Send(send);
	 mylog("DSSetPageLen() returned :"+res+"\r\n");
	 return res;
 }
 /**
  * 设置本次打印标签的length
  * <p>
  * @param PageLenInch
  * @return TRUE OR FALSE
  */
 public boolean DSSetPageLenOnce(double PageLenInch){
	 mylog("Enter DSSetPageLenOnce() and the param="+PageLenInch+"\r\n");
	 int temp = (int) (360 * PageLenInch);
	 byte[] send = new byte[4];
	 send[0] = 0x1c;
	 send[1] = 0x43;
	 send[2] = (byte) (temp & 0xff);
	 send[3] = (byte) (temp >> 8 & 0xff);
	 boolean res = Print_Send(send);
	 mylog("DSSetPageLenOnce() returned :"+res+"\r\n");
	 return res;
 }
 

}
