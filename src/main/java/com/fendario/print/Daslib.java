/*
 * Wraps Android's UsbManager and UsbDeviceConnection calls for listing devices, asking permission,
 * opening a device, claiming interfaces and running transfers. A PendingIntent built once in the
 * constructor carries each permission answer back as a USB_PERMISSION broadcast. getPrinterID runs
 * a fixed sequence of zero-length writes and bulk reads: a short first read, a 6-byte header whose
 * last byte gives the body length, then the body.
 */
package com.fendario.print;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.HashMap;

public class Daslib {

  /**
   * This is the action of the permission broadcast, so a receiver has to filter on this same
   * string to see the answer.
   */
  public final static String USB_PERMISSION ="com.android.example.USB_PERMISSION";

  public final static String USB_STATE ="android.hardware.usb.action.USB_STATE";
  public final static String USB_CONNECTED ="connected";
  
  private UsbManager usbManager;
  private Context mContext = null;

    private PendingIntent pendingIntent; 


	public Daslib(Context context) {
	    super();
	    mContext=context;
	    usbManager = (UsbManager)mContext.getSystemService(Context.USB_SERVICE);
        // Request code 0 and flags 0. Created once and reused for every permission request.
        pendingIntent=PendingIntent.getBroadcast(mContext, 0, 
                                   new Intent(USB_PERMISSION), 0);
	    }
	 // 获取USB设备列表
	 public HashMap<String, UsbDevice> getMap() {

	    return usbManager.getDeviceList();
	 }
	 // 获取Device的VenderId
	 public int getVenderId(UsbDevice device) {

	    return device.getVendorId();
	 }
     public int getDeviceId(UsbDevice device) {

        return device.getDeviceId();
     }
     public boolean haspermission(UsbDevice device){

       return usbManager.hasPermission(device);
     }
     /**
      * Returns true in both branches. When permission is missing, the request is only sent and the
      * answer arrives later through the broadcast, so true does not mean the permission was
      * granted.
      */
     public boolean getPermission(UsbDevice device) {
       if(usbManager.hasPermission(device))
    	   return true;
       else	{//has no permission.send the request. 
    	   usbManager.requestPermission(device,pendingIntent);
    	   return true;
       }
    }
	 //打开USB Device
	 public UsbDeviceConnection openusbDevice(UsbDevice device) {

	    return usbManager.openDevice(device);
	 }

	 //获取USB 接口
	 public UsbInterface getmyInterface(UsbDevice device, int no) {

	    return device.getInterface(no);

	 }

	 //获取USB端点
	 public UsbEndpoint getmyEndpoint(UsbInterface mInterface, int number) {

	    return mInterface.getEndpoint(number);

	 }
     public int getmyEndpointNum(UsbInterface mInterface) {

        return mInterface.getEndpointCount();

     }
	 //独占模式声明USB接口
	 public boolean claimMyInterface(UsbDeviceConnection conn , UsbInterface mInterface) {

	    // force=true lets the claim detach a kernel driver that is already bound to the interface.
	    return conn.claimInterface(mInterface, true);

	 }

	 //释放接口
	 public boolean releaseMyInterface(UsbDeviceConnection conn , UsbInterface mInterface) {

	    return conn.releaseInterface(mInterface);

	 }

	 //进行数据传输

	 public int mybulkTransfer(UsbDeviceConnection conn ,UsbEndpoint endpoint  , byte[] buffer ,int len ,int timeout) {

	    return  conn.bulkTransfer(endpoint, buffer , len , timeout);
	 }
	 public int mycontrolTransfer(UsbDeviceConnection conn ,int requestType,int request,int value,int index, byte[] buffer,
			 int length,int timeout)
	 {
		 return  conn.controlTransfer(requestType, request,value,index,buffer,length,timeout);
		 
	 }
  public byte[] getPrinterID(UsbDeviceConnection conn , UsbEndpoint usbep , UsbEndpoint usbsendep)
  {
  	  byte[] data = new byte[0];
  	  int res;
      // Every step starts with a zero-length write on the send endpoint, and every transfer has a
      // 3000 ms timeout.
      res = conn.bulkTransfer(usbsendep, data, data.length, 3000); // GET PRINTER ID STEP 1
      byte[] receive = new byte[10];
	  res = conn.bulkTransfer(usbep, receive, receive.length, 3000);
	  // Only a positive first read continues the exchange. Otherwise res is compared with the
	  // 10-byte buffer below.
	  if (res>0) {
		  data = new byte[0];
	      res = conn.bulkTransfer(usbsendep, data, data.length, 3000); // GET PRINTER ID STEP 2
		  receive = new byte[6];
		  try {
			  Thread.sleep(60);
		  } catch (InterruptedException e) {
			  e.printStackTrace();
		  } // 有些打印机需要这个Delay。加上兼容性更好些
	      res = conn.bulkTransfer(usbep, receive, receive.length, 3000);
		  // 最后一个字节为后续数据长度
		  receive = new byte[receive[receive.length-1] & 0xff];
		  try {
			  Thread.sleep(60);
		  } catch (InterruptedException e) {
			  e.printStackTrace();
		  } // 有些打印机需要这个Delay。加上兼容性更好些
	      res = conn.bulkTransfer(usbep, receive, receive.length, 3000);
		  
		  
	  }
      data = new byte[0];
      // This closing zero-length write is sent whether or not the exchange got past the first
      // read.
      conn.bulkTransfer(usbsendep, data, data.length, 3000); // exit GET PRINTER ID
	      
      // res holds the last read's count, so only a read that filled the final buffer is returned.
      if(res ==receive.length)
	    	  return receive;
	  return null;
  }
}
