/*
 * Reads the raw status bytes and folds chosen bits of the first three bytes into a 12-bit flag
 * code, with -1 for a failed read. The private helpers test such a code against a caller-supplied
 * mask. isPrinted re-reads getDLPrinterStatus, pausing for the base class's sleep interval between
 * reads, until the masked bits clear or a read fails.
 */
package com.fendario.print.PrinterStatus;

import com.fendario.print.Transmission.UsbPipe;

@SuppressWarnings("All")
public class DL extends PrinterStatus {

    public DL(UsbPipe pipe) {
        super(pipe);
    }

    public int getDLPrinterStatus() {
        byte[] status = obtainStatus();
        if (status != null) {
            // Result bits 0 to 3 take bits 1, 5, 6 and 7 of byte 0, and bit 4 takes bit 3 of byte
            // 1. Bits 5 to 11 take bits 0 to 6 of byte 2. For example, status[0]=0x22 and
            // status[2]=0x03 give 1+2+32+64=99.
            int printerStatus = 0;
            if ((status[0] & 2) == 2) {
                printerStatus += 1;
            }
            if ((status[0] & 0x20) == 0x20) {
                printerStatus += 2;
            }
            if ((status[0] & 0x40) == 0x40) {
                printerStatus += 4;
            }
            if ((status[0] & 0x80) == 0x80) {
                printerStatus += 8;
            }
            if ((status[1] & 8) == 8) {
                printerStatus += 16;
            }
            if ((status[2] & 1) == 1) {
                printerStatus += 32;
            }
            if ((status[2] & 2) == 2) {
                printerStatus += 64;
            }
            if ((status[2] & 4) == 4) {
                printerStatus += 128;
            }
            if ((status[2] & 8) == 8) {
                printerStatus += 256;
            }
            if ((status[2] & 16) == 16) {
                printerStatus += 512;
            }
            if ((status[2] & 32) == 32) {
                printerStatus += 1024;
            }
            if ((status[2] & 64) == 64) {
                printerStatus += 2048;
            }
            return printerStatus;
        }
        return -1;
    }

    /**
     * Passes -1 through unchanged. Otherwise it keeps only the flag bits also set in error, so 0
     * means none of them is raised.
     */
    private int isPrinterNormal(int value, int error) {
        if (value == -1) {
            return value;
        }
        return (value & error);
    }

    /**
     * Returns false for a failed read and true once no bit of the printing mask is set. Otherwise
     * it waits sleep milliseconds and reads the status again.
     */
    private boolean isPrinted(int value, int printing) {
        while (true) {
            int result = isPrinting(value, printing);
            switch (result) {
                case -1:
                    return false;
                case 0:
                    return true;
                case 1:
                    try {
                        Thread.sleep(sleep);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The fresh code feeds the next pass, and a failed read there ends the loop
                    // with false. There is no retry limit while any masked bit stays set.
                    value = getDLPrinterStatus();
                    break;
            }
        }
    }

    /**
     * Maps a code to three states: -1 for a failed read, 1 while any bit of the printing mask is
     * set, and 0 otherwise.
     */
    private int isPrinting(int value, int printing) {
        if (value != -1) {
            if ((value & printing) != 0) {
                return 1;
            }
            return 0;
        }
        return -1;
    }

}
