/*
 * Reads a one-byte status from a printer over Bluetooth or Wi-Fi through StatusReader.readStatus
 * and maps it to a small code.
 */
package com.fendario.print.PrinterInformation;

import com.fendario.print.Transmission.BluetoothPipe;
import com.fendario.print.Transmission.Pipe;
import com.fendario.print.Transmission.WifiPipe;

public class DP230 {
    private Pipe mPipe;

    public DP230(BluetoothPipe pipe){
        mPipe = pipe;
    }

    public DP230(WifiPipe pipe){
        mPipe = pipe;
    }

    /***
     * @return <p>1~4：分别对应状态字节 0、1、2、4</p>
     * <p>-1：获取失败或未知状态</p>
     */
    public int getPrinterStatus(){
        // Starting at -1 means a failed read, and any status byte other than 0, 1, 2 or 4 (for
        // example 3), are both reported as -1.
        int status = -1;
        byte[] data = StatusReader.readStatus(mPipe);
        if(data != null) {
            switch (data[0]) {
                case 0:
                    status = 1;
                    break;
                case 1:
                    status = 2;
                    break;
                case 2:
                    status = 3;
                    break;
                case 4:
                    status = 4;
                    break;
            }
        }
        return status;
    }
}
