/*
 * Repacks a printer's USB status reply into one int. StatusReader.readUsbStatus fetches the reply,
 * and getPrinterStatus gathers chosen bits of its first three bytes into bits 0 to 11, or returns
 * -1 when the read fails.
 */
package com.fendario.print.PrinterInformation;

import com.fendario.print.Transmission.UsbPipe;

public final class DL218 {
    private UsbPipe mPipe;

    public DL218(UsbPipe mPipe) {
        this.mPipe = mPipe;
    }

    /***
     * @return <p>bit 0：status[0] 的 D1</p>
     * <p>bits 1~3：status[0] 的 D5~D7</p>
     * <p>bit 4：status[1] 的 D3</p>
     * <p>bits 5~11：status[2] 的 D0~D6</p>
     * <p>-1：获取失败</p>
     */
    public int getPrinterStatus() {
        int status = 0;
        byte[] data = StatusReader.readUsbStatus(mPipe);
        if(data != null) {
            // Bits are added one by one, so data[0]=0x22 sets bits 0 and 1 (3) and data[2]=0x01
            // sets bit 5 (32), giving 35; the largest result is 4095, so -1 stays unambiguous.
            if((data[0] & 0x02) == 0x02)
                status += 0x1;
            if((data[0] & 0x20 )== 0x20)
                status += 0x1 << 1;
            if((data[0] & 0x40) == 0x40)
                status += 0x1 << 2;
            if((data[0] & 0x80) == 0x80)
                status += 0x1 << 3;
            if((data[1] & 0x08) == 0x08)
                status += 0x1 << 4;
            // Bits 5 to 11 copy D0..D6 of data[2] in order, each shifted up five places.
            if((data[2] & 0x01) == 0x01)
                status += 0x1 << 5;
            if((data[2] & 0x02) == 0x02)
                status += 0x1 << 6;
            if((data[2] & 0x04) == 0x04)
                status += 0x1 << 7;
            if((data[2] & 0x08) == 0x08)
                status += 0x1 << 8;
            if((data[2] & 0x10) == 0x10)
                status += 0x1 << 9;
            if((data[2] & 0x20) == 0x20)
                status += 0x1 << 10;
            if((data[2] & 0x40) == 0x40)
                status += 0x1 << 11;
        }else {
            status = -1;
        }
        return status;

    }
}
