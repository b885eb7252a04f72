/*
 * Implements Pipe over a TCP Socket. One constructor takes a socket that is already connected; the
 * other connects a socket from WifiUtils to the given address and port. Both keep the socket's
 * streams, which send, read and available use. Failures come back as false or -1 rather than
 * exceptions, and close releases the streams and the socket.
 */
package com.fendario.print.Transmission;

import com.fendario.print.Utils.WifiUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

public final class WifiPipe extends Pipe {
    private Socket socket;
    private InputStream inputStream;
    private OutputStream outputStream;

    public WifiPipe(Socket socket) throws IOException {
        setWifiSocket(socket);
    }

    public WifiPipe(String address, int port) throws IOException {
        setWifiSocket(WifiUtils.getConnectWifiSocket(), address, port);
    }

    private void setWifiSocket(Socket socket, String address, int port) throws IOException {
        // Connects with no timeout, so this blocks until the connection succeeds or throws.
        socket.connect(new InetSocketAddress(address, port));
        this.socket = socket;
        inputStream = this.socket.getInputStream();
        outputStream = this.socket.getOutputStream();
    }

    private void setWifiSocket(Socket socket) throws IOException {
        // A socket that is not yet connected is rejected with SocketException instead of being
        // connected here.
        if(socket.isConnected()){
            this.socket = socket;
            inputStream = this.socket.getInputStream();
            outputStream = this.socket.getOutputStream();
        }else {
            throw new SocketException("Socket is not connected");
        }
    }

    @Override
    public void close() {
        try {
            if(inputStream != null){
                inputStream.close();
                inputStream = null;
            }

            if(outputStream != null){
                outputStream.close();
                outputStream = null;
            }

            if(socket != null) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean send(byte[] b, int off, int len) {
        boolean flag = true;
        if(outputStream != null){
            try {
                outputStream.write(b, off, len);
            } catch (IOException e) {
                flag = false;
                e.printStackTrace();
            }
        }else {
            flag = false;
        }
        return flag;
    }

    @Override
    public int read(byte[] b, int off, int len) {
        // Returns -1 at end of stream, when no stream is held, or on IOException, including a read
        // timeout set through setTimeOut.
        int read = -1;
        if (inputStream != null) {
            try {
                read = inputStream.read(b, off, len);
            } catch (IOException e) {
                read = -1;
                e.printStackTrace();
            }
        }
        return read;
    }

    @Override
    public boolean isConnected() {
        boolean isConnected = false;
        if(socket != null){
            isConnected = socket.isConnected();
        }
        return isConnected;
    }

    @Override
    public boolean setTimeOut(int timeout) {
        try {
            // timeOut changes only after the socket accepts the value; a SocketException gives
            // false and keeps the old value.
            socket.setSoTimeout(timeout);
            timeOut = timeout;
            return true;
        } catch (SocketException e) {
            e.printStackTrace();
            return false;
        }
    }

    public int available(){
        // Returns the bytes readable without blocking, or -1 without a stream or on error;
        // StatusReader uses it to discard stale replies.
        int size = -1;
        if(inputStream != null){
            try {
                size = inputStream.available();
            } catch (IOException e) {
                size = -1;
                e.printStackTrace();
            }
        }
        return size;
    }
}
