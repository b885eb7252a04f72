/*
 * Controls the device's Wi-Fi radio through WifiManager (on/off, scans, saved networks, a Wi-Fi
 * lock) and runs a TCP-style link to an "ip:port" target through native methods from the DSComm
 * library. WIFILink stores the target and starts a thread that parses it, reports progress to the
 * caller's Handler as message 1 with a "READDATE" string, opens the port natively, takes the
 * streams from getO/getI, then keeps reading into the shared buffer and count fields. The request
 * methods zero that buffer, send through WFSend, and poll count every 100 ms until the reader
 * thread fills it. WIFIClose tears the link down, and mylog appends trace text to logdata.txt only
 * when that file already exists.
 */
package com.fendario.print;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;

public class WifiAdmin {
	//定义wifimanager对象，获取wifiinfo对象，创建wifilock对象
	private WifiManager mWifiManager;
	private WifiInfo mWifiInfo;
	private List<ScanResult> listResult;
	private ScanResult mScanResult;
	/**
	 * Null until creatWifiLock runs; acquireWifiLock and releaseWifiLock depend on it.
	 */
	WifiManager.WifiLock mWifiLock;
	
	/**
	 * Static, so it is shared by every instance: the uppercase hex of the whole 256-byte buffer
	 * after the latest successful read, 512 characters whatever count was.
	 */
	public static String readMessage ;
	
	private List<WifiConfiguration> mWifiConfiguration;
	/**
	 * Rebuilt on each getScanResult call so earlier results are not carried over.
	 */
	private StringBuffer mStringBuffer = new StringBuffer();
	//目标地址，格式为 ip:port
	private static String ipaddress=null;
    /**
     * Static and shared across instances: set from the native connected state after opening,
     * cleared by WIFIClose or a failed open, and checked by the reader loop and WFSend.
     */
    private static boolean isConnecting =false;	
    private Socket mSocketClient = null;
	private Thread mThreadClient = null;
	/**
	 * Status text from the link thread; ReadStat returns it only when the native state is 1 or 6.
	 */
	private String recvMessageClient="";
	private OutputStream ops=null;
	//收到以"2"开头的数据时置位
	public boolean flag = false;
	/**
	 * Passed to openWifiport on each link; set it with setTimeOut before calling WIFILink.
	 */
	private int timeout=10000;
	/**
	 * Receive area shared between the reader thread, which writes each read at index 0, and the
	 * request methods, which zero it before sending and read it back afterwards.
	 */
	byte[] buffer = new byte[256];
	/**
	 * Byte count of the last read; the request methods reset it to 0 and treat any positive value
	 * as "reply arrived".
	 */
	int count=0;

	// InputSteam
	private InputStream is=null;
	
	static {
        // Loaded once when the class is initialised; the native methods below resolve against it.
        System.loadLibrary("DSComm");
    }
		
	private native void openWifiport(Socket mSocketClient, String ipaddress,int  port,int timeout,OutputStream ops,InputStream is,Handler mHandler,byte[] buffer, int count);
	private native boolean getConnectedState();
	private native int getNstate();
	private native void setClose();
	private native OutputStream getO();
	private native InputStream getI();	
	
