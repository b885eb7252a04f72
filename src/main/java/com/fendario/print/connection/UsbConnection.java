/*
 * Prints over a USB device through Android's USB host API. connect opens the device through
 * UsbUtils, scans interface 0 for bulk IN and OUT endpoints, and claims that interface only when
 * both are found. send and read then run bulk transfers on those endpoints with a shared timeout
 * in milliseconds. The opened device connection is also returned as the lock that BasePrint
 * synchronizes on, and disconnect releases the interface and closes it.
 */
package com.fendario.print.connection;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import com.fendario.print.Utils.UsbUtils;

public class UsbConnection implements IConnection {
    /**
     * Milliseconds, applied to every single bulkTransfer call rather than to a whole send.
     */
    private int timeout = 5000;
    private Context context;
    private UsbDevice device;
    private UsbInterface usbInterface;
    private UsbEndpoint endpointIn = null;
    private UsbEndpoint endpointOut = null;
    private UsbDeviceConnection connection;
    private boolean isConnected = false;

    public UsbConnection(Context context, UsbDevice device) {
        this.context = context;
        this.device = device;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public int send(byte[] output, int off, int len) {
        int ret = 0;
        if (connection != null) {
            int transfered = 0;

            // The data goes out in pieces of at most 16384 bytes. For example, len 40000 sends
            // 16384, 16384 and then 7232 bytes. A len of 0 sends nothing and returns 0.
            while (transfered < len) {
                int wan = len - transfered;

                if (wan > 0x00004000) {
                    wan = 0x00004000;
                }
                ret = connection.bulkTransfer(endpointOut, output, off + transfered, wan, timeout);

                // Any failed piece returns -1 at once, even if earlier pieces were already
                // delivered.
                if (ret < 0) {
                    return -1;
                }
                transfered += ret;
            }
            return transfered;
        } else {
            return -1;
        }
    }

    @Override
    public int read(byte[] buff, int off, int len) {
        if (connection != null) {
            // This is a single transfer with no chunking, and the result is the device's byte
            // count or a negative value on failure.
            int recv = connection.bulkTransfer(endpointIn, buff, off, len, timeout);
            return recv;
        }
        return -1;
    }

    @Override
    public boolean connect() {
        UsbUtils usbUtils = UsbUtils.getInstance(context);
        // UsbUtils returning null, or failing to open the device, leaves connection null, so
        // connect returns false.
        connection = usbUtils == null ? null : usbUtils.openDevice(device);

        if (connection != null) {
            if (device.getInterfaceCount() <= 0) {
                throw new RuntimeException("Usb interface count == 0");
            }
            usbInterface = device.getInterface(0);
            int count = usbInterface.getEndpointCount();
            // Only bulk endpoints count. If there are several in one direction, the last one found
            // is kept.
            for (int i = 0; i < count; i++) {
                UsbEndpoint ep = usbInterface.getEndpoint(i);
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    int direction = ep.getDirection();
                    if (direction == UsbConstants.USB_DIR_IN) {
                        endpointIn = ep;
                    } else if (direction == UsbConstants.USB_DIR_OUT) {
                        endpointOut = ep;
                    }
                }
            }

            if (endpointIn != null && endpointOut != null) {
                // The true argument forces the claim even if another driver holds the interface.
                connection.claimInterface(usbInterface, true);
                isConnected = true;
                return true;
            }
        }
        return false;
    }

    @Override
    public void disconnect() {
        if (connection != null) {
            connection.releaseInterface(usbInterface);
            connection.close();
            isConnected = false;
        }
    }

    @Override
    public boolean isConnected() {
        return isConnected;
    }

    @Override
    public Object getLock() {
        // This is null until connect has opened the device.
        return connection;
    }
}
