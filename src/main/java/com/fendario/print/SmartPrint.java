/*
 * Drives a receipt or label printer over USB, Bluetooth or WiFi through one transport object
 * chosen by the constructor, and turns text, barcodes, QR codes, tables and bitmaps into printer
 * bytes. Most printing methods build a byte array (ESC-style command bytes, ZPL text or packed
 * raster data) and hand it to Print_Send, which forwards it to whichever of mUsb, bt or mWifiAdmin
 * matches cdevice; many query wrappers answer only on a USB instance. Several groups of calls
 * share instance state and must run in order: DSTableBegin, then DSAddCell or DSAddMultipleCell
 * row by row, then DSPrintTable; DSDrawBegin, the DSDraw methods, then DSDrawEnd; and
 * DSZPLLabelPrintBegin, the ...Ex methods, then DSZPLLabelPrintEnd, which stream label text
 * through a file. Image routines rotate by the direction field and turn pixels into dots by alpha,
 * by any nonzero value or by a brightness threshold, depending on the routine. Many calls are
 * logged through mylog to a file on external storage.
 */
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
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Base64;
import android.util.Log;
import com.fendario.print.Utils.Z64.Z64coder;
import com.fendario.print.bean.JavaBean;
import com.fendario.print.until.BITMAPHEAD;
import com.google.zxing.WriterException;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <P>
 * 打印机操作入口，支持USB、蓝牙和WiFi通讯方式
 */
