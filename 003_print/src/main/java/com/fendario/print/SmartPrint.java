package com.fendario.print;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.fendario.print.until.BITMAPHEAD;
import com.fendario.zxing.encoding.EncodingHandler;
import com.google.zxing.WriterException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SmartPrint
{
    /**
     * Created only when the constructor gets type 0; every USB wrapper below that does not test
     * cdevice relies on this being non-null.
     */
    private DasPrint mUsb;
    /**
     * Created only for type 1; the Bluetooth methods use it without checking cdevice, so they need
     * an instance built with type 1.
     */
    private BluetoothService bt;
    /**
     * Created only for type 2; the Wi-Fi methods and DSGetWifiData use it without checking
     * cdevice.
     */
    private WifiAdmin mWifiAdmin;

    /**
     * Any value other than 0, 1 or 2 leaves all three transports null, and Print_Send then returns
     * false for every send.
     */
    private int cdevice;//当前使用设备，0=USB，1=蓝牙，2=WIFI
    /**
     * Changed by DSSetDirection (0-3) and DSPrintTemplateImage (0 or 1) and read by
     * DSPrintDrawImage, DSZPLPrintDrawImage, DSZPLPrintTextLine and DSZPLPrintCenterTextInCell, so
     * a direction set for one job carries over to later jobs on the same instance.
     */
    private int direction = 0;//旋转方向，旋转角度为90*direction

    //////////////////////////////////////////////////////////
    //公共方法（不区分设备类型）
    //////////////////////////////////////////////////////////
    /**
     * 实例化打印类
     * @param activity 你的 MainActivity
     * @param mhandler 代表与用户的交互
     * @param type 打印机类型（0-USB,1-蓝牙,2-Wifi）
     */
    public SmartPrint(Activity activity, Handler mhandler, int type)
    {
        // Logging happens before the transport is built, so logdata.txt records the requested type
        // even when it matches none of the three branches.
        mylog("Get a SmartPrint instance and Print type is"+type+"\r\n");
        // At most one transport object is created here; the other two fields are left null.
        if(type == 0)
            mUsb = new DasPrint(activity);
        else if(type == 1)
            this.bt = new BluetoothService(activity, mhandler);
        else if(type == 2)
            mWifiAdmin = new WifiAdmin(activity, mhandler);

        // Stored even for an unsupported type; the guarded wrappers then return their fallback
        // value (false, -1 or null).
        this.cdevice = type;
    }


    /**
     * 获取打印机类型
     * @return type 打印机类型（0-USB,1-蓝牙,2-Wifi）
     */
    public int getDevice()
    {
        return this.cdevice;
    }

    /**
     * 获取sdk版本号
     * @return ver 字符串
     */
    public String getVersion()
    {
        // The string is a constant and does not come from the printer.
        return "fendario1.37.jar";
    }


    //////////////////////////////////////////////////////////
    //以下为USB接口类
    //////////////////////////////////////////////////////////
    /**
     * 扫描USB设备
     * @return TF 扫描成功返回true，失败返回false
     */
    public boolean DSScanUsb()
    {
        // The USB wrappers in this block share one pattern: they forward to DasPrint only when
        // cdevice is 0 and otherwise return a fallback, so a false, -1 or null result can mean
        // either a device failure or a non-USB instance.
        if(cdevice == 0)
            return mUsb.DSScanUsb();
        return false;
    }

    /**
     * 打开USB设备
     * 该函数必须在DSScanUsb之后执行
     * @return TF 打开成功返回true，失败返回false
     */
    public boolean DSOpenUsb()
    {
        // On a non-USB instance this returns false without touching any device, which the caller
        // cannot tell apart from a failed open.
        if(cdevice == 0)
            return mUsb.DSOpenUsb();
        return false;
    }

    /**
     * USB获得权限函数
     * @return TF 获得权限返回true，失败返回false
     */
    public boolean DSHasPermission()
    {
        if(cdevice == 0)
            return mUsb.DSHasPermission();
        return false;
    }

    /**
     * 关闭USB设备
     * 该函数要与DSOpenUsb成对使用
     */
    public void DSCloseUsb()
    {
        // Does nothing on non-USB instances; the outcome of closing is not reported back.
        if(cdevice == 0)
            mUsb.DSCloseUsb();
    }

    /**
     * 从USB打印机获取数据函数
     * @return byte[] 返回读取的打印机返回来的数据
     */
    public byte[] DSGetFromPrinter(byte[] params)
    {
        // No cdevice check: it dereferences mUsb directly, so it may only be called on an instance
        // constructed with type 0.
        return mUsb._getFromPrint(params);
    }

    /**
     * 从WIFI打印机获取数据
     * @return byte[] 返回读取的打印机返回来的数据
     */
    public byte[] DSGetWifiData(byte[] params)
    {
        // No cdevice check: it needs an instance constructed with type 2, the only case in which
        // mWifiAdmin is created.
        return mWifiAdmin.readData(params);
    }



    /**
     * 获取打印机联机状态
     * @return status -1表示非USB设备
     */
    public byte DSGetStatus()
    {
        if(cdevice == 0)
            return mUsb.DSGetStatus();
        // -1 as a byte is the non-USB marker.
        return -1;
    }


    /**
     * 获取打印机设备状态
     * @return 状态数据，非USB设备返回null
     */
    public  byte[] DSGetDeviceStatus()
    {
        // Returns null rather than an empty array for non-USB instances, so callers must test for
        // null before reading the status bytes.
        if(cdevice == 0)
            return mUsb.DSGetDeviceStatus();
        return null;
    }

    /**
     * 获取打印机型号
     * @return model 打印机型号
     */
    public String DSGetPrinterModel()
    {
        if(cdevice == 0)
            return mUsb.DSGetPrinterModel();
        return null;
    }

    /**
     * 获取打印机厂商信息
     * @return mfg 打印机厂商信息
     */
    public String DSGetMFG()
    {
        if(cdevice == 0)
            return mUsb.DSGetMFG();
        return null;
    }

    /**
     * 清除打印机的输出缓冲区数据
     * @return TF true=成功,false=失败
     */
    public boolean DSClearCache()
    {
        if(cdevice == 0)
            return mUsb.DSClearCache();
        return false;
    }



    /**
     * 获取打印机页长
     * @return len 单位是英寸，-1=查询失败
     */
    public double DSGetPageLen()
    {
        // The non-USB fallback is -1, the same value the doc lists for a failed query, so the two
        // cases look identical to the caller.
        if(cdevice == 0)
            return mUsb.DSGetPageLen();
        return -1;
    }


    /**
     * 获取打印机页长指令类型
     * @return TF true=页长,false=光标位置
     */
    public boolean DSGetPageLenCmd()
    {
        if(cdevice == 0)
            return mUsb.DSGetPageLenCmd();
        return false;
    }

    /**
     * 获取打印机切刀指令
     * @return TF
     */
    public boolean DSGetPaperCutCmd()
    {
        if(cdevice == 0)
            return mUsb.DSGetPaperCutCmd();
        return false;
    }

    /**
     * 设置USB端口标识,每台打印机用不同端口标识以区分不同的打印机
     * @param strMark -USB标识
     * @return TF true=成功,false=失败
     */
    public boolean DSSetUsbPortMark(String strMark)
    {
        // The mark string is passed through unchanged; on non-USB instances it is not stored
        // anywhere.
        if(cdevice == 0)
            return mUsb.DSSetUsbPortMark(strMark);
        return false;
    }

    /**
     * 获取USB端口标识
     * @return mark USB端口标识
     */
    public String DSGetUsbPortMark()
    {
        if(cdevice == 0)
            return mUsb.DSGetUsbPortMark();
        return null;
    }


    /**
     * 获取打印机ID
     * @return id
     */
    public String DSGetPrID()
    {
        // Unlike the other getters here this also serves Wi-Fi through mWifiAdmin; a Bluetooth
        // instance gets null.
        if(cdevice == 0)
            return mUsb.DSGetPrID();
        else if(cdevice == 2)
            return mWifiAdmin._WFGetPrID();
        return null;
    }

    /**
     * 打印机重启
     * @return TF true=成功,false=失败
     */
    public boolean DSReboot()
    {
        if(cdevice == 0)
            return mUsb.DSReboot();
        return false;
    }

    /**
     * 获取PE感测头阈值
     * @return 阈值数组
     */
    public  double[] DSGetPaperThreshold()
    {
        if(cdevice == 0)
            return mUsb.DSGetPaperThreshold();
        return null;
    }

    /**
     * 自动装纸
     * @return TF
     */
    public boolean DSAutoPageLoad()
    {
        if(cdevice == 0)
            return mUsb.DSAutoPageLoad();
        return false;
    }


    /**
     * 自动退纸
     * @return TF
     */
    public boolean DSAutoPageUnload()
    {
        if(cdevice == 0)
            return mUsb.DSAutoPageUnload();
        return false;
    }

    /**
     * 获取总纸张数
     * @return num(-1为未获取成功)
     */
    public int DSGetTotalPageNum()
    {
        // -1 from a non-USB instance matches the documented failure value.
        if(cdevice == 0)
            return mUsb.DSGetTotalPageNum();
        return -1;
    }

    /**
     * 获取当前页数
     * @return num(-1为未获取成功)
     */
    public int DSGetCurrentPageNum()
    {
        if(cdevice == 0)
            return mUsb.DSGetCurrentPageNum();
        return -1;
    }

    /**
     * 是否校准PE
     * @return true:yes,false:no
     */
    public boolean DSIsRectifyPE()
    {
        // The four calibration queries from here on skip the cdevice test and call mUsb directly,
        // so they require a type 0 instance.
        return mUsb.DSIsRectifyPE();
    }

    /**
     * 是否已校准
     * @return true:yes,false:no
     */
    public boolean DSIsRectified()
    {
        return mUsb.DSIsRectified();
    }

    /**
     * 是否在校准过程中
     * @return true:yes,false:no
     */
    public boolean DSIsRectifying()
    {
        return mUsb.DSIsRectifying();
    }


    /**
     * 是否校准失败
     * @return true:yes,false:no
     */
    public boolean DSIsRectifyFail()
    {
        return mUsb.DSIsRectifyFail();
    }



    /**
     * 获取返回的WIFI打印机状态长度
     * @return len 长度
     */
    public int read_MessageLength()
    {
        // Wi-Fi only and without a type check: mWifiAdmin must exist, which means type 2. The
        // length is logged after the call so the log shows what the printer reported.
        mylog("Enter read_MessageLength()"+"\r\n");
        int lenTemp = mWifiAdmin.readMessageLength();
        mylog("read_MessageLength() returned:"+lenTemp+"\r\n");
        return lenTemp;
    }


    /**
     * 获取返回的WIFI打印机状态
     * @return Stat_Str 打印机状态信息
     */
    public String DSReadStat()
    {
        mylog("Enter DSReadStat()"+"\r\n");
        String strTempString = mWifiAdmin.ReadStat();
        mylog("DSReadStat() returned:"+strTempString+"\r\n");
        return strTempString;
    }


    /**
    * 初始化WIFI
    */
    public void DSOpenWifi()
    {
        mylog("Enter DSOpenWifi()"+"\r\n");
        // Opens the Wi-Fi side through WFOpen; DSLinkWifi is the separate step that targets a
        // particular printer address.
        mWifiAdmin.WFOpen();
    }


    /**
     * 连接WIFI打印机
     * @param ipaString  输入要连接的打印机IP地址
     */
    public void DSLinkWifi(String ipaString)
    {
        mylog("Enter DSLinkWifi() and param is:"+ipaString+"\r\n");
        // The address is written to the log before linking; no link result is returned, so the
        // state has to be read afterwards through DSWifiState.
        mWifiAdmin.WIFILink(ipaString);
    }


    /**
     * 获取WIFI连接状态
     * @return TF 返回true则连接成功，否则返回false
     */
    public boolean DSWifiState()
    {
        mylog("Enter DSWifiState()"+"\r\n");
        // The connection state is logged and returned unchanged.
        boolean res = mWifiAdmin.WIFIState();
        mylog("DSWifiState() returned:"+res+"\r\n");
        return res;
    }

    /**
     * 关闭WIFI连接
     */
    public void DSCloseWifi()
    {
        mylog("Enter DSCloseWifi()"+"\r\n");
        // Calls WIFIClose, while DSCloseWF calls WFClose; the two are separate WifiAdmin
        // operations.
        mWifiAdmin.WIFIClose();
    }

    /**
     * 关闭WIFI通讯
     */
    public void DSCloseWF()
    {
        mylog("Enter DSCloseWF()"+"\r\n");
        mWifiAdmin.WFClose();
    }


    /**
     * 读取WIFI打印机状态
     * @return Stat_Str
    */
    public String  DSReadWFPrinterStatus()
    {
        mylog("Enter DSReadWFPrinterStatus()"+"\r\n");
        // Unlike DSReadStat, which calls ReadStat, this calls _WFGetStatus; both log the text and
        // return it unchanged.
        String string =   mWifiAdmin._WFGetStatus();
        mylog("DSReadWFPrinterStatus() returned:"+string+"\r\n");
        return string;
    }







    //////////////////////////////////////////////////////////
    //以下为蓝牙接口类
    //////////////////////////////////////////////////////////

    /**
     * 获取蓝牙连接错误码
     * @return BTConErrorCode 数字字符
     */
    public String GetBTConErrorCode()
    {
        // The Bluetooth methods from here on use bt without checking cdevice, so they need an
        // instance built with type 1.
        return bt._getErrorCode();
    }


    /**
     * 蓝牙打开
     * @param c  代表了你的MainActivity
     */
    public void DSOpenBT(Context c)
    {
        // BT_Open is static and takes the Context directly, so this works on any instance and does
        // not use the bt field.
        BluetoothService.BT_Open(c);
    }


    /**
     * 连接指定地址的蓝牙设备
     * @param address 蓝牙地址
     * @return TF
     */
    public boolean DSLinkBT(String address)
    {
        return bt.BT_Link(address);
    }

    /**
     * Variant without an address: it returns nothing, so the link outcome has to be read
     * afterwards, for example through DSIsLinkedBT or DSGetState.
     */
    public void DSLinkBT()
    {
        bt.BT_Link();
    }

    /**
     * 蓝牙关闭
     */
    public void DSCloseBT()
    {
        bt.BT_Close();
    }


    /**
     *  配对蓝牙打印机
     * @param address_str
     * @return TF
     */
    public boolean DSPairBT(String address_str)
    {
        // The pairing result comes straight from BT_Pair.
        return bt.BT_Pair(address_str);
    }



    /**
     *  判断蓝牙是否已经连接
     * @return 连接状态
     */
    public int DSIsLinkedBT()
    {
        return bt.BT_isLinked();
    }


    /**
     * 通过蓝牙发送数据
     * @return TF
     */
    public boolean Send_BT(byte[] params)
    {
        // Unlike the Bluetooth branch of Print_Send, this sends without calling BT_done
        // afterwards; the caller decides when to call BT_done.
        boolean res = bt.BT_Send(params);
        mylog("\t\t$$Send_BT() return :" + res + "\r\n");
        return res;
    }



    /**
     * 蓝牙发送结束
     */
    public void BT_done()
    {
        bt.BTdone();
    }


    /**
     * 蓝牙状态
     * @return 状态值
     */
    public int DSGetState()
    {
        return bt.getState();
    }

    /**
     * 获取蓝牙的MAC地址
     * @return 返回蓝牙的MAC地址。
     */
    public String DSGetBTAddress()
    {
        return bt.BT_GetBTAddress();
    }


    //////////////////////////////////////////////////////////
    //USB，蓝牙、WIFI公共类
    //////////////////////////////////////////////////////////

    /**
     * 打印二维码
     * @param data 二维码数据
     * @param x 打印的x轴坐标inch
     * @param y 打印的y轴坐标 inch
     * @param size 尺寸inch
     * @return TF
     */
    public boolean DSPrintQRcode(double x, double y,double size,String data)
    {
        // Width in pixels is size times 180, e.g. 1.5 inch gives 270; the QR image is built at
        // that width and handed to pic2print, which positions and rasterizes it.
        int QRWidth;
        Bitmap QR = null;
        try {
            QRWidth = (int)(size*180.0);
            QR = EncodingHandler.createQRCode(data, QRWidth);
            // Generation failures and anything thrown while printing both end in the catch and
            // return false; pic2print itself returns false when one of its checked sends fails.
            return pic2print(QR, x, y);

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.toString());
            return false;
        }
    }



    /**
     * 打印条形码
     * @param x 打印的x轴坐标inch
     * @param y 打印的y轴坐标 inch
     * @param wide code128 条码宽度 [2-5]
     * @param high code128 条码高度 [1-9]
     * @param wordPos 字符位置 [1-2]
     * @param data 打印内容(ascii)
     * @return TF
     */
    public boolean DSPrintCode128(double x, double y,int wide,int high,int wordPos,String data)
    {
        // Rejects out-of-range wide, high and wordPos before anything is sent. data must not be
        // null: the check calls data.equals on it, which needs an instance.
        if(!(wide>=2 && wide<=5) || !(high>=1 && high<=9) ||
                !(wordPos>=1 && wordPos<=2) || data.equals(null) || data.equals(""))
        {
            return false;
        }
        // Length is limited to 1-232 characters; the lower bound repeats the empty-string test
        // above.
        if(data.length()>232 || data.length()<1)
        {
            return false;
        }

        // The cursor is placed first: the paper advances by y, then the head moves to x. The
        // result of DSSetLocation is not checked, so the barcode is still sent if positioning
        // failed.
        DSSetLocation(x, y);
        // The caller's 2 is mapped to 3 in the command byte; 1 passes through unchanged.
        if(wordPos == 2)
            wordPos = 3;

        int startcode = 137;
        boolean result = data.matches("[0-9]+"); //是否是数字
        //全数字且长度为偶数时使用另一个启动码
        if(result)
        {
            // Only all-digit data of even length gets 138; for example "1234" uses 138, while
            // "123" and "12A4" keep 137.
            if(data.length() % 2 == 0)
            {
                startcode = 138;
            }
        }

        // The length byte counts encoded bytes in the platform default charset, not characters,
        // plus one: "1234" gives 4 bytes and a length byte of 5.
        int len = data.getBytes().length;
        // Header and payload go out as two separate sends; the method returns true only when both
        // succeed, but the payload is sent even if the header failed.
        byte[] senddata = {0x1C,0x50,0x08,(byte)wide,(byte)high,(byte)wordPos,(byte)(len+1),(byte)startcode};
        boolean res1 = Print_Send(senddata);
        boolean res2 = Print_Send(data.getBytes());
        if(res1 && res2)
            return true;
        return false;
    }



    /**
     * 把十六进制字符串转换成字节
     * @param hexString 十六进制数据
     * @return byte[]
     */
    private byte[] hexStringToBytes(String hexString)
    {
        // Returns null for null or empty input, and DSPrintData passes that result on to senders
        // that read an array length. Odd-length input drops its last character, e.g. "ABC" gives
        // the single byte 0xAB.
        if (hexString == null || hexString.equals(""))
        {
            return null;
        }
        // Uppercasing lets lowercase a-f match the lookup table in charToByte.
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++)
        {
            int pos = i * 2;
            // The first character of each pair is the high nibble: "1B" gives (1<<4)|11 = 0x1B.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }
    /**
     * Looks the character up in the uppercase hex digit table. A character outside the table
     * yields -1, i.e. 0xFF after the cast, and ORing that in hexStringToBytes sets all eight bits
     * of the byte.
     */
    private byte charToByte(char c)
    {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }



    /**
     * Shared with bos by initFile, closeFile and the DSZPLLabelPrintBegin, *Ex and
     * DSZPLLabelPrintEnd sequence; pic2print declares locals with the same names, which hide these
     * fields inside it.
     */
    OutputStream os = null;
    /**
     * Every *Ex writer writes through this buffered stream, so it must be opened first; data
     * reaches the file only when the stream is flushed or closed.
     */
    BufferedOutputStream bos = null;

    /**
     * 打开打印数据文件
     */
    public void initFile()
    {
        // Opens printdata.txt for overwriting (no append flag), so earlier contents are lost.
        File file = new File(Environment.getExternalStorageDirectory()+"/printdata.txt");
        try
        {
            os = new FileOutputStream(file);
            bos = new BufferedOutputStream(os);
        } catch (Exception e)
        {
            // The exception is dropped: a failure leaves os and bos as they were (null on first
            // use) without any signal to the caller.
            e.toString();
        }
    }

    /**
     * 关闭打印数据文件
     */
    public void closeFile()
    {
        try {
            // Closing the buffered stream flushes it before the file stream is closed. Calling
            // this without a prior successful open throws NullPointerException, which the
            // IOException handler does not catch.
            bos.close();
            os.close();
            bos = null;
            os = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }




    /**
     * 按当前设备类型发送数据
     * @param params 要发送的数据
     * @return TF true=成功,false=失败
     */
    public boolean Print_Send(byte[] params)
    {
        // Single exit for printer data: every command builder in this class ends here. params must
        // not be null, because its length is read for the log.
        mylog("Enter Print_Send() and the paramLen="+params.length+"\r\n");

        boolean res = false;
        if(cdevice == 0)
        {
            // USB gets the array together with its full length, so the whole array is always
            // handed over.
            res = mUsb.DSPrint(params, params.length);
            mylog("Print_Send() returned:"+res+"\r\n");
            return res;
        }
        else if(cdevice == 1)
        {
            // The Bluetooth send is followed by BT_done whatever its result, so each Print_Send
            // call is a complete Bluetooth transfer.
            boolean temp = bt.BT_Send(params);
            BT_done();
            mylog("Print_Send() returned:"+temp+"\r\n");
            return temp;
        }
        else if(cdevice == 2)
        {
            // Wi-Fi sends the whole array through WifiAdmin.
            res = mWifiAdmin.WFSend(params);
            mylog("Print_Send() returned:"+res+"\r\n");
            return res;
        }
        // Reached only when cdevice is outside 0-2; nothing is sent.
        mylog("Print_Send() returned:false and the error is that printerType is not 012"+res+"\r\n");
        return false;
    }


    //////////////////////////////////////////////////////////
    //以下为模板打印方法
    //////////////////////////////////////////////////////////

    /**
     * 模板打印
     * @param data 每行为{x,y,数据,x放大倍数,y放大倍数}
     * @return TF
     */
    public boolean DSPrintTemplate(String[][] data)
    {
        // Each row holds {x, y, text, xscale, yscale} as decimal strings, with y as an absolute
        // position; feeds are computed from the difference to the previous row. data needs at
        // least one row, and a malformed number throws NumberFormatException out of the method.
        int num = data.length;
        double y = 0;
        boolean res1 = false, res2 = false, res3 = false, res4 = false, res6 = false;

        // The first row's y is the initial feed from the current position; a failure here stops
        // before anything is printed.
        res6 = DSAdvancePosition(Double.parseDouble(data[0][1]));
        if(!res6)
            return  false;

        for(int i=0;i<num;i++)
        {
            if(i == 0)
            {
                // First row: horizontal position, scale, then text; any failure ends the template
                // with false.
                res1 = DSSetHPosition(Double.parseDouble(data[i][0]));
                res3 = DSScaleCharacters(Double.parseDouble(data[i][3]), Double.parseDouble(data[i][4]));
                res4 = DSPrintData(data[i][2], false);
                if(!(res1 && res3 && res4))
                    return false;
            }
            else
            {
                // Vertical step relative to the previous row: rows at 1.0 and 1.5 inch give 0.5,
                // which triggers a carriage return and a 0.5 inch feed. Rows with an equal or
                // smaller y print on the current line, since nothing moves the paper backwards.
                y = Double.parseDouble(data[i][1]) - Double.parseDouble(data[i-1][1]);

                // Defaults to success so a row on the same line is not rejected for a feed that
                // never happened.
                res2 = true;

                if(y>0)
                {
                    // The carriage return result is ignored; only the feed result is checked.
                    DSCarriageReturn();
                    res2 = DSAdvancePosition(y);  //走纸
                }

                res1 = DSSetHPosition(Double.parseDouble(data[i][0]));  //设置水平位置
                res3 = DSScaleCharacters(Double.parseDouble(data[i][3]), Double.parseDouble(data[i][4])); //字体放大
                res4 = DSPrintData(data[i][2], false);
                if(!(res1 && res2 && res3 && res4))
                    return false;
            }
        }
        return true;
    }

    /**
     * 模板打印图片方式
     * @param paperWidth 纸张宽度in
     * @param paperHeight 纸张高度in
     * @param data  每行为{x,y,数据,字号}
     * @param orientation 0或1
     * @return TF
     */
    public boolean DSPrintTemplateImage(double paperWidth,double paperHeight,String[][] data,int orientation)
    {
        // Margin and carriage return are sent before orientation is validated, and their results
        // are ignored, so even a rejected call reaches the printer.
        DSSetLeftMargin(0);
        DSCarriageReturn();
        if(!(orientation == 0 || orientation == 1))
        {
            return false;
        }

        Bitmap bitmap = null;
        Canvas canvas = null;
        Paint paint = null;

        double x = 0,y = 0;
        int size = 0;
        int num = data.length;

        if(orientation == 0)
        {
            // Orientation 0 subtracts 0.6 inch of width and 0.2 inch of height at 180 pixels per
            // inch: 8.5 x 11 inch paper gives 1422 x 1944 pixels. The new bitmap starts fully
            // transparent.
            bitmap = Bitmap.createBitmap((int)((paperWidth-0.6)*180.0), (int)((paperHeight-0.2)*180.0),
                    Bitmap.Config.ARGB_8888);
        }
        else if(orientation == 1)
        {
            // Orientation 1 subtracts only 0.2 inch of width and keeps the full height.
            bitmap = Bitmap.createBitmap((int)((paperWidth-0.2)*180.0), (int)(paperHeight*180.0),
                    Bitmap.Config.ARGB_8888);
        }

        canvas = new Canvas(bitmap);
        paint = new Paint();

        try {
            for(int i=0;i<num;i++)
            {
                if(orientation == 0)
                {
                    x = Double.parseDouble(data[i][0]);
                    y = Double.parseDouble(data[i][1]);
                    size = Integer.parseInt(data[i][3]);
                    paint.setTextSize(size);

                    // Entries left of 0.6 inch or above 0.2 inch are skipped without error. The
                    // baseline is set one text size below y, so y is the top of the text: x=1.0,
                    // y=0.5 and size 24 draw at (72, 78).
                    if(x>=0.6 && y>=0.2)
                    {
                        canvas.drawText(data[i][2], (float)((x-0.6)*180.0), (float)((y-0.2)*180.0)+paint.getTextSize(), paint);
                    }
                }
                else if(orientation == 1)
                {
                    x = Double.parseDouble(data[i][0]);
                    y = Double.parseDouble(data[i][1]);
                    size = Integer.parseInt(data[i][3]);
                    paint.setTextSize(size);

                    // Only x is checked here and y is used without an offset, so in this
                    // orientation the top margin is not removed.
                    if(x>=0.2)
                    {
                        canvas.drawText(data[i][2], (float)((x-0.2)*180.0), (float)((y)*180.0)+paint.getTextSize(), paint);
                    }
                }
            }

            // The save/restore pair leaves the canvas state as it was and changes no pixels.
            canvas.save(Canvas.ALL_SAVE_FLAG );
            canvas.restore();

        } catch (Exception e) {
            // Any parse error in x, y or size returns false after the margin and carriage return
            // were already sent.
            System.out.println(e.toString());
            return false;
        }

        Bitmap bmp = bitmap;
        bitmap=null;
        canvas = null;
        paint = null;

        // The orientation is stored in the shared direction field, so DSPrintDrawImage rotates
        // this bitmap by 0 or 90 degrees, and later image calls on this instance keep that
        // rotation until direction changes. The default branch is not reachable because
        // orientation was validated above.
        switch (orientation)
        {
            case 0:
                this.direction = 0; //旋转角度
                break;
            case 1:
                this.direction = 1; //旋转角度
                break;
            default:
                return false;
        }
        // Printed at 0,0; DSPrintDrawImage sets dots from pixel alpha, so only the drawn text
        // produces output, not the transparent background.
        return DSPrintDrawImage(0,0,bmp);
    }
    //////////////////////////////////////////////////////////
    //以下为ESC_P2方法
    //////////////////////////////////////////////////////////
    /**
     * 打印数据
     * @param params 打印的字符串或十六进制数据
     * @param hex false:字符串,true:十六进制数据
     * @return TF
     */
    public boolean  DSPrintData(String params, boolean hex)
    {
        // USB hands the string and the hex flag to DasPrint, which does its own conversion;
        // Bluetooth and Wi-Fi convert here.
        mylog("Enter DSPrintData() and the paramLen="+params.length()+",hex="+hex+"\r\n");

        boolean res = false;
        if(cdevice == 0)
        {
            res = mUsb.DSPrintData(params, hex);
            mylog("DSPrintData() returned :"+res+"\r\n");
            return res;
        }
        else if(cdevice == 1)
        {
            // hex input must be a non-empty even-length run of hex digits; an empty string yields
            // null from hexStringToBytes, and Print_Send reads the length of its argument.
            if(hex)
            {
                byte[] senddata = hexStringToBytes(params);
                res = Print_Send(senddata);
                mylog("DSPrintData() returned :"+res+"\r\n");
                return res;
            }
            else
            {
                try {
                    byte[] senddata = params.getBytes("");
                    res = Print_Send(senddata);
                    mylog("DSPrintData() returned :"+res+"\r\n");
                    return res;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    mylog("DSPrintData() returned :false with exception:"+e.toString()+"\r\n");
                    return false;
                }
            }
        }
        else if(cdevice == 2)
        {
            if(hex)
            {
                byte[] senddata = hexStringToBytes(params);
                // The Wi-Fi hex path calls WFSend directly instead of Print_Send, so it skips
                // Print_Send's logging; the text path below goes through Print_Send.
                res = mWifiAdmin.WFSend(senddata);
                mylog("DSPrintData() returned :"+res+"\r\n");
                return res;
            }
            else
            {
                try {
                    byte[] senddata = params.getBytes("");
                    res = Print_Send(senddata);
                    mylog("DSPrintData() returned :"+res+"\r\n");
                    return res;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    mylog("DSPrintData() returned :false with exception:"+e.toString()+"\r\n");
                    return false;
                }
            }
        }
        // Reached only for a cdevice outside 0-2.
        mylog("DSPrintData() returned :false because wrong printer type."+"\r\n");
        return false;
    }

    /**
     * 设置打印机打印速度模式
     * @param arg 0,1,2
     * @return TF
     */
    public boolean DSSetSpeedMode(int arg)
    {
        mylog("Enter DSSetSpeedMode() and the param="+arg+"\r\n");
        // Only 0, 1 and 2 are accepted; the mode goes out as the third byte after 0x1B 0x78.
        if(arg!=0 && arg!=1 && arg!=2)
        {
            return false;
        }

        byte[] send = new byte[]{0x1B,0x78,(byte)arg};
        boolean res = Print_Send( send );
        mylog("DSSetSpeedMode() returned :"+res+"\r\n");
        return res;
    }

    /**
     * 复位打印机
     * @return TF
    */
    public boolean DSReset()
    {
        mylog("Enter DSReset()\r\n");
        // 0x1B 0x40 is the ESC @ initialize command.
        byte[] send = new byte[]{0x1B,0x40};
        boolean res = Print_Send(send);
        mylog("DSReset() returned :"+res+"\r\n");
        return res;
    }




    /**
     * 设置打印机指定页长类型
     * @param bool true:页长,false:光标位置
     * @return TF
     */
    public boolean DSSetPageLenCmd(boolean bool)
    {
        mylog("Enter DSSetPageLenCmd() and the param="+bool+"\r\n");

        boolean res= false;
        // true and false select two different commands; false sends 0x1D 0x04 0x0E 0x00.
        if(bool)
        {
            byte[] send = new byte[]{};
            res = Print_Send( send );
            mylog("DSSetPageLenCmd() returned :"+res+"\r\n");
            return res;
        }
        else
        {
            byte[] send = new byte[]{0x1D,0x04,0x0E,0};
            res = Print_Send(send);
            mylog("DSSetPageLenCmd() returned :"+res+"\r\n");
            return res;
        }
    }





    /**
     * 设置打印机页长
     * @param inch
     * @return TF
     */
    public boolean DSSetPageLen(double inch)
    {
        mylog("Enter DSSetPageLen() and the param="+inch+"\r\n");
        // Length in 1/360 inch as a 16-bit little-endian value: 11 inch gives 3960 = 0x0F78, sent
        // as 0x78 then 0x0F. Only the low 16 bits survive, so lengths above about 182 inch wrap
        // around.
        int temp = (int)(inch*360);
        byte[] send = new byte[]{0x1D,0x04,0x0C,(byte) (temp&0xFF),(byte) ((temp>>8)&0xFF)};
        boolean res = Print_Send( send );
        mylog("DSSetPageLen() returned :"+res+"\r\n");
        return res;
    }


    /**
     * 设置打印机单次页长
     * @param inch
     * @return TF
     */
    public boolean DSSetPageLenOnce(double inch)
    {
        mylog("Enter DSSetPageLenOnce() and the param="+inch+"\r\n");
        // Same 1/360-inch little-endian encoding as DSSetPageLen, sent after a different prefix,
        // 0x1C 0x43.
        int temp = (int)(inch*360);
        byte[] send = new byte[]{0x1C,0x43,(byte) (temp&0xFF),(byte) ((temp>>8)&0xFF)};
        boolean res = Print_Send( send );
        mylog("DSSetPageLenOnce() returned :"+res+"\r\n");
        return res;
    }

    /**
     * 设置打印机切刀类型
     * @param bool
     * @return TF
    */
    public boolean DSSetPaperCutCmd(boolean bool)
    {
        mylog("Enter DSSetPaperCutCmd() and the param="+bool+"\r\n");
        boolean res = false;
        // true and false select two different commands; false sends 0x1D 0x59 0x00.
        if(bool)
        {
            byte[] send = new byte[]{};
            res = Print_Send(send);
            mylog("DSSetPaperCutCmd() returned :"+res+"\r\n");
            return res;
        }
        else
        {
            byte[] send = new byte[]{0x1D,0x59,0};
            res = Print_Send(send);
            mylog("DSSetPaperCutCmd() returned :"+res+"\r\n");
            return res;
        }
    }

    /**
     * 设置打印机PE敏感度
     * @param setdarken (0-3.3)
     * @param setlighten (0-3.3)
    */
    public boolean DSSetPaperThreshold(double setdarken,double setlighten)
    {
        // Both bounds are exclusive: 0 and 3.3 are rejected, so valid inputs lie strictly between
        // them.
        if(setdarken>=3.3 || setdarken<=0 || setlighten>=3.3 || setlighten<=0)
        {
            return false;
        }
        int hVal=0,lVal=0;
        // Scales the 0-3.3 range to 0-1024: 1.65 gives 512, 3.0 gives 930.
        hVal = (int)(setdarken*1024/3.3);
        lVal = (int)(setlighten*1024/3.3);

        System.out.println(""+(byte)(hVal&0xFF)+" "+(byte)((hVal>>8)&0xFF)+" "+(byte)(lVal&0xFF)+" "+(byte)((lVal>>8)&0xFF));

        byte[] send = new byte[]{};
        return Print_Send(send);
    }


    /**
     * 进纸
     * @param pages 英寸
     * @return TF
    */
    public boolean DSPaperForward(double pages)
    {
        int len = (int)(pages*360);
        byte[] send = new byte[]{};
        return Print_Send(send);
    }

    /**
     * 退纸
     * @param pages 英寸
     * @return TF
    */
    public boolean DSPaperBackward(double pages)
    {
        // Distance in 1/360 inch as 16-bit little-endian after 0x1D 0x61 0x00: 0.5 inch gives 180,
        // sent as 0xB4 0x00.
        int len = (int)(pages*360);
        byte[] send = new byte[]{0x1D,0x61,0,(byte) (len&0xFF),(byte) ((len>>8)&0xFF)};
        return Print_Send(send);
    }

    /**
     * 回退至前一张的位置
     * @return TF
    */
    public boolean DSPaperBacklast()
    {
        byte[] send = new byte[]{};
        return Print_Send(send);
    }

    /**
     * 设置打印机行距
     * @param inch
     * @return TF
     */
    public boolean DSSetLineSpace(double inch)
    {
        mylog("Enter DSSetLineSpace() and the param="+inch+"\r\n");

        int temp = (int)(inch*180) ;

        // Exactly 1/8 inch (inch*360 truncating to 45, as with 0.125) takes its own branch before
        // the range check.
        if( (int)(inch*360)==45 )
        {
            byte[] send = new byte[] {};
            boolean res = Print_Send(send);
            mylog("DSSetLineSpace() returned :"+res+"\r\n");
            return res;
        }
        else if(temp>255)
        {
            // inch*180 must fit in one byte: 1.41 inch gives 253 and passes, 1.43 gives 257 and is
            // rejected.
            mylog("DSSetLineSpace() returned :false because param too big\r\n");
            return false;
        }
        else
        {
            byte[] send = new byte[] {};
            boolean res = Print_Send(send);
            mylog("DSSetLineSpace() returned :"+res+"\r\n");
            return res;
        }
    }

    /**
    * 设置左边距按列数
    * @param columns 不大于50
    * @return TF
    */
    public boolean DSSetLeftMargin(int columns)
    {
        mylog("Enter DSSetLeftMargin() and the param="+columns+"\r\n");

        // Only an upper bound is checked; a negative column count is not rejected.
        if(columns>50)
            return false;
        byte[] send = new byte[]{};
        boolean res = Print_Send(send);
        mylog("DSSetLeftMargin() returned :"+res+"\r\n");
        return res;
    }

    /**
     * 设置水平位置按英寸值
     * @param inch
     * @return TF
     */
    public boolean DSSetHPosition(double inch)
    {
        mylog("Enter DSSetHPosition() and the param="+inch+"\r\n");

        // Positions are counted in 1/60 inch. Up to 300 units (5 inches) one command is enough;
        // beyond that the method reaches 5 inches first and steps right for the rest. Example: 6.5
        // inch gives 390 > 300, and the remaining 1.5 inch becomes 270 units, one full 180 step
        // plus 90.
        int temp = (int)(inch*60);
        if( temp <= 300 )
        {
            byte[] send = new byte[]{};
            boolean res = Print_Send(send);
            mylog("DSSetHPosition() returned :"+res+"\r\n");
            return res;
        }
        else
        {
            byte[] send = new byte[]{};
            boolean res1 = Print_Send(send);

            inch = inch - 5;                    //减去已定位的5英寸
            temp = (int)(inch*180);             //按180dpi，每次相对移动1英寸
            // Splits the remainder into whole 180-unit steps and a tail below 180.
            int itimes = temp/180;
            int iRemaining = temp%180;

            boolean res2 = false;

            for(int i=0;i<itimes;i++)
            {
                // 0xB4 0x00 is 180 in little-endian, the full step repeated for each whole inch.
                byte[] startpos =  new byte[]{0x1B,0x5C,(byte)0xB4,0};
                res2 = Print_Send(startpos);
                // A failed step returns at once; steps already sent are not undone.
                if(!res2)
                {
                    mylog("DSSetHPosition() returned :false1"+"\r\n");
                    return false;
                }
            }

            if(iRemaining>0)
            {
                byte bL = (byte) (iRemaining & 0xff);
                // bH is always 0 here because the remainder is below 180.
                byte bH = (byte) ((iRemaining & 0xff00) >> 8);
                byte[] send2 = new byte[]{0x1B,0x5C,bL,bH};
                res2 = Print_Send(send2);
            }
            else
            {
                // Nothing is left to send when the remainder is an exact multiple of 180.
                res2 = true;
            }
            mylog("DSSetHPosition() returned :"+(res1&&res2)+"\r\n");
            if(res1&&res2)
                return true;
            return false;
        }
    }

    /**
    * 设置打印机字间距
    * @param space 毫米(0-17)
    * @return TF
    */
    public boolean DSSetCharSpace(double space)
    {
        // Millimetres are converted to 1/180 inch: 2 mm gives 14, and the 17 mm maximum gives 120,
        // which still fits the single data byte.
        if( space>17 || space<0 )
            return false;
        int sp = (int) ((space/25.4)*180);

        byte[] send = new byte[]{0x1C,0x53,0,(byte) sp  };
        return Print_Send(send);
    }

    /**
     * 间距恢复默认值
     * @return TF
     */
    public boolean DSSetCharSpaceDefault()
    {
        // Sends the same command as DSSetCharSpace with spacing byte 3.
        byte[] send = new byte[]{0x1C,0x53,0,3};
        return Print_Send(send);
    }

    /**
     * 设置加粗打印
     * @param bool
     * @return TF
     */
    public boolean DSSetFontBold(boolean bool)
    {
        byte[] send;
        if(bool)
        {
            send = new byte[]{};
            return Print_Send(send);
        }
        else
        {
            send = new byte[]{};
            return Print_Send(send);
        }
    }

    /**
     * 设置斜体打印
     * @param bool
     * @return TF
     */
    public boolean DSSetFontItalic(boolean bool)
    {
        byte[] send;
        if(bool)
        {
            send = new byte[]{};
            return Print_Send(send);
        }
        else
        {
            send = new byte[]{};
            return Print_Send(send);
        }
    }

    /**
     * 设置字符放大
     * @param xscale X轴放大倍数(0-4)
     * @param yscale Y轴放大倍数(0-4)
    */
    public boolean DSScaleCharacters(double xscale,double yscale)
    {
        // Each factor becomes 24 units per 1.0 of scale: 1.5 and 2 give 36 and 48.
        if(xscale>4 || yscale>4 || xscale<0 || yscale<0)
            return false;

        int xPoints = 0xFF & (int)(xscale*24.0) ;
        int yPoints = 0xFF & (int)(yscale*24.0) ;

        // Both zero selects a separate command; a zero on only one axis fails the 8-96 range check
        // below.
        if(xPoints==0 && yPoints == 0)
        {
            byte[] send = new byte[]{};
            return Print_Send(send);
        }
        else
        {
            // 8-96 corresponds to factors from 1/3 to 4; the command carries y before x.
            if(xPoints<8 || xPoints>96 || yPoints<8 || yPoints>96){
                return false;
            }

            byte[] send = new byte[]{0x1C,0x65,(byte)yPoints,(byte)xPoints};
            return Print_Send(send);
        }
    }

    /**
     * 设置打印机位置
     * @param x 水平位置inch
     * @param y 向下走纸inch
     * @return TF
     */
    public boolean DSSetLocation(double x,double y)
    {
        mylog("Enter DSSetLocation() and the params="+x+","+y+"\r\n");

        // Negative coordinates are rejected; the feed happens before the horizontal move, and a
        // failed feed skips the move.
        if( x<0 || y<0)
            return false;
        boolean ret = DSAdvancePosition(y);
        if(!ret)
        {
            mylog("DSSetLocation() returned :false\r\n");
            return false;
        }
        ret = DSSetHPosition(x);
        mylog("DSSetLocation() returned :"+ret+"\r\n");
        return ret;
    }

    /**
     * 向前走纸
     * @param inch 进纸英寸
     * @return TF
     */
    public boolean DSAdvancePosition(double inch)
    {
        mylog("Enter DSAdvancePosition() and the params="+inch+"\r\n");

        // Distance in 1/180 inch; above 255 the loop sends temp/255 extra commands first. 3 inches
        // gives 540, so two loop sends followed by the final one.
        int temp = (int)(inch*180) ;
        if(temp>255)
        {
            for(int i=0;i<temp/255;i++)
            {
                byte[] send = new byte[]{};
                boolean sent = Print_Send(send);
                if(!sent)
                {
                    return false;
                }
            }
        }
        byte[] send = new byte[]{};
        return Print_Send(send);
    }


    /**
     * 反向走纸
     * @param inch 英寸
     * @return TF
     */
    public boolean DSReversePosition(double inch)
    {
        // Mirrors DSAdvancePosition: same 1/180-inch count and the same temp/255 loop before a
        // final send.
        mylog("Enter DSReversePosition() and the params="+inch+"\r\n");

        int temp = (int)(inch*180) ;
        if(temp>255)
        {
            for(int i=0;i<temp/255;i++)
            {
                byte[] send = new byte[]{};
                boolean sent = Print_Send(send);
                if(!sent)
                {
                    return false;
                }
            }
        }
        byte[] send = new byte[]{};
        return Print_Send(send);
    }


    /**
     * 换页
     * @return TF
     */
    public boolean DSFormFeed()
    {
        // Form feed, carriage return and line feed each send one fixed command and log before and
        // after.
        mylog("Enter DSFormFeed()"+"\r\n");
        byte[] send = new byte[]{};
        boolean res = Print_Send(send);
        mylog("DSFormFeed() returned :"+res+"\r\n");
        return res;
    }

    /**
     * 回车
     * @return TF
     */
    public boolean DSCarriageReturn()
    {
        mylog("Enter DSCarriageReturn()"+"\r\n");
        byte[] send = new byte[]{};
        boolean res = Print_Send(send);
        mylog("DSCarriageReturn() returned :"+res+"\r\n");
        return res;
    }

    /**
     * 换行
     * @return TF
     */
    public boolean DSLineFeed()
    {
        mylog("Enter DSLineFeed()"+"\r\n");
        byte[] send = new byte[]{};
        boolean res = Print_Send(send);
        mylog("DSLineFeed() returned :"+res+"\r\n");
        return res;
    }



    /**
     * 切纸
     * @param mode 0,1,2
     * @return TF
     */
    public boolean DSCutPaper(int mode)
    {
        // Only modes 0-2 send anything; each has its own command, and any other mode returns
        // false.
        switch (mode)
        {
            case 0:
                byte[] senda = new byte[]{};
                return Print_Send(senda);
            case 1:
                byte[] sendb = new byte[]{};
                return Print_Send(sendb);
            case 2:
                byte[] send = new byte[]{};
                return Print_Send(send);
            default: return false;
        }
    }


    /**
     * 切刀设置(ZPL)
     * @param iQty 打印份数
     * @param enableCutter 是否支持切刀
     * @return TF
     */
    public boolean DSZPLSetCutter(int iQty, boolean enableCutter)
    {
        // The quantity must be positive; both cutter settings send it as decimal text through
        // DSPrintData's text path.
        if(iQty<=0)
        {
            return false;
        }
        if(enableCutter)
        {
            return DSPrintData(iQty+"", false);
        }
        else
        {
            return DSPrintData(iQty+"", false);
        }
    }

    /**
     * 标签纸张位移(ZPL)
     * @param dPaperWidth 标签纸坐标(inch)
     */
    public boolean DSZPLSetPaperOffset(double dPaperWidth)
    {
        // Converts inches to dots at 203 per inch and sends the number as text: 2 inches gives
        // "406".
        int dWidth = (int) (dPaperWidth * 203);
        String strSend = dWidth+"";
        return Print_Send(strSend.getBytes());
    }

    /**
     * 设置纸张长度
     * @param len 英寸，换算后为1-4466点
     * @return TF
     */
    public boolean SetPageLength(double len)
    {
        // 203 dots per inch, truncated: 4 inches gives 812. The 1-4466 range allows about 0.005 to
        // 22 inches.
        int leng = (int)(len*203) ;
        if(leng>4466 || leng<1)
            return false;
        String senddata = leng+"";
        boolean r;
        try {
            r = Print_Send(senddata.getBytes(""));
            if(!r)
                return false;
            return true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 设置打印方向
     * @param dir 0-3，其他值按0处理
     * @return TF
     */
    public boolean DSSetDirection(int dir)
    {
        String str="";
        // direction is updated before sending and stays changed even if the send fails; values
        // outside 0-3 fall back to 0.
        switch(dir)
        {
            case 0: str = ""; direction = 0;break;
            case 1:	   str = "";direction = 1;break;
            case 2:    str = "";direction = 2;break;
            case 3:    str = "";direction = 3;break;
            default:   str = ""; direction = 0;break;
        }
        try {
            boolean r = Print_Send(str.getBytes(""));
            return r;
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }



    /**
     * 直接发送数据
     * @param data 要发送的数据
     * @return TF
     */
    public boolean DSPrintHex(byte[] data)
    {
        // Passes the bytes through unchanged; data must not be null because Print_Send reads its
        // length.
        boolean res = Print_Send(data);
        return res;
    }




    /**
     * Starts true and is cleared by the first PrintText cmd 0 call, which picks one of two
     * fragments with it; every cmd 3 branch in this class sets it true again, so the next label's
     * first text takes the first fragment again.
     */
    private boolean isFirstText = true;

    /**
     * 标签文本打印
     * @param cmd   0：打印，1：多行打印，2：起始，3：结束
     * @param param1 浓度：0-30
     * @param left 左边距 inch
     * @param top 上边距 inch
     * @param height 高 1-10
     * @param width 宽 1-10
     * @param content 要打印的字符串
     * @return TF
     */
    public boolean PrintText(int cmd,int param1,double left,double top,int height,int width,String content)
    {
        // cmd selects the mode: 0 builds a text field and also records it in zplData, 1 builds the
        // same field without touching zplData or isFirstText, 2 starts a label through
        // DSZPLLabelStart, and 3 ends one; 2 and 3 ignore the other arguments.
        String senddata = "";
        switch(cmd)
        {
            case 0:	//打印
                String arg1 = "";
                String arg2 = "";
                String arg3 = "";
                String arg4 = "";
                String arg5 = "";

                // Density 0-9 is zero-padded to two digits (5 gives "05"), 10-30 is used as is,
                // and anything else returns false before sending.
                if(param1>=0 && param1<=9)
                    arg1="0"+param1;
                else if(param1>=10 && param1<=30)
                    arg1=param1+"";
                else
                    return false;

                // Inches become dots at 203 per inch, each limited to 0-32000: 1.5 inch gives 304.
                if((int)(left*203)>=0 && (int)(left*203)<=32000 && (int)(top*203)>=0 && (int)(top*203)<=32000)
                {
                    arg2=(int)(left*203)+"";
                    arg3=(int)(top*203)+"";
                }
                else
                    return false;

                if(height>=1 && height<=10 && width>=1 && width<=10)
                {
                    // Sizes step by 24 dots from 12: 1 gives 12, 2 gives 36, 10 gives 228.
                    arg4=(12+(24*(height-1)))+"";
                    arg5=(12+(24*(width-1)))+"";
                }
                else
                    return false;

                senddata = "" + arg1 + "" + (isFirstText?"":"") + "" + arg2 + "," + arg3 + ""+arg4+","+arg5+""+content+"";
                // Cleared after the first text of a label, so later texts take the other fragment
                // until a cmd 3 resets it.
                isFirstText = false;
                try {
                    // zplData is appended before sending, so it records the field even when the
                    // send then fails.
                    zplData += senddata;
                    boolean r = Print_Send(senddata.getBytes(""));
                    if(!r)
                        return false;
                } catch (Exception e)
                {
                    e.printStackTrace();
                    return false;
                }
                break;

            case 1:	//多行打印

                String arg11 = "";
                String arg22 = "";
                String arg33 = "";
                String arg44 = "";
                String arg55 = "";

                if(param1>=0 && param1<=9)
                    arg11="0"+param1;
                else if(param1>=10 && param1<=30)
                    arg11=param1+"";
                else
                {
                    System.out.println(1);
                    return false;
                }


                if(((int)(left*203)>=0 && (int)(left*203)<=32000) && ((int)(top*203)>=0 && (int)(top*203)<=32000))
                {
                    arg22=(int)(left*203)+"";
                    arg33=(int)(top*203)+"";
                }
                else
                {
                    System.out.println(2);
                    return false;
                }

                if(height>=1 && height<=10 && width>=1 && width<=10)
                {
                    arg44=(12+(24*(height-1)))+"";
                    arg55=(12+(24*(width-1)))+"";
                }
                else
                {
                    return false;
                }
                senddata = "" + arg11 + "" + arg22 + "," + arg33 + ""+arg44+","+arg55+""+content+"";

                try {
                    boolean r = Print_Send(senddata.getBytes(""));
                    if(!r)
                        return false;
                } catch (Exception e)
                {
                    e.printStackTrace();
                    return false;
                }
                break;

            case 2:
                return DSZPLLabelStart();

            case 3:
                // cmd 3 resets isFirstText and sends without using any argument.
                isFirstText = true;
                try {
                    boolean r = Print_Send(senddata.getBytes(""));
                    if(!r)
                        return false;
                } catch (Exception e)
                {
                    e.printStackTrace();
                    return false;
                }
                break;

            default:
                return false;
        }
        return true;

    }


    /**
     * 默认条码配置
     * @param width 窄条宽
     * @param scale 宽窄比
     * @return TF
     */
    public boolean DSSetBarcodeDefaults(int width, double scale)
    {
        // US symbols force '.' as the decimal separator whatever the device locale. The pattern
        // keeps one decimal, rounding half-even: 3 gives "3.0", 2.25 gives "2.2", and 0.5 gives
        // ".5" because '#' drops a leading zero.
        DecimalFormat fnum  = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
        String str = fnum.format(scale);
        // Sent as width,scale,10 in one payload; the third value is fixed.
        String senddata = width+","+str+","+10;
        try {
            boolean r = Print_Send(senddata.getBytes(""));
            return r;
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * 打印一维码
     * @param cmd 0：打印，1：多行打印，2：起始，3：结束
     * @param density 浓度 0-30
     * @param xpos 打印的x坐标
     * @param ypos 打印的y坐标
     * @param height 条码的高
     * @param shuzi 条码的数字的高
     * @param widthShuzi 条码的数字的宽
     * @param isDown
     * @param isUp
     * @param content 条码内容
     * @return TF
     */
    public boolean PrintCode128(int cmd, int density, double xpos, double ypos, double height,int shuzi,int widthShuzi, boolean isDown, boolean isUp,String content)
    {
        // Same cmd scheme as PrintText: 0 builds the field and appends it to zplData, 1 builds it
        // without zplData, 2 starts and 3 ends a label.
        String senddata="";
        switch (cmd)
        {
            case 0:

                String arg1 = "";
                String arg2 = "";
                String arg3 = "";
                String arg4 = "";
                String arg5 = "";
                String arg6 = "";
                String arg7 = "";
                String arg8 = "";

                // Density padding and range match PrintText.
                if(density>=0 && density<=9)
                    arg1="0"+density;
                else if(density>=10 && density<=30)
                    arg1=density+"";
                else
                    return false;

                if((int)(xpos*203)>=0 && (int)(xpos*203)<=32000 && (int)(ypos*203)>=0 && (int)(ypos*203)<=32000)
                {
                    arg2=(int)(xpos*203)+"";
                    arg3=(int)(ypos*203)+"";
                }
                else
                    return false;

                // Rejects digit sizes outside 10-32000 before anything is sent.
                if(shuzi>=10 && shuzi<=32000 && widthShuzi>=10 && widthShuzi<=32000)
                {
                    arg4=shuzi+"";
                    arg5=widthShuzi+"";
                }
                else
                    return false;


                // Bar height must be at least one dot after truncation: 0.004 inch gives 0 and
                // fails, 0.5 inch gives 101.
                if((int)(height*203)>=1 && (int)(height*203)<=32000)
                {
                    arg6=(int)(height*203)+"";
                }
                else
                    return false;

                if(isDown == true)
                    arg7="";
                else if(isDown == false)
                    arg7="";
                else
                    return false;

                if(isUp == true)
                    arg8="";
                else if(isUp == false)
                    arg8="";
                else
                    return false;

                senddata = "" + arg1 + "" + "" + arg2 + "," + arg3 + ""+"" + arg6 + "," + arg7+","+ arg8+"" + content + "";

                try {
                    // zplData is appended before the send, as in PrintText.
                    zplData += senddata;
                    boolean r = Print_Send(senddata.getBytes(""));
                    if(!r)
                        return false;
                } catch (Exception e)
                {
                    e.printStackTrace();
                    return false;
                }
                break;

            case 1:

                String arg11 = "";
                String arg22 = "";
                String arg33 = "";
                String arg44 = "";
                String arg55 = "";
                String arg66 = "";
                String arg77 = "";
                String arg88 = "";

                if(density>=0 && density<=9)
                    arg11="0"+density;
                else if(density>=10 && density<=30)
                    arg11=density+"";
                else
                    return false;

                if((int)(xpos*203)>=0 && (int)(xpos*203)<=32000 && (int)(ypos*203)>=0 && (int)(ypos*203)<=32000)
                {
                    arg22=(int)(xpos*203)+"";
                    arg33=(int)(ypos*203)+"";
                }
                else
                    return false;

                if(shuzi>=10 && shuzi<=32000 && widthShuzi>=10 && widthShuzi<=32000)
                {
                    arg44=shuzi+"";
                    arg55=widthShuzi+"";
                }
                else
                    return false;

                if((int)(height*203)>=1 && (int)(height*203)<=32000)
                {
                    arg66=(int)(height*203)+"";
                }
                else
                    return false;

                if(isDown == true)
                    arg77="";
                else if(isDown == false)
                    arg77="";
                else
                    return false;

                if(isUp == true)
                    arg88="";
                else if(isUp == false)
                    arg88="";
                else
                    return false;

                senddata = "" + arg11 + "" + "" + arg22 + "," + arg33 + ""+arg66+","+arg77+","+ arg88+""+ content+"";
                try {
                    boolean r = Print_Send(senddata.getBytes(""));
                    if(!r)
                        return false;
                } catch (Exception e)
                {
                    e.printStackTrace();
                    return false;
                }
                break;

            case 2:
                return DSZPLLabelStart();

            case 3:
                isFirstText = true;
                try {
                    boolean r = Print_Send(senddata.getBytes(""));
                    if(!r)
                        return false;
                } catch (Exception e)
                {
                    e.printStackTrace();
                    return false;
                }
                break;

            default:
                return false;
        }
        return true;
    }

    /**
     * 横线打印
     * @param cmd 0：打印，1：多行打印，2：起始，3：结束
     * @param x  x座标，inch
     * @param y  y座标
     * @param len 线段的长
     * @param wide 线段的宽
     * @return TF
     */
    public boolean Print_HLine(int cmd,double x,double y,double len,double wide)
    {
        String senddata="";
        // All four values are converted to dots before the switch, but only cmds 0 and 1 validate
        // them; 2 and 3 ignore them.
        int dotx = (int)(203*x);
        int doty = (int)(203*y);
        int dotlen = (int) (len*203);
        int dotwid = (int) (wide*203);

        switch (cmd)
        {
            case 0:

                // Each value must be 0-32000 dots, and length and width at least one dot: 2 inches
                // by 0.02 inch gives 406 by 4.
                if(dotx>=0 && dotx<=32000 && doty>=0 && doty<=32000 && dotlen>=1 && dotlen<=32000
                        && dotwid>=1 && dotwid<=32000)
                {
                    // Unlike Print_VLine cmd 0, this does not append the field to zplData.
                    senddata = ""+dotx+","+doty+""+dotlen+",0,"+dotwid+"";
                    try {
                        boolean r = Print_Send(senddata.getBytes(""));
                        if(!r)
                            return false;
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        return false;
                    }
                }
                else
                    return false;
                break;

            case 1:
                if(dotx>=0 && dotx<=32000 && doty>=0 && doty<=32000 && dotlen>=1 && dotlen<=32000
                        && dotwid>=1 && dotwid<=32000)
                {
                    senddata = ""+dotx+","+doty+""+dotlen+",0,"+dotwid+"";
                    try {
                        boolean r = Print_Send(senddata.getBytes(""));
                        if(!r)
                            return false;
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        return false;
                    }
                }
                else
                    return false;
                break;

            case 2:
                return DSZPLLabelStart();

            case 3:
                isFirstText = true;
                try {
                    boolean r = Print_Send(senddata.getBytes(""));
                    if(!r)
                        return false;
                } catch (Exception e)
                {
                    e.printStackTrace();
                    return false;
                }
                break;

            default:
                return false;
        }

        return true;
    }

    /**
     * 竖线打印
     * @param cmd 0：打印，1：多行打印，2：起始，3：结束
     * @param x  x座标，inch
     * @param y  y座标
     * @param len 线段的长
     * @param wide 线段的宽
     * @return TF
     */
    public boolean Print_VLine(int cmd,double x,double y,double len,double wide)
    {
        String senddata="";
        int dotx = (int)(203*x);
        int doty = (int)(203*y);
        int dotlen = (int) (len*203);
        int dotwid = (int) (wide*203);

        switch (cmd)
        {
            case 0:

                // Same dot conversion and ranges as Print_HLine; this cmd 0 also appends the field
                // to zplData before sending.
                if(dotx>=0 && dotx<=32000 && doty>=0 && doty<=32000 && dotlen>=1 && dotlen<=32000
                        && dotwid>=1 && dotwid<=32000)
                {
                    senddata =  ""+dotx+","+doty+""+dotlen+","+dotwid+"";
                    try {
                        zplData += senddata;
                        boolean r = Print_Send(senddata.getBytes(""));
                        if(!r)
                            return false;
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        return false;
                    }
                }
                else
                    return false;
                break;

            case 1:
                if(dotx>=0 && dotx<=32000 && doty>=0 && doty<=32000 && dotlen>=1 && dotlen<=32000
                        && dotwid>=1 && dotwid<=32000)
                {
                    senddata =  ""+dotx+","+doty+""+dotlen+","+dotwid+"";
                    try {
                        boolean r = Print_Send(senddata.getBytes(""));
                        if(!r)
                            return false;
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        return false;
                    }
                }
                else
                    return false;
                break;

            case 2:
                return DSZPLLabelStart();

            case 3:
                isFirstText = true;
                try {
                    boolean r = Print_Send(senddata.getBytes(""));
                    if(!r)
                        return false;
                } catch (Exception e)
                {
                    e.printStackTrace();
                    return false;
                }
                break;

            default:
                return false;
        }

        return true;
    }


    /**
     * 打印二维码
     * @param cmd 0：打印，1：多行打印，2：起始，3：结束
     * @param density 浓度 0-30
     * @param x x坐标 inch
     * @param y y坐标 inch
     * @param level 'H','Q','M'，'L'
     * @param content 二维码内容，其中的^和~会被去掉
     * @return TF
     */
    public boolean Print_QRCode(int cmd, int density, double x, double y,char level,String content)
    {
        // Coordinates become dots at 203 per inch; cmd 2 and 3 ignore them.
        String senddata="";
        int dotx = (int)(203*x);
        int doty = (int)(203*y);

        switch (cmd)
        {
            case 0:

                // Density 0-30 is checked but, unlike PrintText, sent without zero padding (5
                // stays "5").
                if(dotx>=0 && dotx<=32000 && doty>=0 && doty<=32000 && density>=0 && density<=30)
                {
                    // Any level other than uppercase H, Q, M or L fails; lowercase letters are not
                    // accepted.
                    if(level == 'H' || level == 'Q' || level == 'M' || level == 'L')
                    {
                        try {
                            String str= content.replace("^", "");
                            String temp = str.replace("~", "");

                            senddata =  ""+density+""+"" + dotx +","+doty + ""+level+""+temp+"";
                            // Recorded in zplData before sending; the cmd 1 branch does not record
                            // it and echoes the payload and result to standard output instead.
                            zplData += senddata;
                            boolean r = Print_Send(senddata.getBytes(""));
                            if(!r)
                                return false;
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            return false;
                        }
                    }
                    else
                    {
                        return false;
                    }
                }
                else
                    return false;

                break;

            case 1:
                if(dotx>=0 && dotx<=32000 && doty>=0 && doty<=32000 && density>=0 && density<=30)
                {
                    if(level == 'H' || level == 'Q' || level == 'M' || level == 'L')
                    {
                        String str= content.replace("^", "");
                        String temp = str.replace("~", "");
                        senddata = ""+density+""+""+ dotx +","+doty + ""+level+""+temp+"";

                        try {

                            boolean r = Print_Send(senddata.getBytes(""));
                            System.out.println(""+senddata+""+r);
                            if(!r)
                                return false;
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            return false;
                        }
                    }
                    else
                    {
                        return false;
                    }
                }
                else
                    return false;
                break;

            case 2:	return DSZPLLabelStart();

            case 3:
                isFirstText = true;
                try {
                    boolean r = Print_Send(senddata.getBytes(""));
                    if(!r)
                        return false;
                } catch (Exception e)
                {
                    e.printStackTrace();
                    return false;
                }
                break;

            default:return false;
        }

        return true;
    }


    /**
     * zpl二维码打印
     * @param cmd  0：打印，1：多行打印，2：起始，3：结束
     * @param horizontal 打印x轴，inch
     * @param vertical 打印y轴,inch
     * @param inchSize 二维码大小,inch
     * @param content 二维码数据
     * @return TF
     */
    public boolean DSZPLPrintQRCodeEx(int cmd,double horizontal,double vertical,double inchSize,String content)
    {
        // The QR bitmap is built at inchSize*203 pixels (1 inch gives 203) and placed by
        // DSZPLPrintDrawImage at dot coordinates, which also rotates it by the current direction.
        switch (cmd)
        {
            case 0:
                try {
                    int size = (int)(inchSize*203);
                    Bitmap QR = EncodingHandler.createQRCode(content, size);
                    return DSZPLPrintDrawImage((int)(horizontal*203), (int)(vertical*203), QR);

                } catch (WriterException e) {
                    e.printStackTrace();
                    return false;
                }

            case 1:
                try {
                    int size = (int)(inchSize*203);
                    Bitmap QR = EncodingHandler.createQRCode(content, size);
                    // cmd 1 brackets the image with DSZPLLabelStart and DSZPLLabelEnd; all three
                    // run even when an earlier one fails, and the result is true only if all
                    // succeed.
                    boolean res1 = DSZPLLabelStart();
                    boolean res2 = DSZPLPrintDrawImage((int)(horizontal*203), (int)(vertical*203), QR);
                    boolean res3 = DSZPLLabelEnd();
                    if(res1 && res2 && res3)
                        return true;
                    return false;
                } catch (WriterException e) {
                    e.printStackTrace();
                    return false;
                }
            case 2:
                return DSZPLLabelStart();
            case 3:
                // Resets isFirstText before ending the label, like the other cmd 3 branches.
                isFirstText = true;
                return DSZPLLabelEnd();
            default: return false;
        }
    }




    /**
     * 按BITMAPHEAD描述的24位图像数据打印图片
     * @param date - 图像数据
     * @param x - 位置
     * @param y
     * @return TF
     */
    private boolean printpic(byte[] date,double x,double y)
    {
        // Converts a 24-bit image whose layout is described by the BITMAPHEAD object into one bit
        // per pixel, then sends it in bands of 24 rows using ESC * with mode 0x27, each band
        // preceded by an absolute horizontal position. Vertical feed commands go first and their
        // results are not checked.
        mylog("Enter printpic()"+"\r\n");

        // Vertical offset in 1/180 inch; above 255 the loop sends temp/255 extra commands before
        // the final one.
        int temp = (int)(y*180);
        if(temp>255)
        {
            for(int i=0;i<temp/255;i++)
            {
                Print_Send(new byte[]{});
            }
        }
        Print_Send(new byte[]{});

        // Dimensions and sizes come from the object returned by BITMAPHEAD.getbitmaphead(); its
        // fields are rewritten further down, so later readers of that object see the 1-bit values.
        BITMAPHEAD head = BITMAPHEAD.getbitmaphead();
        int iheightpixelsize = 0,iwidthpixelsize=0;
        long lineByte = ((head.biWidth * head.biBitCount / 8L + 3L) / 4L * 4L);//原图每行字节数，按4字节对齐
        long dwNewSize = 0;
        long dwOldSize = head.biSizeImage;
        // Without a stored image size, the pixel data size is taken as the file size minus the 54
        // header bytes.
        if(dwOldSize == 0L)
            dwOldSize = head.bfSize - 54L;
        long wid = head.biWidth % 4L;
        if(wid > 0L)
        {
            wid = 4L - wid;
        }

        wid += head.biWidth;


        long dwNewSizeWidth = 0;//新的行长度
        // 1-bit rows take width/8 bytes rounded up, then padded to a multiple of 4: width 100
        // gives 13, padded to 16.
        dwNewSizeWidth = head.biWidth/8;
        if(head.biWidth%8==0)
        {
            dwNewSizeWidth = head.biWidth/8;
        }
        else
        {
            dwNewSizeWidth = head.biWidth/8+1;
        }
        if((dwNewSizeWidth)%4 != 0)
        {
            wid = 4-(dwNewSizeWidth)%4 ;
            dwNewSizeWidth += wid;
        }

        dwNewSize = dwNewSizeWidth * head.biHeight;
        byte[] pNew = new byte[(int) dwNewSize];//1位图数据

        int dwOldIndex = 0;
        int btmp = 0;
        int[] btmpary = new int[8];//8个点暂存，合成一个字节
        int B1,G,R;
        iwidthpixelsize = (int) head.biWidth;
        iheightpixelsize = (int) head.biHeight;
        // Walks each source row eight pixels at a time; the inner loop advances iwidth itself, so
        // one pass of it fills one output byte with the leftmost pixel in bit 7.
        for(int iheight=0;iheight<iheightpixelsize;iheight++)
        {

            for(int iwidth=0;iwidth<iwidthpixelsize;iwidth++)
            {
                for(int iindex=0;iindex<8;iindex++)
                {
                    B1=date[(int) (iheight*lineByte + iwidth*3 + 2)];
                    G=date[(int) (iheight*lineByte + iwidth*3 + 1)];
                    R=date[(int) (iheight*lineByte + iwidth*3 + 0)];
                    int maxcolor = (R+G+B1)/3;
                    if(maxcolor >=0)
                    {
                        btmpary[iindex] = 1;
                    }
                    else
                    {
                        btmpary[iindex] = 0;
                    }
                    btmp = btmp | (btmpary[iindex]<<(7-iindex));
                    if(iindex!=7)
                    {
                        iwidth++;
                    }
                    if(iwidth>=iwidthpixelsize)
                    {
                        break;
                    }
                }

                // Index of the byte just filled: after the inner loop iwidth has moved 7 past the
                // group start, so (iwidth-1)/8 is the group number; pixels 0-7 land in byte 0 and
                // 8-15 in byte 1. For a short last group, such as pixels 8-9 of a 10-pixel row,
                // the break leaves iwidth at 10 and (10-1)/8 is still 1.
                dwOldIndex = (int) (iheight*dwNewSizeWidth + (iwidth-1)/8);
                pNew[dwOldIndex] = (byte) btmp;
                btmp = 0;
                for(int idataindex1=0;idataindex1<8;idataindex1++)
                {
                    btmpary[idataindex1] = 0;
                }
            }
        }

        // Header fields are rewritten for a 1-bit image: 62 header bytes ahead of the data, the 54
        // used above plus a two-entry palette of 4 bytes each.
        head.bfSize = 62 + dwNewSize;
        head.bfOffBits = head.bfSize-dwNewSize;
        head.biBitCount = 1;
        head.biSizeImage = dwNewSize;
        byte[] bcommand_head = new byte[]{0x1B,0x2A};
        byte[] bcommand_size = new byte[2];
        byte[] bcommand_tail = new byte[]{};
        // Horizontal position in 1/60 inch as 16-bit little-endian behind 0x1B 0x24 (ESC $); 1.5
        // inch gives 90.
        int temp_x = (int)(x*60);
        byte[] positionx = new byte[]{0x1b,0x24,(byte) (temp_x&0xFF),(byte) ((temp_x&0xFF00)>>8)};
        int n1=0;
        // Bytes per row and dots per row come from the padded 1-bit layout: 16 bytes per row gives
        // 128 dots for the column count.
        int ihbytesize = (int) (pNew.length/head.biHeight);//每行字节数
        n1 = ihbytesize * 8 ;//每行点数
        int ivdot = 0;//按24点一行的行数
        // Number of 24-row bands, rounded up: height 50 gives 3.
        if(head.biHeight%24 == 0)
        {
            ivdot = (byte) (head.biHeight/24);
        }
        else
        {
            ivdot = (byte) (head.biHeight/24) + 1;
        }
        System.out.println("$$$V bytes="+ivdot);
        bcommand_size[0] = (byte) (n1&0xFF);
        bcommand_size[1] = (byte) ((n1>>8)&0xFF);
        // Room for the 5-byte ESC * header, 3 bytes for each of the 8 columns in every row byte,
        // and 4 more bytes.
        int icommandsize = 5 + ihbytesize*3*8 + 4;
        byte[] bcommand = new byte[icommandsize];
        byte[] bcontentcol = new byte[24];//一列24点
        byte[] bdata = new byte[24];
        int ifilesize = pNew.length;
        byte btmp1=0;
        int isepindex=0;
        int ipinindex = 0;
        for(int i24=0;i24<ivdot;i24++)
        {
            // Each band is preceded by the same horizontal position, so all bands start at column
            // x.
            Print_Send(positionx);
            int i = 0;
            int iindex = 0;
            for(i = 0;i<bcommand_head.length;i++)
            {
                bcommand[iindex++] = bcommand_head[i];
            }
            bcommand[iindex++] = 0x27;
            for(i=0;i<bcommand_size.length;i++)
            {
                bcommand[iindex++] = bcommand_size[i];
            }
            ipinindex = 0;
            for(int iline=0;iline<ihbytesize;iline++)
            {
                for(int ipincol=0;ipincol<24;ipincol++)
                {
                    // Byte iline of source row i24*24+ipincol; rows past the end of the image read
                    // as 0, which pads the last band.
                    ipinindex = i24*24*ihbytesize + (ipincol*ihbytesize+iline);
                    if(ipinindex >= ifilesize)
                    {
                        bcontentcol[ipincol] = 0;
                    }
                    else
                    {
                        bcontentcol[ipincol] = pNew[ipinindex];
                    }
                }
                //把24行×8点转成8列×24针
                bdata = new byte[24];
                btmp1 = 0;
                isepindex = 0;
                for(int j = 0;j<8;j++)
                {
                    isepindex = 0;
                    for(int m = 0;m<3;m++)
                    {
                        for(int iinb =0;iinb<8;iinb++)
                        {
                            // Transposes: for column j of this 8-pixel group it takes bit 7-j of
                            // row isepindex*8+iinb and moves it to bit 7-iinb, so each result byte
                            // holds eight vertical dots with the top row in the high bit.
                            btmp1 |= (byte) ((bcontentcol[isepindex*8+iinb]&(0x01<<(7-j)))<<j>>iinb);
                        }
                        // Three bytes per column, the top 8 rows first, which is the column order
                        // the 24-dot band uses.
                        bdata[j*3+isepindex] = btmp1;
                        btmp1 = 0;
                        isepindex++;
                    }
                    for(i = 0;i<3;i++)
                    {
                        bcommand[iindex++] = bdata[j*3+i];
                    }
                }
            }

            for(int itailindex=0;itailindex<bcommand_tail.length;itailindex++)
            {
                bcommand[iindex++] = bcommand_tail[itailindex];
            }

            // A failed band stops the method; the position sends before it are not checked.
            boolean res = Print_Send(bcommand);
            if(!res)
            {
                return false;
            }
        }

        return true;
    }


    //-----------------------------------------------------------------------
    private  String headData = "";
    /**
     * Collects the cell rows; at each row end the border line from tailData is appended here.
     */
    private  String midData = "";
    /**
     * Line being built under the current row; cleared once it is folded into midData.
     */
    private  String tailData = "";
    /**
     * Total table width in the same units as widthCol; a first column exactly this wide ends the
     * row by itself.
     */
    private int width = 0;


    /**
     * 表格功能开始
     * @param width 表格宽度
     */
    public void DSTableBegin(int width)
    {
        // Resets the buffers so a new table starts empty.
        headData = "";
        midData = "";
        tailData = "";
        this.width = width;
    }

    /**
     * 添加表格单元
     * @param col 行类型 0-2
     * @param index 列类型 0-2
     * @param widthCol 列宽度
     * @param align 对齐:左0,中1,右2
     * @param backPos 右下角类型 0-3
     * @param text 数据
     * @return TF
     */
    public  boolean DSAddCell(int col,int index,int widthCol ,int align,int backPos,String text)
    {
        // col is the row type and index the column position; cells must be added left to right,
        // because the row is closed when index is 2 or when a first cell spans the full width.
        int startpoint = 0;
        int textByteLen = 0;
        try {
            textByteLen = text.getBytes("").length;
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        switch(col)
        {
            case 0:
                switch(index)
                {
                    case 0:		//第一列
                        // A first cell in a top row restarts headData and midData, so only the
                        // last top row added survives into DSPrintTable.
                        headData = "";
                        midData = "";
                        tailData += "";
                        for(int i=0;i<widthCol;i++)
                        {
                            headData += "";
                            tailData+="";
                        }
                        // A first cell wider than the table fails; narrower and exact widths pick
                        // different head endings.
                        if(widthCol<width)
                        {
                            headData += "";
                        }
                        else if(widthCol == width)
                        {
                            headData +="";
                        }
                        else
                        {
                            return false;
                        }

                        switch(align)
                        {
                            case 0:
                                startpoint = 0;
                                midData += text;

                                // Text is padded to widthCol*2 bytes as counted by textByteLen:
                                // widthCol 4 and a 2-byte text get 6 trailing spaces. Longer text
                                // gets no padding, which widens the cell.
                                for(int j=0;j<widthCol*2-textByteLen;j++)
                                {
                                    midData+=" ";
                                }
                                midData += "";
                                break;
                            case 1:
                                // Centering splits the spare bytes with the odd one on the right:
                                // widthCol 4 and 3 bytes give 2 spaces before and 3 after.
                                startpoint = (widthCol*2-textByteLen)/2;
                                for(int j=0;j<startpoint;j++)
                                {
                                    midData+=" ";
                                }
                                midData+= text;
                                for(int j=0;j<widthCol*2-startpoint-textByteLen;j++){
                                    midData+=" ";
                                }
                                midData += "";
                                break;
                            case 2:
                                // Right alignment puts all spare bytes before the text.
                                startpoint = widthCol*2-textByteLen;
                                for(int j=0;j<startpoint;j++)
                                {
                                    midData+=" ";
                                }
                                midData+= text;
                                midData += "";
                                break;
                            default: return false;
                        }
                        break;

                    case 1:
                        for(int i=0;i<widthCol;i++)
                        {

                            headData += "";
                            tailData += "";
                        }
                        headData += "";

                        switch(align)
                        {
                            case 0:
                                startpoint = 0;
                                midData += text;
                                for(int j=0;j<widthCol*2-textByteLen;j++)
                                {
                                    midData+=" ";
                                }
                                midData += "";
                                break;
                            case 1:
                                startpoint = (widthCol*2-textByteLen)/2;
                                for(int j=0;j<startpoint;j++)
                                {
                                    midData+=" ";
                                }
                                midData+= text;
                                for(int j=0;j<widthCol*2-startpoint-textByteLen;j++){
                                    midData+=" ";
                                }
                                midData += "";
                                break;
                            case 2:
                                startpoint = widthCol*2-textByteLen;
                                for(int j=0;j<startpoint;j++)
                                {
                                    midData+=" ";
                                }
                                midData+= text;
                                midData += "";
                                break;
                            default: return false;
                        }
                        break;
                    case 2:

                        for(int i=0;i<widthCol;i++)
                        {
                            headData += "";
                            tailData += "";
                        }
                        headData += "";
                        switch(align)
                        {
                            case 0:
                                startpoint = 0;
                                midData += text;
                                for(int j=0;j<widthCol*2-textByteLen;j++)
                                {
                                    midData+=" ";
                                }
                                midData += "";
                                break;
                            case 1:
                                startpoint = (widthCol*2-textByteLen)/2;
                                for(int j=0;j<startpoint;j++)
                                {
                                    midData+=" ";
                                }
                                midData+= text;
                                for(int j=0;j<widthCol*2-startpoint-textByteLen;j++){
                                    midData += " ";
                                }
                                midData += "";
                                break;
                            case 2:
                                startpoint = widthCol*2-textByteLen;
                                for(int j=0;j<startpoint;j++)
                                {
                                    midData += " ";
                                }
                                midData+= text;
                                midData += "";
                                break;
                            default: return false;
                        }
                        break;

                    default: return false;

                }
                // backPos only selects which fragment ends tailData; a value outside 0-3 fails
                // after midData was already extended.
                switch (backPos)
                {
                    case 0:
                        tailData += "";
                        break;

                    case 1:
                        tailData += "";
                        break;

                    case 2:
                        tailData += "";
                        break;

                    case 3:
                        tailData += "";
                        break;

                    default: return false;
                }


                // Row end: the row gets CRLF, then the accumulated border line is appended to
                // midData and tailData is cleared. && binds tighter than ||, so index 2 always
                // closes the row.
                if((index == 0) && (widthCol==width) ||  (index == 2))
                {
                    midData+="\r\n";
                    tailData+="\r\n";
                    midData+=tailData;
                    tailData = "";
                }
                break;

            case 1:

                // Middle and bottom rows add an opening fragment only for the first column.
                if(index == 0)
                {
                    midData+="";
                    tailData+="";
                }

                switch(align)
                {
                    case 0:
                        startpoint = 0;
                        midData+=text;
                        for(int j=0;j<widthCol*2-textByteLen;j++)
                        {
                            midData+=" ";
                        }
                        midData+="";
                        break;
                    case 1:
                        startpoint = (widthCol*2-textByteLen)/2;
                        for(int j=0;j<startpoint;j++)
                        {
                            midData+=" ";
                        }
                        midData+=text;
                        for(int j=0;j<widthCol*2-startpoint-textByteLen;j++){
                            midData+=" ";
                        }
                        midData += "";
                        break;
                    case 2:
                        startpoint = widthCol*2-textByteLen;
                        for(int j=0;j<startpoint;j++)
                        {
                            midData+=" ";
                        }
                        midData+=text;
                        midData+="";
                        break;
                    default: return false;
                }

                // The border under a middle-row cell has widthCol units.
                for(int i=0;i<widthCol;i++)
                {
                    tailData+="";
                }

                switch (backPos)
                {
                    case 0:
                        tailData+="";
                        break;

                    case 1:
                        tailData+="";
                        break;

                    case 2:
                        tailData+="";
                        break;

                    case 3:
                        tailData+="";
                        break;

                    default: return false;
                }

                if((index == 0) && (widthCol==width) ||  (index == 2))
                {
                    midData+="\r\n";
                    tailData+="\r\n";
                    midData+=tailData;
                    tailData = "";
                }


                break;

            case 2:

                if(index == 0)
                {
                    midData+="";
                    tailData+="";
                }

                switch(align)

                {
                    case 0:
                        startpoint = 0;
                        midData+=text;
                        for(int j=0;j<widthCol*2-textByteLen;j++)
                        {
                            midData+=" ";
                        }
                        midData+="";
                        break;
                    case 1:
                        startpoint = (widthCol*2-textByteLen)/2;
                        for(int j=0;j<startpoint;j++)
                        {
                            midData+=" ";
                        }
                        midData+=text;
                        for(int j=0;j<widthCol*2-startpoint-textByteLen;j++){
                            midData+=" ";
                        }
                        midData+= "";
                        break;
                    case 2:
                        startpoint = widthCol*2-textByteLen;
                        for(int j=0;j<startpoint;j++)
                        {
                            midData+=" ";
                        }
                        midData+=text;
                        midData+="";
                        break;
                    default: return false;
                }


                for(int i=0;i<widthCol;i++)
                {
                    tailData+="";
                }

                // The bottom row closes like the others, but cells that do not end the row add an
                // extra separator to tailData instead.
                if((index == 0) && (widthCol==width) ||  (index == 2))
                {
                    midData+="\r\n";
                    tailData+="";
                    midData+=tailData;
                    tailData = "";
                }
                else
                {
                    tailData+="";
                }
                break;
            default: return false;
        }
        return true;
    }




    /**
     * 打印表格
     * @return TF
     */
    public boolean DSPrintTable()
    {
        // Sends the header, then the body as text; tailData is not sent on its own, only as far as
        // row ends have folded it into midData. The body goes out even if the header failed.
        boolean res1 = DSPrintData(headData, false);
        boolean res2 = DSPrintData(midData, false);

        if(res1 && res2)
            return true;
        return false;
    }


    /**
     * 	旋转图像
     * @param bitmap  原始图片
     * @param post	角度
     * @return	旋转后图片
     */
    private Bitmap createMatrixImage(Bitmap bitmap,int post)
    {
        // Rotation about the origin; Bitmap.createBitmap with the matrix sizes the result to the
        // rotated bounds, so 90 and 270 degrees swap width and height.
        Matrix mt = new Matrix();
        mt.postRotate(post);
        Bitmap side = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), mt, false);
        return side;
    }


    //------------------------------------图像打印部分-------------------------------------------
    /**
     * 打印图片，同时把发送的数据写入picdata.txt
     * @param bm 打印的图像
     * @param X 图片位置X,inch
     * @param Y 图片位置Y,inch
     * @return TF
     */
    public boolean pic2print(Bitmap bm,double X,double Y)
    {
        mylog("");

        boolean res=false;
        OutputStream os = null;
        BufferedOutputStream bos = null;

        System.out.println("@@@@@@@@@@@@@@start"+System.currentTimeMillis()/100);

        // A fresh picdata.txt receives a copy of every byte sent; failures creating or opening it
        // are printed and printing continues without the copy, since every write checks bos.
        File file = new File(Environment.getExternalStorageDirectory()+"/picdata.txt");
        if(file.exists())
        {
            file.delete();
        }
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

        byte[] yindex = new byte[]{};
        // Vertical offset as Y*10 repeated sends, each checked: Y = 0.5 gives 5.
        for(int i=0;i<(int)(Y*10);i++)
        {
            res = Print_Send(yindex);
            if(!res)
            {
                mylog("");
                try { if(bos!=null) bos.close(); } catch (IOException e) { e.printStackTrace(); }
                return false;
            }
            try {
                if(bos!=null)
                    bos.write(yindex);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        int WIDTH = bm.getWidth();
        int HEIGTH = bm.getHeight();
        if(HEIGTH%24 != 0)
        {
            // Height rounded up to the next multiple of 24: 100 becomes 120, 48 stays 48. The
            // extra rows stay 0 in dots.
            HEIGTH = ((HEIGTH+24)/24)*24 ;
        }
        int solution = WIDTH*HEIGTH ;//点数
        int solution_bytes = solution/8 ;	//字节数
        byte[] dots = new byte[solution];
        byte[] dots_byte = new byte[solution_bytes];
        int Y_BYTES = HEIGTH / 8;

        //读出每个点，非0像素为1
        for(int y = 0 ; y < bm.getHeight(); y++)
        {
            for(int x = 0 ; x < WIDTH; x++)
            {
                // Only a pixel value of exactly 0 (transparent black) stays blank; any other
                // value, opaque white included, becomes a dot.
                dots[x + y*WIDTH] =  (byte) ((bm.getPixel(x, y)==0)? 0 : 1 );
            }

        }

        //按列每8个纵向点打包成一个字节
        int index_dots_bytes = 0;
        // Column-major packing: each column gets HEIGTH/8 bytes, rows y..y+7 in one byte with the
        // top row in bit 7.
        for(int x=0;x<WIDTH;x++)
        {
            for(int y=0;y<HEIGTH&&((HEIGTH-y)/8)!=0;y+=8)
            {
                for(int n=0;n<8;n++)
                {
                    dots_byte[index_dots_bytes] |= dots[y*WIDTH +x+ n*WIDTH]<<(7-n);
                }
                index_dots_bytes++;
            }
        }

        //每次打印24点高的一行
        int chunk_size = (WIDTH*3+5);
        int offset = 0,ctItems=0;
        // Five header bytes plus three per column make one 24-dot band.
        byte[] chunk = new byte[chunk_size];
        byte[] cmd_ready = new byte[4];//打印水平坐标
        byte[] feedline = new byte[3];
        // offset counts the bytes of a column consumed, 3 per band, and ctItems the band number:
        // height 48 gives Y_BYTES 6 and two bands.
        while(offset < Y_BYTES)
        {
            int chunk_index = 5;
            chunk[0] = 0x1b;
            chunk[1] = 0x2a;
            chunk[2] = 39;
            chunk[3] = (byte)(WIDTH%256);
            chunk[4] = (byte)(WIDTH/256);

            for(int x=0;x<WIDTH;x++)
            {
                for(int y=0;y<3;y++)
                {
                    // Byte y of band ctItems in column x, where column x starts at Y_BYTES*x.
                    chunk[chunk_index++] = dots_byte[y+3*ctItems+Y_BYTES*x];
                }
            }
            cmd_ready[0] = 0x1B;
            cmd_ready[1] = 0x24;
            // The same 1/60-inch horizontal position for every band: X = 1.5 gives 90, sent as 90,
            // 0.
            cmd_ready[2] = (byte)((int)(60*X)%256);
            cmd_ready[3] = (byte)((int)(60*X)/256);
            Print_Send(cmd_ready);
            Print_Send(chunk);
            offset += 3;
            ctItems++;
            feedline[0] = 0x1B;
            feedline[1] = 0x4A;
            feedline[2] = 24;//走纸24点
            // Only the feed result is checked; failures of the position or band data sends go
            // unnoticed.
            res = Print_Send(feedline);
            if(!res)
            {
                mylog("");
                try { if(bos!=null) bos.close(); } catch (IOException e) { e.printStackTrace(); }
                return false;
            }
            try {
                if(bos!=null)
                {
                    bos.write(cmd_ready);
                    bos.write(chunk);
                    bos.write(feedline);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        try {
            if(bos!=null)
            {
                bos.close();
                bos = null;
            }
            if(os!=null)
            {
                os.close();
                os = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        System.out.println("@@@@@@@@@@@@@@end"+System.currentTimeMillis()/100);

        // res is the last checked send; with no feed and no band it stays false.
        mylog(""+res+"\r\n");
        return res;
    }



    /**
     * 图片保存到存储卡
     * @param bm
     */
    private void saveBitmap(Bitmap bm)
    {
        String path = "";

        File f = new File(Environment.getExternalStorageDirectory().toString() + "/", path);
        if (f.exists())
        {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            // Any existing file is deleted first; PNG output ignores the quality value, and errors
            // are only printed.
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    /**
     * 从文件读取图片
     * @param filePath 图片路径
     * @return Bitmap picture
     */
    public Bitmap getPicture(String filePath)
    {
        // decodeFile returns null when the file cannot be read or decoded, so a null result can
        // come from either case.
        if(filePath!=null)
        {
            return BitmapFactory.decodeFile(filePath);
        }

        return null;
    }


    /**
     * zpl语言打印Bitmap
     * @param cmd 0：打印，1：多行打印，2：起始，3：结束
     * @param x 打印的x坐标	inch
     * @param y 打印的y坐标 inch
     * @param bitmap 打印的图片bitmap
     * @param paperWidth 纸宽inch，图片超宽时按纸宽缩放
     * @return TF
     */

    public boolean DSZPLPrintImage(int cmd,double x,double y,Bitmap bitmap,double paperWidth)
    {
        // cmd 0 sends one image field; cmd 1 sends the same yindex bytes before and after it; 2
        // and 3 send fixed payloads, and 3 also resets isFirstText.
        switch (cmd)
        {
            case 0:
                return _ZPLPrintImage(x, y, bitmap,paperWidth);
            case 1:
                byte[] yindex = new byte[]{};
                boolean r = Print_Send(yindex);
                if(r)
                {
                    // The image goes out only if the first send succeeded; after that both
                    // remaining sends always run.
                    boolean res2 = _ZPLPrintImage(x, y, bitmap,paperWidth);
                    boolean res3 = Print_Send(yindex);
                    if(res2 && res3)
                        return true;
                    else
                        return false;
                }
                else
                {
                    return false;
                }
            case 2: return Print_Send(new byte[]{});
            case 3:
                isFirstText = true;
                return Print_Send(new byte[]{});
            default: return false;
        }
    }


    //灰度小于该阈值的点打印为黑
    private int picThreshold = 128;
    /**
     * Scales the bitmap down to the paper width if needed, thresholds each pixel's brightness
     * against picThreshold into a row-packed 1-bit array, and sends a size header, the bytes
     * returned by Z64coder.encode, and the position. Positions are in dots at 203 per inch.
     */
    private  boolean _ZPLPrintImage(double x,double y,Bitmap bitmap,double paperWidth)
    {
        int xpos = (int)(x*203);
        int ypos = (int)(y*203);
        int width=bitmap.getWidth();//得到图片的宽，高
        int height=bitmap.getHeight();

        double paperW = paperWidth*203;
        // Wider than the paper: shrink uniformly. A 1000-pixel image on 4-inch paper (812 dots)
        // gets scale 0.812.
        if(width > paperW)
        {
            float scale = (float) (paperW/width);
            System.out.println("width="+width+";paperW="+paperW+";scale="+scale);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            width=bitmap.getWidth();
            height=bitmap.getHeight();
        }

        int col=0,red=0,green=0,blue=0;
        // temp keeps the real width so the padding bits of the last byte per row can be left 0.
        int temp=width;
        //对宽进行8的倍数的处理
        if(width%8 != 0)
        {
            // Rounded up to a multiple of 8: 100 becomes 104.
            width = (width/8+1)*8 ;
        }

        int col0=0,col1=0,col2=0,col3=0,col4=0,col5=0,col6=0,col7=0;
        byte[] picData = new byte[width * height / 8];
        int index = 0 ;
        int gray = 0 ;
        //解析图片数据 从上至下，从左到右
        for (int i = 0; i < height ; i++)
        {
            for (int j = 0; j < width; j+=8)
            {
                // Only the last byte of a row can run past the real width; its first pixel j
                // always lies inside, because padding adds fewer than 8 pixels.
                if(j == width - 8)
                {
                    //超出原宽度的位置补0
                    if(j+1>=temp)
                        col1=0;
                    else
                    {
                        col=bitmap.getPixel(j+1, i);
                        red = ((col   &   0x00FF0000 )   >>   16);
                        green = ((col   &   0x0000FF00 )   >>   8);
                        blue = (  col   &   0x000000FF );
                        // Brightness 0.3R + 0.59G + 0.11B; below picThreshold counts as a dot.
                        // Alpha is ignored, so a transparent pixel with zero RGB prints:
                        // 100,100,100 gives 100 and prints, 200,200,200 does not.
                        col1 = (int) (red*0.3 + green*0.59 + blue*0.11);
                        col1= col1<picThreshold?1:0;
                    }

                    if(j+2>=temp)
                        col2=0;
                    else
                    {
                        col=bitmap.getPixel(j+2, i);
                        red = ((col   &   0x00FF0000 )   >>   16);
                        green = ((col   &   0x0000FF00 )   >>   8);
                        blue = (  col   &   0x000000FF );
                        col2 = (int) (red*0.3 + green*0.59 + blue*0.11);
                        col2= col2<picThreshold?1:0;
                    }

                    if(j+3>=temp)
                        col3=0;
                    else
                    {
                        col=bitmap.getPixel(j+3, i);
                        red = ((col   &   0x00FF0000 )   >>   16);
                        green = ((col   &   0x0000FF00 )   >>   8);
                        blue = (  col   &   0x000000FF );
                        col3 = (int) (red*0.3 + green*0.59 + blue*0.11);
                        col3= col3<picThreshold?1:0;
                    }

                    if(j+4>=temp)
                        col4=0;
                    else
                    {
                        col=bitmap.getPixel(j+4, i);
                        red = ((col   &   0x00FF0000 )   >>   16);
                        green = ((col   &   0x0000FF00 )   >>   8);
                        blue = (  col   &   0x000000FF );
                        col4 = (int) (red*0.3 + green*0.59 + blue*0.11);
                        col4= col4<picThreshold?1:0;
                    }

                    if(j+5>=temp)
                        col5=0;
                    else
                    {
                        col=bitmap.getPixel(j+5, i);
                        red = ((col   &   0x00FF0000 )   >>   16);
                        green = ((col   &   0x0000FF00 )   >>   8);
                        blue = (  col   &   0x000000FF );
                        col5 = (int) (red*0.3 + green*0.59 + blue*0.11);
                        col5= col5<picThreshold?1:0;
                    }

                    if(j+6>=temp)
                        col6=0;
                    else
                    {
                        col=bitmap.getPixel(j+6, i);
                        red = ((col   &   0x00FF0000 )   >>   16);
                        green = ((col   &   0x0000FF00 )   >>   8);
                        blue = (  col   &   0x000000FF );
                        col6 = (int) (red*0.3 + green*0.59 + blue*0.11);
                        col6= col6<picThreshold?1:0;
                    }

                    if(j+7>=temp)
                        col7=0;
                    else
                    {
                        col=bitmap.getPixel(j+7, i);
                        red = ((col   &   0x00FF0000 )   >>   16);
                        green = ((col   &   0x0000FF00 )   >>   8);
                        blue = (  col   &   0x000000FF );
                        col7 = (int) (red*0.3 + green*0.59 + blue*0.11);
                        col7= col7<picThreshold?1:0;
                    }


                    col=bitmap.getPixel(j, i);
                    red = ((col   &   0x00FF0000 )   >>   16);
                    green = ((col   &   0x0000FF00 )   >>   8);
                    blue = (  col   &   0x000000FF );
                    col0 = (int) (red*0.3 + green*0.59 + blue*0.11);
                    col0= col0<picThreshold?1:0;

                    gray = ( col0   <<7) |
                            (col1   <<6) |
                            (col2   <<5) |
                            (col3   <<4) |
                            (col4   <<3) |
                            (col5   <<2) |
                            (col6   <<1) |
                            (col7) ;
                }
                else
                {

                    col=bitmap.getPixel(j, i);
                    red = ((col   &   0x00FF0000 )   >>   16);
                    green = ((col   &   0x0000FF00 )   >>   8);
                    blue = (  col   &   0x000000FF );
                    col0 = (int) (red*0.3 + green*0.59 + blue*0.11);
                    col0= col0<picThreshold?1:0;

                    col=bitmap.getPixel(j+1, i);
                    red = ((col   &   0x00FF0000 )   >>   16);
                    green = ((col   &   0x0000FF00 )   >>   8);
                    blue = (  col   &   0x000000FF );
                    col1 = (int) (red*0.3 + green*0.59 + blue*0.11);
                    col1= col1<picThreshold?1:0;

                    col=bitmap.getPixel(j+2, i);
                    red = ((col   &   0x00FF0000 )   >>   16);
                    green = ((col   &   0x0000FF00 )   >>   8);
                    blue = (  col   &   0x000000FF );
                    col2 = (int) (red*0.3 + green*0.59 + blue*0.11);
                    col2= col2<picThreshold?1:0;

                    col=bitmap.getPixel(j+3, i);
                    red = ((col   &   0x00FF0000 )   >>   16);
                    green = ((col   &   0x0000FF00 )   >>   8);
                    blue = (  col   &   0x000000FF );
                    col3 = (int) (red*0.3 + green*0.59 + blue*0.11);
                    col3= col3<picThreshold?1:0;

                    col=bitmap.getPixel(j+4, i);
                    red = ((col   &   0x00FF0000 )   >>   16);
                    green = ((col   &   0x0000FF00 )   >>   8);
                    blue = (  col   &   0x000000FF );
                    col4 = (int) (red*0.3 + green*0.59 + blue*0.11);
                    col4= col4<picThreshold?1:0;

                    col=bitmap.getPixel(j+5, i);
                    red = ((col   &   0x00FF0000 )   >>   16);
                    green = ((col   &   0x0000FF00 )   >>   8);
                    blue = (  col   &   0x000000FF );
                    col5 = (int) (red*0.3 + green*0.59 + blue*0.11);
                    col5= col5<picThreshold?1:0;

                    col=bitmap.getPixel(j+6, i);
                    red = ((col   &   0x00FF0000 )   >>   16);
                    green = ((col   &   0x0000FF00 )   >>   8);
                    blue = (  col   &   0x000000FF );
                    col6 = (int) (red*0.3 + green*0.59 + blue*0.11);
                    col6= col6<picThreshold?1:0;

                    col=bitmap.getPixel(j+7, i);
                    red = ((col   &   0x00FF0000 )   >>   16);
                    green = ((col   &   0x0000FF00 )   >>   8);
                    blue = (  col   &   0x000000FF );
                    col7 = (int) (red*0.3 + green*0.59 + blue*0.11);
                    col7= col7<picThreshold?1:0;

                    gray = ( col0   <<7) |
                            (col1   <<6) |
                            (col2   <<5) |
                            (col3   <<4) |
                            (col4   <<3) |
                            (col5   <<2) |
                            (col6   <<1) |
                            (col7) ;
                }

                picData[index++] = (byte) gray;
            }
        }

        // Header counts use the padded width: a 100 x 50 image gives 13 bytes per row and 650 in
        // all.
        int iBytesAll = height * width / 8 ;
        int iBytesPerRow = width / 8 ;
        String sendData1 = iBytesAll+","+iBytesPerRow+",";
        String sendData2 = xpos+","+ypos+"";

        // Header, encoded data and position are sent in three calls, all of them attempted; true
        // needs all three.
        boolean res1 = Print_Send(sendData1.getBytes());
        boolean res2 = false;
        try {
            res2 = Print_Send(Z64coder.encode(picData, 0, picData.length));
        } catch (IOException e) {
            e.printStackTrace();
        }
        boolean res3 = Print_Send(sendData2.getBytes());
        if(res1&&res2&&res3)
        {
            return true;
        }
        return false;
    }

    /**
     * 按宽度等比缩放图片，白色背景
     * @param bitmap  位图
     * @param wide    目标宽度像素
     * @return 缩放后的位图
     */
    public static Bitmap compressPic(Bitmap bitmap,int wide)
    {
        // Scales to the target width keeping the aspect ratio, truncating the height: 900 x 600 to
        // 450 gives 450 x 300. wide must be positive; 0 makes the height 0, which createBitmap
        // rejects.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        double wScale = (double)width/wide;
        int newWidth = wide;
        int newHeight = (int) (height/wScale);
        Log.d("aaaa","width:"+width+" newWidth:"+newWidth+" wScale:"+wScale+
                " height:"+height+" newHeight:"+newHeight);
        Bitmap targetBmp = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);// 创建空白位图
        Canvas targetCanvas = new Canvas(targetBmp);// 创建画布
        // Opaque white under the drawn image, so transparent source areas become white.
        targetCanvas.drawColor(0xffffffff);// 画布颜色
        targetCanvas.drawBitmap(bitmap, new Rect(0, 0, width, height),
                new Rect(0, 0, newWidth, newHeight), null);// 将原始图片缩放画到空白位图上
        return targetBmp;
    }

    /**
     * 打印图片
     * @param bitmap 打印图片
     * @param loadPagaer 是否缩放；printInch=0时宽度超过450缩到450，printInch在(0,3]时按英寸缩放
     * @param printInch 0或(0,3]英寸
     * @param threadsold 灰度阈值0-255
     * @return TF
     */
    public boolean DSDMPrintImage(Bitmap bitmap,boolean loadPagaer,double printInch,int threadsold)
    {
        // The threshold must be 0-255 and the bitmap non-null; nothing is sent otherwise.
        if(!(threadsold>=0 && threadsold<=255)){
            return false;
        }
        if (bitmap == null)
        {
            return false;
        }

        if(loadPagaer)
        {
            // Scaling only when loadPagaer is set: 0 caps the width at 450 pixels, 0-3 inches
            // scales to 160 pixels per inch (2 inches gives 320), and anything else fails.
            if(printInch==0)
            {
                if(bitmap.getWidth()>450)
                {
                    bitmap = compressPic(bitmap, 450);
                }
            }
            else if(printInch>0 && printInch<=3)	//用英寸表示
            {
                bitmap = compressPic(bitmap, (int)(printInch*160));	//每英寸160点
            }
            else
            {
                return false;
            }
        }

        // Starts with 0x1B 0x40 (ESC @) and further setup bytes; this result is not checked.
        byte[] buff = new byte[]{0x1b,0x40,0,0x1b,0x55,0,0x0D,0x0D,0x1b,0x4A,0x09};
        Print_Send(buff);

        byte[] handleBit = new byte[]{};
        // Bit-image header 0x1B 0x2A 0x01 with the width as 16-bit little-endian: 600 pixels gives
        // 0x58, 0x02.
        byte[] cmd = new byte[]{0x1b,0x2a,0x01,(byte)(bitmap.getWidth()%256),(byte)(bitmap.getWidth()/256)};
        byte[] imgdata1 = new byte[bitmap.getWidth()];
        byte[] imgdata2 = new byte[bitmap.getWidth()];
        boolean res = false;
        int recycle = 1;
        int zhen = 16;
        // Number of 16-row bands, rounded up; a zero-height bitmap gives 0 bands.
        if(bitmap.getHeight()%zhen==0)
            recycle = bitmap.getHeight()/zhen;
        else if(bitmap.getHeight()<zhen)
            recycle = 1;
        else
            recycle = bitmap.getHeight()/zhen+1;
        Log.d("aaaa","recycle"+recycle);
        for(int i=0;i<recycle;i++)
        {
            //偶数行放imgdata1，奇数行放imgdata2
            for(int tmp=0;tmp<bitmap.getWidth();tmp++)
            {
                imgdata1[tmp]=0;
                imgdata2[tmp]=0;
            }
            for(int j=0;j<zhen;j++)
            {
                if(zhen*i+j<bitmap.getHeight())
                {
                    for(int k = 0;k<bitmap.getWidth();k++)
                    {

                        int col=bitmap.getPixel(k, zhen*i+j);
                        int red = ((col   &   0x00FF0000 )   >>   16);
                        int green = ((col   &   0x0000FF00 )   >>   8);
                        int blue = (  col   &   0x000000FF );
                        int gray = (red*299+ green*587+ blue*114)/1000 ;

                        // Brightness (299R + 587G + 114B)/1000 at or below the threshold is a dot:
                        // 128,128,128 gives 128, a dot with threshold 128. Even rows set bit
                        // handleBit[j/2] in imgdata1 and odd rows handleBit[(j-1)/2] in imgdata2,
                        // so each pass byte holds 8 interleaved rows of the 16.
                        if(gray<=threadsold)
                        {
                            if(j%2 == 0)
                                imgdata1[k] = (byte) (imgdata1[k] | handleBit[j%2==0?j/2:(j-1)/2]);
                            else
                                imgdata2[k] = (byte) (imgdata2[k] | handleBit[j%2==0?j/2:(j-1)/2]);
                        }
                    }

                }
            }

            // Each band is printed in two passes, even rows then odd rows, each as header, data
            // and one more command; intermediate results are overwritten.
            res = Print_Send(cmd);
            res=Print_Send(imgdata1);
            Print_Send(new byte[]{});
            res = Print_Send(cmd);
            res=Print_Send(imgdata2);
            Print_Send(new byte[]{});

        }

        // The returned value is only the result of this final send.
        byte[] bs = new byte[]{0,0x1b,0x40};
        res = Print_Send(bs);
        return res;

    }


    /**
     * 按灰度值发送图片数据
     * @param bitmap 打印图片
     * @param loadPagaer 是否缩放；printInch=0时宽度超过450缩到450，printInch在(0,3]时按英寸缩放
     * @param printInch 0或(0,3]英寸
     * @param threadsold 0-255
     * @return TF
     */
    public boolean DSDMPrintImageForTest(Bitmap bitmap,boolean loadPagaer,double printInch,int threadsold)
    {
        if(!(threadsold>=0 && threadsold<=255)){
            return false;
        }
        if (bitmap == null)
        {
            return false;
        }

        if(loadPagaer)
        {
            if(printInch==0)
            {
                if(bitmap.getWidth()>450)
                {
                    bitmap = compressPic(bitmap, 450);
                }
            }
            else if(printInch>0 && printInch<=3)	//用英寸表示
            {
                bitmap = compressPic(bitmap, (int)(printInch*160));	//每英寸160点
            }
            else
            {
                return false;
            }
        }

        byte[] handleBit = new byte[]{};
        // Header 0x1B 0x4C with the width little-endian, followed by one byte per column.
        byte[] cmd = new byte[]{0x1b,0x4C,(byte)(bitmap.getWidth()%256),(byte)(bitmap.getWidth()/256)};
        byte[] imgdata1 = new byte[bitmap.getWidth()];
        boolean res = false;
        int recycle = 1;
        int zhen = 8;
        if(bitmap.getHeight()%zhen==0)
            recycle = bitmap.getHeight()/zhen;
        else if(bitmap.getHeight()<zhen)
            recycle = 1;
        else
            recycle = bitmap.getHeight()/zhen+1;
        for(int i=0;i<recycle;i++)
        {
            for(int tmp=0;tmp<bitmap.getWidth();tmp++)
            {
                imgdata1[tmp]=0;
            }
            for(int j=0;j<zhen;j++)
            {
                if(zhen*i+j<bitmap.getHeight())
                {
                    for(int k = 0;k<bitmap.getWidth();k++)
                    {

                        int col=bitmap.getPixel(k, zhen*i+j);
                        int red = ((col   &   0x00FF0000 )   >>   16);
                        int green = ((col   &   0x0000FF00 )   >>   8);
                        int blue = (  col   &   0x000000FF );
                        int gray = (red*299+ green*587+ blue*114)/1000 ;

                        // The gray value is assigned, not ORed, so after the row loop each column
                        // byte holds the gray of the band's last existing row.
                        imgdata1[k] = (byte) gray;

                     }

                }
            }

            res = Print_Send(cmd);
            res=Print_Send(imgdata1);

        }

        // Result of the last data send; a zero-height bitmap sends nothing and returns false.
        return res;

    }


    /////////////////////////////////////////////////////////////////////////////////////
    //走纸+切纸部分
    ////////////////////////////////////////////////////////////////////////////////////

    /**
     * 设置行间距
     * @param lineSpacing 不大于1.77 inch
     * @return TF
     */
    public boolean DSDMSetLineSpacing(double lineSpacing)
    {
        // 1.77 inch is the largest value whose 1/144-inch count (254) fits in a byte.
        if(lineSpacing>1.77)
            return false;
        boolean res = Print_Send(setLineSpace(lineSpacing));
        return res;
    }

    /**
     * 设置对齐方式
     * @param iModeAlign 0,左对齐；1,居中对齐；2；右对齐
     * @return TF
     */
    public boolean DSDMSetAlignment(int iModeAlign)
    {
        // Only values above 2 are rejected here; a negative mode reaches setAlign and is sent as a
        // byte.
        if(iModeAlign>2)
            return false;
        boolean res = Print_Send(setAlign(iModeAlign));
        return res;
    }

    /**
     * 走纸若干行
     * @param iLine 行数
     * @return TF
     */
    public boolean DSDMAdvanceLine(int iLine)
    {
        // Zero or a negative count sends nothing and returns true.
        for(int i=0;i<iLine;i++)
        {
            boolean res = Print_Send(advanceOneLine());
            if(!res)
                return false;
        }
        return true;
    }


    /**
     * 走过指定的距离
     * @param inch 走纸距离
     * @return TF
     */
    public boolean DSDMAdvancePosition(double inch)
    {
        // Distance in 1/144 inch: whole inches go out as 144-dot feeds and the rest in one final
        // feed. 2.5 inches gives 360, i.e. two 144 feeds and one of 72; an exact number of inches
        // still ends with a 0-dot feed.
        int total = (int)(inch*144);
        int nInch = total/144;
        int smallInch = total%144;
        for(int i=0;i<nInch;i++)
        {
            boolean res = Print_Send(advanceInch());
            if(!res)
                return false;
        }
        //最后发送不足1英寸的部分
        return Print_Send(advanceSmallInch(smallInch));
    }

    /**
     * 开启关闭打印后自动切纸
     * @param iscut true-enable cut
     * @return TF
     */
    public boolean DSDMEnableCutter(boolean iscut)
    {
        return Print_Send(setCutter(iscut));
    }

    /**
     * 切纸
     * @param cutMode 0或1
     * @return TF
     */
    public boolean DSDMCutPaper(int cutMode)
    {
        // Mode 0 sends 0x1B 0x6D, mode 1 sends 0x1B 0x69.
        if(cutMode>=0 && cutMode<=1)
            return Print_Send(halfCut(cutMode));
        else
            return false;
    }

    /**
     * 设置字符倍宽倍高
     * @param w 宽
     * @param h 高
     * @return TF
     */
    public boolean DSDMSetFontStyle(boolean w,boolean h)
    {
        // Double width only, for example, sends 1C 26 1B 21 20 1C 21 04.
        return Print_Send(HVdouble(w,h));
    }


    /**
     * 使能黑标
     * @param bool
     * @return TF
     */
    public boolean DSDMEnableBlackMark(boolean bool)
    {
        return Print_Send(enableBlack(bool));
    }


    /**
     * 设置黑标偏移
     * @param x_y_mode 1或2
     * @param data 偏移(0-299)
     * @return TF
     */
    public boolean DSDMSetBlackMarkOffset(int x_y_mode,double data)
    {
        // Same limits as Setoffset, checked here so that method never hands null to Print_Send.
        if(x_y_mode>2 || x_y_mode<1 || data>299 || data<0)
            return false;
        return Print_Send(Setoffset(x_y_mode,data));
    }

    /**
     * 走纸到黑标位置
     * @return TF
     */
    public boolean DSDMFeedBlackMarkPosition()
    {
        // feedPos is only called with 1 or 2, the two values for which it builds a command.
        return Print_Send(feedPos(2));
    }

    /**
     * 走纸到打印位置
     * @return TF
     */
    public boolean DSDMFeedPrintPosition()
    {
        return Print_Send(feedPos(1));
    }

    /**
     * 设置水平位置
     * @param N(1-32)
     * @return TF
     */
    public boolean DSDMSetHPosition(int N)
    {
        // N 1-32 is sent as 1B 44 N 00 09.
        if(N>=1 && N<=32)
        {
            byte[] bs = new byte[]{0x1B,0x44,(byte)N,0x00,0x09};
            return Print_Send(bs);
        }else
            return false;
    }


    /**
     * ESC 3 行距设置
     * @param lineSpace inch
     * @return 指令，超出范围返回null
     */
    private byte[] setLineSpace(double lineSpace)
    {
        // Spacing in 1/144 inch; above 255 this returns null, which must not reach Print_Send, and
        // DSDMSetLineSpacing keeps the input at or below 1.77 inch to prevent that.
        int iSpacing = (int)(lineSpace*144) ;
        if(iSpacing>255)
            return null;
        byte[] CMDS = new byte[]{0x1B,0x33,(byte) iSpacing};
        return CMDS;
    }

    /**
     * ESC a 对齐方式
     * @param alignmode 0-left,1-center,2-right
     * @return 指令
     */
    private byte[] setAlign(int alignmode)
    {
        if(alignmode>2)
            return null;
        // Begins with a carriage return (0x0D) before ESC a.
        byte[] CMDS = new byte[]{0x0D,0x1b,0x61,(byte)alignmode};
        return CMDS;
    }

    /**
     * ESC d 走纸一行
     * @return 指令
     */
    private byte[] advanceOneLine()
    {
        byte[] CMDS = new byte[]{0x1B,0x64,1};
        return CMDS;
    }

    /**
     * ESC J 走纸144点
     * @return 指令
     */
    private byte[] advanceInch()
    {
        // 0x90 is 144, the full-inch step used by DSDMAdvancePosition.
        byte[] CMDS = new byte[]{0x1B,0x4A,(byte)0x90};
        return CMDS;
    }
    /**
     * Feed of 0-143 dots, the remainder below one inch from DSDMAdvancePosition.
     */
    private byte[] advanceSmallInch(int dots)
    {
        byte[] CMDS = new byte[]{0x1B,0x4A,(byte)dots};
        return CMDS;
    }

    /**
     * 1c aa 23 01/00
     * @param iscut true-01; false-00
     * @return 指令
     */
    private byte[] setCutter(boolean iscut)
    {
        byte[] CMDS = new byte[]{0x1C,(byte)0xAA,0x23,(byte) ((iscut==true)?0x01:0x00)};
        return CMDS;
    }

    /**
     * 0x1b 0x6D/0x69 切纸
     * @return 指令
     */
    private byte[] halfCut(int mode)
    {
        byte[] CMDS = new byte[]{0x1B,(mode==0)?(byte)0x6D:(byte)0x69};
        return CMDS;
    }

    /**
     * 倍宽倍高指令
     * 1C 26/1B 21 n/1C 21 n
     * @return 指令
     */
    private byte[] HVdouble(boolean w,boolean h)
    {
        // Eight bytes: 1C 26, then 1B 21 n with 0x20 for double width and 0x10 for double height,
        // then 1C 21 n with 0x04 and 0x08 for the same two flags. With both flags false both n
        // bytes stay 0.
        byte[] CMDS = new byte[8];
        CMDS[0] = 0x1C;
        CMDS[1] = 0x26;
        CMDS[2] = 0x1B;
        CMDS[3] = 0x21;
        if(w==true)
        {
            CMDS[4] = 0x20;
            CMDS[7] = 0x04;
        }

        if(h==true)
        {
            CMDS[4] |= 0x10;
            CMDS[7] |= 0x08;
        }

        CMDS[5] = 0x1C;
        CMDS[6] = 0x21;

        return CMDS;
    }

    /**
     * 1c aa 11 01/00
     * @return 指令
     */
    private byte[] enableBlack(boolean bool)
    {
        byte[] CMDS = new byte[]{0x1C,(byte)0xAA,0x11,(byte) ((bool==true)?0x01:0x00)};
        return CMDS;
    }




    /**
     * 黑标偏移指令
     * @param offset 0-299
     * @return 指令，超出范围返回null
     */
    private byte[] Setoffset(int x_y_mode,double offset)
    {
        if(x_y_mode>2 || x_y_mode<1 || offset>299 || offset<0)
        {
            return null;
        }
        // Offset divided by 0.176, then split into low and high bytes: 10 gives 56 (56, 0), and
        // 299 gives 1698 (162, 6).
        int offsend = (int)(offset/0.176);
        int nL=offsend%256;
        int nH=offsend/256;

        byte[] CMDS = new byte[]{0x1D,0x28,0x46,4,0,(byte) x_y_mode,0,(byte) nL,(byte) nH};
        return CMDS;
    }

    /**
     * 走纸模式
     * @param mode 1->打印位置,2->黑标
     * @return 指令，其他模式返回null
     */
    private byte[] feedPos(int mode)
    {
        // Modes other than 1 and 2 return null.
        if(mode == 1)
        {
            byte[] cmds = new byte[]{0x1D,0x0C};
            return cmds;
        }
        else if(mode == 2)
        {
            byte[] cmds = new byte[]{0x1C,0x28,0x4C,0x02,0,0x42,0x31};
            return cmds;
        }
        return null;
    }

    /**
     * 标签开始
     * @return TF
     */
    public boolean DSZPLLabelStart()
    {
        zplData += "";

        return Print_Send("".getBytes());
    }

    //////////////////////////////////////////////////////////
    //下面是canvas绘画部分（不区分设备类型）
    /////////////////////////////////////////////////////////
    Bitmap bitmap = null;
    /**
     * Drawing state shared from DSDrawBegin to DSDrawEnd together with the bitmap field above; the
     * guarded DSDraw* methods need all three set.
     */
    Canvas canvas = null;
    Paint paint = null;
    /**
     * Typeface chosen by DSSetDrawTextStyle and applied to paint.
     */
    Typeface font = null;

    /**
     * 数据初始化
     * @param width 图片width
     * @param high 图片high
     * @return TF
     */
    public boolean DSDrawBegin(int width,int high)
    {
        // Replaces any unfinished drawing; the new bitmap starts transparent, which
        // DSPrintDrawImage treats as blank since it prints by alpha.
        bitmap = Bitmap.createBitmap(width, high,
                Bitmap.Config.ARGB_8888);
        //定义与位图关联的画布
        canvas = new Canvas(bitmap);
        //定义与位图关联的画笔
        paint  = new Paint();
        return true;
    }


    /**
     * 估算文字宽度
     * @param size 字号
     * @param stand_s 文字内容
     * @return int 值
     */
    public int DSGetDrawTextWidth(int size,String stand_s)
    {
        // A rough estimate, not a measurement of the font: size 24 and "abc" give 82.
        return 10+size*stand_s.length();
    }

    /**
     * 设置打印字符参数
     * @param size	字符尺寸
     * @param bold_	加粗
     * @param cursive 斜体
     * @return TF
     */
    public boolean DSSetDrawTextStyle(int size,boolean bold_,boolean cursive)
    {
        if(bitmap == null || canvas==null || paint==null)
            return false;
        // The two flags map to the four Typeface styles on the default family.
        if (!bold_ && !cursive)
        {
            font = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        }
        else if(bold_ && !cursive)
        {
            font = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        }
        else if(!bold_ && cursive)
        {
            font = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
        }
        else
        {
            font = Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
        }

        paint.setTextSize(size);
        paint.setTypeface(font);
        return true;
    }


    /**
     * 绘制字符串
     * @param xpos 坐标x
     * @param ypos 坐标y
     * @param str 字符串
     * @return boolean 成功或失败
     */
    public boolean DSDrawText(int xpos,int ypos,String str)
    {
        if(bitmap == null || canvas==null || paint==null)
            return false;
        // y is the top of the text: the baseline goes one text size lower.
        canvas.drawText(str, xpos, ypos+paint.getTextSize(), paint);
        return true;
    }


    /**
     * 	绘制线条
     * @param xs 起点x
     * @param ys 起点y
     * @param xf 终点x
     * @param yf 终点y
     * @param lineW 线宽
     * @return boolean 成功或失败
     */
    public boolean DSDrawLine(int xs,int ys,int xf,int yf,int lineW)
    {
        if(bitmap == null || canvas==null || paint==null)
            return false;
        // The stroke width stays on the shared paint and affects later draws too.
        paint.setStrokeWidth(lineW);
        canvas.drawLine(xs, ys, xf, yf, paint);
        return true;
    }


    /**
     * 	绘制二值化后的图片
     * @param xpos 坐标x
     * @param ypos 坐标y
     * @param bmp 图片bitmap
     * @return boolean 成功或失败
     */
    public boolean DSDrawImage(int xpos,int ypos,Bitmap bmp)
    {
        if(bitmap == null || canvas==null || paint==null)
            return false;

        int w, h;
        w = bmp.getWidth();
        h = bmp.getHeight();
        Bitmap binarymap = null;
        // Works on a mutable copy, so the caller's bitmap is unchanged.
        binarymap = bmp.copy(Bitmap.Config.ARGB_8888, true);
        int col=0,red,green,blue,gray=0;
        for (int i = 0; i < w; i++)
        {
            for (int j = 0; j < h; j++)
            {
                col= binarymap.getPixel(i, j);
                red = ((col   &   0x00FF0000 )   >>   16);
                green = ((col   &   0x0000FF00 )   >>   8);
                blue = (  col   &   0x000000FF );
                gray = (int) ( ( (float)(red )*0.3
                        + (float)(green)*0.59
                        + (float)(blue)*0.11) );
                // Brightness above 150 becomes transparent and the rest opaque black: 200,200,200
                // vanishes, 100,100,100 turns black. A fully transparent source pixel has zero RGB
                // and so turns black too.
                gray = (gray>150) ? 0 : 0xFF000000;	//深色变黑，浅色变透明
                binarymap.setPixel(i, j, gray);
            }
        }

        canvas.drawBitmap(binarymap, xpos, ypos, paint);
        return true;
    }


    /**
     * 	绘制code128
     * @param xposStart
     * @param yposStart
     * @param data_w	条码宽度
     * @param data_h	条码高度
     * @return boolean 成功或失败
     */
    public boolean DSDrawCode128 (int xposStart,int yposStart,int data_w,int data_h,String code_str)
    {
        Bitmap code128;

        // Unlike the other DSDraw methods, this and DSDrawQRCode do not check the drawing state,
        // so DSDrawBegin must come first.
        code128 = EncodingHandler.createCode128(data_w, data_h, code_str);
        if(code128 == null)
            return false;
        canvas.drawBitmap(code128, xposStart, yposStart, paint);
        return true;
    }


    /**
     * 	绘制二维码
     * @param xposStart
     * @param yposStart
     * @param QRWidth 二维码宽度
     * @param qr_str 二维码内容
     * @return boolean 成功或失败
     */
    public boolean DSDrawQRCode(int xposStart,int yposStart,int QRWidth,String qr_str)
    {
        try {
            Bitmap QR = EncodingHandler.createQRCode(qr_str, QRWidth);
            // QR generation failures return false; the QR image is drawn as produced, without
            // binarization.
            canvas.drawBitmap(QR, xposStart, yposStart, paint);
            return true;

        } catch (WriterException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 	结束绘制，返回画好的bitmap
     */
    public Bitmap DSDrawEnd()
    {
        if(bitmap == null || canvas==null || paint==null)
            return null;
        // Hands over the bitmap and clears the state, so further draw calls fail until DSDrawBegin
        // is called again.
        canvas.save(Canvas.ALL_SAVE_FLAG );
        canvas.restore();
        Bitmap bmp = bitmap;

        bitmap = null;
        canvas = null;
        paint = null;
        return bmp;
    }

    /**
     * 打印位图
     * @param horizontal 打印x坐标	inch
     * @param vertical 打印y坐标 inch
     * @param bmp 打印的位图
     */
    public boolean  DSPrintDrawImage (double horizontal,double vertical,Bitmap bmp)
    {
        // Rotated by 90*direction before anything else, so with direction 1 or 3 the band layout
        // follows the swapped dimensions.
        bmp = createMatrixImage(bmp, 90*direction);	//支持4个方向

        boolean res=false;

        byte[] yindex = new byte[]{};
        // Vertical offset as vertical*10 repeated sends, each checked.
        for(int i=0;i<(int)(vertical*10);i++)
        {
            res = Print_Send(yindex);
            if(!res)
            {
                return false;
            }

        }


        int WIDTH = bmp.getWidth();
        int HEIGTH = bmp.getHeight();
        // Height rounded up to a multiple of 24; pixels is sized for the rounded height, so the
        // extra rows read as 0 and stay blank.
        if(HEIGTH%24 != 0)
        {
            HEIGTH = ((HEIGTH+24)/24)*24 ;
        }

        int solution_line = HEIGTH / 24 ;
        byte[] solution_bytes = new byte[WIDTH*3] ;
        int[] pixels = new int[WIDTH*HEIGTH];
        bmp.getPixels(pixels, 0, WIDTH, 0, 0, WIDTH,bmp.getHeight());

        int index = 0;

        byte[] TEMP = new byte[]{};
        // Carriage return, then ESC $ with 60*horizontal little-endian: 1.5 inch gives 90, 0.
        byte[] xpos_ready = new byte[5];
        xpos_ready[0] = 0x0d;
        xpos_ready[1] = 0x1b;
        xpos_ready[2] = 0x24;
        xpos_ready[3] = (byte)((int)(60*horizontal)%256);
        xpos_ready[4] = (byte)((int)(60*horizontal)/256);
        byte[] picPos = new byte[4];
        picPos[0] = 0x1b;
        picPos[1] = 0x5c;
        int posIndex = 0;
        int posIndex2 = 0;
        boolean notAllZero = false;
        for(int i=0;i<solution_line;i++)
        {
            index = 0;
            notAllZero = false;
            posIndex = 0;
            // For the opaque and fully transparent pixels that DSDrawImage produces, each of the
            // 24 rows gives a 1 where the pixel is opaque; every column becomes three bytes, top
            // rows first.
            for(int j=0;j<WIDTH;j++)
            {
                //每列24点，按alpha最高位取点，组成3个字节
                solution_bytes[index++] = (byte) ((pixels[i*24*WIDTH+0*WIDTH+j]>>24)&0x80 |
                        (pixels[i*24*WIDTH+1*WIDTH+j]>>24)&0x40 |
                        (pixels[i*24*WIDTH+2*WIDTH+j]>>24)&0x20 |
                        (pixels[i*24*WIDTH+3*WIDTH+j]>>24)&0x10 |
                        (pixels[i*24*WIDTH+4*WIDTH+j]>>24)&0x08 |
                        (pixels[i*24*WIDTH+5*WIDTH+j]>>24)&0x04 |
                        (pixels[i*24*WIDTH+6*WIDTH+j]>>24)&0x02 |
                        (pixels[i*24*WIDTH+7*WIDTH+j]>>24)&0x01 ) ;

                solution_bytes[index++] = (byte) ((pixels[i*24*WIDTH+8*WIDTH+j]>>24)&0x80 |
                        (pixels[i*24*WIDTH+9*WIDTH+j]>>24)&0x40 |
                        (pixels[i*24*WIDTH+10*WIDTH+j]>>24)&0x20 |
                        (pixels[i*24*WIDTH+11*WIDTH+j]>>24)&0x10 |
                        (pixels[i*24*WIDTH+12*WIDTH+j]>>24)&0x08 |
                        (pixels[i*24*WIDTH+13*WIDTH+j]>>24)&0x04 |
                        (pixels[i*24*WIDTH+14*WIDTH+j]>>24)&0x02 |
                        (pixels[i*24*WIDTH+15*WIDTH+j]>>24)&0x01 ) ;

                solution_bytes[index++] = (byte) ((pixels[i*24*WIDTH+16*WIDTH+j]>>24)&0x80 |
                        (pixels[i*24*WIDTH+17*WIDTH+j]>>24)&0x40 |
                        (pixels[i*24*WIDTH+18*WIDTH+j]>>24)&0x20 |
                        (pixels[i*24*WIDTH+19*WIDTH+j]>>24)&0x10 |
                        (pixels[i*24*WIDTH+20*WIDTH+j]>>24)&0x08 |
                        (pixels[i*24*WIDTH+21*WIDTH+j]>>24)&0x04 |
                        (pixels[i*24*WIDTH+22*WIDTH+j]>>24)&0x02 |
                        (pixels[i*24*WIDTH+23*WIDTH+j]>>24)&0x01 ) ;

                // posIndex records the index just after the first column with ink, so that column
                // is posIndex/3 - 1: ink first at column 10 gives posIndex 33.
                if( !notAllZero && (solution_bytes[index-1] != 0 || solution_bytes[index-2] != 0 || solution_bytes[index-3] != 0))
                {
                    notAllZero = true;

                    if(posIndex ==0)
                    {
                        posIndex = index;
                    }
                }
            }

            if(notAllZero)
            {
                // Sends the start position, then skips leading blank columns with relative moves;
                // more than 900 is split into 900 (0x84, 0x03) and the rest, so 1000 becomes 900
                // then 100.
                Print_Send(xpos_ready);
                //跳过开头的空白列
                if((posIndex/3 -1) > 900)
                {
                    picPos[2] = (byte)0x84;
                    picPos[3] = 0x03;
                    Print_Send(picPos);

                    picPos[2] = (byte)((posIndex/3 -1 -900)%256);
                    picPos[3] = (byte)((posIndex/3 -1 -900)/256);
                    Print_Send(picPos);

                }
                else{
                    picPos[2] = (byte)((posIndex/3 -1)%256);
                    picPos[3] = (byte)((posIndex/3 -1)/256);
                    Print_Send(picPos);
                }

                posIndex2=0;
                // Finds the last non-zero byte from the right; its column is posIndex2/3. The scan
                // stops before index 0.
                for(int k=WIDTH*3-1;k>0;k--)
                {
                    if(solution_bytes[k] != 0)
                    {
                        posIndex2 = k;
                        break;
                    }
                }
                //只有一列非空时只打印一列
                if((posIndex2)/3+1  == posIndex/3 )
                {
                    // First and last ink columns coincide: a single column is sent with count 1.
                    byte[] bs = new byte[]{0x1b,0x2a,0x27,0x01,0x00,
                            solution_bytes[posIndex-3],solution_bytes[posIndex-2],solution_bytes[posIndex-1]};
                    Print_Send(bs);
                }
                else
                {
                    //只打印第一个非空列到最后一个非空列之间的数据
                    int info = posIndex2/3+1 - posIndex/3 +1;
                    // info is the number of columns from first to last ink, inclusive: first 10
                    // and last 31 give 22, copied from byte 3*10 onward behind an ESC * mode 39
                    // header.
                    byte[] bb = new byte[info*3 + 5];

                    bb[0] = 0x1B;
                    bb[1] = 0x2A;
                    bb[2] = 39;
                    bb[3] = (byte)(info%256);
                    bb[4] = (byte)(info/256);

                    System.arraycopy(solution_bytes, posIndex-3, bb, 5, info*3);
                    res = Print_Send(bb);
                    if(!res)
                    {
                        return false;
                    }
                }
            }

            // Sent after every band, blank or not, and a failure here stops the image; results of
            // the position and single-column sends are not checked.
            res =  Print_Send(TEMP);
            if(!res)
            {
                return false;
            }
        }

        return true;
    }


    /**
     * zpl语言打印位图，按当前方向旋转
     * @param x 打印的x坐标，点
     * @param y 打印的y坐标，点
     * @param bmp 打印的位图
     * @return TF
     */
    public boolean DSZPLPrintDrawImage(int x, int y, Bitmap bmp)
    {
        // Same rotation rule as DSPrintDrawImage; x and y are already in dots and go into the
        // trailer unchanged.
        bmp = createMatrixImage(bmp, 90*direction);	//支持4个方向
        int WIDTH=bmp.getWidth();
        int HEIGTH=bmp.getHeight();

        //对宽进行8的倍数的处理
        if(WIDTH%8 != 0)
        {
            // Rounded up to a multiple of 8; pixels uses this padded width as its row stride, so
            // the padding columns read as 0.
            WIDTH = (WIDTH/8+1)*8 ;
        }

        byte[] picData = new byte[WIDTH * HEIGTH / 8];
        int index = 0 ;
        System.out.println("");
        int[] pixels = new int[WIDTH*HEIGTH];
        bmp.getPixels(pixels, 0, WIDTH, 0, 0, bmp.getWidth(),HEIGTH);

        System.out.println();
        for (int i = 0; i < HEIGTH ; i++)
        {
            for (int j = 0; j < bmp.getWidth(); j+=8)
            {
                // Each shift-and-mask moves bit 31 of the pixel, the top alpha bit, into its own
                // bit position: a pixel with alpha 128 or more prints, the leftmost in bit 7.
                picData[index++] = (byte) ( pixels[i*WIDTH+j+0]>>24&0x80 |
                        pixels[i*WIDTH+j+1]>>25&0x40 |
                        pixels[i*WIDTH+j+2]>>26&0x20 |
                        pixels[i*WIDTH+j+3]>>27&0x10 |
                        pixels[i*WIDTH+j+4]>>28&0x08 |
                        pixels[i*WIDTH+j+5]>>29&0x04 |
                        pixels[i*WIDTH+j+6]>>30&0x02 |
                        pixels[i*WIDTH+j+7]>>31&0x01 );
            }
        }
        System.out.println("");
        // A 100 x 40 pixel image gives 13 bytes per row and 520 in all.
        int iBytesAll = HEIGTH * WIDTH / 8 ;
        int iBytesPerRow = WIDTH / 8 ;
        String sendData1 = iBytesAll+","+iBytesPerRow+",";
        String sendData2 = x+","+y+"";

        boolean res1 = Print_Send(sendData1.getBytes());
        boolean res2 = false;
        try {
            // The data sent is the first encode; the two prints encode again only to report sizes.
            res2 = Print_Send(Z64coder.encode(picData, 0, picData.length));
            System.out.println("压缩前字节数:"+picData.length+";压缩后字节数:"+Z64coder.encode(picData, 0, picData.length).length);
            System.out.println(""+((double)Z64coder.encode(picData, 0, picData.length).length/picData.length));


        } catch (IOException e) {
            System.out.println(e.toString());
            res2 = false;
        }
        boolean res3 = Print_Send(sendData2.getBytes());
        if(res1&&res2&&res3)
            return true;
        return false;
    }


    /**
     * 标签结束
     * @return TF
     */
    public boolean DSZPLLabelEnd()
    {
        zplData += "";
        return Print_Send("".getBytes());
    }


    /**
     * Appends a timestamped line to logdata.txt on external storage, deleting and recreating the
     * file once it passes 1 MiB, so older entries are lost at that point. Returns false if writing
     * fails; the callers in this file ignore the result.
     */
    public boolean mylog(String str)
    {

        File file = new File(Environment.getExternalStorageDirectory().toString()+"/"+"logdata.txt");
        try {
            if(file.exists() && file.length()>1024*1024)//大于1M则删除并重建
            {
                file.delete();
                file.createNewFile() ;
                System.out.println(">1M delete");
            }
            else{
                if(!file.exists()){
                    file.createNewFile() ;
                }
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }

        // 追加写入日志
        try {

            OutputStream os = new FileOutputStream( file,true);
            BufferedOutputStream bos = new BufferedOutputStream(os);
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat SimpleDateFormat = new SimpleDateFormat("");
            String datestr = SimpleDateFormat.format(date);
            // The ### separator divides the timestamp from the message.
            str = datestr+"###"+str;
            bos.write(str.getBytes(""));
            bos.close();
            os.close();
            return true;

        } catch (Exception ex) {
            System.out.println(ex.toString());
            return false;
        }

    }

//////////////////////////////////////////////////////////////////////////
//ZPL数据先写入文件，再一次发送
//////////////////////////////////////////////////////////////////////////
    /**
     * 开始，创建打印数据临时文件
     * @return TF
     */
    public boolean  DSZPLLabelPrintBegin()
    {
        // Always starts from an empty printdata.txt; the *Ex methods write into the resulting
        // field streams until DSZPLLabelPrintEnd sends and deletes the file.
        File file = new File(Environment.getExternalStorageDirectory()+"/printdata.txt");	//打印数据临时文件
        if(file.exists())
        {
            file.delete();
        }
        try {
            file.createNewFile() ;

            os = new FileOutputStream(file);
            bos = new BufferedOutputStream(os);

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }



    /**
     * zpl语言把位图写入临时文件
     * @param x 打印的x坐标，点
     * @param y 打印的y坐标，点
     * @param bitmap 打印的图片bitmap
     * @return TF
     */
    public boolean DSZPLPrintDrawImageEx(int x, int y, Bitmap bitmap)
    {
        // Same packing as DSZPLPrintDrawImage but without rotation, and written to the temporary
        // file instead of being sent.
        int WIDTH=bitmap.getWidth();
        int HEIGTH=bitmap.getHeight();

        //对宽进行8的倍数的处理
        if(WIDTH%8 != 0)
        {
            WIDTH = (WIDTH/8+1)*8 ;
        }

        byte[] picData = new byte[WIDTH * HEIGTH / 8];
        int index = 0 ;
        System.out.println("图片解析开始");
        int[] pixels = new int[WIDTH*HEIGTH];
        bitmap.getPixels(pixels, 0, WIDTH, 0, 0, bitmap.getWidth(),HEIGTH);

        System.out.println();
        for (int i = 0; i < HEIGTH ; i++)
        {
            for (int j = 0; j < bitmap.getWidth(); j+=8)
            {
                picData[index++] = (byte) ( pixels[i*WIDTH+j+0]>>24&0x80 |
                        pixels[i*WIDTH+j+1]>>25&0x40 |
                        pixels[i*WIDTH+j+2]>>26&0x20 |
                        pixels[i*WIDTH+j+3]>>27&0x10 |
                        pixels[i*WIDTH+j+4]>>28&0x08 |
                        pixels[i*WIDTH+j+5]>>29&0x04 |
                        pixels[i*WIDTH+j+6]>>30&0x02 |
                        pixels[i*WIDTH+j+7]>>31&0x01 );
            }
        }
        System.out.println("图片解析完成");
        int iBytesAll = HEIGTH * WIDTH / 8 ;
        int iBytesPerRow = WIDTH / 8 ;
        String sendData1 = iBytesAll+","+iBytesPerRow+",";
        String sendData2 = x+","+y+"";

        // A null bos, i.e. no DSZPLLabelPrintBegin first, ends up in this catch and returns false.
        try {
            bos.write(sendData1.getBytes());
            bos.write(Z64coder.encode(picData, 0, picData.length));
            bos.write(sendData2.getBytes());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 标签开始，写入临时文件
     * @return TF
     */
    public boolean DSZPLLabelStartEx()
    {
        try {
            // Only IOException is caught, so this needs bos opened by DSZPLLabelPrintBegin.
            bos.write("".getBytes());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }


    /**
     * 标签结束，写入临时文件
     * @return TF
     */
    public boolean DSZPLLabelEndEx()
    {
        try {
            bos.write("".getBytes());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 一维码写入临时文件
     * @param darkness 浓度 0-30
     * @param horizontal x坐标，inch
     * @param vertical  y坐标，inch
     * @param height 条码的高
     * @param shuzi 条码的数字的高
     * @param widthShuzi 条码的数字的宽
     * @param isDown
     * @param isUp
     * @param content 条码内容
     * @return TF
     */
    public boolean DSZPLPrintCode128Ex(int darkness,double horizontal,double vertical,double height,int shuzi,int widthShuzi, boolean isDown, boolean isUp,String content)
    {
        String senddata="";

        String arg1 = "";
        String arg2 = "";
        String arg3 = "";
        String arg4 = "";
        String arg5 = "";
        String arg6 = "";
        String arg7 = "";
        String arg8 = "";

        // Validation matches PrintCode128; unlike that method, this payload also carries both
        // digit sizes.
        if(darkness>=0 && darkness<=9)
            arg1="0"+darkness;
        else if(darkness>=10 && darkness<=30)
            arg1=darkness+"";
        else
            return false;

        if((int)(horizontal*203)>=0 && (int)(horizontal*203)<=32000 && (int)(vertical*203)>=0 && (int)(vertical*203)<=32000)
        {
            arg2=(int)(horizontal*203)+"";
            arg3=(int)(vertical*203)+"";
        }
        else
            return false;

        if(shuzi>=10 && shuzi<=32000 && widthShuzi>=10 && widthShuzi<=32000)
        {
            arg4=shuzi+"";
            arg5=widthShuzi+"";
        }
        else
            return false;


        if((int)(height*203)>=1 && (int)(height*203)<=32000)
        {
            arg6=(int)(height*203)+"";
        }
        else
            return false;

        if(isDown == true)
            arg7="";
        else if(isDown == false)
            arg7="";
        else
            return false;

        if(isUp == true)
            arg8="";
        else if(isUp == false)
            arg8="";
        else
            return false;

        senddata = "" + arg1 + "" + arg2 + "," + arg3 + "" + arg4 + "," + arg5 + "" + arg6 + "," + arg7 + "," + arg8 + "" + content + "";
        try {

            // The payload is encoded with the platform default charset.
            bos.write(senddata.getBytes());
            return true;
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }

    }



    /**
     * 结束，把临时文件中的数据按16K分段发送
     * @return 1成功，0发送失败，-1文件不存在，-2文件过大，-3异常
     */
    public int DSZPLLabelPrintEnd()
    {
        // Requires an open stream from DSZPLLabelPrintBegin: closing a null bos throws
        // NullPointerException, which the IOException handler does not catch.
        try {
            bos.close();
            os.close();
            bos = null;
            os = null;
        } catch (IOException e) {
            e.printStackTrace();
        }

        File file = new File(Environment.getExternalStorageDirectory()+"/printdata.txt");
        if( !(file.exists()) )
        {
            return -1;
        }
        long fileSize = file.length();
        // Files larger than Integer.MAX_VALUE bytes cannot fit in one array.
        if(fileSize>Integer.MAX_VALUE)
        {
            return -2;
        }

        FileInputStream fi = null;
        try {
            fi =new FileInputStream(file);
            byte[] buffer = new byte[(int) fileSize];
            int offset = 0;
            int numRead = 0;

            // Reads until the buffer is full or read returns -1; a short read leaves offset below
            // the length, which returns 0.
            while (offset < buffer.length
                    && (numRead = fi.read(buffer, offset, buffer.length - offset)) >= 0)
            {
                offset += numRead;
            }

            try {
                fi.close();
                fi=null;
            } catch (Exception e) {
                System.out.println("关闭发生异常");
            }

            if(offset != buffer.length)
            {
                System.out.println("");
                return 0;
            }

            // 16 KiB chunks plus a remainder: 40000 bytes give two chunks of 16384 and one of
            // 7232. With no remainder an empty array is still sent last.
            int fenduan = buffer.length/(16*1024);	//16K分段
            int mode = buffer.length%(16*1024);
            byte[] bufSend = new byte[16*1024];
            byte[] bufSend2 = new byte[mode];
            int index = 0;
            boolean res = false;



            for( int i=0;i<fenduan;i++)
            {
                // bufSend is reused; each chunk is sent before the next copy overwrites it.
                System.arraycopy(buffer, index, bufSend, 0, 16*1024);
                index = index + 16*1024;
                res = Print_Send(bufSend);
                if(!res){
                    return 0;
                }
            }
            System.arraycopy(buffer, index, bufSend2, 0, mode);
            res = Print_Send(bufSend2);
            if(!res){
                return 0;
            }

            // The file is deleted only after every chunk succeeded, so after a failure the data
            // remains on disk.
            if(file.exists())
            {
                file.delete();
            }

            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return -3;
        }
    }



    /**
     * Base64图片打印
     * @param horizontal x坐标inch
     * @param vertical	y坐标inch
     * @param base64	base64
     * @param paperWidth 	打印宽度inch
     */
    public boolean DSZPLPrintBase64(double horizontal,double vertical,String base64,double paperWidth)
    {
        // The Base64 text is turned into bytes with the platform default charset.
        byte[] data = base64.getBytes();
        return DSZPLPrintBase64(horizontal, vertical, data, paperWidth);
    }

    /**
     * Base64图片打印
     * @param horizontal x坐标inch
     * @param vertical	y坐标inch
     * @param base64	base64
     * @param paperWidth 	打印宽度inch
     */
    public boolean DSZPLPrintBase64(double horizontal,double vertical,byte[] base64,double paperWidth)
    {
        // base64 must hold a valid encoded image: Base64.decode throws IllegalArgumentException on
        // malformed input, and decodeByteArray returns null for bytes that are not an image, which
        // DSZPLPrintImage then dereferences.
        byte[] printTextBytes = Base64.decode(base64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(printTextBytes, 0, printTextBytes.length);
        // Calls the four-argument DSZPLPrintImage, not the cmd variant.
        return DSZPLPrintImage( horizontal,  vertical,  bitmap,  paperWidth);
    }


    /**
     * zpl语言打印Bitmap
     * @param horizontal 打印的x坐标	inch
     * @param vertical 打印的y坐标 inch
     * @param bitmap 打印的图片bitmap
     * @param paperWidth 纸宽inch，图片超宽时按纸宽缩放
     * @return TF
     */
    public boolean DSZPLPrintImage(double horizontal,double vertical,Bitmap bitmap,double paperWidth)
    {
        // Same scaling, threshold and three sends as _ZPLPrintImage, but the pixels are first
        // composited over white.
        int xpos = (int)(horizontal*203);
        int ypos = (int)(vertical*203);
        int width=bitmap.getWidth();//得到图片的宽，高
        int height=bitmap.getHeight();

        double paperW = paperWidth*203;
        System.out.println("width="+width+";paperW="+paperW);
        if(width > paperW)
        {
            float scale = (float) (paperW/width);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            width=bitmap.getWidth();
            height=bitmap.getHeight();
        }


        //把背景置为白色，防止透明变黑
        Bitmap outB = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Fills the copy white, then draws the original over it with normal alpha blending, so
        // transparent areas end up white instead of reading as dark.
        Canvas canvas = new Canvas( outB );
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);

		if(width%8 != 0)
		{
			width = (width/8+1)*8 ;
		}

        byte[] picData = new byte[width * height / 8];
        int index = 0 ;
        System.out.println("");
        int[] pixels = new int[width*height];
        outB.getPixels(pixels, 0, width, 0, 0, outB.getWidth(),height);

        System.out.println();
        for (int i = 0; i < height ; i++)
        {
            for (int j = 0; j < outB.getWidth(); j+=8)
            {
                // Each bit compares the 0.3/0.59/0.11 brightness with picThreshold; darker pixels
                // set the bit, the leftmost pixel in bit 7.
                picData[index++] = (byte) (
                        (((pixels[i*width+j + 0]>>16&0xFF)*0.3 + (pixels[i*width+j + 0]>>8&0xFF)*0.59 + (pixels[i*width+j + 0]&0xFF)*0.11)<picThreshold ? 0x80:0x00) |
                        (((pixels[i*width+j + 1]>>16&0xFF)*0.3 + (pixels[i*width+j + 1]>>8&0xFF)*0.59 + (pixels[i*width+j + 1]&0xFF)*0.11)<picThreshold ? 0x40:0x00) |
                        (((pixels[i*width+j + 2]>>16&0xFF)*0.3 + (pixels[i*width+j + 2]>>8&0xFF)*0.59 + (pixels[i*width+j + 2]&0xFF)*0.11)<picThreshold ? 0x20:0x00) |
                        (((pixels[i*width+j + 3]>>16&0xFF)*0.3 + (pixels[i*width+j + 3]>>8&0xFF)*0.59 + (pixels[i*width+j + 3]&0xFF)*0.11)<picThreshold ? 0x10:0x00) |
                        (((pixels[i*width+j + 4]>>16&0xFF)*0.3 + (pixels[i*width+j + 4]>>8&0xFF)*0.59 + (pixels[i*width+j + 4]&0xFF)*0.11)<picThreshold ? 0x08:0x00) |
                        (((pixels[i*width+j + 5]>>16&0xFF)*0.3 + (pixels[i*width+j + 5]>>8&0xFF)*0.59 + (pixels[i*width+j + 5]&0xFF)*0.11)<picThreshold ? 0x04:0x00) |
                        (((pixels[i*width+j + 6]>>16&0xFF)*0.3 + (pixels[i*width+j + 6]>>8&0xFF)*0.59 + (pixels[i*width+j + 6]&0xFF)*0.11)<picThreshold ? 0x02:0x00) |
                        (((pixels[i*width+j + 7]>>16&0xFF)*0.3 + (pixels[i*width+j + 7]>>8&0xFF)*0.59 + (pixels[i*width+j + 7]&0xFF)*0.11)<picThreshold ? 0x01:0x00) );
            }
        }
        System.out.println("");
        int iBytesAll = height * width / 8 ;
        int iBytesPerRow = width / 8 ;
        String sendData1 = iBytesAll+","+iBytesPerRow+",";
        String sendData2 = xpos+","+ypos+"";

        // Three sends as in _ZPLPrintImage; all are attempted.
        boolean res1 = Print_Send(sendData1.getBytes());
        boolean res2 = false;
        try {
            res2 = Print_Send(Z64coder.encode(picData, 0, picData.length));
        } catch (IOException e) {
            System.out.println(e.toString());
            res2 = false;
        }
        boolean res3 = Print_Send(sendData2.getBytes());
        if(res1&&res2&&res3)
            return true;

        return false;
    }


    /**
     * 多行文本打印(ZPL)
     * @param horizontal 字体x坐标(inch)
     * @param vertical 字体y坐标(inch)
     * @param numPerRow 每行字数
     * @param fontface 传null使用默认字体
     * @param size 字体尺寸
     * @param alignmode 0左对齐，否则最后一行居中
     * @param text 要打印的字符串
     * @return 图片高度(inch)，失败返回0
     */
    public double DSZPLPrintTextMultiLine(double horizontal,double vertical,int numPerRow,Typeface fontface,int size,int alignmode,String text)
    {
        // Text is drawn into a bitmap numPerRow characters per row, size pixels per character and
        // per row, then sent as hex text rather than encoded bytes. Coordinates outside 0-32000
        // dots return 0.
        int iXPos = (int) (horizontal*203);
        int iYPos = (int) (vertical*203);
        if(!(iXPos>=0 && iXPos<=32000) || !(iYPos>=0 && iYPos<=32000))
        {
            return 0;
        }
        // numPerRow must be positive, since the divisions below need it. 25 characters, 10 per row
        // and size 24 give 3 rows and a 240 x 77 bitmap.
        int width = numPerRow*size;
        int height=0,rowNum=0;
        if(text.length()%numPerRow==0)
        {
            height = text.length()/numPerRow*size+5;
            rowNum = text.length()/numPerRow;
        }
        else
        {
            height = (text.length()/numPerRow+1)*size+5;
            rowNum = text.length()/numPerRow+1;
        }

        //将文字转换成为位图
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setTextSize(size);

        if (fontface == null)
        {
            paint.setTypeface(Typeface.DEFAULT);
        }
        else
        {
            paint.setTypeface(fontface);
        }
        //分割字符串，逐行绘制

        String strtemp="";
        for(int i=0;i<rowNum;i++)
        {
            if(i == rowNum-1)
            {
                strtemp = text.substring(i*numPerRow);
                if(alignmode == 0)
                {
                    // The baseline of row i is at (i+1)*size.
                    canvas.drawText(strtemp, 0, size+i*size, paint);
                }
                else
                {
                    if(strtemp.length() == numPerRow)
                    {
                        canvas.drawText(strtemp, 0, size+i*size, paint);
                    }
                    else
                    {
                        // Centering works on whole character cells: 5 characters in a row of 10 at
                        // size 24 leave 5 cells, so xpos is 2*24 + 12 = 60.
                        int yushu = numPerRow-strtemp.length();
                        int xpos = yushu%2==0?(yushu/2)*size:(yushu/2)*size+size/2;
                        canvas.drawText(strtemp, xpos, size+i*size, paint);
                    }
                }
            }
            else
            {
                strtemp = text.substring(i*numPerRow,i*numPerRow+numPerRow);
                canvas.drawText(strtemp, 0, size+i*size, paint);
            }
        }

        canvas.save(Canvas.ALL_SAVE_FLAG );
        canvas.restore();


        // Rounded up to a multiple of 8; bits beyond the drawn width stay 0.
        if(width%8 != 0)
        {
            width = (width/8+1)*8 ;
        }

        int gray=0;
        String picData="";
        int col1=0,col2=0,col3=0,col4=0,col5=0,col6=0,col7=0;
        for (int i = 0; i < height ; i++)
        {
            for (int j = 0; j < width; j+=8)
            {
                // Only the last byte per row can cross the drawn width; any non-zero pixel counts
                // as a dot.
                if(j == width - 8)
                {
                    //超出原宽度的位置补0
                    if(j+1>=numPerRow*size)
                        col1=0;
                    else
                        col1 = bitmap.getPixel(j+1, i)==0?0:1 ;

                    if(j+2>=numPerRow*size)
                        col2=0;
                    else
                        col2 = bitmap.getPixel(j+2, i)==0?0:1 ;

                    if(j+3>=numPerRow*size)
                        col3=0;
                    else
                        col3 = bitmap.getPixel(j+3, i)==0?0:1 ;

                    if(j+4>=numPerRow*size)
                        col4=0;
                    else
                        col4 = bitmap.getPixel(j+4, i)==0?0:1 ;

                    if(j+5>=numPerRow*size)
                        col5=0;
                    else
                        col5 = bitmap.getPixel(j+5, i)==0?0:1  ;

                    if(j+6>=numPerRow*size)
                        col6=0;
                    else
                        col6 = bitmap.getPixel(j+6, i)==0?0:1   ;

                    if(j+7>=numPerRow*size)
                        col7=0;
                    else
                        col7 = bitmap.getPixel(j+7, i)==0?0:1   ;


                    // ?: binds looser than <<, so 1<<7 is evaluated first; the term is still 0 or
                    // 128 per pixel.
                    gray = ( bitmap.getPixel(j, i)==0?0:1 <<7) |
                            (col1   <<6) |
                            (col2   <<5) |
                            (col3   <<4) |
                            (col4   <<3) |
                            (col5   <<2) |
                            (col6   <<1) |
                            (col7) ;
                }
                else
                {
                    gray = ( bitmap.getPixel(j, i)==0?0:1   <<7) |
                            (bitmap.getPixel(j+1, i)==0?0:1   <<6) |
                            (bitmap.getPixel(j+2, i)==0?0:1   <<5) |
                            (bitmap.getPixel(j+3, i)==0?0:1   <<4) |
                            (bitmap.getPixel(j+4, i)==0?0:1   <<3) |
                            (bitmap.getPixel(j+5, i)==0?0:1   <<2) |
                            (bitmap.getPixel(j+6, i)==0?0:1   <<1) |
                            (bitmap.getPixel(j+7, i)==0?0:1  ) ;
                }

                // Two lowercase hex digits per byte: 5 gives "05", 171 gives "ab".
                if(gray<16)
                {
                    picData += "0"+Integer.toHexString(gray);
                }
                else
                {
                    picData += Integer.toHexString(gray);
                }
            }
        }

        int iBytesAll = height * width / 8 ;
        int iBytesPerRow = width / 8 ;
        // Header, hex data and position go out in one send.
        String sendData  = iBytesAll+","+iBytesPerRow+","+picData+""+iXPos+","+iYPos+"";
        boolean res = Print_Send(sendData.getBytes());
        // Returns the bitmap height in inches at 203 dots per inch: 77 rows give about 0.379.
        if(res)
            return height/203.0;
        return 0;

    }

    /**
     * zpl在框内居中打印字符串
     * @param cmd 0：打印，1：多行打印，2：起始，3：结束
     */
    public boolean DSZPLPrintCenterTextInCell(int cmd, double x, double y, double textWidth,Typeface fontface,boolean bold,int size,String text)
    {
        switch (cmd)
        {
            case 0:
                // Estimates the text length at 2 mm per character: 10 characters give about 0.787
                // inch, so in a 2-inch cell the position moves by about 0.606. Directions 0 and 2
                // center along x, 1 and 3 along y; the other axis moves by 0.01 inch.
                double len = (text.length())*2/25.4;
                if(direction==0 || direction == 2)
                {
                    x = (textWidth-len)/2+x;
                    y+=0.01;
                }
                else
                {
                    x+=0.01;
                    y = (textWidth-len)/2+y;
                }
                if((int)(x*203)>=0 && (int)(x*203)<=32000 && (int)(y*203)>=0 && (int)(y*203)<=32000)
                {
                    boolean r = DSZPLPrintTextLine(x, y,fontface,bold,size,text);
                    if(!r){
                        return false;
                    }
                }
                else
                {
                    System.out.println(2);
                    return false;
                }
                break;
            case 1:
                len = (text.length())*2/25.4;
                if(direction==0 || direction == 2)
                {
                    x = (textWidth-len)/2+x;
                    y+=0.01;
                }
                else
                {
                    x+=0.01;
                    y = (textWidth-len)/2+y;
                }
                if((int)(x*203)>=0 && (int)(x*203)<=32000 && (int)(y*203)>=0 && (int)(y*203)<=32000)
                {
                    // cmd 1 brackets the line with PrintText's start and end, so the end also
                    // resets isFirstText; all three run and must succeed.
                    boolean r1 = PrintText(2,30,0,0,1,1,"");
                    boolean r2 = DSZPLPrintTextLine(x, y,fontface,bold,size,text);
                    boolean r3 = PrintText(3,30,0,0,1,1,"");

                    if(!(r1&&r2&&r3)){
                        return false;
                    }
                }
                else
                {
                    System.out.println(2);
                    return false;
                }
                break;
            case 2:
                // cmd 2 and 3 send fixed payloads; 3 also resets isFirstText.
                try {
                    boolean r = Print_Send("".getBytes(""));
                    if(!r)
                        return false;
                } catch (Exception e)
                {
                    e.printStackTrace();
                    return false;
                }
                break;
            case 3:
                isFirstText = true;
                try {
                    boolean r = Print_Send("".getBytes(""));
                    if(!r)
                        return false;
                } catch (Exception e)
                {
                    e.printStackTrace();
                    return false;
                }
                break;
            default:return false;
        }
        return true;
    }

    /**
     * 单行文本打印(ZPL)，文字先画成位图，按当前方向旋转
     * @param horizontal 字体x坐标(inch)
     * @param vertical 字体y坐标(inch)
     * @param fontface 传null使用默认字体
     * @param bold
     * @param size 字体尺寸
     * @param text 要打印的字符串
     */
    public boolean DSZPLPrintTextLine(double horizontal,double vertical,Typeface fontface,boolean bold,int size,String text)
    {
        // Text becomes a bitmap size pixels per character wide and size+5 high, rotated by
        // 90*direction, packed at one bit per non-zero pixel and sent like the other ZPL images.
        int iXPos = (int) (horizontal*203);
        int iYPos = (int) (vertical*203);
        if(!(iXPos>=0 && iXPos<=32000) || !(iYPos>=0 && iYPos<=32000))
        {
            return false;
        }
        // "AB" at size 24 gives 48 x 29.
        int width = text.length()*size;
        int height = size+5;
        //将文字转换成为位图
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setTextSize(size);
        //如果字体为空,则默认使用系统字体
        Typeface font = null;
        if (fontface == null)
        {
            fontface = Typeface.DEFAULT;
        }

        if (bold == true)
        {
            font = Typeface.create(fontface, Typeface.BOLD);
        }
        else
        {
            font = Typeface.create(fontface, Typeface.NORMAL);
        }
        paint.setTypeface(font);
        canvas.drawText(text, 0, size, paint);

        canvas.save(Canvas.ALL_SAVE_FLAG );
        canvas.restore();

        // With direction 1 or 3 the example above becomes 29 x 48.
        bitmap = createMatrixImage(bitmap,90*direction);	//支持4个方向

        width = bitmap.getWidth();
        height = bitmap.getHeight();
        if(width%8 != 0)
        {
            width = (width/8+1)*8 ;
        }


        int col1=0,col2=0,col3=0,col4=0,col5=0,col6=0,col7=0;
        byte[] picData = new byte[width * height / 8];
        int index = 0 ;
        int gray = 0 ;

        //旋转后原始宽度，超出部分补0
        int wTemp = 0;
        // wTemp is the rotated bitmap's real width, used to blank the padding bits: 48 for
        // directions 0 and 2, 29 for 1 and 3 in that example, where the padded width is 32.
        if(direction==0 || direction == 2)
        {
            wTemp = size*text.length();
        }
        else
        {
            wTemp = size+5;
        }

        for (int i = 0; i < height ; i++)
        {
            for (int j = 0; j < width; j+=8)
            {
                if(j == width - 8)
                {
                    if(j+1>=wTemp)
                    {
                        col1 = 0;
                    }
                    else
                    {
                        col1 = bitmap.getPixel(j+1, i)==0?0:1 ;
                    }

                    if(j+2>=wTemp)
                    {
                        col2 = 0;
                    }
                    else
                    {
                        col2 = bitmap.getPixel(j+2, i)==0?0:1 ;
                    }

                    if(j+3>=wTemp)
                    {
                        col3 = 0;
                    }
                    else
                    {
                        col3 = bitmap.getPixel(j+3, i)==0?0:1 ;
                    }

                    if(j+4>=wTemp)
                    {
                        col4 = 0;
                    }
                    else
                    {
                        col4 = bitmap.getPixel(j+4, i)==0?0:1 ;
                    }

                    if(j+5>=wTemp)
                    {
                        col5 = 0;
                    }
                    else
                    {
                        col5 = bitmap.getPixel(j+5, i)==0?0:1  ;
                    }

                    if(j+6>=wTemp)
                    {
                        col6 = 0;
                    }
                    else
                    {
                        col6 = bitmap.getPixel(j+6, i)==0?0:1   ;
                    }

                    if(j+7>=wTemp)
                    {
                        col7 = 0;
                    }
                    else
                    {
                        col7 = bitmap.getPixel(j+7, i)==0?0:1   ;
                    }

                    gray = ( bitmap.getPixel(j, i)==0?0:1   <<7) |
                            (col1   <<6) |
                            (col2   <<5) |
                            (col3   <<4) |
                            (col4   <<3) |
                            (col5   <<2) |
                            (col6   <<1) |
                            (col7) ;
                }
                else
                {
                    gray = ( bitmap.getPixel(j, i)==0?0:1   <<7) |
                            (bitmap.getPixel(j+1, i)==0?0:1   <<6) |
                            (bitmap.getPixel(j+2, i)==0?0:1   <<5) |
                            (bitmap.getPixel(j+3, i)==0?0:1   <<4) |
                            (bitmap.getPixel(j+4, i)==0?0:1   <<3) |
                            (bitmap.getPixel(j+5, i)==0?0:1   <<2) |
                            (bitmap.getPixel(j+6, i)==0?0:1   <<1) |
                            (bitmap.getPixel(j+7, i)==0?0:1  ) ;
                }

                picData[index++] = (byte) gray;
            }
        }

        int iBytesAll = height * width / 8 ;
        int iBytesPerRow = width / 8 ;

        String sendData1 = iBytesAll+","+iBytesPerRow+",";
        String sendData2 = iXPos+","+iYPos+"";
        // Header, encoded data and position are all sent regardless of earlier failures; true
        // needs all three.
        boolean res1 = Print_Send(sendData1.getBytes());

        boolean res2 = false;
        try {
            res2 = Print_Send(Z64coder.encode(picData, 0, picData.length));
        } catch (IOException e) {
            System.out.println(e.toString());
            res2 = false;
        }


        boolean res3 = Print_Send(sendData2.getBytes());
        if(res1&&res2&&res3)
            return true;
        return false;

    }


    /**
     * 设置文本换行
     * @param width 宽度inch
     * @param rows 行数
     * @return TF
     */
    public boolean DSSetTextWrap(double width, int rows)
    {
        // Width in dots and the row count go out as text: 2 inches and 3 rows give "406,3".
        int dots = (int)(203*width);
        String senddata = dots+","+rows;
        try {
            boolean r = Print_Send(senddata.getBytes(""));
            return r;
        } catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 上下颠倒打印(ZPL)
     * @param arg true-颠倒，false-正常
     * @return boolean
     */
    public boolean DSSetUpsideDown(boolean arg)
    {
        try {
            // true and false send two different fixed payloads.
            if(arg)
            {
                boolean r = Print_Send("".getBytes(""));
                return r;
            }
            else
            {
                boolean r = Print_Send("".getBytes(""));
                return r;
            }
        } catch (UnsupportedEncodingException e) {
            System.out.println(e.toString());
            return false;
        }
    }



}
