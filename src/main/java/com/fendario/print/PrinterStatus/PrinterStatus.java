/*
 * Base for the status readers. It holds the USB pipe and a polling delay in milliseconds (default
 * 500) for subclasses, and issues the control requests that fetch raw data.
 */
package com.fendario.print.PrinterStatus;

import com.fendario.print.Transmission.UsbPipe;

@SuppressWarnings("All")
public class PrinterStatus {

    protected int sleep = 500;
    protected UsbPipe pipe;

    protected PrinterStatus(UsbPipe pipe) {
        this.pipe = pipe;
    }

    public int getSleep() {
        return sleep;
    }

    public void setSleep(int sleep) {
        this.sleep = sleep;
    }

    protected final byte[] obtainStatus() {
        byte[] buffer = new byte[64];
        // 0xC1 is a device-to-host vendor request to the interface. Unless the transfer returns
        // -1, the whole 64-byte buffer is returned.
        int status = pipe.controlTransfer(0xc1, 0x06, 0, 0, buffer, 64);
        if (status != -1) {
            return buffer;
        }
        return null;
    }

    protected final byte[] getDeviceID() {
        byte[] buffer = new byte[4096];
        // 0xA1 with request 0 is the USB printer-class GET_DEVICE_ID request.
        int status = pipe.controlTransfer(0xa1, 0x00, 0, 0, buffer, 4096);
        if (status != -1) {
            return buffer;
        }
        return null;
    }
}
