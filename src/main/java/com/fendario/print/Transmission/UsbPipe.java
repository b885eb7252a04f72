/*
 * Implements Pipe over Android USB host. A constructor either opens the device after a permission
 * check or takes an open connection, and setUsbConnect claims the printer interface and its bulk
 * OUT and IN endpoints. send and read then move data by bulk transfer, and controlTransfer issues
 * control requests for status queries, all using timeOut. Any setup failure throws, so a
 * constructed pipe starts connected; close releases the interface and the connection.
 */
package com.fendario.print.Transmission;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;

/**
 * 使用Usb连接传输数据
 */
public final class UsbPipe extends Pipe{

    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint outEndpoint, inEndpoint;
    private boolean connected = false;

    public UsbPipe(Context context, UsbDevice usbDevice) throws Exception {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // Without a granted permission the device is not opened, and the constructor throws
        // instead.
        if (usbManager.hasPermission(usbDevice)) {
            setUsbConnect(usbManager.openDevice(usbDevice), usbDevice);
        }else {
            throw new Exception("User has not given permission to device");
        }
    }

    public UsbPipe(UsbDeviceConnection connection, UsbDevice usbDevice) throws Exception {
        setUsbConnect(connection, usbDevice);
    }

    /**
     * Usb连接
     */
    private void  setUsbConnect(UsbDeviceConnection connection, UsbDevice usbDevice) throws Exception {
        if(connection != null) {
            // An already connected pipe is closed first, so its old interface and connection are
            // released before being replaced.
            if (connected) close();
            this.connection = connection;
            usbInterface = getUsbInterface(usbDevice);
            if(usbInterface != null) {
                UsbEndpoint[] usbEndpoints = usbEndpoint(this.connection, usbInterface);
                if(usbEndpoints != null) {
                    outEndpoint = usbEndpoints[0];
                    inEndpoint = usbEndpoints[1];
                    // Both directions are required; a device with only one bulk endpoint fails
                    // with "Usb connection failed", like every other setup failure.
                    if (inEndpoint != null && outEndpoint != null) {
                        connected = true;
                        return;
                    }
                }
            }
        }
    throw new Exception("Usb connection failed");
    }

    @Nullable
    private UsbInterface getUsbInterface(UsbDevice usbDevice) {
        int ci;
        UsbInterface tmpIntf = null;
        // Returns the first interface of the printer class. If none matches, the last interface
        // examined is returned anyway, or null when the device has no interfaces.
        for (ci = 0; ci < usbDevice.getInterfaceCount(); ci++) {
            tmpIntf = usbDevice.getInterface(ci);
            if (tmpIntf.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                return tmpIntf;
            }
        }
        return tmpIntf;
    }

    @Nullable
    private UsbEndpoint[] usbEndpoint(UsbDeviceConnection usbDeviceConnection, UsbInterface tmpIntf) {
        UsbEndpoint[] usbEndpoints = null;
        UsbEndpoint tmpEpIn = null;
        UsbEndpoint tmpEpOut = null;
        // Claimed with force set to true, which lets Android detach a kernel driver bound to the
        // interface; if the claim fails, the method returns null.
        if (usbDeviceConnection.claimInterface(tmpIntf, true)) {
            usbEndpoints = new UsbEndpoint[2];
            // Slot 0 holds the OUT endpoint and slot 1 the IN endpoint. When several bulk
            // endpoints share a direction, the last one wins; a missing direction leaves its slot
            // null.
            for (int cj = 0; cj < tmpIntf.getEndpointCount(); cj++) {
                UsbEndpoint tmpEp = tmpIntf.getEndpoint(cj);
                if (tmpEp.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (tmpEp.getDirection() == UsbConstants.USB_DIR_OUT) {
                        tmpEpOut = tmpEp;
                        usbEndpoints[0] = tmpEpOut;
                    }
                    if (tmpEp.getDirection() == UsbConstants.USB_DIR_IN) {
                        tmpEpIn = tmpEp;
                        usbEndpoints[1] = tmpEpIn;
                    }
                }
            }
        }
        return usbEndpoints;
    }

