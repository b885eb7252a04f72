/*
 * Defines the transport contract the USB, Bluetooth, Wi-Fi and NFC pipes share; the first three
 * keep the value set by setTimeOut in timeOut, which getTimeOut returns.
 */
package com.fendario.print.Transmission;

public abstract class Pipe {
    int timeOut = 0;

    public int getTimeOut() {
        return this.timeOut;
    }

    public abstract boolean setTimeOut(int timeOut);

    public abstract boolean send(byte[] buffer, int byteOffset, int byteCount);

    public abstract int read(byte[] buffer, int byteOffset, int byteCount);

    public abstract void close();

    public abstract boolean isConnected();
}
