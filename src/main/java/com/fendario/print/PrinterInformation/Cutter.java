/*
 * Repacks a printer's USB status reply into one int. StatusReader.readUsbStatus fetches the reply,
 * and getPrinterStatus copies chosen bits of its first two bytes into bits 0 to 7, or returns -1
 * when the read fails.
 */
package com.fendario.print.PrinterInformation;

import com.fendario.print.Transmission.UsbPipe;

public final class Cutter {
    private UsbPipe mPipe;

    public Cutter(UsbPipe pipe) {
        if(pipe != null) {
            mPipe = pipe;
        }
    }

    /***
     * @return <p>bits 0~6：status[0] 的 D1~D7</p>
     * <p>bit 7：status[1] 的 D3</p>
     * <p>-1：获取失败</p>
     */
    public int getPrinterStatus() {
        int status = 0;
        byte[] data = StatusReader.readUsbStatus(mPipe);
        if(data != null) {
            // Each set bit adds its own power of two, so data[0]=0x06 with data[1]=0x08 gives 1 +
            // 2 + 128 = 131; results stay within 0..255, so they never equal -1.
            if ((data[0] & 2) == 2)
                status += 0x1;
            if ((data[0] & 4) == 4)
                status += 0x1 << 1;
            if ((data[0] & 8) == 8)
                status += 0x1 << 2;
            if ((data[0] & 0x10) == 16)
                status += 0x1 << 3;
            if ((data[0] & 0x20) == 32)
                status += 0x1 << 4;
            if ((data[0] & 0x40) == 64)
                status += 0x1 << 5;
            if ((data[0] & 0x80) == 128)
                status += 0x1 << 6;
            if ((data[1] & 0x8) == 8)
                status += 0x1 << 7;
        }else {
            status = -1;
        }
        return status;
    }

}