public class SmartPrint {
 /**
  * Transport code fixed in the constructor: 0 USB, 1 Bluetooth, 2 WiFi. Print_Send, DSPrintData
  * and the USB query wrappers branch on it, and with any other value Print_Send logs and returns
  * false without sending.
  */
 private int cdevice;			//printer type
 /**
  * Created only when printerType is 0 and null otherwise. Wrappers that test cdevice first can be
  * called on any instance, but DSIsRectifyPE, DSIsRectified, DSIsRectifying and DSIsRectifyFail
  * use it directly and so need a USB instance.
  */
 private DasPrint mUsb;
 /**
  * Created only when printerType is 1. The Bluetooth wrappers such as DSLinkBT, Send_BT and
  * BT_done use it without a null check, so they must only be called on a Bluetooth instance;
  * Print_Send reaches it only when cdevice is 1.
  */
 private BluetoothService bt;
 /**
  * Created only when printerType is 2; the WiFi wrappers (DSOpenWifi, DSReadStat, DSGetWifiData
  * and the rest) dereference it directly, so they need a WiFi instance.
  */
 private WifiAdmin mWifiAdmin;
 /**
  * Rotation index 0 to 3, set by DSSetDirection and DSPrintTemplateImage. DSPrintDrawImage,
  * DSZPLPrintDrawImage and DSZPLPrintTextLine rotate their bitmap by 90 × direction degrees, and
  * DSZPLPrintTextLine and DSZPLPrintCenterTextInCell treat 1 and 3 as turned sideways, swapping
  * the axis the text length runs along.
  */
 private int direction = 0;
 /**
  * Top border of the table being built, written only by first-row cells of DSAddCell and
  * DSAddMultipleCell; a first-row, first-column cell restarts it, and DSPrintTable sends it before
  * midData.
  */
 private String headData = "";
 /**
  * Everything below the top border: each row's content line, any wrapped continuation lines, and
  * the border under the row once the row closes. A first-row, first-column cell restarts it, so
  * one table holds one first row.
  */
 private String midData = "";
 /**
  * Border line under the row still being built. Each cell adds its segment and corner piece; when
  * the row's last cell is added the line is ended, appended to midData and cleared, so after a
  * closed last row it is empty.
  */
 private String tailData = "";
 /**
  * Table width in cells of two text columns, set by DSTableBegin. A first-column cell whose own
  * width equals it is treated as the whole row and closes the row on that call; a wider first-row,
  * first-column cell makes the add fail.
  */
 private int width = 0;
 /**
  * Charset name given to String.getBytes by cCException, so it decides the bytes of every text
  * send, ZPL string, table line and log line. DSAddMultipleCell measures widths with GB2312
  * regardless, and DSPrintQRCode always uses UTF-8.
  */
 private String mCharSet = "";//user can choose print character set
 /**
  * Dots per inch for the routines that multiply inches by it, mostly the ZPL ones: at 203, 1.5
  * inches becomes 304 dots after 304.5 is truncated. The ESC-style routines use their own fixed
  * factors (60, 144, 180, 203 or 360 per inch) and ignore it.
  */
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
	 	// The log line is written before any transport exists; mylog only touches its file and
	 	// mCharSet, so it can run this early.
	 	mylog("Get a SmartPrint instance and Print type is" + printerType + "\r\n");
		// At most one transport field is set. For a printerType outside 0 to 2 none is, cdevice
		// still records the value, and every later send through Print_Send returns false.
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
	 // The name is not checked here. An unsupported name only shows later, when cCException
	 // catches UnsupportedEncodingException and hands back an empty array for every text send.
	 mCharSet = charSet;
 }
 /**
  * 说明：设置位图打印的打印精度
  */
 public void setDPI(float dpi){
	    // Affects only code that multiplies by mDPI, such as the ZPL image, barcode and line
	    // routines and PrintText with index 0; DSSetAbsoluteHposition, PrintText with index 1,
	    // DSZPLprintWhite, DSprintWhite and DSZPLPrintImageWhite keep a fixed 203.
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
     // The query goes through DSGetFromPrinter, which returns null unless mUsb exists, so on a
     // Bluetooth or WiFi instance the version is null.
     byte[] buffer = DSGetFromPrinter(new byte[] {});
     String BPVersion = null;
     // A reply of zero or one byte is taken as no version, so callers get null both when there is
     // no USB transport and when the reply is too short to hold a version.
     if (buffer == null || buffer.length<=1)
         return BPVersion;
     else {
         try {
        	 // Decoded as ASCII and trimmed, which drops leading and trailing spaces and control
        	 // characters such as line ends; if decoding throws, the null start value is returned.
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
	 // Starts as an empty array so that a charset failure gives zero bytes instead of null.
	 // Print_Send refuses only null, so an empty array still goes to the transport as a send of
	 // length 0.
	 byte[] outdata = {};
	 try {
		 // Every text-based command in the class passes through here, so changing mCharSet changes
		 // what the printer receives for text, ZPL strings and table lines.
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
	 // Most USB wrappers from here on share this pattern: they test cdevice before touching mUsb,
	 // so on other transports they return false, -1 or null, or do nothing, instead of
	 // dereferencing the null field.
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
	 // Tests mUsb rather than cdevice; the effect is the same because mUsb is only created for
	 // printerType 0. The command array is passed through unchanged, and DSGetFirmwareVersion
	 // calls it with an empty one.
	 if (mUsb == null) {
		 return null;
	 }
	 return mUsb._getFromPrint(command);
 }
 public byte[] DSGetWifiData(byte[] command) {
	 // No transport check: mWifiAdmin is null unless printerType was 2, so this must only run on a
	 // WiFi instance.
	 return mWifiAdmin.readData(command);
 }
  
 /**
  * <p>获取打印机状态
  *
  * @return 打印机状态，非USB时返回-1
  */
 public byte DSGetStatus() {
	 // Non-USB instances get -1; read as an unsigned status byte that is 0xFF.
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
	 // Unlike most queries this one also answers over WiFi through mWifiAdmin; a Bluetooth
	 // instance, or any other type, gets null.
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
	// These four calibration queries call mUsb without checking cdevice, and the field is null on
	// Bluetooth and WiFi instances, so they need a USB instance.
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
  // Like the other WiFi wrappers below, this uses mWifiAdmin directly and logs entry and result
  // through mylog; the value comes straight from WifiAdmin.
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
 /**
  * Calls WifiAdmin.WFClose, while DSCloseWifi calls WIFIClose.
  */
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
	 // Returns what BluetoothService reports; like the other Bluetooth wrappers it needs a
	 // Bluetooth instance because bt is otherwise null.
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
	 // A static call on BluetoothService with the given context, so unlike the other Bluetooth
	 // wrappers it works on an instance of any transport type.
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
   // Links without a MAC address and returns nothing, so the outcome can only be checked
   // afterwards, for example through DSIsLinkedBT, DSGetState or GetBTConErrorCode.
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
	 // Sends straight to BluetoothService without the BT_done call that Print_Send makes after
	 // each Bluetooth send; DSPrintDrawImage2 uses this and calls BT_done once after all its
	 // bands.
	 boolean res = bt.BT_Send(out);
	 mylog("\t\t$$Send_BT() return :"+res+"\r\n");
	 return res;
	 }
 
 /**
  * 经典蓝牙串口数据接收完毕方法
  */
 public void BT_done() {
	 // Print_Send calls this after every Bluetooth send; code that uses Send_BT directly calls it
	 // itself once its data is out.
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
		 // Width in inches becomes pixels at 180 per inch, truncated: 1.5 inches gives 270 and
		 // 0.75 gives 135. Any exception, including the WriterException from encoding, is caught
		 // and turned into false.
		 int QRWidth=(int) (width*180);	//转为像素
		 Bitmap qRCodeBitmap = EncodingHandler.createQRCode(data, QRWidth);
		 // Logs the requested width next to the width of the bitmap EncodingHandler returned,
		 // which is what pic2print actually sends.
		 System.out.println("QRWidth_in="+QRWidth+"###QRSize:"+qRCodeBitmap.getWidth());
		 // pic2print takes x and y in inches and handles the feed and the horizontal placement.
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
 		 // Same conversion as DSPrintQRcode1 without the size log: inches times 180, truncated,
 		 // then pic2print at x and y.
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
 	 // All ranges are checked before anything is sent, so a bad argument returns false with
 	 // nothing sent to the printer.
 	 if (nModule < 2 || nModule > 5 || nHeight < 1 || nHeight > 9 || nHRIPos < 1 || nHRIPos > 2
 				|| Content == null || Content.equals(""))
 			return false;
 		// The limit is on Java characters; pCode below can be longer when mCharSet encodes a
 		// character in several bytes.
 		if(Content.length()>232 || Content.length()<1){return false;}
 		// Positions first: y is advanced from the current print position, then x is set, both in
 		// inches.
 		DSSetLocation(x,y);
 		
 		// HRI position 2 is sent as the value 3 in the command, while 1 is sent as 1.
 		if (nHRIPos == 2)
 			nHRIPos = 3;
 		
 		// Defaults to the code 128 B type value; digit-only content of even length switches to the
 		// C type value, which packs two digits per symbol. For example "123456" uses 138, while
 		// "12345" and "12a4" stay on 137.
 		int nCodeType = 137;	//code128b
 		boolean RegEx = Content.matches("[0-9]+");
 		if(RegEx && Content.length()%2==0){ 
 			nCodeType = 138;	//code128c
 		}
 		// Encoded with mCharSet; when the charset fails this is empty and the count byte becomes
 		// 1.
 		byte[] pCode = cCException(Content);
 		int len = pCode.length;
 		// The header carries the module width, height and HRI position, then the content byte
 		// count plus one, then the type; "123456" in a single-byte charset gives a count byte of
 		// 7. Counts above 255 wrap in the byte cast.
 		byte[] senddata = {0x1C,0x50,0x08,(byte)nModule,(byte)nHeight,(byte)nHRIPos,(byte)(len+1),(byte)nCodeType};

 		// Header and content go out as two separate sends; both run even if the first fails, and
 		// the result is true only when both succeeded.
 		boolean res1 = Print_Send(senddata);
 		boolean res2 = Print_Send(pCode);
 		return (res1 && res2);
     }
 
 /**十六进制字符串转换成byte[]
  * @param hexString
  * @return byte[]
  */
 private byte[] hexStringToBytes(String hexString) {
     // Null or empty input gives null, which Print_Send turns into false without sending.
     if (hexString == null || hexString.equals("")) {
         return null;
     }
     // Upper-casing lets lower-case digits such as "1b" match the table in charToByte.
     hexString = hexString.toUpperCase();
     // Two characters make one byte, so an odd trailing character is dropped: "1B4" gives the
     // single byte 0x1B, and "1B40" gives {0x1B, 0x40}.
     int length = hexString.length() / 2;
     char[] hexChars = hexString.toCharArray();
     byte[] d = new byte[length];
     for (int i = 0; i < length; i++) {
         int pos = i * 2;
         // The first character of each pair supplies the high four bits and the second the low
         // four.
         d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
     }
     return d;

 }//hexStringToBytes

 private byte charToByte(char c) {
     // A digit's position in the upper-case table is its value, so 'C' gives 12 and '7' gives 7.
     return (byte) "0123456789ABCDEF".indexOf(c);
 }//charToByte

 /**
  * Shared output stream for printdata.txt on external storage, opened by initFile or
  * DSZPLLabelPrintBegin and closed by closeFile or DSZPLLabelPrintEnd. The ...Ex label methods
  * write through bos, so one of the openers must run before them. pic2print and mylog use local
  * streams of the same names instead.
  */
 OutputStream os = null;
 /**
  * Buffered wrapper over os that the ...Ex methods write to; it has to be closed, not just
  * dropped, for its buffered bytes to reach the file.
  */
 BufferedOutputStream bos = null;
 //打开sd卡下的printdata.txt文件流
 public void initFile(){
  // FileOutputStream replaces an existing printdata.txt, so each initFile starts an empty file,
  // the same file DSZPLLabelPrintBegin uses.
  File file = new File(Environment.getExternalStorageDirectory()+"/printdata.txt");
  try {
   os = new FileOutputStream(file);
   bos = new BufferedOutputStream(os);
  } catch (Exception e) {
   // A failure is not reported to the caller: os and bos keep their previous values, which are
   // null unless a stream was opened before.
   e.toString();
  }

 }
 //关闭文件流
 public void closeFile(){
  try {
   // bos is closed first so its buffered bytes are flushed into os; closing bos also closes os, so
   // the second close has no further effect. If bos is null the NullPointerException is caught and
   // both fields keep their values.
   bos.close();
   os.close();
   bos = null;
   os = null;
  } catch (Exception e) {		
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
  // Central send path for most print methods. A null array, for example from hexStringToBytes or
  // an out-of-range Setoffset, is refused here with false, while an empty array is passed on.
  if (out == null) {
	  mylog("Enter Print_Send() and the param = null \r\n");
	 return false;
	}
  mylog("Enter Print_Send() and the paramLen="+out.length+"\r\n");
	 boolean res = false;
	 // The USB transport is given the array and its length, and its result is returned as is.
	 if(cdevice == 0){
	  res = mUsb.DSPrint(out, out.length);
	  mylog("Print_Send() returned:"+res+"\r\n");
	  return res;
	 }
	 else if(cdevice == 1){
	  // Each Bluetooth send is followed by BT_done, so a multi-part command such as a barcode
	  // header plus its data makes one BT_done per part.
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
	 // Only reached for a printerType outside 0 to 2, where the constructor created no transport.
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
	 // Each row is {x, y, text, xScale, yScale}, with x and y in inches and every value a string;
	 // a non-numeric entry throws NumberFormatException, and an empty array fails at data[0]. Rows
	 // are printed in array order.
	 int num = data.length;
	 double y = 0;
	 // The first row's y is advanced from the current print position, not from the top of the
	 // page, before any row is handled.
	 boolean res = DSAdvancePosition(Double.parseDouble(data[0][1]));//移动到第一行的打印位置
	 if(false == res) return false;
	 boolean res1 = false;
	 boolean res2 = false;
	 boolean res3 = false;
	 boolean res4 = false;
	 // Row 0 only sets its horizontal position and scale and prints; every later row first works
	 // out how far below the previous row it lies.
	 for(int i=0;i < num;i++){
	  if(i == 0){
	   res1 = DSSetHPosition(Double.parseDouble(data[i][0]));
	   res3 = DSScaleCharacters(Double.parseDouble(data[i][3]) ,Double.parseDouble(data[i][4]));
	   res4 = DSPrintData(data[i][2],false);
	   if(!res1 || !res3 || !res4){
	    return false;
	   }
	  }else{
	   // For rows at y 0.5 and 0.8, the difference of 0.3 triggers a carriage return and then a
	   // 0.3 inch advance; a row whose y is not greater prints on the current line at its new x.
	   y = Double.parseDouble(data[i][1]) - Double.parseDouble(data[i-1][1]);
	     res2 = true;
	     if(y > 0){
	      // The line is ended before advancing so the advance starts from a fresh line; only the
	      // advance's result feeds res2.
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
  // Margin reset and carriage return are sent before the orientation check, so an invalid
  // orientation still sends them.
  DSSetLeftMargin(0);
  DSCarriageReturn();		//清除上次图像打印留下的坐标
  if(orientation != 0 && orientation != 1){
   return false;
  }else{
   Bitmap bitmap = null;Canvas canvas = null;
   Paint paint = null;double x = 0;double y = 0;int size = 0;int num = data.length;
   //位图按180点每英寸生成，并扣除四周边距
   if(orientation == 0){	//竖向
    // The bitmap is drawn at 180 pixels per inch. Portrait removes 0.6 inch of width and 0.2 inch
    // of height, so 3.6 × 2.2 inch paper gives a 540 × 360 pixel bitmap, and item coordinates are
    // shifted by the same margins.
    bitmap = Bitmap.createBitmap((int)((paperWidth - 0.6)*180), (int)((paperHeight - 0.2)*180), Bitmap.Config.ARGB_8888);
   }else if(orientation == 1){
    // Landscape removes only 0.2 inch of width and keeps the full height, and items are shifted by
    // 0.2 inch horizontally only.
    bitmap = Bitmap.createBitmap((int)((paperWidth-0.2)*180), (int)(paperHeight*180), Bitmap.Config.ARGB_8888);
   }
   canvas = new Canvas(bitmap);
   paint = new Paint();
   try {
    for(int i = 0;i < num;i++){
     if(orientation == 0){
      x = Double.parseDouble(data[i][0]);
      y = Double.parseDouble(data[i][1]);
      // The font size is used directly as pixels at 180 per inch; a non-integer size string throws
      // NumberFormatException, which the catch turns into false.
      size = Integer.parseInt(data[i][3]);
      paint.setTextSize(size);
      // Items that start inside the removed margin are skipped silently. The baseline is moved
      // down by the text size so y marks the top of the text: x 1.0, y 0.5 with size 24 draws at
      // about (72, 78).
      if(x >= 0.6 && y >= 0.2){
       canvas.drawText(data[i][2],(float)((x - 0.6)*180),(float)((y - 0.2)*180) + paint.getTextSize(),paint);
      }
     }else if(orientation == 1){
      x = Double.parseDouble(data[i][0]);
      y = Double.parseDouble(data[i][1]);
      size = Integer.parseInt(data[i][3]);
      paint.setTextSize(size);
      // In landscape only x is checked against the margin; y is used from 0 upward.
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
   // direction is set from the orientation so DSPrintDrawImage rotates a landscape bitmap by 90
   // degrees; the value stays set for later image and text calls.
   switch (orientation) {
   case 0:
    this.direction =  0;break;
   case 1:
    this.direction =  1;break;
   default:
    return false;
   }
   // Printed from offset 0, 0 because the margins are already taken out of the bitmap coordinates.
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
	 // strData must not be null, as its length is logged first. On USB the string and flag go as
	 // they are to the USB transport; on Bluetooth and WiFi the string is converted here and sent
	 // with Print_Send.
	 mylog("Enter DSPrintData() and the paramLen="+strData.length()+",hex="+isHEXstr+"\r\n");
	 if (cdevice == 0) {	//USB
		 boolean res = mUsb.DSPrintData(strData, isHEXstr);
		 mylog("DSPrintData() returned :"+res+"\r\n");
		 return res;
	 }
	 else if(cdevice == 1){	//Bluetooth
		 // Hex strings become raw bytes, two hex digits per byte, so command bytes can be written
		 // as text such as "1B40"; an empty string gives null and a false result.
		 if (isHEXstr) {
			 byte[] senddata = hexStringToBytes(strData);
			 boolean res = Print_Send(senddata);
			 mylog("DSPrintData() returned :"+res+"\r\n");
			 return res;
		 } else {
			 // Plain text is encoded with mCharSet; with an unsupported charset an empty array is
			 // sent.
			 byte[] send2data = cCException(strData);
			 boolean res = Print_Send(send2data);
			 mylog("DSPrintData() returned :"+res+"\r\n");
			 return res;
		 }
	 }
	 else if(cdevice == 2){	//WIFI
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
  // Inches become dots at a fixed 203 per inch, split into a low and a high byte: 1.5 inches gives
  // 304 dots, sent as 48 and 1. mDPI is not used here.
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
	 // Only 0, 1 and 2 are accepted; anything else returns false before a send.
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
  // The position value is cast to a byte without a range check.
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
  // Sizes outside 1 to 16 are refused before anything is sent.
  if(nSize > 16 || nSize < 1) return false;

  try {
   // Encoded as UTF-8 here, not with mCharSet, so the bytes for non-ASCII content do not follow
   // setCharSet.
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
  	// n is cast to a byte, so values above 255 wrap: 300 lines sends 44.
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
  // 0 selects page mode and 1 standard mode; other values return false without sending.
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
	 // Both the character and the Kanji mode commands are sent with the same flags; && stops after
	 // a failed first send, so the Kanji command is then not sent.
	 return (_setCharacterMode(
	  Dheight,Dwidth,underline) && 
	  _setPrintModeForKanji(Dheight,Dwidth,underline));
 }
/**
 * set Character Print Mode
 */
private boolean _setCharacterMode(boolean Dheight,boolean Dwidth,boolean underline) {
	 // Bit values: 16 for double height, 32 for double width, 128 for underline. All three on
	 // gives 176 (0xB0); all off gives 0.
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
	 // The Kanji command uses different bits: 8 for height, 4 for width, 128 for underline, so all
	 // three on gives 140 (0x8C).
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
		 // Only the false branch builds the four-byte command ending in 0; both branches return
		 // the send result.
		 res = Print_Send(new byte[]{0x1D,0x04,0x0E,0});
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
	 // Inches become units of 1/360 inch, sent low byte first: 4 inches gives 1440, sent as 0xA0
	 // and 0x05. The masks keep only 16 bits, so lengths over about 182 inches wrap.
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
	 // Same 1/360 inch units as DSSetPageLen in a four-byte command: 2 inches gives 720, sent as
	 // 0xD0 and 0x02.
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
 




	// 创建一位图对象
	Bitmap bitmap = null;
	// 创建一个画布
	Canvas canvas = null;
	// 创建画笔
	Paint paint = null;
	/**
	 * With bitmap, canvas and paint above, this holds the drawing session that DSDrawBegin starts
	 * and DSDrawEnd ends. DSSetDrawTextStyle stores the chosen typeface here and on paint, so the
	 * style carries over to later DSDrawText calls of the same session.
	 */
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
			// Only the false branch builds a command, three bytes ending in 0; both branches
			// return the send result.
			byte[] out ={0x1D,0x59,0};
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
		// Both voltages must lie strictly between 0 and 3.3, so 0 and 3.3 themselves are refused.
		if((Darkness >= 3.3) || (Darkness <= 0) || (brightness >= 3.3) || (brightness<=0 ) ){
			return false;
		}
		int hVal=0;
		int lVal=0;
		// Each voltage is scaled to a 0 to 1024 range against 3.3 volts and truncated, so 1.65
		// volts comes out at about half of that range.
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
		// Inches become 1/360 inch units, low byte then high byte: 0.5 inch gives 180, sent as 180
		// and 0.
		int len = (int)(distance*360);
        byte[] out ={0x1D,0x61,0,(byte) (len&0xFF),(byte) ((len>>8)&0xFF)};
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
		// The distance is measured twice, in 1/180 and in 1/360 inch. A distance whose 1/360 count
		// truncates to 45, such as 0.125 inch, takes its own branch; otherwise anything above
		// 255/180 inch, about 1.42, is refused.
		int temp = (int)(param*180);
		int value = (int)(param*360);
		if(value == 45){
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
		// Only the upper limit is checked; negative columns pass.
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
		// Up to 5 inches (300 sixtieths) a single command is used; beyond that the first command
		// is sent and the rest of the distance follows in separate steps.
		int temp = (int)(param*60);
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
				// The remainder is counted in 1/180 inch: 6.5 inches leaves 1.5, or 270 units,
				// sent as one full step of 180 (0xB4) and a remainder of 90.
				int itimes = temp/180;
				int iRemaining = temp%180;
				for(int i=0;i<itimes;i++){
					// Each full step is a separate send, and the first failure returns false
					// without sending the rest.
					if(!Print_Send(new byte[]{0x1B,0x5C,(byte)0xB4,0})){
						mylog("DSSetHPosition() returned :false1\r\n");
						return false;
					}
				}
				
				// A remainder of zero sends nothing more; a nonzero one goes out low byte first.
				if (iRemaining>0){
					byte n1 = (byte)(iRemaining&0x000000FF);
					byte n2 = (byte)((iRemaining&0x0000FF00) >> 8);
					byte[] out2 ={(byte)0x1B,(byte)0x5C,n1,n2};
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
		// Spacing is limited to 0 to 17 millimetres.
		if((distanceInMM>17)||(distanceInMM<0))return false;
		// Millimetres become 1/180 inch and are truncated: 5 mm gives 35, and the 17 mm maximum
		// gives 120, which fits the single byte.
		int sp = (int)(distanceInMM/25.4*180);
		byte[] out ={(byte)0x1c,(byte)0x53,(byte)0x00,(byte)sp};
		return	Print_Send(out);
	}
	//CANCELS CHARACTER SPACING , SET TO DEFAULT.
	/** This method will cancel char space. set to default
	 * @return - "true" set depend by param succeed; "false" set failed
	 */
	public boolean DSSetCharSpaceDefault(){
        // Resets the spacing with a fixed value of 3 in the same command form DSSetCharSpace uses.
        byte[] out ={0x1C,0x53,0,3};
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
		// Each scale must lie between 0 and 4 inclusive.
		if((xScale>4)||(yScale>4)||(xScale<0)||(yScale<0))return false;
		// Scales become points at 24 per unit, truncated: 1.5 gives 36 and 2 gives 48.
		int xPoints = (0x000000FF&(int)(xScale*24));
        int yPoints = (0x000000FF&(int)(yScale*24));
		if(xPoints==0&&yPoints==0)
		{
            byte[] out ={};
			return Print_Send(out);
		}
		// Unless both are 0, each value must be 8 to 96 points, so scales below one third are
		// refused, and a zero on only one axis, such as (0, 2), fails.
		if((xPoints<8||xPoints>96)||(yPoints<8||yPoints>96)){
			return false;
		}
		// The vertical size comes before the horizontal one in the command, the reverse of the
		// parameter order.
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
		// Negative values are refused; y is an advance from the current position, not an absolute
		// page coordinate.
		if((xInch<0)||(yInch<0))return false;
		// Vertical movement runs first so the horizontal position is set on the line that will be
		// printed; a failed advance stops before x is sent.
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
		int temp = (int)(distanceInInch*180);
		// Distances over 255/180 inch are split: temp / 255 extra sends happen before the final
		// one, and a failure among them returns false at once.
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
		// Mirrors DSAdvancePosition: the same 1/180 inch count and the same split into temp / 255
		// sends before the final one.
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
		// A quantity of zero or less is refused.
		if(iQty <= 0) return false;
		if(enableCutter)return DSPrintData(""+iQty+"",false);
		else return DSPrintData(""+iQty+"",false);
	}
	
	public boolean DSZPLSetPaperOffset( double dPaperWidth){
		// The width is converted to dots with mDPI and sent as decimal text, for example 4 inches
		// at 203 dpi as 812.
		int dWidth = (int)(dPaperWidth*mDPI);
		String strSend = ""+dWidth+"";
        byte[] out = cCException(strSend);
		return Print_Send(out);		
	}
	
	public boolean DSZPLPrintTextLine( double x, double y, Typeface typeface,
			boolean bold, int size, String data) {
		// Position is in inches and must come to 0 to 32000 dots. The text is drawn into a bitmap,
		// rotated by direction, packed one bit per pixel and sent as a compressed graphic.
		int iXPos = (int)(x*mDPI);
		int iYPos = (int)(y*mDPI);
		if(iXPos<0 || iXPos >32000) return false;
		if(iYPos<0 || iYPos >32000) return false;

		// Each character is given size pixels of width and the line size + 5 pixels of height, so
		// "AB" at size 24 draws into a 48 × 29 bitmap; glyphs reaching past that are cut off.
		int width = data.length()*size;
		int height = size + 5;
		Bitmap btp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas cv = new Canvas(btp);
		Paint pP = new Paint();
		pP.setTextSize(size);
		// A null typeface falls back to the default one before the bold or normal style is
		// applied.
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
		// Drawn with the baseline at y = size, so letters start near the top row and descenders
		// use the 5 extra rows.
		cv.drawText(data,0,size,pP);	
		cv.save();		
		cv.restore();
			
		// For direction 1 or 3 the bitmap turns sideways, so width and height swap before packing.
		btp = createMatrixImage(btp, 90*direction);
            
		width = btp.getWidth();
		height = btp.getHeight();
		int gray = 0;

		// Rows are padded to a multiple of 8 pixels so each row fills whole bytes: a width of 48
		// stays 48, and a 29-pixel-wide sideways bitmap becomes 32.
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
		// wTemp is the drawn width after rotation, used to keep the padding pixels of the last
		// byte blank; turned sideways it is the old height, size + 5.
		if (direction == 0 || direction == 2){
			wTemp = data.length()*size;
		}
		else{
			wTemp = size + 5;
		}
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j += 8) {
				// In the last byte of each row, pixels at or past wTemp are not read, since they
				// lie outside the bitmap; pixel j itself is always inside because the padding adds
				// fewer than 8 columns.
				if(j==(width-8)){
					if ((j+1) >= wTemp){
						col1 = 0;
					}
					else{
						// Any pixel that is not fully zero counts as a dot, so the anti-aliased
						// edges of the text print too.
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
					// Pixel j becomes bit 7 and j + 7 bit 0, so the leftmost pixel of each group
					// is the highest bit.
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

            // The header numbers are the total byte count and the bytes per row of the padded
            // image: a 48 × 29 bitmap gives 174 bytes at 6 per row.
            int iBytesAll = height*width/8;
            int iBytesPerRow= width/8; 
            String sendData1 = ""+iBytesAll+","+iBytesPerRow+",";
            String sendData2 = ""+iXPos+","+iYPos+"";
            byte[] out = cCException(sendData1);
            res = Print_Send(out);

            try
            {
		// The packed data goes out after Z64coder.encode; if encoding throws, res becomes false
		// but the position part is still sent.
		res &= Print_Send(Z64coder.encode(picData,0,picData.length));
            }catch(IOException e){
        System.out.println(e.toString());
                res = false;
            }
            out = cCException(sendData2);
            // Later parts are still sent after a failed one, and &= keeps the overall result false
            // in that case.
            res &= Print_Send(out);
            return res;
	}
	
	public boolean SetPageLength( double pageLength){
		// The length in dots must be 1 to 4466; at 203 dpi that is up to 22 inches, and 6 inches
		// gives 1218.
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
		// The local direction field changes before the send, so the rotation used by later image
		// calls follows the index even if the send fails.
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
		// Bytes are sent unchanged; null returns false through Print_Send.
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
		// Index 0 sends one text field using mDPI, 1 does the same at a fixed 203 dpi, 2 starts a
		// label and 3 ends it; any other index returns false. Every failure returns false, and
		// success returns true.
		switch(index){
		case 0:
			// Darkness 0 to 9 is zero-padded to two digits, so 5 becomes "05" and 12 stays "12";
			// values outside 0 to 30 are refused.
			if (darkness>=0&&darkness<=9){
				cDarkness ="0"+darkness;
			}
			else if(darkness>=10&&darkness<=30){
				cDarkness = darkness+"";
			}
			else{
				return false;    
			}
			// Both positions must convert to 0 to 32000 dots.
			if(((int)(xInch*mDPI))<0||((int)(xInch*mDPI))>32000||((int)(yInch*mDPI))<0||((int)(yInch*mDPI))>32000){
				return false;
			}
			cStartPos_X = ((int)(xInch*mDPI))+"";
			cStartPos_Y = ((int)(yInch*mDPI))+"";
			// Row and column multipliers must be 1 to 10.
			if(rowmul<1||rowmul>10||columnmul<1||columnmul>10){
				return false;
			}
			// Each multiplier step adds 24 to a base of 12: 1 gives 12, 3 gives 60 and 10 gives
			// 228.
			cRowMul = (12+(24*(rowmul-1)))+"";
			cColumnMul = (12+(24*(columnmul-1)))+"";
			// Darkness, x,y position, sizes and text are joined into one string and sent in a
			// single call.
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
			// Same checks as index 0, but the dots are computed at 203 per inch, so mDPI has no
			// effect on this case.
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
			// Indexes 2 and 3 only send the label start and end, so one label can hold several
			// index 0 fields; DSZPLPrintCenterTextInCell uses them that way.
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
		// Formats with one decimal and the US locale so the decimal separator is always '.': 3
		// becomes "3.0" and 2.5 stays "2.5".
		String cRatio = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US)).format(wideToNarrowRatio);
		// Sends the narrow bar width, the ratio and a fixed 10, comma separated.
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
		
		
		// Unlike PrintText, out-of-range values are replaced instead of refused: darkness outside
		// 0 to 30 becomes "30", a position outside 0 to 32000 dots becomes 0,0, and a height
		// outside 1 to 32000 dots becomes 80 dots.
		if (Darkness>=0&&Darkness<=9){
			cDarkness ="0"+Darkness;
		}
		else if(Darkness>=10&&Darkness<=30){
			cDarkness = Darkness+"";
		}
		else{
			cDarkness = "30";    
		}
		// Both coordinates fall back together even if only one of them is out of range.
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
		
		// Human-readable sizes are only put into the string when both lie within 10 to 32000;
		// otherwise they are left out, which is always so for the shorter PrintCode128 overload
		// that passes 0, 0.
		if (HeightHumanRead < 10 || HeightHumanRead > 32000 || WidthHumanRead < 10 || WidthHumanRead >32000){
			//PRINTER USE DEFAULT VALUES
		}
		else {
			senddata = senddata + ""+HeightHumanRead+","+WidthHumanRead;
		}
		// Encoded once with mCharSet, so the barcode data follows setCharSet.
		senddata = senddata + ""+cDarkness+""+cStartPos_X+","+cStartPos_Y+""+cHeight+","+isPrintHumanRead+","+humanReadPos+""+barcodeData+"";
		return cCException(senddata);
	}
	
	public boolean PrintCode128(int index,int Darkness,double dStartPosX,double dStartPosY, double dHeight, boolean humanReadable, boolean upper, String barcodeString) {
        boolean r;
		// Index 0 sends the barcode alone, 1 wraps it in label start and end, 2 and 3 only start
		// or end a label; others return false.
		switch(index){
		case 0:
            return Print_Send(generateCode128CMD(Darkness,dStartPosX,  dStartPosY,  dHeight , 0,  0, humanReadable,upper,  barcodeString));
		case 1:
            r = DSZPLLabelStart();
            // && stops at the first failure, so a failed label start sends neither the barcode nor
            // the end.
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
		// Same index handling as the shorter overload, but the human-readable font height and
		// width are passed to generateCode128CMD, which uses them only if both are in range.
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



    /**
     * 打印水平直线
     * @param command 打印指令 0 1 2 3
     * @param horizontal 横坐标位置
     * @param vertical 纵坐标位置
     * @param length 水平线段长度
     * @param thick 水平线段宽度
     * @return 布尔值
     */
    public boolean Print_HLine(int command, double horizontal, double vertical, double length, double thick ){
        // Inches become dots with mDPI and are truncated, so at 203 dpi a 1 inch line with a 0.02
        // inch thickness is 203 dots long and 4 dots thick.
        int dotx = (int) (mDPI * horizontal);
        int doty = (int) (mDPI * vertical);
        int dotlen = (int) (length * mDPI);
        int dotthick = (int) (thick * mDPI);
        String senddata;

        switch (command){
            case 0:
                // All four values are checked, so a thickness below one dot, under 1/203 inch at
                // 203 dpi, is refused.
                if (dotx < 0 || dotx > 32000 || doty < 0 || doty > 32000 || dotlen < 1 || dotlen >32000 || dotthick < 1 || dotthick > 32000) {
                    return false;
                }
                //打印指定坐标、长度、宽度的水平直线（前置指令）
                senddata = "^FO" + dotx +","+ doty +"^GB"+ dotlen +",0,"+ dotthick +"^FS";
                if(!(Print_Send(cCException(senddata)))){
                    return false;
                }
                break;
            // Index 1 sends the same box wrapped in ^XA and ^XZ so it prints as a label on its
            // own; index 0 leaves opening and closing the label to the caller.
            case 1:
                if (dotx < 0 || dotx > 32000 || doty < 0 || doty > 32000 || dotlen < 1 || dotlen >32000 || dotthick < 1 || dotthick > 32000) {
                    return false;
                }
                //打印指定坐标、长度、宽度的水平直线（后置指令）
                senddata = "^XA^FO" + dotx +","+ doty +"^GB"+ dotlen +",0,"+ dotthick +"^FS^XZ";
                if(!(Print_Send(cCException(senddata)))){
                    return false;
                }
                break;
            case 2:
                //开始标签内容
                if(!(DSZPLLabelStart())){
                    return false;
                }
                break;
            // Index 3 sends ^XZ itself, the same bytes DSZPLLabelEnd sends.
            case 3:
                //结束标签内容
                if(!(Print_Send(cCException("^XZ")))){
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * 打印垂直直线
     * @param command 打印指令 0 1 2 3
     * @param horizontal 横坐标位置
     * @param vertical 纵坐标位置
     * @param length 垂直线段长度
     * @param thick 垂直线段宽度
     * @return 布尔值
     */
    public boolean Print_VLine(int command, double horizontal, double vertical, double length, double thick ) {
        // Same conversion and checks as Print_HLine; the box has zero width and the length as its
        // height, so the line runs downward.
        int dotx = (int) (mDPI * horizontal);
        int doty = (int) (mDPI * vertical);
        int dotlen = (int) (length * mDPI);
        int dotthick = (int) (thick * mDPI);
        String senddata;

        switch (command){
            case 0:
                if (dotx < 0 || dotx > 32000 || doty < 0 || doty > 32000 || dotlen < 1 || dotlen >32000 || dotthick < 1 || dotthick > 32000) {
                    return false;
                }
                //打印指定坐标、长度、宽度的垂直直线（前置指令）
                senddata = "^FO" + dotx +","+ doty +"^GB0,"+ dotlen +","+ dotthick +"^FS";
                if(!(Print_Send(cCException(senddata)))){
                    return false;
                }
                break;
            case 1:
                if (dotx < 0 || dotx > 32000 || doty < 0 || doty > 32000 || dotlen < 1 || dotlen >32000 || dotthick < 1 || dotthick > 32000) {
                    return false;
                }
                //打印指定坐标、长度、宽度的垂直直线（后置指令）
                senddata = "^XA^FO" + dotx +","+ doty +"^GB0,"+ dotlen +","+ dotthick +"^FS^XZ";
                if(!(Print_Send(cCException(senddata)))){
                    return false;
                }
                break;
            case 2:
                //开始标签内容
                if(!(DSZPLLabelStart())){
                    return false;
                }
                break;
            case 3:
                //结束标签内容
                if(!(Print_Send(cCException("^XZ")))){
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * 打印二维码标签
     * @param command 打印命令
     * @param darkness 标签浓度（0-30）
     * @param horizontal 横坐标位置
     * @param vertical 纵坐标位置
     * @param correct 纠错级别： L（7%）,M（15%）,Q（25%）,H（30%）
     * @param content 二维码标签内容
     * @return 布尔值
     */
    //qrcode
    public boolean Print_QRCode(int command, int darkness, double horizontal, double vertical, char correct, String content) {
        //检查错误纠正级别,0 <= args <= 30, flag in 'H','Q', 'M', 'L'
        int dotx = (int) (mDPI * horizontal);
        // Position is in inches converted with mDPI; darkness must be 0 to 30 and the error
        // correction letter one of H, Q, M or L.
        int doty = (int) (mDPI * vertical);
        String senddata;


        switch (command){
            case 0:
                if (dotx < 0 || dotx > 32000 || doty < 0 || doty > 32000 || darkness < 0 || darkness > 30) {
                    return false;
                }
                if (!(correct == 'H' || correct == 'Q' || correct == 'M' || correct == 'L')) {
                    return false;
                }
                // ^ and ~ in the content are replaced by their hex escapes, which the ^FH field
                // marker has the printer decode, so content cannot start a new ZPL command; 5E is
                // the hex code of '^' and 7E of '~'.
                String str = content.replace("^","\\5E");
                String temp = str.replace("~","\\7E");
                // Darkness setting, home position, field origin, QR code command and data go out
                // in one send; the correction letter and "A," come before the data.
                senddata = "~SD" + darkness + "^LH0,0^FO" + dotx +","+ doty +",0" + "^BQN,2,5,"+ "L" + "^FH\\" + "^FD" +correct+ "A," + temp + "^FS";
                if(!(Print_Send(cCException(senddata)))){
                    return false;
                }
                break;
            case 1:
                if (dotx < 0 || dotx > 32000 || doty < 0 || doty > 32000 || darkness < 0 || darkness > 30) {
                    return false;
                }
                if (!(correct == 'H' || correct == 'Q' || correct == 'M' || correct == 'L')) {
                    return false;
                }
                str = content.replace("^","\\5E");
                temp = str.replace("~","\\7E");
                // Index 1 sends the same field wrapped in ^XA and ^XZ.
                senddata = "^XA" + "~SD" + darkness + "^LH0,0^FO" + dotx +","+ doty +",0" + "^BQN,2,5,"+ "L" + "^FH\\" + "^FD" + correct+ "A," + temp + "^FS" + "^XZ";
                boolean r1 = Print_Send(cCException(senddata));
                // Logs the full command and its result to standard output.
                System.out.println("QR数据："+senddata+";返回结果:"+r1);
                if(!r1){
                    return false;
                }
                break;
            case 2:
                //开始标签内容
                if(!(DSZPLLabelStart())){
                    return false;
                }
                break;
            case 3:
                //结束标签内容
                if(!(Print_Send(cCException("^XZ")))){
                    return false;
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * 打印二维码标签
     * @param command 打印命令
     * @param horizontal 横坐标位置
     * @param vertical 纵坐标位置
     * @param inchSize 二维码边长：英寸
     * @param content  二维码内容
     * @return
     */
    public boolean DSZPLPrintQRCodeEx(int command,double horizontal, double vertical, double inchSize,String content) {
        boolean res1, res2, res3;
        switch (command) {
            case 0: {//打印
                try {
                    // The side length in inches becomes the QR bitmap size in dots, and the
                    // position is converted to dots for DSZPLPrintDrawImage, which rotates by
                    // direction and sends the image as a stored graphic.
                    Bitmap QR = EncodingHandler.createQRCode(content, (int)(inchSize * mDPI));
                    return DSZPLPrintDrawImage((int)(horizontal * mDPI), (int)(vertical * mDPI), QR);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
            // A WriterException in index 0 is printed and falls through to the final return false.
            break;
            case 1: {//打印
                try {
                    Bitmap QR = EncodingHandler.createQRCode(content, (int)(inchSize * mDPI));
                    // All three steps run whatever the others return, and the combined result is
                    // returned.
                    res1 = DSZPLLabelStart();
                    res2 = DSZPLPrintDrawImage((int)(horizontal * mDPI), (int)(vertical * mDPI), QR);
                    res3 = DSZPLLabelEnd();
                    return res1 && res2 && res3;
                } catch (WriterException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            case 2: {//开始标签内容
                return DSZPLLabelStart();
            }
            case 3: {//结束标签内容
                return DSZPLLabelEnd();
            }
            default:
                return false;
        }

        return false;

    }

    /**
     * 为打印机提供的打印二值bmp图像的内部接口，这个接口调用了Print_Send()函数，实现使用二进制数据打印图像功能
     * @param date 二进制数据
     * @param x x坐标位置
     * @param y y坐标位置
     * @return
     */
    private boolean printpic(byte[] date, double x, double y) {
        mylog("Enter printpic()\r\n");
        //先行进纸处理
        int temp = (int) (y * 180);
        if (temp > 255) {
            for (int i = 0; i < temp / 255; i++) {
                Print_Send(new byte[] { 0x1b, 0x4a, (byte) 0xff });
            }
        }
        Print_Send(new byte[] { 0x1b, 0x4a, (byte) (temp & 0xff) });

        //根据bmp图的二进制数据获得bmp图各参数
        BITMAPHEAD head = BITMAPHEAD.getbitmaphead();
        int iwidthpixelsize = 0;                //图片宽度
        int iheightpixelsize = 0;               //图片高度
        long lineByte = (head.biWidth*head.biBitCount/8 + 3) / 4 * 4;
        long dwOldSize = head.biSizeImage;
        if (dwOldSize == 0) {
            dwOldSize = head.bfSize - 54;
        }
        //计算需要填充的0个数
        long wid = head.biWidth % 4;
        if (wid > 0) {
            wid = 4 - wid;
        }
        //计算虚拟像素宽度
        wid += head.biWidth;
        long dwNewSize = 0;
        //计算位图实际数据大小
        long dwNewSizeWidth = head.biWidth/8;
        if ((head.biWidth % 8) == 0) {
            dwNewSizeWidth = (head.biWidth/8);
        } else {
            dwNewSizeWidth = (head.biWidth/8)+1;
        }
        //计算新图像长度
        if (dwNewSizeWidth % 4 != 0) {
            wid = 4 - dwNewSizeWidth % 4;
            dwNewSizeWidth += wid;
        }
        //计算位图实际数据大小
        dwNewSize = dwNewSizeWidth * head.biHeight;
        //新位图buffer
        byte[] pNew = new byte[(int) dwNewSize];
        int dwOldIndex = 0;
        int btmp = 0;
        //每个二进制单位的临时数组
        int[] btmpary = new int[8];

        iwidthpixelsize = (int) head.biWidth;
        iheightpixelsize = (int) head.biHeight;

        //打印图片的行数,纵向
        for (int iheight = 0; iheight < iheightpixelsize; iheight++) {
            //打印图片的列数,横向
            for (int iwidth = 0; iwidth < iwidthpixelsize; iwidth++) {
                //一个byte数据单元
                for (int iindex = 0; iindex < 8; iindex++) {
                    int B = date[(int) ((iheight)*lineByte + iwidth*3 + 2)];
                    int G = date[(int) ((iheight)*lineByte + iwidth*3 + 1)];
                    int R = date[(int) ((iheight)*lineByte + iwidth*3)];
                    int maxcolor = (R + G + B) / 3;
                    if (maxcolor >= 0) {
                        btmpary[iindex] = 1;
                    } else {
                        btmpary[iindex] = 0;
                    }
                    btmp = ((btmp) | ((btmpary[iindex]) << (7-iindex)));
                    if (iindex != 7) {
                        iwidth++;            //此处要迭代
                    }
                    //已到行尾
                    if (iwidth >= iwidthpixelsize) {
                        break;
                    }
                }
                dwOldIndex = (int) (iheight*dwNewSizeWidth + (iwidth-1)/8);
                pNew[dwOldIndex] = (byte) btmp;
                btmp = 0;
                for (int idataindex1 = 0; idataindex1 < 8; idataindex1++) {
                    btmpary[idataindex1] = 0;
                }
            }
        }

        //重新改变文件头信息
        head.bfSize = 62 + dwNewSize;
        head.bfOffBits = (head.bfSize - dwNewSize);

        head.biBitCount = 1;
        head.biSizeImage = dwNewSize;

        byte[] bcommand_head = new byte[] { 0x1b, 0x2a };
        byte[] bcommand_size = new byte[2];
        //每打印24bit，换行回车
        byte[] bcommand_tail = new byte[] { 0x1b, 0x4a, 0x18, 0x0d };

        //计算横坐标的值
        int temp_x = (int) (x * 60);
        byte[] positionx = new byte[4];
        positionx[0] = 0x1B;
        positionx[1] = 0x24;
        positionx[2] = (byte) (temp_x & 0xFF);
        positionx[3] = (byte) ((temp_x & 0xFF00) >> 8);

        //每行显示的像素数ihsize
        int n1 = 0;
        int ihbytesize = (int) ((pNew.length) / (head.biHeight));
        n1 = ihbytesize * 8;

        //总共打印的列数
        int ivdot = 0;
        if ((head.biHeight % 24) == 0) {
            ivdot = (byte) (head.biHeight/24);
        } else {
            ivdot = (byte) (head.biHeight/24) + 1;
        }

        System.out.println("$$$V bytes=" + ivdot);

        //每行的像素数预留两个byte存放
        bcommand_size[0] = (byte) (n1 & 0xFF);        //低位 1-255
        bcommand_size[1] = (byte) ((n1 >> 8) & 0xFF);    //高位 1-255

        //每行打印24bit需要的数据量
        int icommandsize = 5 + ihbytesize*3*8 + 4;
        byte[] bcommand = new byte[icommandsize];

        //每打印1列空出24Byte
        byte[] bcontentcol = new byte[24];
        int ifilesize = pNew.length;
        for (int i24 = 0; i24 < ivdot; i24++) {
            Print_Send(positionx);
            int i = 0;
            int iindex = 0;

            //1、头数据
            for (i = 0; i < bcommand_head.length; i++) {
                bcommand[iindex++] = bcommand_head[i];
            }
            //2、图形模式
            bcommand[iindex++] = 0x27;
            //3、数据内容
            for (i = 0; i < bcommand_size.length; i++) {
                bcommand[iindex++] = bcommand_size[i];
            }

            int ipinindex = 0;
            for (int iline = 0; iline < ihbytesize; iline++) {
                for (int ipincol = 0; ipincol < 24; ipincol++) {
                    ipinindex = i24 * 24 * ihbytesize + (ipincol * ihbytesize + iline);
                    if (ipinindex >= ifilesize) {
                        bcontentcol[ipincol] = (byte) 0;
                    } else {
                        bcontentcol[ipincol] = pNew[ipinindex];
                    }
                }

                //bcontentcol进行变换，每24Byte变3byte
                byte[] bdata = new byte[24];
                byte btmp1 = (byte) 0;
                int isepindex = 0;
                for (int j = 0; j < 8; j++) {
                    isepindex = 0;
                    for (int m = 0; m < 3; m++) {
                        for (int iinb = 0; iinb < 8; iinb++) {
                            btmp1 |= ((bcontentcol[isepindex*8 + iinb] & (1 << (7-j))) << j) >> iinb;
                        }
                        bdata[j*3 + isepindex] = btmp1;
                        btmp1 = 0;
                        isepindex++;
                    }
                    //赋值
                    for (i = 0; i < 3; i++) {
                        bcommand[iindex++] = bdata[j*3+i];
                    }
                }
            }

            //tail
            for (int itailindex = 0; itailindex < bcommand_tail.length; itailindex++) {
                bcommand[iindex++] = bcommand_tail[itailindex];
            }
            boolean res = Print_Send(bcommand);
            if (!res) {
                return false;
            }
        }
        return true;
    }

    public void DSTableBegin(int tableWidth){
        // Resets only the border and content strings and the width; DSAddMultipleCell's row state
        // (dataBeanList, maxRow, hasSecond) is reset when each of its rows closes.
        headData = "";
        midData = "";
        tailData = "";
        width = tableWidth;
    }

    /**
     * 向表格添加单元格
     * @param rowType 行类型
     * @param columnType 列类型
     * @param cellWidth 单元格宽度
     * @param align 对齐方式
     * @param rightBottomType 右下角类型
     * @param text 文本内容
     * @return
     */
    public boolean DSAddCell(int rowType, int columnType, int cellWidth, int align, int rightBottomType, String text) {
        // Text is measured in bytes of mCharSet, and a cell of width w has 2w text columns, so one
        // byte is one column; a charset that encodes a Chinese character as two bytes makes it two
        // columns. Text wider than the cell gets no padding and pushes the right border out.
        int textByteLen;
        byte[] bytes = cCException(text);
        textByteLen = bytes.length;
        switch (rowType) {
            case 0:
                switch (columnType) {
                    case 0:
                        // A first-column cell of the first row restarts headData and midData with
                        // the left borders, so adding it again discards everything built so far;
                        // tailData is added to instead.
                        headData = "\u250f";
                        midData = "\u2503";
                        tailData += "\u2523";
                        for (int i = 0; i < cellWidth; i++) {
                            headData += "\u2501";
                            tailData += "\u2501";
                        }
                        // A cell narrower than the table gets ┳ so more cells follow on the top
                        // border, an equal one gets ┓ and closes the row alone, and a wider one
                        // returns false after the borders have already been partly extended.
                        if (cellWidth < width) {
                            headData += "\u2533";
                        } else if (cellWidth == width) {
                            headData += "\u2513";
                        } else {
                            return false;
                        }
                        // Alignment pads the 2 × cellWidth area with spaces. For width 4 and "AB"
                        // in a single-byte charset, left gives "AB" and 6 spaces, center 3 spaces,
                        // "AB" and 3 spaces, and right 6 spaces then "AB".
                        switch (align) {
                            case 0:    //居左对齐
                                int startpoint = 0;
                                midData += text;
                                for (int j = 0; j < (cellWidth * 2) - textByteLen; j++) {
                                    midData += " ";
                                }
                                midData += "\u2503";
                                break;
                            case 1:    //居中对齐
                                // An odd amount of free space puts the extra space on the right: 7
                                // free columns give 3 before and 4 after.
                                startpoint = ((cellWidth * 2) - textByteLen) / 2;
                                for (int j = 0; j < startpoint; j++) {
                                    midData += " ";
                                }
                                midData += text;
                                for (int j = 0; j < (cellWidth * 2) - startpoint - textByteLen; j++) {
                                    midData += " ";
                                }
                                midData += "\u2503";
                                break;
                            case 2:    //居右对齐
                                startpoint = (cellWidth * 2) - textByteLen;
                                for (int j = 0; j < startpoint; j++) {
                                    midData += " ";
                                }
                                midData += text;
                                midData += "\u2503";
                                break;
                            default:
                                return false;
                        }

                        break;
                    case 1:
                        // A middle column always adds ┳ to the top border; the table width is not
                        // checked for middle or last columns.
                        for (int i = 0; i < cellWidth; i++) {
                            headData += "\u2501";
                            tailData += "\u2501";
                        }
                        headData += "\u2533";
                        switch (align) {
                            case 0:    //居左对齐
                                int startpoint = 0;
                                midData += text;
                                for (int j = 0; j < (cellWidth * 2) - textByteLen; j++) {
                                    midData += " ";
                                }
                                midData += "\u2503";
                                break;
                            case 1:    //居中对齐
                                startpoint = ((cellWidth * 2) - textByteLen) / 2;
                                for (int j = 0; j < startpoint; j++) {
                                    midData += " ";
                                }
                                midData += text;
                                for (int j = 0; j < (cellWidth * 2) - startpoint - textByteLen; j++) {
                                    midData += " ";
                                }
                                midData += "\u2503";
                                break;
                            case 2:    //居右对齐
                                startpoint = (cellWidth * 2) - textByteLen;
                                for (int j = 0; j < startpoint; j++) {
                                    midData += " ";
                                }
                                midData += text;
                                midData += "\u2503";
                                break;
                            default:
                                return false;
                        }
                        break;
                    case 2:
                        for (int i = 0; i < cellWidth; i++) {
                            headData += "\u2501";
                            tailData += "\u2501";
                        }
                        // The last column closes the top border with ┓ and a line break,
                        // completing headData.
                        headData += "\u2513\r\n";
                        switch (align) {
                            case 0:    //居左对齐
                                int startpoint = 0;
                                midData += text;
                                for (int j = 0; j < (cellWidth * 2) - textByteLen; j++) {
                                    midData += " ";
                                }
                                midData += "\u2503";
                                break;
                            case 1:    //居中对齐
                                startpoint = ((cellWidth * 2) - textByteLen) / 2;
                                for (int j = 0; j < startpoint; j++) {
                                    midData += " ";
                                }
                                midData += text;
                                for (int j = 0; j < (cellWidth * 2) - startpoint - textByteLen; j++) {
                                    midData += " ";
                                }
                                midData += "\u2503";
                                break;
                            case 2:    //居右对齐
                                startpoint = (cellWidth * 2) - textByteLen;
                                for (int j = 0; j < startpoint; j++) {
                                    midData += " ";
                                }
                                midData += text;
                                midData += "\u2503";
                                break;
                            default:
                                return false;
                        }
                        break;
                    default:
                        return false;
                }
                // Picks the corner after this cell's bottom segment: 0 ╋, 1 ┫, 2 ┻, 3 ┛; an
                // unknown value returns false after midData has already been extended.
                switch (rightBottomType) {
                    case 0:
                        tailData += "\u254b";
                        break;
                    case 1:
                        tailData += "\u252b";
                        break;
                    case 2:
                        tailData += "\u253b";
                        break;
                    case 3:
                        tailData += "\u251b";
                        break;
                    default:
                        return false;
                }
                // When the row ends, its content line gets a line break and the finished bottom
                // border follows it inside midData, so midData keeps rows and separators in print
                // order.
                if ((columnType == 0 && cellWidth == width) || columnType == 2) {
                    midData += "\r\n";
                    tailData += "\r\n";
                    midData += tailData;
                    tailData = "";
                }
                break;
            case 1:
                // Middle and last rows have no top border; the first column opens the content line
                // with ┃ and the bottom border with ┣ on a middle row or ┗ on the last row.
                if (columnType == 0) {
                    midData += "\u2503";
                    tailData += "\u2523";
                }
                switch (align) {
                    case 0:    //居左对齐
                        int startpoint = 0;
                        midData += text;
                        for (int j = 0; j < (cellWidth * 2) - textByteLen; j++) {
                            midData += " ";
                        }
                        midData += "\u2503";
                        break;
                    case 1:    //居中对齐
                        startpoint = ((cellWidth * 2) - textByteLen) / 2;
                        for (int j = 0; j < startpoint; j++) {
                            midData += " ";
                        }
                        midData += text;
                        for (int j = 0; j < (cellWidth * 2) - startpoint - textByteLen; j++) {
                            midData += " ";
                        }
                        midData += "\u2503";
                        break;
                    case 2:    //居右对齐
                        startpoint = (cellWidth * 2) - textByteLen;
                        for (int j = 0; j < startpoint; j++) {
                            midData += " ";
                        }
                        midData += text;
                        midData += "\u2503";
                        break;
                    default:
                        return false;
                }
                // The bottom border segment matches the cell width, one ━ per unit of width.
                for (int i = 0; i < cellWidth; i++) {
                    tailData += "\u2501";
                }
                switch (rightBottomType) {
                    case 0:
                        tailData += "\u254b";
                        break;
                    case 1:
                        tailData += "\u252b";
                        break;
                    case 2:
                        tailData += "\u253b";
                        break;
                    case 3:
                        tailData += "\u251b";
                        break;
                    default:
                        return false;
                }
                if ((columnType == 0 && cellWidth == width) || columnType == 2) {
                    midData += "\r\n";
                    tailData += "\r\n";
                    midData += tailData;
                    tailData = "";
                }
                break;
            case 2:
                // On the last row rightBottomType is not used: cells are joined with ┻, and the
                // row's last cell ends the border with ┛.
                if (columnType == 0) {
                    midData += "\u2503";
                    tailData += "\u2517";
                }
                switch (align) {
                    case 0:    //居左对齐
                        int startpoint = 0;
                        midData += text;
                        for (int j = 0; j < (cellWidth * 2) - textByteLen; j++) {
                            midData += " ";
                        }
                        midData += "\u2503";
                        break;
                    case 1:    //居中对齐
                        startpoint = ((cellWidth * 2) - textByteLen) / 2;
                        for (int j = 0; j < startpoint; j++) {
                            midData += " ";
                        }
                        midData += text;
                        for (int j = 0; j < (cellWidth * 2) - startpoint - textByteLen; j++) {
                            midData += " ";
                        }
                        midData += "\u2503";
                        break;
                    case 2:    //居右对齐
                        startpoint = (cellWidth * 2) - textByteLen;
                        for (int j = 0; j < startpoint; j++) {
                            midData += " ";
                        }
                        midData += text;
                        midData += "\u2503";
                        break;
                    default:
                        return false;
                }
                for (int i = 0; i < cellWidth; i++) {
                    tailData += "\u2501";
                }
                // The bottom border is finished with ┛ and moved into midData only when this cell
                // ends the row; otherwise ┻ separates it from the next cell.
                if ((columnType == 0 && cellWidth == width) || columnType == 2) {
                    midData += "\r\n";
                    tailData += "\u251b";
                    tailData += "\r\n";
                    midData += tailData;
                    tailData = "";
                } else {
                    tailData += "\u253b";
                }
                break;
            default:
                return false;
        }
        return true;
    }
    /**
     * 判断文字是否是中文
     * @param c 文字
     * @return
     */
    private boolean IsChinese(char c){
        // Characters in these blocks count as two columns when DSAddMultipleCell splits text, all
        // others as one.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if(ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B ||
                ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
                ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS ||
                ub == Character.UnicodeBlock.GENERAL_PUNCTUATION ){
            return true;
        }
        return false;
    }

	/**
	 * One JavaBean per cell of the row being built, holding its width, alignment, number of
	 * wrapped lines and their text; read when the row closes to build the continuation lines, then
	 * replaced with a new list.
	 */
	private List<JavaBean> dataBeanList = new ArrayList<JavaBean>();//存放JavaBean的list
	/**
	 * Highest number of wrapped continuation lines among the current row's cells, and so the
	 * number of continuation lines the row gets; reset to 0 once they are built.
	 */
	private int maxRow = 0;
	/**
	 * True once any cell of the current row needed wrapping; only then are continuation lines
	 * built at row close, after which it is reset.
	 */
	private Boolean hasSecond = false;
	/**
	 * Bean for the cell being added; each call replaces it and adds the new one to dataBeanList.
	 */
	private JavaBean javaBean = null;
	/**
	 * Continuation lines of the row being closed, built up, appended to midData and cleared.
	 */
	private String secondData = "";
	/**
	 * Wrapped pieces of the current cell after its first line; the list is handed to the bean and
	 * then dropped, so each wrapped cell keeps its own list.
	 */
	private List<String> dataList = new ArrayList<String>();
	/**
	 * GB2312 byte length of the text on the cell's own line, used for its alignment padding.
	 */
	private int newTextlen = 0;

	/**
	 * Add a single table cell to the print data.
	 *
	 * @param location
	 *            Row of the cell: 0-first row,1-middle row,2-last row
	 * @param lineType
	 *            Column of the cell: 0-first column of the row,1-middle column of the row,2-last column of the row
	 * @param width
	 *            The width of the cell (the unit is Chinese characters)
	 * @param align
	 *            Text alignment in the cell: 0-left alignment,1-center alignment,2-right alignment
	 * @param type
	 *            Frame piece at the bottom right corner of the cell (not used for the last row): 0-╋,1-┫,2-┻,3-┛
	 * @param data
	 *            The content of the cell
	 * @return false if an argument is out of range, otherwise true
	 */
	public boolean DSAddMultipleCell(int location, int lineType, int width,
			int align, int type, String data) {

		// Length is measured in GB2312 bytes whatever mCharSet is, so a Chinese character counts
		// 2; if GB2312 is unavailable it stays 0 and nothing wraps. data must not be null.
		int len = 0;
		try {
			len = data.getBytes("GB2312").length;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// A fresh bean per call, so the bean stored for an earlier cell is never changed
		// afterwards.
		if (javaBean != null) {
			javaBean = null;
		}
		javaBean = new JavaBean();

		switch (location) {
		case 0:// first row
			switch (lineType) {
			case 0:// first column

				// Text longer than the 2 × width columns is wrapped: the row's own line shows the
				// first piece and the rest become continuation lines.
				if (len > width * 2) {// max width exceeded

					if (hasSecond == false) {
						hasSecond = true;
					}

					int totalnum = 0;

					// First estimate of the continuation line count: with 8 columns, 20 bytes give
					// 2 and exactly 16 bytes give 1. It is recomputed from the actual pieces
					// further down.
					if (len % (width * 2) == 0) {
						totalnum = len / (width * 2) - 1;
					} else {
						totalnum = (int) Math.floor(len / (width * 2));
					}

					if (maxRow < totalnum) {
						maxRow = totalnum;
					}

					// Split the text into pieces that fit the cell width
					int move = 0;
					int begin = 0;
					List<String> dataEx = new ArrayList<String>();
					// Walks the characters adding 2 columns for each IsChinese character and 1
					// otherwise. With 4 columns, "AB中文C" splits into "AB中" and "文C", and "ABC中"
					// into "ABC" and "中".
					for (int i = 0; i < data.length(); i++) {
						if (IsChinese(data.charAt(i))) {
							move += 2;
						} else {
							move += 1;
						}
						// The character that crossed the limit is not in this piece; i-- makes the
						// next pass count it again as the start of the next piece.
						if (move > width * 2) {
							dataEx.add(data.substring(begin, i));
							begin = i;
							move = 0;
							i--;
						}
						// A piece that fills the columns exactly ends with this character, and the
						// next piece starts after it.
						if (move == width * 2) {
							dataEx.add(data.substring(begin, i + 1));
							begin = i + 1;
							move = 0;
						}
						// At the last character the rest is added as the final piece, which is
						// empty when the text ended exactly on a piece boundary.
						if (i == data.length() - 1) {
							dataEx.add(data.substring(begin, data.length()));
						}

					}

					dataList = new ArrayList<String>();
					// dataEx.get(0) goes on the row's own line, and pieces 1..totalnum go to the
					// wrapped lines. A double-width character that would cross a boundary starts
					// the next piece, so the split can give more pieces than the GB2312 byte count
					// above; totalnum and maxRow follow the pieces. The trailing empty piece of an
					// evenly divided text is left out here.
					if (dataEx.get(dataEx.size() - 1).length() == 0) {
						dataEx.remove(dataEx.size() - 1);
					}
					totalnum = dataEx.size() - 1;
					if (maxRow < totalnum) {
						maxRow = totalnum;
					}
					// Pieces after the first go to the bean's list in order; the first piece stays
					// on the row's own line.
					for (int i = 0; i < totalnum; i++) {
						dataList.add(dataEx.get(i + 1));
					}

					javaBean.setWidth(width);
					javaBean.setAlign(align);
					javaBean.setNum(totalnum);

					javaBean.setTextList(dataList);

					dataBeanList.add(javaBean);

					dataList = null;

					// From here on data holds only the first piece, which the alignment below
					// pads.
					data = dataEx.get(0);

				} else {// Below the maximum width

					// A cell that fits gets no continuation lines (num 0), so its list is never
					// read at row close and may be empty or null.
					if (dataList != null) {
						dataList.clear();
					}
					javaBean.setNum(0);
					javaBean.setAlign(align);
					javaBean.setWidth(width);
					javaBean.setTextList(dataList);
					dataBeanList.add(javaBean);
				}

				// As in DSAddCell, the first cell of the first row restarts headData and midData,
				// while tailData is extended.
				headData = "┏";
				midData = "┃";
				tailData = tailData + "┣";
				for (int i = 0; i < width; i++) {
					headData = headData + "━";
					tailData = tailData + "━";
				}
				if (width < this.width) {// If it is not the last cell of the row,add ┳ to the end of the top row
					headData = headData + "┳";
				} else if (width == this.width) {// If it is the last cell in the row,add ┓ at the end of the top row
					headData = headData + "┓";
				} else {
					return false;
				}
				// Splice space at the end
				try {
					// Measured again on the first piece, since data may have been cut down above.
					newTextlen = data.getBytes("GB2312").length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				switch (align) {
				case 0:// left justified
					midData = midData + data; // Splice an empty string up to the specified width
					for (int i = 0; i < width * 2 - newTextlen; i++) {
						midData = midData + " ";
					}
					midData = midData + "┃";
					break;
				case 1:// center justified
					// Centering splits the free columns with the odd one on the right: 8 columns
					// and 3 bytes give 2 spaces before and 3 after.
					int startpoint = ((width * 2) - newTextlen) / 2;
					for (int i = 0; i < startpoint; i++) {
						midData = midData + " ";
					}
					midData = midData + data;
					for (int i = 0; i < (width * 2) - startpoint - newTextlen; i++) {
						midData = midData + " ";
					}
					midData = midData + "┃";
					break;
				case 2:// right aligned
					// Right alignment puts all free columns before the text; text wider than the
					// cell gets none.
					startpoint = (width * 2) - newTextlen;
					for (int i = 0; i < startpoint; i++) {
						midData = midData + " ";
					}
					midData = midData + data;
					midData = midData + "┃";
					break;
				default:// All classes do not meet the criteria
					return false;
				}

				break;
			case 1:// middle column
				for (int i = 0; i < width; i++) {
					headData = headData + "━";
					tailData = tailData + "━";
				}
				headData = headData + "┳";

				// Middle columns of the first row wrap the same way as the first column; only the
				// top-border piece differs.
				if (len > width * 2) {// exceed max width
					if (hasSecond == false) {
						hasSecond = true;
					}

					int totalnum = 0;

					if (len % (width * 2) == 0) {
						totalnum = len / (width * 2) - 1;
					} else {
						totalnum = (int) Math.floor(len / (width * 2));
					}

					if (maxRow < totalnum) {
						maxRow = totalnum;
					}

					int move = 0;
					int begin = 0;
					List<String> dataEx = new ArrayList<String>();
					for (int i = 0; i < data.length(); i++) {
						if (IsChinese(data.charAt(i))) {
							move += 2;
						} else {
							move += 1;
						}
						if (move > width * 2) {
							dataEx.add(data.substring(begin, i));
							begin = i;
							move = 0;
							i--;
						}
						if (move == width * 2) {
							dataEx.add(data.substring(begin, i + 1));
							begin = i + 1;
							move = 0;
						}
						if (i == data.length() - 1) {
							dataEx.add(data.substring(begin, data.length()));
						}
					}

					dataList = new ArrayList<String>();
					if (dataEx.get(dataEx.size() - 1).length() == 0) {
						dataEx.remove(dataEx.size() - 1);
					}
					totalnum = dataEx.size() - 1;
					if (maxRow < totalnum) {
						maxRow = totalnum;
					}
					for (int i = 0; i < totalnum; i++) {
						dataList.add(dataEx.get(i + 1));
					}

					javaBean.setWidth(width);
					javaBean.setAlign(align);
					javaBean.setNum(totalnum);

					javaBean.setTextList(dataList);

					dataBeanList.add(javaBean);

					dataList = null;

					data = dataEx.get(0);

				} else {

					if (dataList != null) {
						dataList.clear();
					}
					javaBean.setNum(0);
					javaBean.setAlign(align);
					javaBean.setWidth(width);
					javaBean.setTextList(dataList);
					dataBeanList.add(javaBean);
				}
				// Splice space at the end
				try {
					newTextlen = data.getBytes("GB2312").length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				switch (align) {
				case 0:// left justified
					midData = midData + data; // Splice an empty string up to the specified width
					for (int i = 0; i < width * 2 - newTextlen; i++) {
						midData = midData + " ";
					}
					midData = midData + "┃";
					break;
				case 1:// center justified
					int startpoint = ((width * 2) - newTextlen) % 2;
					startpoint = ((width * 2) - newTextlen) / 2;
					for (int i = 0; i < startpoint; i++) {
						midData = midData + " ";
					}
					midData = midData + data;
					for (int i = 0; i < (width * 2) - startpoint - newTextlen; i++) {
						midData = midData + " ";
					}
					midData = midData + "┃";
					break;
				case 2:// right aligned
					startpoint = (width * 2) - newTextlen;
					for (int i = 0; i < startpoint; i++) {
						midData = midData + " ";
					}
					midData = midData + data;
					midData = midData + "┃";
					break;
				default:// All classes do not meet the criteria
					return false;
				}

				break;
			case 2:// last column
				for (int i = 0; i < width; i++) {
					headData = headData + "━";
					tailData = tailData + "━";
				}
				// The last column of the first row closes the top border with ┓ and a line break.
				headData = headData + "┓\r\n";

				if (len > width * 2) {// If the length of the string is greater than the cell length

					if (hasSecond == false) {
						hasSecond = true;
					}

					int totalnum = 0;

					if (len % (width * 2) == 0) {
						totalnum = len / (width * 2) - 1;
					} else {
						totalnum = (int) Math.floor(len / (width * 2));
					}

					if (maxRow < totalnum) {
						maxRow = totalnum;
					}

					int move = 0;
					int begin = 0;
					List<String> dataEx = new ArrayList<String>();
					for (int i = 0; i < data.length(); i++) {
						if (IsChinese(data.charAt(i))) {
							move += 2;
						} else {
							move += 1;
						}
						if (move > width * 2) {
							dataEx.add(data.substring(begin, i));
							begin = i;
							move = 0;
							i--;
						}
						if (move == width * 2) {
							dataEx.add(data.substring(begin, i + 1));
							begin = i + 1;
							move = 0;
						}
						if (i == data.length() - 1) {
							dataEx.add(data.substring(begin, data.length()));
						}
					}

					dataList = new ArrayList<String>();
					if (dataEx.get(dataEx.size() - 1).length() == 0) {
						dataEx.remove(dataEx.size() - 1);
					}
					totalnum = dataEx.size() - 1;
					if (maxRow < totalnum) {
						maxRow = totalnum;
					}
					for (int i = 0; i < totalnum; i++) {
						dataList.add(dataEx.get(i + 1));
					}

					javaBean.setWidth(width);
					javaBean.setAlign(align);
					javaBean.setNum(totalnum);

					javaBean.setTextList(dataList);

					dataBeanList.add(javaBean);

					dataList = null;

					data = dataEx.get(0);

				} else {

					dataList = new ArrayList<String>();
					javaBean.setNum(0);
					javaBean.setAlign(align);
					javaBean.setWidth(width);
					javaBean.setTextList(dataList);
					dataBeanList.add(javaBean);

				}
				// Splice space at the end
				try {
					newTextlen = data.getBytes("GB2312").length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				switch (align) {
				case 0:// left justified
					midData = midData + data; // Splice an empty string up to the specified width
					for (int i = 0; i < width * 2 - newTextlen; i++) {
						midData = midData + " ";
					}
					midData = midData + "┃";
					break;
				case 1:// center justified
					int startpoint = ((width * 2) - newTextlen) / 2;
					for (int i = 0; i < startpoint; i++) {
						midData = midData + " ";
					}
					midData = midData + data;
					for (int i = 0; i < (width * 2) - startpoint - newTextlen; i++) {
						midData = midData + " ";
					}
					midData = midData + "┃";
					break;
				case 2:// right aligned
					startpoint = (width * 2) - newTextlen;
					for (int i = 0; i < startpoint; i++) {
						midData = midData + " ";
					}
					midData = midData + data;
					midData = midData + "┃";
					break;
				default:// All classes do not meet the criteria
					return false;
				}

				break;
			default:
				return false;
			}

			// Corner after this cell's bottom segment, as listed in the parameter description; an
			// unknown type returns false after headData and midData were already extended.
			switch (type) {
			case 0:
				tailData = tailData + "╋";
				break;
			case 1:
				tailData = tailData + "┫";
				break;
			case 2:
				tailData = tailData + "┻";
				break;
			case 3:
				tailData = tailData + "┛";
				break;
			default:
				return false;
			}

			if ((lineType == 0 && width == this.width) || lineType == 2) {// When it is the last cell in a row,the print of the print data is merged
				midData = midData + "\r\n";
				tailData = tailData + "\r\n";

				// Continuation lines are built only when some cell wrapped: maxRow lines, each
				// starting with ┃ and holding one segment per cell bean, in the order the cells
				// were added.
				if (hasSecond) {

					int num = 0;
					int nexAlign = 0;
					int nexWidth = 0;
					for (int i = 0; i < maxRow; i++) {
						secondData = secondData + "┃";
						for (int j = 0; j < dataBeanList.size(); j++) {
							num = dataBeanList.get(j).getNum();
							nexAlign = dataBeanList.get(j).getAlign();
							nexWidth = dataBeanList.get(j).getWidth();
							if (num == 0) {
								for (int k = 0; k < nexWidth * 2; k++) {
									secondData = secondData + " ";
								}
								secondData = secondData + "┃";
							} else {
								// Pieces before a cell's last one are padded on the right, since
								// one that closed before a double-width character is a column
								// short. Only the last piece is aligned the way the cell's first
								// line is.
								if (i + 1 < num) {
									String nexData = dataBeanList.get(j)
											.getTextList().get(i);

									secondData = secondData + nexData;
									try {
										for (int s = nexData.getBytes("GB2312").length; s < nexWidth * 2; s++) {
											secondData = secondData + " ";
										}
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									secondData = secondData + "┃";
								} else if (i + 1 == num) {
									String nexData = dataBeanList.get(j)
											.getTextList().get(i);
									int nexDataLen = 0;
									try {
										nexDataLen = nexData.getBytes("GB2312").length;
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									switch (nexAlign) {
									case 0:// left justified
										secondData = secondData + nexData;
										for (int s = 0; s < nexWidth * 2
												- nexDataLen; s++) {
											secondData = secondData + " ";
										}
										secondData = secondData + "┃";
										break;
									case 1:// center
										int start = (nexWidth * 2 - nexDataLen) / 2;
										for (int t = 0; t < start; t++) {
											secondData = secondData + " ";
										}
										secondData = secondData + nexData;
										for (int s = 0; s < nexWidth * 2
												- start - nexDataLen; s++) {
											secondData = secondData + " ";
										}
										secondData = secondData + "┃";
										break;
									case 2:// right aligned
										start = nexWidth * 2 - nexDataLen;
										for (int s = 0; s < start; s++) {
											secondData = secondData + " ";
										}
										secondData = secondData + nexData;
										secondData = secondData + "┃";
										break;

									default:
										break;
									}
								} else {
									// Lines past this cell's own pieces are filled with spaces so
									// the borders stay in line.
									for (int k = 0; k < nexWidth * 2; k++) {
										secondData = secondData + " ";
									}
									secondData = secondData + "┃";
								}
							}

						}
						secondData = secondData + "\r\n";
					}

					// Reset so the next row counts its own wrapping from zero.
					maxRow = 0;

					// Continuation lines go after the row's content line and before its bottom
					// border, which is appended next.
					midData = midData + secondData;
					secondData = "";
					hasSecond = false;
				}

				// Proceed to the next line: reset the list to empty and merge the row data
				dataBeanList = null;
				dataBeanList = new ArrayList<JavaBean>();
				// The bottom border goes after any continuation lines, then tailData is cleared
				// for the next row.
				midData = midData + tailData;
				tailData = "";

			}

			break;
		case 1:// Intermediate row
			// A middle row has no top border, so its first column starts the content line with ┃
			// and the border below with ┣.
			if (lineType == 0) {// first column
				midData = midData + "┃";
				tailData = tailData + "┣";
			}
			// Same wrapping as in the first row: the first piece stays on the row's line and the
			// rest become continuation lines.
			if (len > width * 2) {// If the length of the string is greater than the cell length

				if (hasSecond == false) {
					hasSecond = true;
				}

				int totalnum = 0;

				if (len % (width * 2) == 0) {
					totalnum = len / (width * 2) - 1;
				} else {
					totalnum = (int) Math.floor(len / (width * 2));
				}

				if (maxRow < totalnum) {
					maxRow = totalnum;
				}

				int move = 0;
				int begin = 0;
				List<String> dataEx = new ArrayList<String>();
				for (int i = 0; i < data.length(); i++) {
					if (IsChinese(data.charAt(i))) {
						move += 2;
					} else {
						move += 1;
					}
					if (move > width * 2) {
						dataEx.add(data.substring(begin, i));
						begin = i;
						move = 0;
						i--;
					}
					if (move == width * 2) {
						dataEx.add(data.substring(begin, i + 1));
						begin = i + 1;
						move = 0;
					}
					if (i == data.length() - 1) {
						dataEx.add(data.substring(begin, data.length()));
					}
				}

				dataList = new ArrayList<String>();
				if (dataEx.get(dataEx.size() - 1).length() == 0) {
					dataEx.remove(dataEx.size() - 1);
				}
				totalnum = dataEx.size() - 1;
				if (maxRow < totalnum) {
					maxRow = totalnum;
				}
				for (int i = 0; i < totalnum; i++) {
					dataList.add(dataEx.get(i + 1));
				}

				javaBean.setWidth(width);
				javaBean.setAlign(align);
				javaBean.setNum(totalnum);

				javaBean.setTextList(dataList);

				dataBeanList.add(javaBean);

				dataList = null;

				data = dataEx.get(0);

			} else {
				dataList = new ArrayList<String>();
				javaBean.setNum(0);
				javaBean.setAlign(align);
				javaBean.setWidth(width);
				javaBean.setTextList(dataList);
				dataBeanList.add(javaBean);

			}
			// Splice space at the end
			try {
				newTextlen = data.getBytes("GB2312").length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			switch (align) {
			case 0:// left justified
				midData = midData + data; // Splice an empty string up to the specified width
				for (int i = 0; i < width * 2 - newTextlen; i++) {
					midData = midData + " ";
				}
				midData = midData + "┃";
				break;
			case 1:// center justified
				int startpoint = ((width * 2) - newTextlen) / 2;
				for (int i = 0; i < startpoint; i++) {
					midData = midData + " ";
				}
				midData = midData + data;
				for (int i = 0; i < (width * 2) - startpoint - newTextlen; i++) {
					midData = midData + " ";
				}
				midData = midData + "┃";
				break;
			case 2:// right aligned
				startpoint = (width * 2) - newTextlen;
				for (int i = 0; i < startpoint; i++) {
					midData = midData + " ";
				}
				midData = midData + data;
				midData = midData + "┃";
				break;
			default:// All classes do not meet the criteria
				return false;
			}

			// The border segment is added after the content so the corner piece chosen below
			// follows it.
			for (int i = 0; i < width; i++) {
				tailData = tailData + "━";
			}

			switch (type) {
			case 0:
				tailData = tailData + "╋";
				break;
			case 1:
				tailData = tailData + "┫";
				break;
			case 2:
				tailData = tailData + "┻";
				break;
			case 3:
				tailData = tailData + "┛";
				break;
			default:
				return false;
			}

			if ((lineType == 0 && width == this.width) || lineType == 2) {// When it is the last cell in a row,the print of the print data is merged
				midData = midData + "\r\n";
				tailData = tailData + "\r\n";

				if (hasSecond) {

					int num = 0;
					int nexAlign = 0;
					int nexWidth = 0;
					for (int i = 0; i < maxRow; i++) {
						secondData = secondData + "┃";
						for (int j = 0; j < dataBeanList.size(); j++) {
							num = dataBeanList.get(j).getNum();
							nexAlign = dataBeanList.get(j).getAlign();
							nexWidth = dataBeanList.get(j).getWidth();
							if (num == 0) {
								for (int k = 0; k < nexWidth * 2; k++) {
									secondData = secondData + " ";
								}
								secondData = secondData + "┃";
							} else {
								if (i + 1 < num) {
									String nexData = dataBeanList.get(j)
											.getTextList().get(i);
									secondData = secondData + nexData;
									try {
										for (int s = nexData.getBytes("GB2312").length; s < nexWidth * 2; s++) {
											secondData = secondData + " ";
										}
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									secondData = secondData + "┃";
								} else if (i + 1 == num) {
									String nexData = dataBeanList.get(j)
											.getTextList().get(i);

									int nexDataLen = 0;
									try {
										nexDataLen = nexData.getBytes("GB2312").length;
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									switch (nexAlign) {
									case 0:// left justified
										secondData = secondData + nexData;
										for (int s = 0; s < nexWidth * 2
												- nexDataLen; s++) {
											secondData = secondData + " ";
										}
										secondData = secondData + "┃";
										break;
									case 1:// center
										int start = (nexWidth * 2 - nexDataLen) / 2;
										for (int t = 0; t < start; t++) {
											secondData = secondData + " ";
										}
										secondData = secondData + nexData;
										for (int s = 0; s < nexWidth * 2
												- start - nexDataLen; s++) {
											secondData = secondData + " ";
										}
										secondData = secondData + "┃";
										break;
									case 2:// right aligned
										start = nexWidth * 2 - nexDataLen;
										for (int s = 0; s < start; s++) {
											secondData = secondData + " ";
										}
										secondData = secondData + nexData;
										secondData = secondData + "┃";
										break;

									default:
										break;
									}
								} else {
									for (int k = 0; k < nexWidth * 2; k++) {
										secondData = secondData + " ";
									}
									secondData = secondData + "┃";
								}
							}

						}
						secondData = secondData + "\r\n";
					}

					maxRow = 0;

					midData = midData + secondData;
					secondData = "";
					hasSecond = false;
				}

				// Proceed to the next line: reset the list to empty and merge the row data
				dataBeanList = null;
				dataBeanList = new ArrayList<JavaBean>();
				midData = midData + tailData;
				tailData = "";
			}

			break;
		case 2:// last row
			// The last row's first column starts the bottom border with ┗ instead of ┣.
			if (lineType == 0) {// first column
				midData = midData + "┃";
				tailData = tailData + "┗";
			}
			if (len > width * 2) {// If the length of the string is greater than the cell length

				if (hasSecond == false) {
					hasSecond = true;
				}

				int totalnum = 0;

				if (len % (width * 2) == 0) {
					totalnum = len / (width * 2) - 1;
				} else {
					totalnum = (int) Math.floor((len / (width * 2)));
				}

				if (maxRow < totalnum) {
					maxRow = totalnum;
				}

				int move = 0;
				int begin = 0;
				List<String> dataEx = new ArrayList<String>();
				for (int i = 0; i < data.length(); i++) {
					if (IsChinese(data.charAt(i))) {
						move += 2;
					} else {
						move += 1;
					}
					if (move > width * 2) {
						dataEx.add(data.substring(begin, i));
						begin = i;
						move = 0;
						i--;
					}
					if (move == width * 2) {
						dataEx.add(data.substring(begin, i + 1));
						begin = i + 1;
						move = 0;
					}
					if (i == data.length() - 1) {
						dataEx.add(data.substring(begin, data.length()));
					}
				}

				dataList = new ArrayList<String>();
				if (dataEx.get(dataEx.size() - 1).length() == 0) {
					dataEx.remove(dataEx.size() - 1);
				}
				totalnum = dataEx.size() - 1;
				if (maxRow < totalnum) {
					maxRow = totalnum;
				}
				for (int i = 0; i < totalnum; i++) {
					dataList.add(dataEx.get(i + 1));
				}

				javaBean.setWidth(width);
				javaBean.setAlign(align);
				javaBean.setNum(totalnum);

				javaBean.setTextList(dataList);

				dataBeanList.add(javaBean);

				dataList = null;

				data = dataEx.get(0);

			} else {
				dataList = new ArrayList<String>();
				javaBean.setNum(0);
				javaBean.setAlign(align);
				javaBean.setWidth(width);
				javaBean.setTextList(dataList);
				dataBeanList.add(javaBean);

			}
			// Splice space at the end
			try {
				newTextlen = data.getBytes("GB2312").length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			switch (align) {
			case 0:// left justified
				midData = midData + data; // Splice an empty string up to the specified width
				for (int i = 0; i < width * 2 - newTextlen; i++) {
					midData = midData + " ";
				}
				midData = midData + "┃";
				break;
			case 1:// center justified
				int startpoint = ((width * 2) - newTextlen) / 2;
				for (int i = 0; i < startpoint; i++) {
					midData = midData + " ";
				}
				midData = midData + data;
				for (int i = 0; i < (width * 2) - startpoint - newTextlen; i++) {
					midData = midData + " ";
				}
				midData = midData + "┃";
				break;
			case 2:// right aligned
				startpoint = (width * 2) - newTextlen;
				for (int i = 0; i < startpoint; i++) {
					midData = midData + " ";
				}
				midData = midData + data;
				midData = midData + "┃";
				break;
			default:// All classes do not meet the criteria
				return false;
			}

			// Last-row cells get only their border segment here; the joining piece depends on
			// whether the row closes.
			for (int i = 0; i < width; i++) {
				tailData = tailData + "━";
			}

			if ((lineType == 0 && width == this.width) || lineType == 2) {// When it is the last cell in a row,the print of the print data is merged
				midData = midData + "\r\n";
				// The last row ends with ┛, closing the table's bottom border.
				tailData = tailData + "┛\r\n";

				if (hasSecond) {

					int num = 0;
					int nexAlign = 0;
					int nexWidth = 0;
					for (int i = 0; i < maxRow; i++) {
						secondData = secondData + "┃";
						for (int j = 0; j < dataBeanList.size(); j++) {
							num = dataBeanList.get(j).getNum();
							nexAlign = dataBeanList.get(j).getAlign();
							nexWidth = dataBeanList.get(j).getWidth();
							if (num == 0) {
								for (int k = 0; k < nexWidth * 2; k++) {
									secondData = secondData + " ";
								}
								secondData = secondData + "┃";
							} else {
								if (i + 1 < num) {
									String nexData = dataBeanList.get(j)
											.getTextList().get(i);
									secondData = secondData + nexData;
									try {
										for (int s = nexData.getBytes("GB2312").length; s < nexWidth * 2; s++) {
											secondData = secondData + " ";
										}
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									secondData = secondData + "┃";
								} else if (i + 1 == num) {
									String nexData = dataBeanList.get(j)
											.getTextList().get(i);

									int nexDataLen = 0;
									try {
										nexDataLen = nexData.getBytes("GB2312").length;
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									switch (nexAlign) {
									case 0:// left justified
										secondData = secondData + nexData;
										for (int s = 0; s < nexWidth * 2
												- nexDataLen; s++) {
											secondData = secondData + " ";
										}
										secondData = secondData + "┃";
										break;
									case 1:// center
										int start = (nexWidth * 2 - nexDataLen) / 2;
										for (int t = 0; t < start; t++) {
											secondData = secondData + " ";
										}
										secondData = secondData + nexData;
										for (int s = 0; s < nexWidth * 2
												- start - nexDataLen; s++) {
											secondData = secondData + " ";
										}
										secondData = secondData + "┃";
										break;
									case 2:// right aligned
										start = nexWidth * 2 - nexDataLen;
										for (int s = 0; s < start; s++) {
											secondData = secondData + " ";
										}
										secondData = secondData + nexData;
										secondData = secondData + "┃";
										break;

									default:
										break;
									}
								} else {
									for (int k = 0; k < nexWidth * 2; k++) {
										secondData = secondData + " ";
									}
									secondData = secondData + "┃";
								}
							}

						}
						secondData = secondData + "\r\n";
					}

					maxRow = 0;

					midData = midData + secondData;
					secondData = "";
					hasSecond = false;
				}

				// Proceed to the next line: reset the list to empty and merge the row data
				dataBeanList = null;
				dataBeanList = new ArrayList<JavaBean>();
				midData = midData + tailData;
				tailData = "";

				// Leaving here skips the ┻ below, which is only for cells that do not close the
				// row.
				break;
			}

			// Joins this cell's bottom segment to the next cell's; the type parameter is not used
			// on the last row.
			tailData = tailData + "┻";

			break;
		default:
			return false;
		}

		return true;

	}


	
	

 public boolean DSPrintTable() {
	// Sends the top border and then everything else as plain text through DSPrintData, so on
	// Bluetooth and WiFi the box-drawing characters are encoded with mCharSet, and on USB the
	// string goes to the USB transport. tailData is not sent; after a closed last row it is empty.
	boolean res1 = DSPrintData(headData, false);
	// Both parts are sent even if the first fails; the result is true only when both succeeded.
	boolean res2 = DSPrintData(midData, false);
	
	return res1&&res2;
}
 
    private Bitmap createMatrixImage(Bitmap bitmap,int post) {

		// Bitmap.createBitmap applies the matrix to the whole source and the result covers the
		// rotated bounds, so 90 and 270 degrees swap width and height.
		Matrix mt = new Matrix();
		mt.postRotate(post);

		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), mt, false);
	}

	/**
	 * Prints a bitmap as bands 24 pixels high at x inches, after a feed set by y, and writes every
	 * band command it sends to picdata.txt on external storage as a copy.
	 */
	public boolean pic2print(Bitmap bm, double xdata, double ydata) {
		mylog("");
		boolean res=false;
		OutputStream os=null;      
        BufferedOutputStream bos=null;   
        
	 
        System.out.println("@@@@@@@@@@@@@@start"+(System.currentTimeMillis()/100));
        // The copy file is replaced on each call; if it cannot be opened the streams stay null and
        // the copy is skipped while printing goes on.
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
		// The feed count is y × 10 truncated, so 0.35 inch gives 3 sends; a failed send closes the
		// copy file and returns false.
		for (int i = 0; i < (int)(ydata*10); i++) {
			res=Print_Send(yindex);
			if(!res){
				mylog("");
				try { if (bos != null) bos.close(); } catch (IOException e) { e.printStackTrace(); }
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
		// Height is rounded up to a whole number of 24-pixel bands: 50 becomes 72, and 48 stays
		// 48.
		if (HEIGTH % 24 != 0)
			HEIGTH = ((HEIGTH + 24) / 24) * 24;

		int solution = WIDTH * HEIGTH;
		int solution_bytes = solution / 8;

		// dots holds one value per pixel of the padded size, so the added rows stay 0 and print
		// nothing.
		byte[] dots = new byte[solution];
		byte[] dots_byte = new byte[solution_bytes];

		int Y_BYTES = HEIGTH / 8;

		for (int y = 0; y < bm.getHeight(); y++) {
			for (int x = 0; x < WIDTH; x++) {
				// Any pixel that is not fully zero counts as a dot.
				dots[x + y * WIDTH] = (byte) (bm.getPixel(x, y) == 0 ? 0 : 1);
			}
		}

		// convert dots to bytes
		int index_dots_bytes = 0;

		// Repacks column by column: for each x, Y_BYTES bytes from top to bottom, with the top
		// pixel of each group of 8 in bit 7, so the byte for column x and rows y to y+7 lands at x
		// × Y_BYTES + y / 8.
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
		// One band command is 5 header bytes plus 3 bytes per column, e.g. 305 bytes for a 100
		// pixel wide image.
		byte[] chunk = new byte[WIDTH * 3 + 5];
        byte[] cmd_ready = new byte[4];
        byte[] feedline = new byte[3];
  
		// Each pass prints the next 24 rows, i.e. 3 of each column's bytes, and offset counts
		// those bytes until all Y_BYTES are used.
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
		    		// Takes bytes 3 × ctItems to 3 × ctItems + 2 of column x, the three bytes of
		    		// this band.
		    		chunk[chunk_index++] = dots_byte[y+3*ctItems+Y_BYTES*x];
		    	}

		    }
			// The horizontal position is sent before every band at 60 units per inch, low byte
			// then high byte: 0.5 inch gives 30. '\33' is the octal escape for 0x1B.
			cmd_ready[0]='\33';
			cmd_ready[1]='$';
			cmd_ready[2]=(byte)(((int)(60*xdata))%256);
			cmd_ready[3]=(byte)(((int)(60*xdata))/256);

			// && stops after a failed position send, so the band itself is then not sent.
			res=Print_Send(cmd_ready) && Print_Send(chunk);

			offset += 3;
			ctItems++;
	
	
			// The feed after each band is 24 units, the height of one band.
			feedline[0]='\33';
			feedline[1]='J';
			feedline[2]=24;

			res=res && Print_Send(feedline);
			// Closing bos also closes os, so the copy file is released before the early return.
			if(!res){
				mylog("");
				try { if (bos != null) bos.close(); } catch (IOException e) { e.printStackTrace(); }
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


        // Flushes and closes the copy file; os is already closed by closing bos, so its own close
        // has no further effect.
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
		// BitmapFactory.decodeFile gives null when the file cannot be decoded, so callers get null
		// both for a null name and for an unreadable file.
		if (filename != null) {
			bitmap = BitmapFactory.decodeFile(filename);
			return bitmap;
		}
		return null;
	}

public boolean DSZPLPrintImage(int tab,double x,double y,Bitmap pic,double printPageWidth) {
	
	// Only tab 0 sends the image fields on their own; values outside 0 to 3 return false.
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
	 
	 /**
	  * Brightness cut-off for the ZPL image routines: a value below 128 prints as a dot.
	  * _ZPLPrintImage and DSZPLPrintImage compare a weighted gray with it, while getImageGray
	  * compares each colour channel on its own.
	  */
	 private int picThreshold = 128;
private boolean _ZPLPrintImage(double x, double y, Bitmap pic, double printPageWidth) {
		// Position converts with mDPI; an image wider than the paper is scaled down first.
		int xpos = (int) (mDPI * x);
		int ypos = (int) (mDPI * y);

		String sendData1, sendData2;
		
		int width = pic.getWidth();
		int height = pic.getHeight();

		double paperW = mDPI * printPageWidth;
		
		// Both axes are scaled by the same factor so the aspect ratio is kept: 1000 pixels on 4
		// inch paper at 203 dpi is scaled by 0.812 to about 812 pixels.
		if(width>paperW){
			float scale = (float)(paperW/width);
			System.out.println("width="+width+";paperW="+paperW+";scale="+scale);
			Matrix matrix = new Matrix();  
	        
			matrix.postScale(scale, scale); //长和宽放大缩小的比例 ,注意是float类型
			pic = Bitmap.createBitmap(pic, 0, 0, width, height, matrix, true);
			width = pic.getWidth();
			height = pic.getHeight();
		}
		// temp keeps the real pixel width so the padding columns of the last byte are never read.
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
		// Each pixel becomes gray = 0.3 R + 0.59 G + 0.11 B, and below picThreshold it is a dot.
		// Alpha is not consulted, so transparent black pixels print, unlike in
		// DSZPLPrintImage(double, double, Bitmap, double), which draws onto white first.
		for(int i=0;i<height;i++){
			for(int j=0;j<width;j+=8){
				// In the last byte of a row, columns at or past temp are left as 0 instead of
				// being read.
				if(j==width-8){
					if((j+1)>= temp)
						col1=0;
					else{
						col1 = pic.getPixel(j+1, i);
						red = ((col1 & 0x00FF0000 ) >> 16);  
				        green = ((col1 & 0x0000FF00 ) >> 8);  
				        blue = (col1 & 0x000000FF );  
				        col1 = (int)( (red*0.3) + (green*0.59) + (blue*0.11) ); 
				        
				        col1 = col1 < picThreshold ? 1 : 0;
					}
					if((j+2)>= temp)
						col2=0;
					else{
						col2 = pic.getPixel(j+2, i);
						red = ((col2 & 0x00FF0000 ) >> 16);  
				        green = ((col2 & 0x0000FF00 ) >> 8);  
				        blue = (col2 & 0x000000FF );  
				        col2 = (int)( (red*0.3) + (green*0.59) + (blue*0.11) ); 
				        
				        col2 = col2 < picThreshold ? 1 : 0;
					}
					if((j+3)>= temp)
						col3=0;
					else{
						col3 = pic.getPixel(j+3, i);
						red = ((col3 & 0x00FF0000 ) >> 16);  
				        green = ((col3 & 0x0000FF00 ) >> 8);  
				        blue = (col3 & 0x000000FF );  
				        col3 = (int)( (red*0.3) + (green*0.59) + (blue*0.11) ); 
				        
				        col3 = col3 < picThreshold ? 1 : 0;
					}
					if((j+4)>= temp)
						col4=0;
					else{
						col4 = pic.getPixel(j+4, i);
						red = ((col4 & 0x00FF0000 ) >> 16);  
				        green = ((col4 & 0x0000FF00 ) >> 8);  
				        blue = (col4 & 0x000000FF );  
				        col4 = (int)( (red*0.3) + (green*0.59) + (blue*0.11) ); 
				        
				        col4 = col4 < picThreshold ? 1 : 0;
					}
					if((j+5)>= temp)
						col5=0;
					else{
						col5 = pic.getPixel(j+5, i);
						red = ((col5 & 0x00FF0000 ) >> 16);  
				        green = ((col5 & 0x0000FF00 ) >> 8);  
				        blue = (col5 & 0x000000FF );  
				        col5 = (int)( (red*0.3) + (green*0.59) + (blue*0.11) ); 
				        
				        col5 = col5 < picThreshold ? 1 : 0;
					}
					if((j+6)>= temp)
						col6=0;
					else{
						col6 = pic.getPixel(j+6, i);
						red = ((col6 & 0x00FF0000 ) >> 16);  
				        green = ((col6 & 0x0000FF00 ) >> 8);  
				        blue = (col6 & 0x000000FF );  
				        col6 = (int)( (red*0.3) + (green*0.59) + (blue*0.11) ); 
				        
				        col6 = col6 < picThreshold ? 1 : 0;
					}
					if((j+7)>= temp)
						col7=0;
					else{
						col7 = pic.getPixel(j+7, i);
						red = ((col7 & 0x00FF0000 ) >> 16);  
				        green = ((col7 & 0x0000FF00 ) >> 8);  
				        blue = (col7 & 0x000000FF );  
				        col7 = (int)( (red*0.3) + (green*0.59) + (blue*0.11) ); 
				        
				        col7 = col7 < picThreshold ? 1 : 0;
					}
			        // Pixel j always lies inside the bitmap, so it is read without a bounds test.
			        col0 = pic.getPixel(j, i);  
			        red = ((col0 & 0x00FF0000 ) >> 16);  
			        green = ((col0 & 0x0000FF00 ) >> 8);  
			        blue = (col0 & 0x000000FF );  
			        col0 = (int)( (red*0.3) + (green*0.59) + (blue*0.11) ); 
					
			        col0 = col0 < picThreshold ? 1 : 0;
			        
			        gray = col0<<7|col1<<6|col2<<5|col3<<4|col4<<3|col5<<2|col6<<1|col7;
				}
				else{
		            col0 = pic.getPixel(j, i);  
		            red = ((col0 & 0x00FF0000 ) >> 16);  
		            green = ((col0 & 0x0000FF00 ) >> 8);  
		            blue = (col0 & 0x000000FF );  
		            col0 = (int)( (red*0.3) + (green*0.59) + (blue*0.11) ); 
					
		            col0 = col0 < picThreshold ? 1 : 0;
		            col1 = pic.getPixel(j+1, i);  
		            red = ((col1 & 0x00FF0000 ) >> 16);  
		            green = ((col1 & 0x0000FF00 ) >> 8);  
		            blue = (col1 & 0x000000FF );  
		            col1 = (int)( (red*0.3) + (green*0.59) + (blue*0.11) ); 
		            
		            col1 = col1 < picThreshold ? 1 : 0;
		            col2 = pic.getPixel(j+2, i);  
		            red = ((col2 & 0x00FF0000 ) >> 16);  
		            green = ((col2 & 0x0000FF00 ) >> 8);  
		            blue = (col2 & 0x000000FF );  
		            col2 = (int)( (red*0.3) + (green*0.59) + (blue*0.11) ); 
		            
		            col2 = col2 < picThreshold ? 1 : 0;
		            col3 = pic.getPixel(j+3, i);  
		            red = ((col3 & 0x00FF0000 ) >> 16);  
		            green = ((col3 & 0x0000FF00 ) >> 8);  
		            blue = (col3 & 0x000000FF );  
		            col3 = (int)( (red*0.3) + (green*0.59) + (blue*0.11) ); 
		            
		            col3 = col3 < picThreshold ? 1 : 0;
		            col4 = pic.getPixel(j+4, i);  
		            red = ((col4 & 0x00FF0000 ) >> 16);  
		            green = ((col4 & 0x0000FF00 ) >> 8);  
		            blue = (col4 & 0x000000FF );  
		            col4 = (int)( (red*0.3) + (green*0.59) + (blue*0.11) ); 
		            
		            col4 = col4 < picThreshold ? 1 : 0;
		            col5 = pic.getPixel(j+5, i);  
		            red = ((col5 & 0x00FF0000 ) >> 16);  
		            green = ((col5 & 0x0000FF00 ) >> 8);  
		            blue = (col5 & 0x000000FF );  
		            col5 = (int)( (red*0.3) + (green*0.59) + (blue*0.11) ); 
		            
		            col5 = col5 < picThreshold ? 1 : 0;
		            col6 = pic.getPixel(j+6, i);  
		            red = ((col6 & 0x00FF0000 ) >> 16);  
		            green = ((col6 & 0x0000FF00 ) >> 8);  
		            blue = (col6 & 0x000000FF );  
		            col6 = (int)( (red*0.3) + (green*0.59) + (blue*0.11) ); 
		            
		            col6 = col6 < picThreshold ? 1 : 0;
		            col7 = pic.getPixel(j+7, i);  
		            red = ((col7 & 0x00FF0000 ) >> 16);  
		            green = ((col7 & 0x0000FF00 ) >> 8);  
		            blue = (col7 & 0x000000FF );  
		            col7 = (int)( (red*0.3) + (green*0.59) + (blue*0.11) ); 
		            
		            col7 = col7 < picThreshold ? 1 : 0;
		            gray = col0<<7|col1<<6|col2<<5|col3<<4|col4<<3|col5<<2|col6<<1|col7;
				}
				picData[index++] = (byte)gray;
			}
		}
		// The header gives the total bytes and the bytes per row of the padded image.
		sendData1 ="" + width*height/8 + "," + width/8 + ",";//binary
		sendData2 = "" + xpos + "," + ypos + "";
	
		boolean res1 = Print_Send(cCException(sendData1));
		boolean res2 = false;
		try {
			// The packed rows go out through Z64coder.encode; an IOException leaves res2 false,
			// but the position part is still sent.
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
	        // Scales to toWidth keeping the aspect ratio: 900 × 600 to 450 gives a factor of 2 and
	        // 450 × 300.
	        double wScale = (double) width / toWidth;
	        int newWidth = toWidth;
	        int newHeight = (int) (height / wScale);
	        
	        Log.d("aaaa", "width:" + width + " newWidth:" + newWidth
	                + " wScale:" + wScale + " height:" + height + " newHeight:"
	                + newHeight);

	        Bitmap targetBmp = Bitmap.createBitmap(newWidth, newHeight,
	                Bitmap.Config.ARGB_8888);
	        Canvas targetCanvas = new Canvas(targetBmp);
	        // White background first, so transparent parts of the source come out white after
	        // scaling.
	        targetCanvas.drawColor(0xffffffff);
	        // public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint
	        // paint)
	        // src 是对图片进行裁剪，显示bitmap的一部分，src为空则显示整个图片
	        // dst 是图片在canvas中显示的位置和大小
	        targetCanvas.drawBitmap(bitmap, new Rect(0, 0, width, height),
	                new Rect(0, 0, newWidth, newHeight), null);

	        // Returns the new bitmap; the source is left unchanged.
	        return targetBmp;
	    }
	 
	 // 9-dot image rows: even and odd rows are sent as two passes
	 public boolean DSDMPrintImage(Bitmap image,
				boolean bImageResize,
				double ResizeWidth,
				int threshold) {
		 
		 // Threshold must be 0 to 255 and the image not null.
		 if(threshold<0||threshold>255){//参数检查
				return false;
			}
		 
		 if(image==null){
			 return false;
		 }

		 /*
		  * 需要缩放处理
		  */
		 if(bImageResize){
			 // With resizing on, a width of 0 only shrinks images wider than 450 pixels to 450; a
			 // width above 0 up to 3 inches scales to 160 pixels per inch, so 2.5 inches gives
			 // 400; other widths return false.
			 if(ResizeWidth==0){
				 if(image.getWidth()>450)
					image = compressPic(image,450);
			 }
			 else{
				 if(ResizeWidth>0&&ResizeWidth<=3){
					 int paperWidth =  (int)(ResizeWidth*160);
					 image = compressPic(image,paperWidth);
				 }
				 else
					 return false;
			 }
		 }
			Print_Send(new byte[]{0x1b,0x40,0,0x1b,0x55,0,0x0D,0x0D,0x1b,0x4A,0x09});
			byte[] handleBit = new byte[]{}; 
			// Column command header with the image width as a low and a high byte, reused for both
			// passes of every band.
			byte[] cmd = new byte[]{(byte) 0x1b,0x2a,0x01,(byte)(image.getWidth()%256),(byte)(image.getWidth()/256)};
			byte[] imgdata1  = new byte[image.getWidth()];
			byte[] imgdata2 =  new byte[image.getWidth()];
			boolean res = true;
			int recycle = 1 ;
			int zhen = 9;
			// Bands are 9 rows high and their count is rounded up: 100 rows give 12 bands, 9 rows
			// give 1.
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
		 			// Rows past the image bottom in the last band are skipped, so their bits stay
		 			// 0.
		 			if(zhen*i + j < image.getHeight()){//是否到最后一行
		 				for(int k = 0 ; k <image.getWidth(); k++){//遍历每一列 
		 					int col = image.getPixel(k, zhen*i + j);
		 					
		 					int red = ((col & 0x00FF0000 ) >> 16);  
		 					int green = ((col & 0x0000FF00 ) >> 8);  
		 					int blue = (col & 0x000000FF );  
		 					// Gray uses integer weights of 299, 587 and 114 per thousand; a gray
		 					// at or below threshold counts as dark.
		 					int gray = (red*299 + green*587 + blue*114)/1000;
		 					
		 					if(gray<=threshold){
			 					if(j%2 == 0){
			 						imgdata1[k] = (byte) (imgdata1[k] | handleBit[j%2 == 0? (j/2): ((j-1)/2)]);
			 					}else{
			 						imgdata2[k] = (byte) (imgdata2[k] | handleBit[j%2 == 0? (j/2): ((j-1)/2)]);
			 					}
		 					}
		 				}
		 			}
	 			}
	 			// Each band is sent as two passes, even rows from imgdata1 and then odd rows from
	 			// imgdata2, each with the same header; &= keeps going after a failure and reports
	 			// false.
	 			res &= Print_Send(cmd);
		        res &= Print_Send(imgdata1);
		        res &= Print_Send(new byte[] { });
		        
		        res &= Print_Send(cmd);
		        res &= Print_Send(imgdata2);
		        res &= Print_Send(new byte[] { });
		 	}
		 	res &= Print_Send(new byte[]{0,0x1b,0x40});
		 	
			return res;
	 }
	 
	 // Sends each 8-row band as one row of gray values
	 public boolean DSDMPrintImageForTest(Bitmap image,
				boolean bImageResize,
				double ResizeWidth,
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
		 if(bImageResize){
			 if(ResizeWidth==0){
				 if(image.getWidth()>450)
					image = compressPic(image,450);
			 }
			 else{
				 if(ResizeWidth>0&&ResizeWidth<=3){
					 int paperWidth =  (int)(ResizeWidth*160);
					 image = compressPic(image,paperWidth);
				 }
				 else
					 return false;
			 }
		 }
			byte[] handleBit = new byte[]{}; 
			// Header with the image width as a low and a high byte.
			byte[] cmd = new byte[]{(byte) 0x1b,0x4c,(byte)(image.getWidth()%256),(byte)(image.getWidth()/256)};
			byte[] imgdata1  = new byte[image.getWidth()];
			boolean res = false;
			int recycle = 1 ;
			// Bands are 8 rows high here, rounded up: 100 rows give 13 bands.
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
		 // Only the upper limit is checked: 1.77 inches is 254 units of 1/144 inch, which fits one
		 // byte.
		 if(inch>1.77){//参数检查
				return false;
			}
		 // setLineSpace returns null above 255 units, which Print_Send would refuse; the check
		 // above keeps the value at or below that.
		 return Print_Send(setLineSpace(inch));
	
	 }
	 
		public boolean DSDMSetAlignment(int iModeAlign) {
			// Values above 2 are refused; setAlign repeats the same check.
			if(iModeAlign>2){//参数检查
				return false;
			}
			return Print_Send(setAlign(iModeAlign));
	
		}
		 
		 public boolean DSDMAdvanceLine(int iLine) {
			 
			 // Zero or negative counts send nothing and return true; each line is its own send,
			 // and the first failure stops the loop.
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
			 
			 
			 // Works in 1/144 inch: 2.5 inches is 360 units, sent as 2 whole-inch feeds of 144 and
			 // a final feed of 72.
			 int total = (int)(144*inch); 
			 int nInch = total/144;
			 int smallInch = total%144;
			 
			 for(int i=0;i<nInch;i++){
				boolean res1 = Print_Send(advanceInch());
				if(!res1){
					return false;
				}
			 }
			
			// The final feed is sent even when the remainder is 0.
			return Print_Send(advanceSmallInch(smallInch));
		 }
		 
		 public boolean DSDMEnableCutter(boolean iscut) {
			 return Print_Send(setCutter(iscut));
		 }
		 
		 public boolean DSDMCutPaper(int cutMode) {
			 // Only 0 and 1 are accepted; halfCut maps 0 to one command byte and every other value
			 // to the other.
			 if(cutMode<0||cutMode>1){//参数检查
				 return false;
			 }
			 return Print_Send(halfCut(cutMode));
		 }
		 
		 /**
		  * Both flags go out in one three-command array built by HVdouble.
		  */
		 public boolean DSDMSetFontStyle(boolean w, boolean h) {
			 return Print_Send(HVdouble(w, h));
		 }
		 
		 public boolean DSDMEnableBlackMark(boolean enableBlack) {
			 return Print_Send(enableBlack(enableBlack));
		 }
		 
		 public boolean DSDMSetBlackMarkOffset(int offsetMode, double offset) {
			 // Mode must be 1 or 2 and offset 0 to 299, the same limits Setoffset checks again.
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
			 // N must be 1 to 32; it is sent followed by 0 and 0x09.
			 if(N<1||N>32){//参数检查
				 return false;
			 }
			 return Print_Send(new byte[]{0x1B,0x44,(byte)N,0x00,0x09});
		 }
		 




    private byte[] setLineSpace(double lineSpace) {
        // Line spacing in 1/144 inch, truncated: 0.5 inch gives 72; more than 255 gives null.
        int iSpacing = (int) (lineSpace * 144);

        if (iSpacing > 255) return null;
        byte[] CMDS = new byte[3];
        CMDS[0] = 0x1b;
        CMDS[1] = 0x33;
        CMDS[2] = (byte) iSpacing;
        return CMDS;
    }

    private byte[] setAlign(int mode) {
        if (mode > 2)
            return null;
        byte[] CMDS = new byte[4];
        // A 0x0D byte, a carriage return, comes before the alignment command.
        CMDS[0] = 0x0d;
        CMDS[1] = 0x1b;
        CMDS[2] = 0x61;
        CMDS[3] = (byte) mode;
        return CMDS;
    }

    private byte[] advanceOneLine() {
        byte[] CMDS = new byte[3];
        CMDS[0] = 0x1b;
        CMDS[1] = 0x64;
        CMDS[2] = 0x01;
        return CMDS;
    }

    /**
     * Feeds a whole inch, 144 (0x90) units of 1/144 inch.
     */
    private byte[] advanceInch() {
        byte[] CMDS = new byte[3];
        CMDS[0] = 0x1b;
        CMDS[1] = 0x4a;
        CMDS[2] = (byte) 0x90;
        return CMDS;
    }

    /**
     * The count is cast to one byte; DSDMAdvancePosition only passes remainders below 144.
     */
    private byte[] advanceSmallInch(int smallDots) {
        byte[] CMDS = new byte[3];
        CMDS[0] = 0x1b;
        CMDS[1] = 0x4a;
        CMDS[2] = (byte) smallDots;
        return CMDS;
    }


    private byte[] setCutter(boolean cut) {   //true:cut the paper,false:offsetpaper
        byte[] CMDS = new byte[4];
        CMDS[0] = 0x1c;
        CMDS[1] = (byte) 0xaa;
        CMDS[2] = 0x23;
        CMDS[3] = (byte) (cut ? 0x01 : 0x00);
        return CMDS;
    }

    private byte[] halfCut(int model)   //0: model 0  //halfcut cut,1:model 1 //halfcut offset paper
    {
        // Mode 0 gives 0x6d as the second byte and any other value 0x69.
        byte[] CMDS = new byte[2];
        CMDS[0] = 0x1b;
        if (model == 0)
            CMDS[1] = 0x6d;
        else
            CMDS[1] = 0x69;
        return CMDS;
    }

    /**
     * Builds three commands in one array: 0x1C 0x26, then 0x1B 0x21 with a flag byte, then 0x1C
     * 0x21 with a second flag byte. Both flag bytes start at 0, so with both options off both are
     * 0.
     */
    private byte[] HVdouble(boolean Width, boolean Height) {
        byte[] CMDS = new byte[8];
        CMDS[0] = 0x1c;
        CMDS[1] = 0x26;

        CMDS[2] = 0x1b;
        CMDS[3] = 0x21;

        CMDS[4] = (byte) 0x00;
        CMDS[7] = 0x00;

        // Double width sets bit 5 of the first flag byte and bit 2 of the second.
        if (Width) {
            CMDS[4] = (byte) (CMDS[4] | (1 << 5));
            CMDS[7] = (byte) (CMDS[7] | 1 << 2);
        }
        // Double height sets bit 4 and bit 3; with both options on the flag bytes are 0x30 and
        // 0x0C.
        if (Height) {
            CMDS[4] = (byte) (CMDS[4] | (1 << 4));
            CMDS[7] = (byte) (CMDS[7] | 1 << 3);
        }

        CMDS[5] = 0x1c;
        CMDS[6] = 0x21;

        return CMDS;
    }



    private byte[] enableBlack(boolean on) {
        byte[] CMDS = new byte[4];
        CMDS[0] = 0x1c;
        CMDS[1] = (byte) 0xaa;
        CMDS[2] = 0x11;
        CMDS[3] = (byte) (on ? 0x01 : 0x00);
        return CMDS;
    }

    /**
     * Out-of-range arguments give null, which Print_Send refuses with false.
     */
    private byte[] Setoffset(int mode, double offset) {
        if ((mode > 2) || (mode < 1) || (offset > 299) || (offset < 0))
            return null;

        // The offset is divided by 0.176, truncated and sent low byte first: 10 gives 56, and 299
        // gives 1698, sent as 162 and 6.
        int offsend = (int) (offset / 0.176);
        int nL = offsend % 256;
        int nH = offsend / 256;

        byte[] CMDS = new byte[9];
        CMDS[0] = 0x1d;
        CMDS[1] = 0x28;
        CMDS[2] = 0x46;
        CMDS[3] = 0x04;
        CMDS[4] = 0x00;
        CMDS[5] = (byte) mode;
        CMDS[6] = 0x00;
        CMDS[7] = (byte) nL;
        CMDS[8] = (byte) nH;
        return CMDS;
    }

    private byte[] feedPos(int model)   //model 1:feedcut,model 2:feed black
    {
        // Mode 1 gives the two-byte command and mode 2 the seven-byte one; any other mode gives
        // null.
        if (model == 1) {
            byte[] CMDS = new byte[2];
            CMDS[0] = 0x1d;
            CMDS[1] = 0x0c;
            return CMDS;

        } else if (model == 2) {
            byte[] CMDS = new byte[7];
            CMDS[0] = 0x1c;
            CMDS[1] = 0x28;
            CMDS[2] = 0x4c;
            CMDS[3] = 0x02;
            CMDS[4] = 0x00;
            CMDS[5] = 0x42;//B
            CMDS[6] = 0x31;//1
            return CMDS;
        }
        return null;
    }

    public boolean DSZPLLabelStart() {
        // ^XA opens a ZPL label; everything sent until ^XZ belongs to it.
        byte[] CMDS = cCException("^XA");
        return Print_Send(CMDS);
    }

    public boolean DSZPLLabelEnd() {
        byte[] CMDS = cCException("^XZ");
        return Print_Send(CMDS);
    }

    public boolean DSDrawBegin(int width, int height) {
        // Starts a drawing session on a new, fully transparent ARGB_8888 bitmap, replacing any
        // earlier unfinished one. The DSDraw methods draw onto it, and DSDrawEnd hands it back and
        // ends the session.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        paint = new Paint();
        return true;
    }

    /**
     * Returns null when encoding fails, so the caller has to check before drawing or printing it.
     */
    public Bitmap DSDMDrawQR(final String test, final int widthandHeight) {
        Bitmap qrCodeBitmap = null;
        try {
            int QR_WIDTH = widthandHeight;
            qrCodeBitmap = EncodingHandler.createQRCode(test, QR_WIDTH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return qrCodeBitmap;
    }

    public boolean DSPrintDrawImage2(double x, double y, Bitmap bm) {
        // On Bluetooth this method uses Send_BT, which skips the per-send BT_done of Print_Send,
        // and calls BT_done once at the end; other transports go through Print_Send.
        if (getDevice() == 1)//bt
        {
            if (!Send_BT(new byte[]{0x1b, 0x40}))
                return false;
        }else
        {
            if (!Print_Send(new byte[]{0x1b, 0x40}))
                return false;
        }
        // The feed count is y × 10 truncated, each feed 18 units: 0.5 inch gives 5 feeds.
        byte[] yindex = new byte[]{0x1b, 0x4a, 18};
        for (int i = 0; i < (int) (y * 10); i++) {
            if (getDevice() == 1)//bt
            {
                if (!Send_BT(yindex))
                    return false;
            }else
            {
                if (!Print_Send(yindex))
                    return false;
            }
        }

        int width = bm.getWidth();
        int height = bm.getHeight();
        // Height is rounded up to a multiple of 8 so every column splits into whole bytes: 50
        // becomes 56.
        if (height % 8 != 0) {
            height = ((height + 8) / 8) * 8;
        }
        int solution = width * height;
        int solution_bytes = solution / 8;
        byte dots[] = new byte[solution];
        byte[] dots_byte = new byte[solution_bytes];

        int Y_BYTES = height / 8;

        for (int i = 0; i < bm.getHeight(); i++) {
            for (int j = 0; j < width; j++) {
                int col = bm.getPixel(j, i);
                if (col == 0)
                    dots[i * width + j] = 0;
                else
                    dots[i * width + j] = 1;
            }
        }
        // Repacks column by column, Y_BYTES bytes per column from top to bottom, with the top row
        // of each group in bit 7; i += 7 together with the loop step moves 8 rows at a time.
        int index = 0;
        for (int j = 0; j < width; j++) {
            for (int i = 0; i < height; i++) {
                if (((height - i) / 8) == 0)
                    break;
                for (int k = 0; k < 8; k++) {
                    dots_byte[index] = (byte) (dots_byte[index] | (dots[i * width + j + k * width] << (7 - k)));
                }
                index += 1;
                i += 7;
            }
        }

        // Each band sends 5 header bytes and one byte per column, so a band covers 8 rows.
        int bmp_len = width + 5;
        byte[] byImage = new byte[bmp_len];

        // do...while sends at least one band, then one per further group of 8 rows.
        int top = 0;
        do {
            int dot_bmp = 0;
            byImage[dot_bmp++] = 0x1b;
            byImage[dot_bmp++] = 0x2a;
            byImage[dot_bmp++] = 0x00;

            byImage[dot_bmp++] = (byte) (width % 256);
            byImage[dot_bmp++] = (byte) (width / 256);

            for (int left = 0; left < width; left++) {
                byImage[dot_bmp++] = dots_byte[top + Y_BYTES * left];
            }

            boolean res = true;

            // Before each band the horizontal position is set again with DSSetLocation(x, 0), so
            // every band starts at x inches.
            if (getDevice() == 1)   //bluetooth
            {
                res = DSSetLocation(x, 0);
                if (!res)
                    return false;
                res = Send_BT(byImage);
                if (!res)
                    return false;
            } else {
                res = DSSetLocation(x, 0);
                if (!res)
                    return false;
                res = Print_Send(byImage);
                if (!res)
                    return false;

                if (getDevice() == 0) {
                    // Over USB a band longer than 3 KB, i.e. an image more than 3067 pixels wide,
                    // is followed by a 50 ms pause.
                    if (byImage.length > 3 * 1024) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            top += 1;

            byte[] feedline = new byte[3];
            feedline[0] = 0x1b;
            feedline[1] = 0x4a;
            feedline[2] = 16;     //feed 16 dots

            if (getDevice() == 1)   //bluetooth
            {
                res = Send_BT(feedline);
                if (!res)
                    return false;
            } else {
                res = Print_Send(feedline);
                if (!res)
                    return false;
            }
        } while (top < Y_BYTES);

        // The single BT_done after all bands pairs with the Send_BT calls above.
        if (getDevice() == 1)   //bluetooth
        {
            BT_done();
        }
        return true;
    }

    public boolean DSSetHPP(double x) {
        byte[] CMDS = new byte[5];
        CMDS[0] = 0x1b;
        CMDS[1] = 0x44;

        // x times 16, capped at 255: 2 inches gives 32, and anything above about 15.9 inches sends
        // 255.
        int count = (int) (x * 16);
        if(count > 0xFF)
            count = 0xFF;

        CMDS[2] = (byte)count;
        CMDS[3] = 0;
        CMDS[4] = 0x09;

        return Print_Send(CMDS);
    }

    public int DSGetDrawTextWidth(int textSize,String text) {
        // An estimate giving each character textSize pixels plus 10 overall: "Hello" at 24 gives
        // 130. No glyphs are measured.
        return 10 + text.length() * textSize;
    }

    public boolean DSSetDrawTextStyle(int textSize, boolean bold, boolean italic) {
        if (bitmap == null || canvas == null || paint == null)
            return false;
        // The four flag combinations map to the normal, bold, italic and bold italic forms of the
        // default typeface.
        if (!bold && !italic)
            font = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        else if (bold && !italic)
            font = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        else if (!bold && italic)
            font = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
        else
            font = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);

        // Size and typeface stay on the session's paint, so they apply to every later DSDrawText
        // until changed.
        paint.setTextSize(textSize);
        paint.setTypeface(font);
        return true;
    }

    public boolean DSDrawText(int x, int y, String text) {
        if (bitmap == null || canvas == null || paint == null)
            return false;
        // y is the top of the text: the baseline is placed textSize pixels lower.
        canvas.drawText(text, x, y + paint.getTextSize(), paint);
        return true;
    }

    public boolean DSDrawLine(int xStart, int yStart, int xEnd, int yEnd, int lineWidth) {
        if (bitmap == null || canvas == null || paint == null)
            return false;

        // The stroke width stays on the shared paint for later drawing in the session.
        paint.setStrokeWidth(lineWidth);
        canvas.drawLine(xStart, yStart, xEnd, yEnd, paint);
        return true;
    }

    public boolean DSDrawImage(int x, int y, Bitmap bmp) {
        if (bitmap == null || canvas == null || paint == null)
            return false;

        int w = bmp.getWidth(), h = bmp.getHeight();
        Bitmap binarymap = null ;
        // Works on a mutable copy, so the caller's bitmap is unchanged.
        binarymap = bmp.copy(Bitmap.Config.ARGB_8888, true);
        int col = 0, red, green, blue, gray;
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                col = binarymap.getPixel(i, j);
                red = (col & 0x00ff0000) >> 16;
                green = (col & 0x0000ff00) >> 8;
                blue = col & 0x000000ff;
                // The printers' packing routines such as DSPrintDrawImage read the alpha bit, so
                // only the pixels this pass makes opaque will print. The source alpha is ignored,
                // so transparent black input turns black.
                gray = (int) ((float) red * 0.3 + (float) green * 0.59 + (float) blue * 0.11);

                if(gray > 150)  //light pixels become transparent, dark ones opaque black
                    gray = 0;
                else
                    gray = 0xff000000;

                binarymap.setPixel(i, j, gray);
            }
        }
        // Drawn at x, y onto the session bitmap with its paint.
        canvas.drawBitmap(binarymap, x, y, paint);

        return true;
    }

    //code128
    public boolean DSDrawCode128(int x, int y, int w, int h, String val) {
        Bitmap bmp = null;

        // The barcode bitmap is made at w × h pixels, and null from EncodingHandler gives false.
        // canvas is not checked, so a session must be open.
        bmp = EncodingHandler.createCode128(w, h, val);
        if (bmp == null)
            return false;
        canvas.drawBitmap(bmp, x, y, paint);
        return true;
    }

    public boolean DSPrintCode128(double x, double y, double w, double h, String val) {
        Bitmap bmp = null;
        // Width and height are truncated to whole pixels, while x and y are inches passed on to
        // DSPrintDrawImage2.
        bmp = EncodingHandler.createCode128((int)w, (int)h, val);
        if (bmp == null)
            return false;
        return DSPrintDrawImage2(x,y, bmp);
    }

    public boolean DSDrawQRCode(int x, int y, int width, String val) {
        try {
            int QR_WIDTH = width;
            // The QR bitmap is width pixels on a side; like DSDrawCode128 this needs an open
            // session, as canvas is not checked.
            Bitmap qrCodeBitmap = EncodingHandler.createQRCode(val, QR_WIDTH);

            canvas.drawBitmap(qrCodeBitmap, x, y, paint);

        } catch (WriterException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public Bitmap DSDrawEnd() {
        if (bitmap == null || canvas == null || paint == null)
            return null;

        // 存储新合成的图片
        canvas.save();
        canvas.restore();

        // The session fields are cleared, so later DSDraw calls return false until DSDrawBegin
        // runs again.
        Bitmap resultbitmap = bitmap;
        bitmap = null;
        canvas = null;
        paint = null;

        return resultbitmap;
    }

    public boolean DSPrintDrawImage(double xdata, double ydata, Bitmap bmp) {


        // Rotated by 90 × direction first, so for direction 1 or 3 width and height swap before
        // banding.
        bmp = createMatrixImage(bmp, 90 * direction);   //oritation

        boolean res = false;

        byte[] yindex = new byte[]{0x1b, 0x4a, 18};
        // Feeds ydata × 10 times, truncated, 18 units each; the first failure returns false before
        // any image data.
        for (int i = 0; i < (int) (ydata * 10); i++) {
            res = Print_Send(yindex);
            if (!res)
                return false;
        }

        //STEP 1 get pic data
        int WIDTH = bmp.getWidth();
        int HEIGTH = bmp.getHeight();
        // Rounds the height up to a multiple of 24. For example, 50 becomes 72 and gives 3 bands.
        // The padding rows in pixels stay 0, so their alpha is 0 and they print no dots.
        if (HEIGTH % 24 != 0) {
            HEIGTH = ((HEIGTH + 24) / 24) * 24;
        }
        int solution_line = HEIGTH / 24;
        byte[] solution_bytes = new byte[WIDTH * 3];

        int j = 0, i = 0;
        int a1 = -1;
        int b1 = -1;
        int c1 = -1;

        // The pixel array has the padded height, but only the real rows are filled, so the extra
        // rows stay 0.
        int[] pixels = new int[WIDTH * HEIGTH];
        bmp.getPixels(pixels, 0, WIDTH, 0, 0, WIDTH, bmp.getHeight());

        int index = 0;
        byte[] feedline = new byte[3];
        feedline[0] = 0x1b;
        feedline[1] = 0x4a;
        feedline[2] = 24;     //feed 24 dots pic

        byte[] xpos_ready = new byte[5];
        xpos_ready[0] = 0x0d;
        xpos_ready[1] = 0x1b;
        xpos_ready[2] = 0x24;
        // Each band starts with 0x0D and the position command at 60 units per inch: 0.5 inch gives
        // 30.
        xpos_ready[3] = (byte) (((int)(60 * xdata)) % 256);        //real print pixls
        xpos_ready[4] = (byte) (((int)(60 * xdata)) / 256);        //real print pixls

        // Holds an offset command that skips the blank columns at the left of a band.
        byte[] picPos = new byte[4];
        picPos[0] = 0x1b;
        picPos[1] = 0x5c;

        int posIndex = 0;
        int posIndex2 = 0;
        // One pass per 24-row band; for each column the three bytes a1, b1 and c1 hold rows 0–7,
        // 8–15 and 16–23 of the band.
        for (i = 0; i < solution_line; i++) {
            index = 0;
            boolean notAllZero = false;
            posIndex = 0;

            // pack each column of 24 pixel rows into three bytes, alpha high bit per pixel
            for (j = 0; j < WIDTH; j++) {
                // Row k of the band contributes the top bit of its pixel's alpha byte as bit
                // (7−k), so every row prints a dot from alpha 0x80 up.
                a1 = (pixels[i * 24 * WIDTH + 0 * WIDTH + j] >> 24 & 0x80) | (pixels[i * 24 * WIDTH + 1 * WIDTH + j] >> 25 & 0x40) | (pixels[i * 24 * WIDTH + 2 * WIDTH + j] >> 26 & 0x20) | (pixels[i * 24 * WIDTH + 3 * WIDTH + j] >> 27 & 0x10) | (pixels[i * 24 * WIDTH + 4 * WIDTH + j] >> 28 & 0x08) | (pixels[i * 24 * WIDTH + 5 * WIDTH + j] >> 29 & 0x04) | (pixels[i * 24 * WIDTH + 6 * WIDTH + j] >> 30 & 0x02) | (pixels[i * 24 * WIDTH + 7 * WIDTH + j] >> 31 & 0x01);
                solution_bytes[index++] = (byte) a1;

                b1 = (pixels[i * 24 * WIDTH + 8 * WIDTH + j] >> 24 & 0x80) | (pixels[i * 24 * WIDTH + 9 * WIDTH + j] >> 25 & 0x40) | (pixels[i * 24 * WIDTH + 10 * WIDTH + j] >> 26 & 0x20) | (pixels[i * 24 * WIDTH + 11 * WIDTH + j] >> 27 & 0x10) | (pixels[i * 24 * WIDTH + 12 * WIDTH + j] >> 28 & 0x08) | (pixels[i * 24 * WIDTH + 13 * WIDTH + j] >> 29 & 0x04) | (pixels[i * 24 * WIDTH + 14 * WIDTH + j] >> 30 & 0x02) | (pixels[i * 24 * WIDTH + 15 * WIDTH + j] >> 31 & 0x01);
                solution_bytes[index++] = (byte) b1;

                c1 = (pixels[i * 24 * WIDTH + 16 * WIDTH + j] >> 24 & 0x80) | (pixels[i * 24 * WIDTH + 17 * WIDTH + j] >> 25 & 0x40) | (pixels[i * 24 * WIDTH + 18 * WIDTH + j] >> 26 & 0x20) | (pixels[i * 24 * WIDTH + 19 * WIDTH + j] >> 27 & 0x10) | (pixels[i * 24 * WIDTH + 20 * WIDTH + j] >> 28 & 0x08) | (pixels[i * 24 * WIDTH + 21 * WIDTH + j] >> 29 & 0x04) | (pixels[i * 24 * WIDTH + 22 * WIDTH + j] >> 30 & 0x02) | (pixels[i * 24 * WIDTH + 23 * WIDTH + j] >> 31 & 0x01);
                solution_bytes[index++] = (byte) c1;

                // posIndex ends up just past the first column with any dot: for first column c it
                // is 3c + 3, so posIndex / 3 - 1 is c.
                if (!notAllZero)
                    if ((solution_bytes[index - 1] != 0) || (solution_bytes[index - 2] != 0) || (solution_bytes[index - 3] != 0)) {
                        notAllZero = true;
                        posIndex = index;
                    }
            }

            // Bands with no dots send nothing but the feed, so blank areas only move the paper.
            if (notAllZero) {
                Print_Send(xpos_ready);
                // A skip of more than 900 columns goes out in two commands, 900 (0x0384) first and
                // then the rest: 1000 columns sends 900 and then 100.
                if ((posIndex / 3 - 1) > 900) {
                    picPos[2] = (byte) (0x84);//132
                    picPos[3] = (byte) (0x03);
                    Print_Send(picPos);

                    picPos[2] = (byte) (((posIndex / 3 - 1) - 900) % 256);
                    picPos[3] = (byte) (((posIndex / 3 - 1) - 900) / 256);
                    Print_Send(picPos);
                } else {
                    // Otherwise the column count c goes out in one command, low byte first.
                    picPos[2] = (byte) ((posIndex / 3 - 1) % 256);
                    picPos[3] = (byte) ((posIndex / 3 - 1) / 256);
                    Print_Send(picPos);
                }

                // Scans back from the end for the last nonzero byte; its column, posIndex2 / 3, is
                // the last column with a dot.
                for (int jt = WIDTH * 3 - 1; jt > 0; jt--) {
                    if (solution_bytes[jt] != 0) {
                        posIndex2 = jt;
                        break;
                    } else {
                        posIndex2 = 0;
                    }
                }


                // When the first and last dotted columns are the same, only that column's three
                // bytes are sent.
                if ((posIndex2 / 3 + 1) == posIndex / 3) {   //only one column,the later column is zero
                    Print_Send(new byte[]{0x1b, 0x2a, 39, 1, 0, solution_bytes[posIndex - 3], solution_bytes[posIndex - 2], solution_bytes[posIndex - 1]});
                } else {
                    // w is the number of columns from the first dotted one to the last, inclusive:
                    // first column 10 and last 19 give 10 columns and 30 data bytes.
                    int w = (posIndex2 / 3 + 1) - (posIndex / 3) + 1;
                    byte[] solution_bytes2 = new byte[w * 3 + 5];

                    solution_bytes2[0] = 0x1b;
                    solution_bytes2[1] = 0x2a;
                    solution_bytes2[2] = 39;
                    solution_bytes2[3] = (byte) (w % 256);
                    solution_bytes2[4] = (byte) (w / 256);

                    // Copies those w columns starting at byte 3c, so blank columns on both sides
                    // are left out.
                    System.arraycopy(solution_bytes, posIndex - 3, solution_bytes2, 5, w * 3);
                    res = Print_Send(solution_bytes2);
                    if (!res)
                        return false;
                }
            }

            // Every band ends with a 24-unit feed, one band height, whether or not it had dots.
            res = Print_Send(feedline);
            if (!res)
                return false;
        }

        return true;
    }

    public boolean DSZPLPrintDrawImage(int x, int y, Bitmap bmp) {

        // Rotated by direction, then packed row by row, 8 pixels per byte, from the top bit of
        // each pixel's alpha, so only pixels with alpha of 0x80 or more print.
        bmp = createMatrixImage(bmp, 90 * direction);   //oritation

        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // Width is padded to a multiple of 8; getPixels below uses the padded width as stride, so
        // the padding columns stay 0 and print nothing.
        if (width % 8 != 0)
            width = (width / 8 + 1) * 8;
        byte[] picData = new byte[width * height / 8];

        int index = 0;
        System.out.println("图片解析中1");

        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, bmp.getWidth(), height);

        System.out.println();
        for (int i = 0; i < height; i++) {
            // Each step packs pixels j to j + 7 of row i, the leftmost in bit 7.
            for (int j = 0; j < bmp.getWidth(); j += 8)
                picData[index++] = (byte) ((pixels[i * width + j + 0] >> 24 & 0x80) | (pixels[i * width + j + 1] >> 25 & 0x40) | (pixels[i * width + j + 2] >> 26 & 0x20) | (pixels[i * width + j + 3] >> 27 & 0x10) | (pixels[i * width + j + 4] >> 28 & 0x08) | (pixels[i * width + j + 5] >> 29 & 0x04) | (pixels[i * width + j + 6] >> 30 & 0x02) | (pixels[i * width + j + 7] >> 31 & 0x01));
        }
        System.out.println("图片完成2");

        //send data
        int iBytesAll = height * width / 8;

        int iBytesPerRow = width / 8;

        // Downloads the packed image as the stored graphic R:LOGO.GRF with its total bytes and
        // bytes per row; the second string recalls it at x, y in dots, not inches, and asks for
        // one copy.
        String sendData1 = "~DGR:LOGO.GRF," + iBytesAll + "," + iBytesPerRow + ",";
        String sendData2 = "^FO" + x + "," + y + "^XGR:LOGO.GRF,1,1^FS^PQ1,0,1,Y";


        boolean res1 = Print_Send(cCException(sendData1));
        boolean res2 = true;
        try {
            res2 = Print_Send(Z64coder.encode(picData, 0, picData.length));
            // The data is encoded twice more only for these size logs.
            System.out.println("压缩前字节数:" + picData.length + ";压缩后字节数:" + Z64coder.encode(picData, 0, picData.length).length);
            System.out.println("压缩率：" + (double) (Z64coder.encode(picData, 0, picData.length).length) / picData.length);
        } catch (IOException e) {
            System.out.println(e.toString());
            res2 = false;
        }
        boolean res3 = Print_Send(cCException(sendData2));
        // & is used instead of &&, but all three sends have already happened, so the result is
        // just their combination.
        return res1 & res2 & res3;
    }

    public boolean mylog(String info) {
        // Appends to logdata.txt on external storage; many methods call this on entry and exit, so
        // each logged call opens and closes the file.
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/logdata.txt");
        try {
            // A log over 1 MB (1048576 bytes) is replaced by an empty file before writing.
            if (file.exists() && file.length() > 1024 * 1024) {
                file.delete();
                file.createNewFile();
                System.out.println(">1M delete");
            } else if (!file.exists())
                file.createNewFile();
        } catch (Exception e) {
            System.out.println(e.toString());
        }

        try {
            // Local streams, so the label file that DSZPLLabelPrintBegin keeps open in os and bos
            // stays open.
            OutputStream os = new FileOutputStream(file, true); // 建立一个可存取字节的档案
            BufferedOutputStream bos = new BufferedOutputStream(os);

            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "HH:mm:ss");
            // Each entry gets an HH:mm:ss time and "###" in front; the caller supplies any line
            // end.
            info = simpleDateFormat.format(date) + "###" + info;

            // Log text is encoded with mCharSet like printer text.
            byte[] bytes = cCException(info);
            bos.write(bytes); // 将这个字节写入档案

            bos.close();
            os.close();
            return true;
        } catch (Exception e) {
            System.out.println(e.toString());
            return false;
        }
    }

    public boolean DSZPLLabelPrintBegin() {
        // Starts a buffered label job: printdata.txt is deleted and reopened, and os and bos point
        // at it. The ...Ex methods then write ZPL into it, and DSZPLLabelPrintEnd sends the whole
        // file and deletes it.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + "printdata" + ".txt");
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
            os = new FileOutputStream(file); // 建立一个可存取字节的档案
            bos = new BufferedOutputStream(os);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

	public boolean DSZPLPrintDrawImageEx(int x, int y, Bitmap mBitmap) {
		// Like DSZPLPrintDrawImage but without rotation, and written into the label file through
		// bos instead of being sent; x and y are dots.
		int width = mBitmap.getWidth();
		int height = mBitmap.getHeight();

		if (width % 8 != 0) {
			width = (width / 8 + 1) * 8;
		}

		byte[] picData = new byte[width * height / 8];
		int index = 0;
		System.out.println("\u56fe\u7247\u89e3\u6790\u5f00\u59cb");
		int[] pixels = new int[width * height];
		// The stride is the padded width, so padding columns stay 0 and print nothing.
		mBitmap.getPixels(pixels, 0, width, 0, 0, mBitmap.getWidth(), height);
		System.out.println();
		// Packs eight pixels per byte, taking the top bit of each pixel's alpha
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < mBitmap.getWidth(); j += 8) {
				picData[index++] = (byte) ((pixels[i * width + j + 0] >> 24 & 0x80)
						| (pixels[i * width + j + 1] >> 25 & 0x40)
						| (pixels[i * width + j + 2] >> 26 & 0x20)
						| (pixels[i * width + j + 3] >> 27 & 0x10)
						| (pixels[i * width + j + 4] >> 28 & 0x08)
						| (pixels[i * width + j + 5] >> 29 & 0x04)
						| (pixels[i * width + j + 6] >> 30 & 0x02) | (pixels[i
						* width + j + 7] >> 31 & 0x01));
			}
		}
		System.out.println("\u56fe\u7247\u89e3\u6790\u5b8c\u6210");
		int iBytesAll = height * width / 8;
		int iBytesPerRow = width / 8;
		String sendData1 = "~DGR:LOGO.GRF," + iBytesAll + "," + iBytesPerRow
				+ ",";
		String sendData2 = "^FO" + x + "," + y
				+ "^XGR:LOGO.GRF,1,1^FS^PQ1,0,1,Y";
		try {
			// Writes the download header, the encoded data and the recall string; if bos is null
			// or a write fails, false is returned, and earlier parts may already be in the file.
			bos.write(cCException(sendData1));
			bos.write(Z64coder.encode(picData, 0, picData.length));
			bos.write(cCException(sendData2));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean DSZPLLabelStartEx() {
		try {
			// Needs the stream opened by DSZPLLabelPrintBegin; with a null bos this returns false.
			bos.write(cCException("^XA"));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean DSZPLLabelEndEx() {
		try {
			bos.write(cCException("^XZ"));
			return true;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return false;
	}

	public boolean DSZPLPrintCode128Ex(int darkness, double horizontal,
			double vertical, double height, int heightHumanRead,
			int widthHumanRead, boolean flagHumanRead, boolean posHumanRead,
			String content) {

		// Unlike generateCode128CMD, out-of-range values are refused: darkness must be 0 to 30,
		// position 0 to 32000 dots, human-readable sizes 10 to 32000 and bar height 1 to 32000
		// dots.
		String darknessText = null;
		if (darkness >= 0 && darkness <= 9) {
			darknessText = "0" + darkness;
		} else {
			if ((darkness >= 10) && (darkness <= 30)) {
				darknessText = darkness + "";
			} else {
				return false;
			}
		}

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

		// The human-readable font height and width are required here, not optional.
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

		// The field holds darkness, home position, print mode, origin, module width 2, font size
		// and then the Code 128 command with bar height and the two interpretation-line flags,
		// ending with the content; flagHumanRead and posHumanRead become Y or N.
		String senddata = "~SD" + darknessText + "^LH0,0^MMT" + "^FO" + xText
				+ "," + yText + "^BY2^A0," + heightText + "," + widthText
				+ "^BC," + barHeightText + "," + flagText + "," + posText
				+ ",N^FD" + content + "^FS";

		try {
			// Written to the label file, not sent; the printer only sees it when
			// DSZPLLabelPrintEnd runs.
			bos.write(cCException(senddata));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public int DSZPLLabelPrintEnd() {
		try {
			// Closing bos flushes the buffered label data into the file before it is read back; a
			// null stream is caught and the method still tries to read the file.
			bos.close();
			os.close();
			bos = null;
			os = null;

		} catch (Exception e) {
			e.printStackTrace();
		}

		File file = new File(Environment.getExternalStorageDirectory()
				+ "/printdata.txt");
		// Return codes: -1 no file, -2 file too big for an array, -3 an exception while reading or
		// sending, 0 a short read or a failed send, and 1 when everything was sent and the file
		// deleted.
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
			// Reads until the buffer is full or the stream ends; a short file leaves offset below
			// the length and gives 0.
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
				// Splits into 16 KB chunks and a remainder: 40000 bytes give 2 chunks of 16384 and
				// a last send of 7232 bytes. When the size is an exact multiple, the last send is
				// an empty array.
				int fenduan = buffer.length / 16 / 1024;
				int mode = buffer.length % (16 * 1024);
				bufSend = new byte[16 * 1024];
				byte[] bufSend2 = new byte[mode];
				int index = 0;
				for (int i = 0; i < fenduan; i++) {
					System.arraycopy(buffer, index, bufSend, 0, 16 * 1024);
					index += 16 * 1024;
					// bufSend is reused for every chunk; each copy overwrites it only after the
					// previous Print_Send has returned.
					res = Print_Send(bufSend);
					// A failed chunk returns 0 and leaves the file in place.
					if (!res) {
						return 0;
					}
				}

				System.arraycopy(buffer, index, bufSend2, 0, mode);
				res = Print_Send(bufSend2);
				if (!res) {
					return 0;
				}
				// The file is deleted only after every part was sent.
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
		// The Base64 text is turned into bytes with mCharSet before decoding.
		byte[] data = cCException(base64);
		return DSZPLPrintBase64(horizontal, vertical, data, paperWidth);
	}

	public boolean DSZPLPrintBase64(double horizontal, double vertical,
			byte[] base64, double paperWidth) {

		// Decoded with Android's Base64 DEFAULT flags into the bytes of an image file.
		byte[] printTextBytes = Base64.decode(base64,
				Base64.DEFAULT);
		// decodeByteArray returns null for bytes that are not an image, and DSZPLPrintImage then
		// fails on the null bitmap.
		Bitmap bitmap = BitmapFactory.decodeByteArray(printTextBytes, 0,
				printTextBytes.length);

		return DSZPLPrintImage(horizontal, vertical, bitmap, paperWidth);
	}

	public boolean DSZPLPrintImage(double horizontal, double vertical,
			Bitmap bitmap, double paperWidth) {
		// Position converts with mDPI; an image wider than the paper is scaled down keeping its
		// aspect ratio.
		int xpos = (int) (mDPI * horizontal);
		int ypos = (int) (mDPI * vertical);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		double paperW = mDPI * paperWidth;
		System.out.println("width=" + width + ";paperW=" + paperW);
		if (width > paperW) {
			float scale = (float) (paperW / width);
			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
					true);
			width = bitmap.getWidth();
			height = bitmap.getHeight();
		}

		// The copy is painted white and the bitmap drawn over it, so transparent areas become
		// white before thresholding.
		Bitmap outB = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(outB);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bitmap, 0, 0, null);

		// Only the width is padded, to whole bytes per row; the height is used as is.
		if (width % 8 != 0) {
			width = (width / 8 + 1) * 8;
		}

		byte[] picData = new byte[width * height / 8];
		int index = 0;
		System.out.println("\u56fe\u7247\u89e3\u6790\u4e2d1");
		int[] pixels = new int[width * height];
		Arrays.fill(pixels, Color.WHITE); // the padding columns read as white too
		// The stride is the padded width, so the padding columns keep the white from the fill.
		outB.getPixels(pixels, 0, width, 0, 0, outB.getWidth(), height);
		System.out.println();
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < outB.getWidth(); j += 8) {
				// A bit is set, printing a dot, when the weighted value of the pixel's red, green
				// and blue bytes is below picThreshold. The weights add to 1.0, so a gray of 127
				// prints and 128 does not.
				picData[index++] = (byte) ((((pixels[i * width + j + 0] >> 16 & 0xff)
						* (0.3)
						+ (pixels[i * width + j + 0] >> 8 & 0xff) * (0.59) + (pixels[i
						* width + j + 0] & 0xff)
						* (0.11)) < picThreshold ? 0x80 : 0x00)
						| (((pixels[i * width + j + 1] >> 16 & 0xff) * (0.3)
								+ (pixels[i * width + j + 1] >> 8 & 0xff) * (0.59) + (pixels[i
								* width + j + 1] & 0xff)
								* (0.11)) < picThreshold ? 0x40 : 0x00)
						| (((pixels[i * width + j + 2] >> 16 & 0xff) * (0.3)
								+ (pixels[i * width + j + 2] >> 8 & 0xff) * (0.59) + (pixels[i
								* width + j + 2] & 0xff)
								* (0.11)) < picThreshold ? 0x20 : 0x00)
						| (((pixels[i * width + j + 3] >> 16 & 0xff) * (0.3)
								+ (pixels[i * width + j + 3] >> 8 & 0xff) * (0.59) + (pixels[i
								* width + j + 3] & 0xff)
								* (0.11)) < picThreshold ? 0x10 : 0x00)
						| (((pixels[i * width + j + 4] >> 16 & 0xff) * (0.3)
								+ (pixels[i * width + j + 4] >> 8 & 0xff) * (0.59) + (pixels[i
								* width + j + 4] & 0xff)
								* (0.11)) < picThreshold ? 0x08 : 0x00)
						| (((pixels[i * width + j + 5] >> 16 & 0xff) * (0.3)
								+ (pixels[i * width + j + 5] >> 8 & 0xff) * (0.59) + (pixels[i
								* width + j + 5] & 0xff)
								* (0.11)) < picThreshold ? 0x04 : 0x00)
						| (((pixels[i * width + j + 6] >> 16 & 0xff) * (0.3)
								+ (pixels[i * width + j + 6] >> 8 & 0xff) * (0.59) + (pixels[i
								* width + j + 6] & 0xff)
								* (0.11)) < picThreshold ? 0x02 : 0x00) | (((pixels[i
						* width + j + 7] >> 16 & 0xff) * (0.3)
						+ (pixels[i * width + j + 7] >> 8 & 0xff) * (0.59) + (pixels[i
						* width + j + 7] & 0xff)
						* (0.11)) < picThreshold ? 0x01 : 0x00));
			}
		}
		System.out.println("\u56fe\u7247\u5b8c\u62102");
		int iBytesAll = height * width / 8;
		int iBytesPerRow = width / 8;
		String sendData1 = "~DGR:LOGO.GRF," + iBytesAll + "," + iBytesPerRow
				+ ",";
		String sendData2 = "^FO" + xpos + "," + ypos
				+ "^XGR:LOGO.GRF,1,1^FS^PQ1,0,1,Y";

		// Header, Z64coder data and recall string go out as three sends; the result is true only
		// if all three succeeded.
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

	public double DSZPLPrintTextMultiLine(double horizontal, double vertical,
			int inumPerRow, Typeface fontface, int fontsize, int alignmode,
			String text) {
		// Draws text in rows of inumPerRow characters, sends it as one hex-encoded graphic and
		// returns the height used in inches, or 0 for a bad position or failed send. inumPerRow
		// must be at least 1.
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
		// Each character is given fontsize pixels of width, and rows are fontsize high plus 5
		// pixels overall: 25 characters at 10 per row and size 24 give 3 rows in a 240 × 77
		// bitmap.
		int width = inumPerRow * fontsize;
		int height = 0;
		int rowNum = 0;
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
		// A null typeface uses the default one.
		if (fontface == null) {
			paint.setTypeface(Typeface.DEFAULT);
		} else {
			paint.setTypeface(fontface);
		}

		String strtemp = "";
		// Rows hold exactly inumPerRow characters except the last, which takes the rest.
		for (int i = 0; i < rowNum; i++) {
			if (i == (rowNum - 1)) {
				strtemp = text.substring(i * inumPerRow);
				if (alignmode == 0) {
					canvas.drawText(strtemp, 0, fontsize + i * fontsize, paint);
				} else {
					if (strtemp.length() == inumPerRow) {
						canvas.drawText(strtemp, 0, fontsize + i * fontsize,
								paint);
					} else {
						// Center the shorter last row
						int yushu = inumPerRow - strtemp.length();
						int xpos;
						// The free space on a shorter last row, counted in characters, is split
						// evenly with half a character more for an odd count: 5 free characters at
						// size 24 start the text at 2 × 24 + 12 = 60 pixels.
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

		// Width is padded to whole bytes; padding columns in the last byte are never read from the
		// bitmap.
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
				// Only the last byte of a row needs the bounds test, since earlier bytes lie
				// wholly inside the bitmap.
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
					gray = ((bitmap.getPixel(j, i) == 0 ? 0 : 1) << 7)
							| ((bitmap.getPixel(j + 1, i) == 0 ? 0 : 1) << 6)
							| ((bitmap.getPixel(j + 2, i) == 0 ? 0 : 1) << 5)
							| ((bitmap.getPixel(j + 3, i) == 0 ? 0 : 1) << 4)
							| ((bitmap.getPixel(j + 4, i) == 0 ? 0 : 1) << 3)
							| ((bitmap.getPixel(j + 5, i) == 0 ? 0 : 1) << 2)
							| ((bitmap.getPixel(j + 6, i) == 0 ? 0 : 1) << 1)
							| (bitmap.getPixel(j + 7, i) == 0 ? 0 : 1);
				}
				// Each byte is written as two lower-case hex digits, so 5 becomes "05" and 171
				// becomes "ab".
				if (gray < 16) {
					picData.append("0").append(
							Integer.toHexString(gray & 0xff));
				} else {
					picData.append(Integer.toHexString(gray & 0xff));
				}
			}
		}

		int iBytesAll = height * width / 8;
		int iBytesPerRow = width / 8;
		// Download, data and recall go out in one string; unlike the other ZPL image routines the
		// data is hex text rather than Z64coder output.
		String sendData = "~DGR:LOGO.GRF," + iBytesAll + "," + iBytesPerRow
				+ "," + picData + "^FO" + iXPos + "," + iYPos
				+ "^XGR:LOGO.GRF,1,1^FS^PQ1,0,1,Y";

		boolean res = Print_Send(cCException(sendData));
		// At 203 dpi the 77-pixel example returns about 0.379 inch, so the caller can place the
		// next item below it.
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
			// Text width is estimated as 2 mm per character, converted to inches, without using
			// the font size: 10 characters give about 0.787 inch, so in a 2 inch cell at x 1 the
			// text starts near x 1.606.
			double len = text.length() * 2 / 25.4;

			// For direction 0 or 2 the text is centered along x and moved 0.01 inch down; for 1 or
			// 3 it is centered along y and moved 0.01 inch right.
			if ((direction == 0) || (direction == 2)) {

				cellHorizontal = (CellWidth - len) / 2 + cellHorizontal;
				vertical = vertical + 0.01;
			} else {
				cellHorizontal = cellHorizontal + 0.01;
				vertical = (CellWidth - len) / 2 + vertical;
			}

			// The adjusted positions are checked here because centering moves text left of the
			// cell, even below 0, when it is wider than the cell.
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
			// The text is drawn and sent as an image by DSZPLPrintTextLine, which rotates the
			// bitmap by direction.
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
				vertical = vertical + 0.01;
			} else {
				cellHorizontal = cellHorizontal + 0.01;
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
			// PrintText with index 2 and 3 only sends the label start and end, so its other
			// arguments do not matter here.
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
				// Index 2 opens the label and also sets the print width to 1000 dots with ^PW.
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
		// The block width converts to dots with mDPI: 2 inches at 203 dpi with 3 rows sends
		// ^FB406,3.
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
		// ^POI turns the label output upside down and ^PON sets it back to normal.
		if (upsideDown)
			return Print_Send(cCException("^POI"));
		else
			return Print_Send(cCException("^PON"));
	}


    public  String zplData = "";

    /**
     * 上下颠倒打印(ZPL)
     * @return TF
     */
    public boolean DSZPLUpSideDown()
    {
        zplData += "";

        return Print_Send("".getBytes());
    }

    /**
     * 黑底白字打印(ZPL)
     * @param font_x 文字x坐标inch
     * @param font_y
     * @param size 字体高
     * @param data
     * @param black_w	黑色区域宽
     * @param black_h	黑色区域高
     */
    public boolean DSZPLprintWhite(double font_x,double font_y,double size,String data,double black_w,double black_h)
    {
        // Values are scaled to dots at a fixed 203 and stay doubles, so the text holds decimals
        // such as 203.0.
        font_x*=203;
        font_y*=203;
        black_w*=203;
        black_h*=203;
        size*=203;

        String second = ""+font_x+","+font_y;
        String third = ""+black_w+","+black_h+","+black_h+"";
        // The text's y is centered in the black box: a 0.5 inch box with a 0.2 inch font puts it
        // about 30.45 dots below font_y.
        String fouth = ""+font_x+","+(font_y+(black_h-size)/2 )+"";
        // Font height and width are 1.1 times the size, also with decimals.
        String fifth = ""+size*1.1+","+size*1.1+"";
        String seventh = ""+data+"";
        String all = second+third+fouth+fifth+seventh;
        // Sent as plain text through DSPrintData, so on Bluetooth and WiFi it is encoded with
        // mCharSet.
        boolean printed = DSPrintData(all, false);

        return printed;
    }

    /**
     * 黑底白字打印
     * @param font_x
     * @param font_y
     * @param size
     * @param data
     * @param black_w
     * @param black_h
     */
    public boolean DSprintWhite(double font_x,double font_y,double size,String data,double black_w,double black_h)
    {
        font_x*=203;
        font_y*=203;
        black_w*=203;
        black_h*=203;
        size*=203;

        String second = ""+font_x+","+font_y;
        String third = ""+black_w+","+black_h+","+black_h+"";
        String fouth = ""+font_x+","+(font_y+(black_h-size)/2 )+"";
        // This variant truncates the font size to whole dots, while positions and box sizes keep
        // their decimals.
        String fifth = ""+(int)size+","+(int)size+"";
        String sixth = ""+black_w+"";
        String seventh = ""+data+"";
        String all = second+third+fouth+fifth+sixth+seventh;
        boolean printed = DSPrintData(all, false);

        return printed;
    }


    /**
     * zpl语言打印Bitmap，RGB三色都小于阈值的点打印为黑
     * @param horizontal 打印的x坐标	inch
     * @param vertical 打印的y坐标 inch
     * @param bitmap 打印的图片bitmap
     * @param paperWidth 纸宽inch
     * @return TF
     */
    public boolean DSZPLPrintImageWhite(double horizontal,double vertical,Bitmap bitmap,double paperWidth)
    {
        // Uses a fixed 203 dpi rather than mDPI, and pads both width and height to multiples of 8
        // before packing.
        int xpos = (int)(horizontal*203);
        int ypos = (int)(vertical*203);
        int width=bitmap.getWidth();//得到图片的宽，高
        int height=bitmap.getHeight();

        double paperW = paperWidth*203;

        // A bitmap wider than the paper is scaled down with its aspect ratio kept.
        if(width > paperW)
        {
            float scale = (float) (paperW/width);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            width=bitmap.getWidth();
            height=bitmap.getHeight();
        }

        //宽高补齐为8的倍数
        if(width%8 != 0)
        {
            width = (width/8+1)*8 ;
        }

        if(height%8 != 0)
        {
            height = (height/8+1)*8 ;
        }


        System.out.println("");
        // loadcolor draws the image on white at the padded size, so the added rows and columns are
        // white and print nothing.
        byte[] picData = loadcolor(height,width,bitmap);

        System.out.println("");
        int iBytesAll = height * width / 8 ;
        int iBytesPerRow = width / 8 ;
        String sendData1 = iBytesAll+","+iBytesPerRow+",";
        String sendData2 = xpos+","+ypos+"";

        // The header strings use String.getBytes() with the platform charset, not mCharSet.
        boolean res1 = Print_Send(sendData1.getBytes());
        boolean res2 = false;
        try {
            res2 = Print_Send(Z64coder.encode(picData, 0, picData.length));
        } catch (IOException e) {
            System.out.println(""+e.toString());
            res2 = false;
        }
        boolean res3 = Print_Send(sendData2.getBytes());
        if(res1&&res2&&res3)
            return true;
        return false;

    }

    //把图片画到白色背景上，每8点合成一个字节
    private byte[] loadcolor(int height,int width,Bitmap bm)
    {
        // A white canvas of the padded size, with the bitmap drawn at the top left.
        Bitmap outB = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas( outB );
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bm, 0, 0, null);

        byte[] picData = new byte[width * height / 8];
        byte[] temp_b = new byte[8];
        int index = 0 ;
        int temp_index = 0;

        // Gray values cover the full padded width and height, so every index [i][j] used below is
        // inside the array.
        int[][] imageGray = getImageGray(outB,outB.getWidth(),height);
        for(int i=0;i<height;i++)
        {
            for(int j=0;j<outB.getWidth();j++)
            {
                temp_b[temp_index] = (byte) imageGray[i][j];
                temp_index++;

                if((j+1)%8 == 0 || j+1 == outB.getWidth() )
                {
                    byte value = 0;
                    for(int x=0;x<8;x++)
                    {
                        if(temp_b[x] == 1)
                            value += (1<<(7-x))&0xFF;
                    }
                    picData[index] = value;
                    index++;
                    temp_index = 0;
                }
            }
        }
        return picData;
    }

    //RGB三色都小于阈值为1，否则为0
    private int[][] getImageGray(Bitmap colmap,int width,int height)
    {
        int col,r,g,b;
        int[][] gray_array = new int[height][width];
        for(int i=0;i<height;i++)
        {
            for(int j=0;j<width;j++)
            {
                col=colmap.getPixel(j, i);
                r = ((col   &   0x00FF0000 )   >>   16);
                g = ((col   &   0x0000FF00 )   >>   8);
                b = (  col   &  0x000000FF );
                gray_array[i][j] = (r<picThreshold && b<picThreshold && g<picThreshold) ? 1 : 0;
            }
        }
        return gray_array;
    }



    public String DSGetFWVer()
    {
        Print_Send(new byte[]{});

        return "";
    }
}
