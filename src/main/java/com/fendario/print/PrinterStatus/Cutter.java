/*
 * Reads the printer's raw status bytes through the inherited control request and repacks selected
 * flag bits into one int code. A failed read gives -1.
 */
package com.fendario.print.PrinterStatus;

import com.fendario.print.Transmission.UsbPipe;

@SuppressWarnings("All")
public class Cutter extends PrinterStatus {

    public Cutter(UsbPipe pipe) {
        super(pipe);
    }

    public int getCutterStatus() {
        byte[] status = obtainStatus();
        if (status != null) {
            // Bits 1 to 7 of byte 0 become result bits 0 to 6, and bit 3 of byte 1 becomes bit 7.
            // For example, status[0]=0x06 and status[1]=0x08 give 1+2+128=131.
            int printerStatus = 0;
            if ((status[0] & 2) == 2) {
                printerStatus += 1;
            }
            if ((status[0] & 4) == 4) {
                printerStatus += 2;
            }
            if ((status[0] & 8) == 8) {
                printerStatus += 4;
            }
            if ((status[0] & 0x10) == 0x10) {
                printerStatus += 8;
            }
            if ((status[0] & 0x20) == 0x20) {
                printerStatus += 16;
            }
            if ((status[0] & 0x40) == 0x40) {
                printerStatus += 32;
            }
            if ((status[0] & 0x80) == 0x80) {
                printerStatus += 64;
            }
            if ((status[1] & 8) == 8) {
                printerStatus += 128;
            }
            return printerStatus;
        }
        // Any successful read yields 0 to 255, so -1 cannot be confused with a real code.
        return -1;
    }
}
