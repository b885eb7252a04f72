/*
 * Holds the low-level status queries the printer classes share. USB devices answer a control
 * transfer into a fixed buffer. Bluetooth and Wi-Fi pipes are first drained, then sent a
 * three-byte command and read back for one byte. Each method returns null on failure instead of
 * throwing.
 */
package com.fendario.print.PrinterInformation;

import com.fendario.print.Transmission.BluetoothPipe;
import com.fendario.print.Transmission.Pipe;
import com.fendario.print.Transmission.UsbPipe;
import com.fendario.print.Transmission.WifiPipe;
import com.fendario.print.Utils.LogUtils;

import java.util.Arrays;

final class StatusReader {
    static byte[] statusCommand = {0x1A, 0x04,  0x06,};

    static byte[] readUsbStatus(UsbPipe pipe){
        byte[] status = new byte[64];
        // Only a result of exactly -1 becomes null; otherwise the whole 64-byte buffer is
        // returned, however many bytes the device filled.
        if (pipe.controlTransfer(0xC1, 6, 0, 0, status, 64) == -1)
            status = null;
        return status;
    }

    static byte[] readControlBlock(UsbPipe pipe){
        byte[] block = new byte[4096];
        // Follows the same pattern as readUsbStatus, with a 4096-byte buffer.
        if(pipe.controlTransfer(0xA1, 0, 0, 0, block, 4096) == -1)
            block = null;
        return block;
    }

    static byte[] readStatus(Pipe pipe) {
        // Only BluetoothPipe and WifiPipe expose available(), so any other pipe gets null.
        int checkSize = 0;
        if(pipe instanceof BluetoothPipe)
            checkSize = ((BluetoothPipe)pipe).available();
        else if(pipe instanceof WifiPipe)
            checkSize = ((WifiPipe)pipe).available();
        else
            return null;
        // discard data still waiting in the input before querying the status
        if (checkSize > 0) {
            byte[] temps = new byte[checkSize];
            pipe.read(temps, 0, checkSize);
            LogUtils.d("BluetoothSocket had Available: " + checkSize + " Data: " + Arrays.toString(temps));
        }

        byte[] status = null;
        if (pipe.send(statusCommand, 0, 3)) {
            try {
                // Gives the printer 50 ms to answer; if the sleep is interrupted, the stack trace
                // is printed and the read still goes ahead.
                Thread.sleep(50L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            byte[] temps = new byte[1];
            // Only -1 counts as failure; the single byte read is returned as the status.
            if (pipe.read(temps, 0, 1) != -1)
                status = temps;
        }
        return status;
    }
}