    private int write(UsbDeviceConnection usbDeviceConnection, UsbEndpoint usbEndpoint, byte[] buffer,int offset, int length, int timeout){

        int len = 0;
        // Below Android P, writes over 16384 bytes go in 16384-byte transfers; 40000 bytes go as
        // 16384 + 16384 + 7232. The results are summed; a failed transfer ends the write with its
        // negative result.
        if((Build.VERSION.SDK_INT < Build.VERSION_CODES.P) && (length > 16384)){
            final byte[] tmp = new byte[16384];
            ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer, offset, length);
            int read;
            while ((read = inputStream.read(tmp, 0, tmp.length)) != -1){
                int sent = bulkTransfer(usbDeviceConnection, usbEndpoint,tmp,0, read, timeout);
                if (sent < 0)
                    return sent;
                len += sent;
            }
        }else {
            len = bulkTransfer(usbDeviceConnection, usbEndpoint, buffer, offset, length, timeout);
        }
        return len;
    }

    private int read(UsbDeviceConnection usbDeviceConnection, UsbEndpoint usbEndpoint, byte[] buffer, int offset, int len, int timeout){
        return bulkTransfer(usbDeviceConnection, usbEndpoint, buffer, offset, len, timeout);
    }

    @Override
    public boolean send(byte[] buffer, int byteOffset, int byteCount) {

        if(connection != null && outEndpoint != null){
            // Succeeds when the write returns zero or more bytes; a negative bulk-transfer result
            // gives false.
            return write(connection,outEndpoint,buffer,byteOffset, byteCount, timeOut) >= 0;
        }
        return false;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) {
        if(connection != null && inEndpoint != null){
            // Returns the byte count from the bulk transfer, a negative value on failure, or -1
            // when the pipe is closed.
            return read(connection,inEndpoint,buffer,byteOffset, byteCount, timeOut);
        }
        return -1;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean setTimeOut(int timeout) {
        // Only stored here; each transfer reads timeOut when it runs. With the default of 0,
        // Android waits without limit.
        this.timeOut = timeout;
        return true;
    }

    @Override
    public void close() {
        // Marked disconnected first; releasing and closing run only while a connection is held, so
        // a second call only clears fields.
        connected = false;
        if(connection != null){
            connection.releaseInterface(usbInterface);
            connection.close();
            connection = null;
            usbInterface = null;
        }
        if(outEndpoint != null){
            outEndpoint = null;
        }
        if(inEndpoint != null){
            inEndpoint = null;
        }
    }

    /**
     * USB控制传输
     * @param requestType    发送命令类型
     * @param request        发送命令
     * @param value          发送参数
     * @param index          发送参数
     * @param buffer         接收数据
     * @param length         接收数据长度
     * @return               大于等于零执行正常，小于零执行异常
     */
    public int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length) {
        // Returns -1 after close, the same value StatusReader treats as failure; otherwise it
        // returns the result of UsbDeviceConnection.controlTransfer, a byte count or a negative
        // value.
        if(connection == null)
            return -1;
        return connection.controlTransfer(requestType,request,value,index,buffer,length,timeOut);
    }

    /***
     * usb传输
     * @param connection   usb连接
     * @param endpoint     usb端点
     * @param buffer       数据缓存区
     * @param offset       数据偏移
     * @param len          数据长度
     * @param timeout      超时时间
     * @return             传输的数据长度
     */
    private int bulkTransfer(UsbDeviceConnection connection, UsbEndpoint endpoint, byte[] buffer, int offset, int len, @SuppressWarnings("SameParameterValue") int timeout){
        // The bulkTransfer overload with an offset exists from API 18. Before that, len bytes from
        // offset are copied into a new array, and what a read brings is copied back.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2){
            return connection.bulkTransfer(endpoint,buffer,offset, len,timeout);
        }else {
            byte[] newBuffer = new byte[len];
            System.arraycopy(buffer, offset, newBuffer, 0, len);
            int res = connection.bulkTransfer(endpoint,newBuffer,len,timeout);
            // Only a positive result copies bytes back into the caller's buffer at offset.
            if (res > 0)
                System.arraycopy(newBuffer, 0, buffer, offset, res);
            return res;
        }
    }
}