	/**
	 * Each byte is masked to 0–255 and padded to two uppercase digits, e.g. {0x0A, (byte)0xFF}
	 * gives "0AFF".
	 */
	private String bytes2HexString(byte[] b) {
		String ret = "";
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			ret += hex.toUpperCase();
		}
		return ret;
	} 
	
	private final Handler mHandler;
			

	public void setTimeOut(int arg)
	{
		timeout =arg;
	}	
	
	public int readMessageLength()
	{
		return  readMessage.length();
	}	
	
	/**
	 * The native state is turned into text; for 1 or 6 the caller gets the thread's last status
	 * text, otherwise the state number itself, e.g. "3".
	 */
	public String ReadStat()
	{
		mylog("	Enter WifiAdmin.ReadStat()\r\n");
		
		String s = getNstate()+"";
		if(s.equals("1") || s.equals("6"))
		{
			mylog("	WifiAdmin.ReadStat() returned:"+recvMessageClient+"\r\n");
			return recvMessageClient;
		}
		else
		{
			mylog("	WifiAdmin.ReadStat() returned:"+getNstate()+"\r\n");
			return getNstate()+"";
		}
	}	

	/**
	 * Connection info is captured once here; getNetworkId, getIPAddress, getMacAddress and the
	 * like keep using it until connect() refreshes it or disconnectWifi clears it.
	 */
	public WifiAdmin(Context context,Handler message){
		// 取得WifiManager对象
		mylog("	Get a WifiAdmin instance"+"\r\n");
		mWifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		mWifiInfo = mWifiManager.getConnectionInfo();
		mHandler = message;
	}


	//打开wifi
	public void WFOpen(){
		mylog("	Enter WifiAdmin.WFOpen()"+"\r\n");
		if(!mWifiManager.isWifiEnabled()){
			mWifiManager.setWifiEnabled(true);
		}

	}

	//关闭wifi
	public void WFClose(){
		mylog("	Enter WifiAdmin.WFClose()"+"\r\n");
		// The socket link is closed before the radio is switched off.
		WIFIClose();
		if(mWifiManager.isWifiEnabled())
			mWifiManager.setWifiEnabled(false);
	}

	//检查wifi状态
	public int WFStat(){
		// Returns one of WifiManager's WIFI_STATE_* constants.
		return mWifiManager.getWifiState();
	}

	//定义一个wifilock
	public void creatWifiLock(){
		mWifiLock = mWifiManager.createWifiLock("Test");
	}

	public void scan() {
		// The scan runs asynchronously, so the results read straight after it come from the most
		// recent scan the system has completed.
		mWifiManager.startScan();
		listResult = mWifiManager.getScanResults();
		if(listResult != null) {
			Log.i("WifiAdmin", "when this area have wifi，please check sacn result");
		} else {
			Log.i("WifiAdmin", "when this area no wifi");
		}
	}

	//得到扫描结果
	public String getScanResult(){
		if(mStringBuffer != null) {
			mStringBuffer = new StringBuffer();
		}
		scan();
		listResult = mWifiManager.getScanResults();

		if(listResult != null) {
			for(int i = 0; i < listResult.size(); i++) {
				// ScanResult此类表示从wifi的接触来的结果被发现访问点的描述。
				mScanResult = listResult.get(i);
				// Each access point becomes a numbered entry such as "1
				// :SSID->BSSID->caps->2437->-55->0", with a blank line between entries.
				mStringBuffer = mStringBuffer.append("").append(i+1).append(" :")
						//得到网络的名称
						.append(mScanResult.SSID)
						.append("->").append(mScanResult.BSSID)
						//得到wifi网络的功能
						.append("->").append(mScanResult.capabilities)
						//获得的frequency的网络当前信道的中心频率
						.append("->").append(mScanResult.frequency)
						//获得网络的level
						.append("->").append(mScanResult.level)
						//获得显示内容
						.append("->").append(mScanResult.describeContents())
						.append("\n\n");
			}
		}
		Log.i("WifiAdmin", mStringBuffer.toString());
		return mStringBuffer.toString();
	}
	public void connect(){
		mWifiInfo = mWifiManager.getConnectionInfo();
	}


	public void disconnectWifi(){
		// With no cached info the network id falls back to 0; mWifiInfo is then cleared so the
		// getters return 0 or "NULL" until connect() is called.
		int netId = getNetworkId();
		mWifiManager.disableNetwork(netId);
		mWifiManager.disconnect();
		mWifiInfo = null;
	}

	public void checkNetWorkState(){
		if(mWifiInfo != null){
			Log.i("WifiAdmin", "network normal");
		} else {
			Log.i("WifiAdmin", "network disconnect");
		}
	}

	public int getNetworkId() {
		return (mWifiInfo == null) ? 0 : mWifiInfo.getNetworkId();
	}
	public int getIPAddress() {
		return (mWifiInfo == null) ? 0 : mWifiInfo.getIpAddress();
	}
	public void acquireWifiLock() {
		mWifiLock.acquire();
	}
	public void releaseWifiLock() {
		// 判断时候锁定
		if (mWifiLock.isHeld()) {
			mWifiLock.release();
		}
	}

	public List<WifiConfiguration> getConfiguration(){
		return mWifiConfiguration;
	}
	public void connectConfiguration(int index){
		// The saved-network list is re-read on each call and kept for getConfiguration; only
		// indexes at or above its size are rejected.
		mWifiConfiguration = mWifiManager.getConfiguredNetworks();
		// 索引超出配置好的网络索引返回
		if(index >= mWifiConfiguration.size()){
			return;
		}
		// 连接配置好的指定ID的网络
		mWifiManager.enableNetwork(mWifiConfiguration.get(index).networkId,
				true);
	}
	public String getMacAddress() {
		return (mWifiInfo == null) ? "NULL" : mWifiInfo.getMacAddress();
	}

	public String getBSSID() {
		return (mWifiInfo == null) ? "NULL" : mWifiInfo.getBSSID();
	}
	public String getWifiInfo() {
		return (mWifiInfo == null) ? "NULL" : mWifiInfo.toString();
	}
	//添加一个网络并连接
	public int addNetwork(WifiConfiguration wcg) {
		int wcgID = mWifiManager.addNetwork(wcg);
		// The new id is enabled with disableOthers set to true, so the other saved networks are
		// not tried while it is connecting.
		mWifiManager.enableNetwork(wcgID, true);
		return wcgID;
	}

	 public void WIFILink(String ipaString)
	  {
		mylog("	Enter WifiAdmin.WIFILink(String ipaString) and param="+ipaString+"\r\n");
		// Stored in a static field that the link thread reads when it starts.
		ipaddress = ipaString;
		mThreadClient = new Thread(mRunnable);
		mThreadClient.start();	    
	  }
	 
	public boolean WIFIState()
	{
		mylog("	Enter WifiAdmin.WIFIState()"+"\r\n");
		boolean res=getConnectedState();
		mylog("	WifiAdmin.WIFIState() returned:"+res+"\r\n");
		return res;
	}

	
	public void WIFIClose()
	{
		mylog("	Enter WifiAdmin.WIFIClose()"+"\r\n");
		try{
				// Output stream, input stream, then socket: an IOException partway through skips
				// the remaining closes and leaves isConnecting unchanged, but setClose and the
				// thread interrupt below still run.
				if(null!=ops)
				{
					mylog("");
					ops.close();
					ops = null;
					mylog("");
				}
				if(null!=is)
				{
					mylog("");
					is.close();
					is=null;
					mylog("");
				}

				if(null!=mSocketClient)
				{
					mylog("");
					mSocketClient.close();
					mSocketClient = null;
					mylog("");
				}
				isConnecting = false;
			} catch (IOException e) {
			e.printStackTrace();
			mylog(""+e.toString()+"\r\n");
		
		}
		setClose();
	  if (null!=mThreadClient)
	  {
		  mylog("");
		  // Interrupting does not unblock a socket read; the reader loop ends when it sees
		  // isConnecting false or a read fails with "Socket closed".
		  mThreadClient.interrupt();
		  mThreadClient=null;
		  mylog("");
	  }
	  
	  mylog("	Out WifiAdmin.WIFIClose()"+"\r\n");
	  
	}
	
	
	private Runnable mRunnable = new Runnable(){
		@Override
		public void run(){	
			String msgText = ipaddress; 
		     
		    int start = msgText.indexOf(":");
		    // Status codes sent to the handler: "1" for an empty target, " 1" (with a leading
		    // space) for a malformed one, "0" just before opening, and "3" plus the exception text
		    // if opening fails.
		    if (msgText.length() <= 0) {
		    	recvMessageClient="1";
		    	isConnecting = false;	                  	              	           
		          Message msg = mHandler.obtainMessage(1);
		          Bundle b = new Bundle();                              
		          b.putString("READDATE",recvMessageClient);
		          msg.setData(b);// 装载数据
		          mHandler.sendMessage(msg);  
		          mylog("");
		          return;
		    }else if(-1 == start || start + 1 >= msgText.length()) {
		    	recvMessageClient=" 1";
		          Message msg = mHandler.obtainMessage(1);                     
		          //装载数据
		          Bundle b = new Bundle();                              
		          b.putString("READDATE",recvMessageClient);
		          msg.setData(b);// 装载数据
		          mHandler.sendMessage(msg);  
		          isConnecting = false;	                  	              	           
		          
		          mylog("");
		          return;
		    }

		    String sIP = msgText.substring(0, start);
		    String sPort = msgText.substring(start+1);
		        try {
		            // A non-numeric port throws NumberFormatException, which the catch below
		            // reports with status "3".
		            int port = Integer.parseInt(sPort);
		            Log.d("",sIP+":"+port);
		        	mylog("");
		            mSocketClient = new Socket();
		            mSocketClient.setSendBufferSize(1000);
		            mSocketClient.setReceiveBufferSize(1000);
		            
		            byte[] bytedata= new byte[24];
		            // Math.random() is below 1, so this value ranges from 0 to 65534; the native
		            // call receives it together with the 24-byte array.
		            int intdata =(int)(Math.random()*65535);
		            
		            recvMessageClient="0";
		            Message msg = mHandler.obtainMessage(1);
		            Bundle b = new Bundle();                              
		            b.putString("READDATE",recvMessageClient);
		            msg.setData(b);// 装载数据
		            mHandler.sendMessage(msg);
		  
		            openWifiport( mSocketClient, sIP, port, timeout, ops,  is, mHandler,bytedata,  intdata);
		            // Whatever ops and is held before are replaced with the streams the native
		            // layer now provides.
		            ops = getO();
		            is = getI();
		            // If the native side reports no connection, the read loop below is skipped and
		            // the thread ends.
		            isConnecting = getConnectedState();
		            mylog("");
		        } catch (Exception e) {
		        	mylog("			"+"连接发生异常："+e.toString()+"\r\n");
		        	recvMessageClient="3"+e.toString()+"\n";
		        	isConnecting = false;	                  	              	           
		            Message msg = mHandler.obtainMessage(1);
		       
		            Bundle b = new Bundle();                              
		            b.putString("READDATE",recvMessageClient);
		            msg.setData(b);// 装载数据
		            mHandler.sendMessage(msg);                                         

		            return;
		        }

		   
		    while(isConnecting)//连续读取数据
		    {                   
		        try {
		        	// Each read overwrites the buffer from index 0, which is why the request
		        	// methods zero it first and watch count.
		        	count =is.read(buffer);
		        	
		        	if(count>0)
		            {
		            	System.out.println("读到字节数："+count);
		            	mylog("			"+"数据读取成功，读到"+count+""+"\r\n");
			            	readMessage = bytes2HexString(buffer);
			            	// The hex text starts with "2" exactly when the first byte lies
			            	// between 0x20 and 0x2F.
			            	if(readMessage.regionMatches(0, "2", 0, 1))
			            	{
			            		flag = true;
			            		System.out.println(""+readMessage+"");
			            	}
		            }else if(count<0)//对方已关闭连接
		            {
		            	// A negative count means end of stream, so the thread stops; a zero count
		            	// just loops again.
		            	break;
		            }else
		            {
		            	mylog("");
		            }             

		        } catch (Exception e) {
		        	mylog("			"+"数据读取发生异常:"+e.toString()+"\r\n");
		        	// Any other read failure is recorded and the loop keeps reading as long as
		        	// isConnecting stays true.
		        	recvMessageClient=":"+e.getMessage()+"\n";
		        	System.out.println("Exception"+recvMessageClient);
		            
		            // 只有套接字已关闭时才结束读取
		            if ("Socket closed".equals(e.getMessage()))
		            {	            	 
		            	break;
		            }			            
		        }
		    }//end of while

		}//end of run
	}; 
	
    /**
     * Every two characters make one byte, high nibble first, e.g. "0AFF" gives {0x0A, (byte)0xFF};
     * odd-length input is rejected.
     */
    public static byte[] decodeHex(char[] data) {
    	  
        int len = data.length;

        if ((len & 0x01) != 0) {
            throw new RuntimeException("Odd number of characters.");
        }

        byte[] out = new byte[len >> 1];

        // two characters form the hex value.
        for (int i = 0, j = 0; j < len; i++) {
            int f = toDigit(data[j], j) << 4;
            j++;
            f = f | toDigit(data[j], j);
            j++;
            out[i] = (byte) (f & 0xFF);
        }

        return out;
    }
    
	protected static int toDigit(char ch, int index) {
        // Character.digit with radix 16 accepts both upper and lower case, and returns -1 for
        // anything else.
        int digit = Character.digit(ch, 16);
        if (digit == -1) {
            throw new RuntimeException("Illegal hexadecimal character " + ch + " at index " + index);
        }
        return digit;
    }
	
	private String getInfoBuff( char[] buff, int count) {
		// Copies the first count characters; count must not exceed buff.length.
		char[] temp = new char[count];
		for (int i = 0; i < count; i++) {
			temp[i] = buff[i];
		}
		return new String(temp);
	} 
	
	
	
	//发送数据
	public boolean WFSend(byte[] data)
	{
		mylog("	Enter WifiAdmin.WFSend(byte[] data)"+"\r\n");
		// The write happens only when isConnecting is set, the socket is not null and an output
		// stream is present; otherwise false is returned without writing.
		if(isConnecting)
		{

			if(mSocketClient!=null)
			{
				if(ops!=null)
				{
					try  
					{					
						ops.write(data);					
						mylog("	WifiAdmin.WFSend(byte[] data) returned :true"+"\r\n");
						return true;
					}catch (IOException e){
						
						System.out.println(""+e.toString());
						e.printStackTrace();
						mylog("	WifiAdmin.WFSend(byte[] data) returned :false with exception:"
					              +e.toString()+"\r\n");
						return false;
					}
				}
			}
		}
		mylog("	WifiAdmin.WFSend(byte[] data) returned :false with info:"
		          +isConnecting +","
		          +(((mSocketClient!=null)?"trur,":"false,")) 
		          +(((ops!=null)?"true":"false")) +"\r\n");
		    
		return false;
	}

	//读取ID
	public String _WFGetPrID()
	{
		mylog("	Enter WifiAdmin._WFGetPrID()"+"\r\n");
		byte[] tempread=new byte[256];
		count=0;
		// Zeroing the shared buffer and count before sending ensures that any bytes found
		// afterwards belong to this request.
		System.arraycopy(tempread, 0, buffer, 0, 256);
		// Sending an empty array writes no bytes; it only confirms that the link can send.
		boolean res=WFSend(new byte[]{});
		if(!res)
			return null;
		System.out.println("");
		mylog("");
		 // Twenty polls of 100 ms give the reply about two seconds; an interrupt is logged and
		 // polling goes on.
		 for(int i=0;i<20;i++)
		 {
			try {
				if(count>0)
			       break;
				Thread.sleep(100);
		
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		 }	
		System.out.println("读机号两秒延时结束");  
		mylog("		"+"读机号两秒延时结束:"+count+"\r\n");
		if(count>0)			
		{ 
			count=0;
			// All 256 bytes are decoded with the default charset, and trim drops the leading and
			// trailing zero bytes and spaces.
			String result= (new String(buffer)).trim();
			System.arraycopy(tempread, 0, buffer, 0, 256);
			return result;
		}else
		{
			count=0;
			System.arraycopy(tempread, 0, buffer, 0, 256);
			return null;
		}
		
		
	}	

	//读取数据
	public String WF_Read(byte[] data,int size,int timeout)
	{		
		byte[] tempread=new byte[1024];
		count=0;
		System.arraycopy(tempread, 0, buffer, 0, 256);
		// With size of 0 or less nothing is sent and the method only waits for data already on its
		// way.
		if(size>0)
		{
			boolean res=WFSend(new byte[]{});
			if(!res)
				return null;
		}
		 // Ten polls of 100 ms, so about one second, half the wait the other request methods use.
		 for(int i=0;i<10;i++)
		 {
			try {
				if(count>0)
			       break;
				Thread.sleep(100);
		
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		 }	
		System.out.println("读机号两秒延时结束");  
		mylog("		"+"读机号两秒延时结束:"+count+"\r\n");
		if(count>0)			
		{ 
			count=0;
			String result= (new String(buffer)).trim();
			System.arraycopy(tempread, 0, buffer, 0, 256);
			return result;
		}else
		{
			count=0;
			System.arraycopy(tempread, 0, buffer, 0, 256);
			return null;
		}		
				
		
	}
	
	//读取状态
	public String _WFGetStatus()
	{
		mylog("	Enter WifiAdmin._WFGetStatus()"+"\r\n");
		byte[] tempread=new byte[256];
		count=0;
		System.arraycopy(tempread, 0, buffer, 0, 256);
		// Same send-then-poll cycle as _WFGetPrID, with the same two-second limit.
		boolean res=WFSend(new byte[]{});
		if(!res)
			return null;
		System.out.println("");
		mylog("");
		for(int i=0;i<20;i++)
		 {
			try {
				if(count>0)
			        break;
				Thread.sleep(100);
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		 }	
		System.out.println("状态两秒延时结束");		
	    mylog("		"+"状态两秒延时结束:"+count+"\r\n");
		if(count>0)
		{
			count=0;
			{
				String result= (new String(buffer)).trim();
				System.arraycopy(tempread, 0, buffer, 0, 256);
				return result;
			}
		}else
		{
			count=0;
			System.arraycopy(tempread, 0, buffer, 0, 256);
			return null;
		}
	}
	
	
	public byte[] readData(byte[] data)
	{
		mylog("	Enter WifiAdmin._WFGetStatus()"+"\r\n");
		byte[] tempread=new byte[256];
		count=0;
		System.arraycopy(tempread, 0, buffer, 0, 256);
		// The caller's bytes are the request, and a failed send returns null straight away.
		boolean res=WFSend(data);
		if(!res)
			return null;
		System.out.println("");
		mylog("");
		for(int i=0;i<20;i++)
		 {
			try {
				if(count>0)
			        break;
				Thread.sleep(100);
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		 }	
		System.out.println("状态两秒延时结束");		
	    mylog("		"+"状态两秒延时结束:"+count+"\r\n");
		if(count>0)
		{
			count=0;
			{
				String result= (new String(buffer)).trim();
				if(buffer!=null)
			    { 
				   System.out.println(""+(buffer[0]&0xff)+",,,"+(buffer[1]&0xff));
				   System.out.println(""+Integer.toHexString(buffer[0]&0xff)+",,,"+Integer.toHexString(buffer[1]&0xff));
			    }	
				// 清空接收缓冲区前保留收到的数据
				byte[] received = buffer.clone();
				System.arraycopy(tempread, 0, buffer, 0, 256);
				if(tempread!=null)
			    { 
				   System.out.println(""+(tempread[0]&0xff)+",,,"+(tempread[1]&0xff));				   
			    }
				return received;
			}
		}else
		{
			count=0;
			System.arraycopy(tempread, 0, buffer, 0, 256);
			return null;
		}
		
	}
	
	// 日志追加写入外部存储的 logdata.txt，文件不存在时不写
	private boolean mylog(String info) 
	 {
		  
		  // Logging is switched on simply by creating this file; if it is absent every call
		  // returns false without writing.
		  File file = new File(Environment.getExternalStorageDirectory() + "/logdata.txt");   
		  if(!file.exists())
			  return false;
				  
	      OutputStream os = null;
	      BufferedOutputStream bos = null;
	      
	      try 
	      {
	    	  // Opened in append mode, so each entry adds to the end of the file.
	    	  os = new FileOutputStream(file, true);
	          bos = new BufferedOutputStream(os);
	          
	          bos.write(info.getBytes("")); 
	          
	    	  bos.close();
	    	  os.close();           
			  
			  return true;
	      }
	      catch (Exception e)
	      {
	          System.out.println(e.toString());
	          return false;
	      }
	      finally
	      {
	    	  // Closes the file stream even when the write fails; a second close after the try has
	    	  // already closed it has no effect.
	    	  try { if (os != null) os.close(); } catch (IOException e) { }
	      }
		  
				
	}
	
	
}
